// Part of the Google sign-in stand-in (stubs/): stands in for Play services'
// SavePasswordRequest.
package com.google.android.gms.auth.api.identity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.Objects;

/** Fields: 1 sign-in password, 2 session id, 3 theme. */
public final class SavePasswordRequest extends AbstractSafeParcelable {
    public static final Parcelable.Creator CREATOR = new app.auth.AuthParcelCreator(8);

    private final SignInPassword signInPassword;
    private final String sessionId;
    private final int theme;

    public SavePasswordRequest(SignInPassword signInPassword, String sessionId, int theme) {
        this.signInPassword = signInPassword;
        this.sessionId = sessionId;
        this.theme = theme;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeParcelable(parcel, 1, signInPassword, flags);
        SafeParcelWriter.writeString(parcel, 2, sessionId);
        SafeParcelWriter.writeInt(parcel, 3, theme);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SavePasswordRequest)) {
            return false;
        }
        SavePasswordRequest r = (SavePasswordRequest) o;
        return Objects.equals(signInPassword, r.signInPassword)
                && Objects.equals(sessionId, r.sessionId) && theme == r.theme;
    }

    @Override
    public int hashCode() {
        return Objects.hash(signInPassword, sessionId, theme);
    }
}
