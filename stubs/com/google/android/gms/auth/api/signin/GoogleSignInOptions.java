// Part of the Google sign-in stand-in (stubs/): stands in for Play services'
// GoogleSignInOptions (only as the Parcelable that SignInConfiguration carries).
package com.google.android.gms.auth.api.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.Objects;

/**
 * Fields: 1 version code, 2 server client id. app.auth.AuthParcelCreator has no kind for this
 * type, so it has its own creator.
 */
public final class GoogleSignInOptions extends AbstractSafeParcelable {
    public static final Parcelable.Creator<GoogleSignInOptions> CREATOR =
            new Parcelable.Creator<GoogleSignInOptions>() {
                @Override
                public GoogleSignInOptions createFromParcel(Parcel parcel) {
                    int end = SafeParcelReader.validateObjectHeader(parcel);
                    int versionCode = 0;
                    String serverClientId = null;
                    while (parcel.dataPosition() < end) {
                        int header = SafeParcelReader.readHeader(parcel);
                        switch (SafeParcelReader.getFieldId(header)) {
                            case 1:
                                versionCode = SafeParcelReader.readInt(parcel, header);
                                break;
                            case 2:
                                serverClientId = SafeParcelReader.createString(parcel, header);
                                break;
                            default:
                                SafeParcelReader.skipUnknownField(parcel, header);
                                break;
                        }
                    }
                    SafeParcelReader.ensureAtEnd(parcel, end);
                    return new GoogleSignInOptions(versionCode, serverClientId);
                }

                @Override
                public GoogleSignInOptions[] newArray(int size) {
                    return new GoogleSignInOptions[size];
                }
            };

    /**
     * Play services' GoogleSignInOptions also holds scopes, an account, request flags and
     * extensions, but this stub keeps only the version code and the server client id.
     */
    private final int versionCode;
    private final String serverClientId;

    public GoogleSignInOptions(int versionCode, String serverClientId) {
        this.versionCode = versionCode;
        this.serverClientId = serverClientId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, versionCode);
        SafeParcelWriter.writeString(parcel, 2, serverClientId);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GoogleSignInOptions)) {
            return false;
        }
        GoogleSignInOptions r = (GoogleSignInOptions) o;
        return versionCode == r.versionCode && Objects.equals(serverClientId, r.serverClientId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(versionCode, serverClientId);
    }
}
