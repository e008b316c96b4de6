// Part of the Google sign-in stand-in (stubs/): stands in for Play services' internal
// SignInConfiguration (consumer package plus GoogleSignInOptions).
package com.google.android.gms.auth.api.signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.Objects;

/** Fields: 2 consumer package name, 5 Google sign-in options (ids 1, 3 and 4 are unused). */
public final class SignInConfiguration extends AbstractSafeParcelable {
    public static final Parcelable.Creator CREATOR = new app.auth.AuthParcelCreator(13);

    private final String consumerPackageName;
    private final GoogleSignInOptions googleSignInOptions;

    public SignInConfiguration(String consumerPackageName, GoogleSignInOptions googleSignInOptions) {
        this.consumerPackageName = consumerPackageName;
        this.googleSignInOptions = googleSignInOptions;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 2, consumerPackageName);
        SafeParcelWriter.writeParcelable(parcel, 5, googleSignInOptions, flags);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SignInConfiguration)) {
            return false;
        }
        SignInConfiguration r = (SignInConfiguration) o;
        return Objects.equals(consumerPackageName, r.consumerPackageName)
                && Objects.equals(googleSignInOptions, r.googleSignInOptions);
    }

    @Override
    public int hashCode() {
        return Objects.hash(consumerPackageName, googleSignInOptions);
    }
}
