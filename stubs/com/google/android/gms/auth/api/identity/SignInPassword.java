// Part of the Google sign-in stand-in (stubs/): stands in for Play services'
// SignInPassword (a saved id/password pair).
package com.google.android.gms.auth.api.identity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.Objects;

/** Fields: 1 id, 2 password. */
public final class SignInPassword extends AbstractSafeParcelable {
    public static final Parcelable.Creator CREATOR = new app.auth.AuthParcelCreator(11);

    private final String id;
    private final String password;

    /**
     * Play services' SignInPassword rejects a null or empty id or password in its constructor, but
     * this stub stores whatever it is given.
     */
    public SignInPassword(String id, String password) {
        this.id = id;
        this.password = password;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, id);
        SafeParcelWriter.writeString(parcel, 2, password);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SignInPassword)) {
            return false;
        }
        SignInPassword r = (SignInPassword) o;
        return Objects.equals(id, r.id) && Objects.equals(password, r.password);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, password);
    }
}
