// Part of the Google sign-in stand-in (stubs/): stands in for Play services' One Tap
// SignInCredential, the account the (stand-in) picker returns with its ID token.
package com.google.android.gms.auth.api.identity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredential;

import java.util.Objects;

/**
 * Fields: 1 id (the account's email), 2 display name, 3 given name, 4 family name,
 * 5 profile picture URI, 6 password, 7 Google ID token, 8 phone number, 9 public-key credential.
 */
public final class SignInCredential extends AbstractSafeParcelable {
    public static final Parcelable.Creator CREATOR = new app.auth.AuthParcelCreator(10);

    private final String id;
    private final String displayName;
    private final String givenName;
    private final String familyName;
    private final Uri profilePictureUri;
    private final String password;
    private final String googleIdToken;
    private final String phoneNumber;
    private final PublicKeyCredential publicKeyCredential;

    public SignInCredential(String id, String displayName, String givenName, String familyName,
            Uri profilePictureUri, String password, String googleIdToken, String phoneNumber,
            PublicKeyCredential publicKeyCredential) {
        this.id = id;
        this.displayName = displayName;
        this.givenName = givenName;
        this.familyName = familyName;
        this.profilePictureUri = profilePictureUri;
        this.password = password;
        this.googleIdToken = googleIdToken;
        this.phoneNumber = phoneNumber;
        this.publicKeyCredential = publicKeyCredential;
    }

    public String getGoogleIdToken() {
        return googleIdToken;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, id);
        SafeParcelWriter.writeString(parcel, 2, displayName);
        SafeParcelWriter.writeString(parcel, 3, givenName);
        SafeParcelWriter.writeString(parcel, 4, familyName);
        SafeParcelWriter.writeParcelable(parcel, 5, profilePictureUri, flags);
        SafeParcelWriter.writeString(parcel, 6, password);
        SafeParcelWriter.writeString(parcel, 7, googleIdToken);
        SafeParcelWriter.writeString(parcel, 8, phoneNumber);
        SafeParcelWriter.writeParcelable(parcel, 9, publicKeyCredential, flags);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SignInCredential)) {
            return false;
        }
        SignInCredential r = (SignInCredential) o;
        return Objects.equals(id, r.id)
                && Objects.equals(displayName, r.displayName)
                && Objects.equals(givenName, r.givenName)
                && Objects.equals(familyName, r.familyName)
                && Objects.equals(profilePictureUri, r.profilePictureUri)
                && Objects.equals(password, r.password)
                && Objects.equals(googleIdToken, r.googleIdToken)
                && Objects.equals(phoneNumber, r.phoneNumber)
                && Objects.equals(publicKeyCredential, r.publicKeyCredential);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, displayName, givenName, familyName, profilePictureUri, password,
                googleIdToken, phoneNumber, publicKeyCredential);
    }
}
