// Part of the Google sign-in stand-in (stubs/): stands in for Play services'
// GetSignInIntentRequest (the "Sign in with Google" button request).
package com.google.android.gms.auth.api.identity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.Objects;

/**
 * Fields: 1 server client id, 2 hosted domain, 3 session id, 4 nonce,
 * 5 request verified phone number, 6 theme.
 */
public final class GetSignInIntentRequest extends AbstractSafeParcelable {
    public static final Parcelable.Creator CREATOR = new app.auth.AuthParcelCreator(3);

    private final String serverClientId;
    private final String hostedDomain;
    private final String sessionId;
    private final String nonce;
    private final boolean requestVerifiedPhoneNumber;
    private final int theme;

    public GetSignInIntentRequest(String serverClientId, String hostedDomain, String sessionId,
            String nonce, boolean requestVerifiedPhoneNumber, int theme) {
        this.serverClientId = serverClientId;
        this.hostedDomain = hostedDomain;
        this.sessionId = sessionId;
        this.nonce = nonce;
        this.requestVerifiedPhoneNumber = requestVerifiedPhoneNumber;
        this.theme = theme;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, serverClientId);
        SafeParcelWriter.writeString(parcel, 2, hostedDomain);
        SafeParcelWriter.writeString(parcel, 3, sessionId);
        SafeParcelWriter.writeString(parcel, 4, nonce);
        SafeParcelWriter.writeBoolean(parcel, 5, requestVerifiedPhoneNumber);
        SafeParcelWriter.writeInt(parcel, 6, theme);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GetSignInIntentRequest)) {
            return false;
        }
        GetSignInIntentRequest r = (GetSignInIntentRequest) o;
        return Objects.equals(serverClientId, r.serverClientId)
                && Objects.equals(hostedDomain, r.hostedDomain)
                && Objects.equals(sessionId, r.sessionId)
                && Objects.equals(nonce, r.nonce)
                && requestVerifiedPhoneNumber == r.requestVerifiedPhoneNumber
                && theme == r.theme;
    }

    @Override
    public int hashCode() {
        return Objects.hash(serverClientId, hostedDomain, sessionId, nonce,
                requestVerifiedPhoneNumber, theme);
    }
}
