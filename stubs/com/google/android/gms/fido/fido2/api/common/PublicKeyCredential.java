// Part of the Google sign-in stand-in (stubs/): stands in for Play services' FIDO2
// PublicKeyCredential (only as the Parcelable that SignInCredential carries).
package com.google.android.gms.fido.fido2.api.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.Arrays;
import java.util.Objects;

/**
 * Fields: 1 id, 2 type, 3 raw id. app.auth.AuthParcelCreator has no kind for this type, so it has
 * its own creator.
 */
public final class PublicKeyCredential extends AbstractSafeParcelable {
    /**
     * Reads and writes the credential as a safe-parcel object that holds only an id, a type and a
     * raw id, and copies the raw id when it is built. Unlike the Play services class, this stub
     * carries no authenticator response and no other fields, so any other field id met while
     * reading is skipped and dropped.
     */
    public static final Parcelable.Creator<PublicKeyCredential> CREATOR =
            new Parcelable.Creator<PublicKeyCredential>() {
                @Override
                public PublicKeyCredential createFromParcel(Parcel parcel) {
                    int end = SafeParcelReader.validateObjectHeader(parcel);
                    String id = null;
                    String type = null;
                    byte[] rawId = null;
                    while (parcel.dataPosition() < end) {
                        int header = SafeParcelReader.readHeader(parcel);
                        switch (SafeParcelReader.getFieldId(header)) {
                            case 1:
                                id = SafeParcelReader.createString(parcel, header);
                                break;
                            case 2:
                                type = SafeParcelReader.createString(parcel, header);
                                break;
                            case 3:
                                rawId = SafeParcelReader.createByteArray(parcel, header);
                                break;
                            default:
                                SafeParcelReader.skipUnknownField(parcel, header);
                                break;
                        }
                    }
                    SafeParcelReader.ensureAtEnd(parcel, end);
                    return new PublicKeyCredential(id, type, rawId);
                }

                @Override
                public PublicKeyCredential[] newArray(int size) {
                    return new PublicKeyCredential[size];
                }
            };

    private final String id;
    private final String type;
    private final byte[] rawId;

    public PublicKeyCredential(String id, String type, byte[] rawId) {
        this.id = id;
        this.type = type;
        this.rawId = rawId == null ? null : rawId.clone();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, id);
        SafeParcelWriter.writeString(parcel, 2, type);
        SafeParcelWriter.writeByteArray(parcel, 3, rawId);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PublicKeyCredential)) {
            return false;
        }
        PublicKeyCredential r = (PublicKeyCredential) o;
        return Objects.equals(id, r.id) && Objects.equals(type, r.type) && Arrays.equals(rawId, r.rawId);
    }

    @Override
    public int hashCode() {
        return 31 * Objects.hash(id, type) + Arrays.hashCode(rawId);
    }
}
