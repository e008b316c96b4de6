// Part of the Google sign-in stand-in (stubs/): stands in for Play services' One Tap
// BeginSignInRequest and its nested request options (read back by app.auth.AuthParcelCreator).
package com.google.android.gms.auth.api.identity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Fields: 1 password options, 2 ID-token options, 3 session id, 4 auto-select, 5 theme,
 * 6 passkeys options, 7 passkey JSON options, 8 prefer immediately available credentials.
 */
public final class BeginSignInRequest extends AbstractSafeParcelable {
    public static final Parcelable.Creator CREATOR = new app.auth.AuthParcelCreator(1);

    private final PasswordRequestOptions passwordRequestOptions;
    private final GoogleIdTokenRequestOptions googleIdTokenRequestOptions;
    private final String sessionId;
    private final boolean autoSelectEnabled;
    private final int theme;
    private final PasskeysRequestOptions passkeysRequestOptions;
    private final PasskeyJsonRequestOptions passkeyJsonRequestOptions;
    private final boolean preferImmediatelyAvailableCredentials;

    public BeginSignInRequest(PasswordRequestOptions passwordRequestOptions,
            GoogleIdTokenRequestOptions googleIdTokenRequestOptions, String sessionId,
            boolean autoSelectEnabled, int theme, PasskeysRequestOptions passkeysRequestOptions,
            PasskeyJsonRequestOptions passkeyJsonRequestOptions,
            boolean preferImmediatelyAvailableCredentials) {
        this.passwordRequestOptions = passwordRequestOptions;
        this.googleIdTokenRequestOptions = googleIdTokenRequestOptions;
        this.sessionId = sessionId;
        this.autoSelectEnabled = autoSelectEnabled;
        this.theme = theme;
        this.passkeysRequestOptions = passkeysRequestOptions;
        this.passkeyJsonRequestOptions = passkeyJsonRequestOptions;
        this.preferImmediatelyAvailableCredentials = preferImmediatelyAvailableCredentials;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeParcelable(parcel, 1, passwordRequestOptions, flags);
        SafeParcelWriter.writeParcelable(parcel, 2, googleIdTokenRequestOptions, flags);
        SafeParcelWriter.writeString(parcel, 3, sessionId);
        SafeParcelWriter.writeBoolean(parcel, 4, autoSelectEnabled);
        SafeParcelWriter.writeInt(parcel, 5, theme);
        SafeParcelWriter.writeParcelable(parcel, 6, passkeysRequestOptions, flags);
        SafeParcelWriter.writeParcelable(parcel, 7, passkeyJsonRequestOptions, flags);
        SafeParcelWriter.writeBoolean(parcel, 8, preferImmediatelyAvailableCredentials);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BeginSignInRequest)) {
            return false;
        }
        BeginSignInRequest r = (BeginSignInRequest) o;
        return Objects.equals(passwordRequestOptions, r.passwordRequestOptions)
                && Objects.equals(googleIdTokenRequestOptions, r.googleIdTokenRequestOptions)
                && Objects.equals(sessionId, r.sessionId)
                && autoSelectEnabled == r.autoSelectEnabled
                && theme == r.theme
                && Objects.equals(passkeysRequestOptions, r.passkeysRequestOptions)
                && Objects.equals(passkeyJsonRequestOptions, r.passkeyJsonRequestOptions)
                && preferImmediatelyAvailableCredentials == r.preferImmediatelyAvailableCredentials;
    }

    @Override
    public int hashCode() {
        return Objects.hash(passwordRequestOptions, googleIdTokenRequestOptions, sessionId,
                autoSelectEnabled, theme, passkeysRequestOptions, passkeyJsonRequestOptions,
                preferImmediatelyAvailableCredentials);
    }

    /** Builds a request; options not set are "not supported". */
    public static final class Builder {
        private GoogleIdTokenRequestOptions googleIdTokenRequestOptions =
                GoogleIdTokenRequestOptions.builder().setSupported(false).build();

        public Builder setGoogleIdTokenRequestOptions(GoogleIdTokenRequestOptions options) {
            this.googleIdTokenRequestOptions = Objects.requireNonNull(options);
            return this;
        }

        /**
         * Password, passkey and auto-select settings are fixed in this stub's build; the Play
         * services builder also offers setters such as setPasswordRequestOptions and
         * setAutoSelectEnabled to change them.
         */
        public BeginSignInRequest build() {
            return new BeginSignInRequest(new PasswordRequestOptions(false),
                    googleIdTokenRequestOptions, null, false, 0,
                    new PasskeysRequestOptions(null, null, false),
                    new PasskeyJsonRequestOptions(null, false), false);
        }
    }

    /**
     * Fields: 1 supported, 2 server client id, 3 nonce, 4 filter by authorized accounts,
     * 5 linked service id, 6 ID-token deposition scopes, 7 request verified phone number.
     */
    public static final class GoogleIdTokenRequestOptions extends AbstractSafeParcelable {
        public static final Parcelable.Creator CREATOR = new app.auth.AuthParcelCreator(4);

        private final boolean supported;
        private final String serverClientId;
        private final String nonce;
        private final boolean filterByAuthorizedAccounts;
        private final String linkedServiceId;
        private final List<String> idTokenDepositionScopes;
        private final boolean requestVerifiedPhoneNumber;

        /** Argument order as app.auth.AuthParcelCreator passes them: ids 2, 3, 1, 5, 6, 4, 7. */
        public GoogleIdTokenRequestOptions(String serverClientId, String nonce, boolean supported,
                String linkedServiceId, List<String> idTokenDepositionScopes,
                boolean filterByAuthorizedAccounts, boolean requestVerifiedPhoneNumber) {
            this.supported = supported;
            this.serverClientId = serverClientId;
            this.nonce = nonce;
            this.filterByAuthorizedAccounts = filterByAuthorizedAccounts;
            this.linkedServiceId = linkedServiceId;
            this.idTokenDepositionScopes =
                    idTokenDepositionScopes == null ? null : new ArrayList<>(idTokenDepositionScopes);
            this.requestVerifiedPhoneNumber = requestVerifiedPhoneNumber;
        }

        public static Builder builder() {
            return new Builder();
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            int start = SafeParcelWriter.beginObjectHeader(parcel);
            SafeParcelWriter.writeBoolean(parcel, 1, supported);
            SafeParcelWriter.writeString(parcel, 2, serverClientId);
            SafeParcelWriter.writeString(parcel, 3, nonce);
            SafeParcelWriter.writeBoolean(parcel, 4, filterByAuthorizedAccounts);
            SafeParcelWriter.writeString(parcel, 5, linkedServiceId);
            SafeParcelWriter.writeStringList(parcel, 6, idTokenDepositionScopes);
            SafeParcelWriter.writeBoolean(parcel, 7, requestVerifiedPhoneNumber);
            SafeParcelWriter.finishObjectHeader(parcel, start);
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof GoogleIdTokenRequestOptions)) {
                return false;
            }
            GoogleIdTokenRequestOptions r = (GoogleIdTokenRequestOptions) o;
            return supported == r.supported
                    && Objects.equals(serverClientId, r.serverClientId)
                    && Objects.equals(nonce, r.nonce)
                    && filterByAuthorizedAccounts == r.filterByAuthorizedAccounts
                    && Objects.equals(linkedServiceId, r.linkedServiceId)
                    && Objects.equals(idTokenDepositionScopes, r.idTokenDepositionScopes)
                    && requestVerifiedPhoneNumber == r.requestVerifiedPhoneNumber;
        }

        @Override
        public int hashCode() {
            return Objects.hash(supported, serverClientId, nonce, filterByAuthorizedAccounts,
                    linkedServiceId, idTokenDepositionScopes, requestVerifiedPhoneNumber);
        }

        /** Defaults: not supported, no server client id, filter by authorized accounts. */
        public static final class Builder {
            private boolean supported;
            private String serverClientId;
            private boolean filterByAuthorizedAccounts = true;

            public Builder setSupported(boolean supported) {
                this.supported = supported;
                return this;
            }

            public Builder setServerClientId(String serverClientId) {
                this.serverClientId = serverClientId;
                return this;
            }

            public Builder setFilterByAuthorizedAccounts(boolean filterByAuthorizedAccounts) {
                this.filterByAuthorizedAccounts = filterByAuthorizedAccounts;
                return this;
            }

            /**
             * Nonce and verified-phone-number request are always null and false in this stub,
             * while the Play services builder can set the nonce through setNonce.
             */
            public GoogleIdTokenRequestOptions build() {
                return new GoogleIdTokenRequestOptions(serverClientId, null, supported, null, null,
                        filterByAuthorizedAccounts, false);
            }
        }
    }

    /** Fields: 1 supported, 2 request JSON. */
    public static final class PasskeyJsonRequestOptions extends AbstractSafeParcelable {
        public static final Parcelable.Creator CREATOR = new app.auth.AuthParcelCreator(5);

        private final String requestJson;
        private final boolean supported;

        public PasskeyJsonRequestOptions(String requestJson, boolean supported) {
            this.requestJson = requestJson;
            this.supported = supported;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            int start = SafeParcelWriter.beginObjectHeader(parcel);
            SafeParcelWriter.writeBoolean(parcel, 1, supported);
            SafeParcelWriter.writeString(parcel, 2, requestJson);
            SafeParcelWriter.finishObjectHeader(parcel, start);
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof PasskeyJsonRequestOptions)) {
                return false;
            }
            PasskeyJsonRequestOptions r = (PasskeyJsonRequestOptions) o;
            return supported == r.supported && Objects.equals(requestJson, r.requestJson);
        }

        @Override
        public int hashCode() {
            return Objects.hash(requestJson, supported);
        }
    }

    /** Fields: 1 supported, 2 challenge, 3 relying-party id. */
    public static final class PasskeysRequestOptions extends AbstractSafeParcelable {
        public static final Parcelable.Creator CREATOR = new app.auth.AuthParcelCreator(6);

        private final String rpId;
        private final byte[] challenge;
        private final boolean supported;

        public PasskeysRequestOptions(String rpId, byte[] challenge, boolean supported) {
            this.rpId = rpId;
            this.challenge = challenge == null ? null : challenge.clone();
            this.supported = supported;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            int start = SafeParcelWriter.beginObjectHeader(parcel);
            SafeParcelWriter.writeBoolean(parcel, 1, supported);
            SafeParcelWriter.writeByteArray(parcel, 2, challenge);
            SafeParcelWriter.writeString(parcel, 3, rpId);
            SafeParcelWriter.finishObjectHeader(parcel, start);
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof PasskeysRequestOptions)) {
                return false;
            }
            PasskeysRequestOptions r = (PasskeysRequestOptions) o;
            return supported == r.supported && Objects.equals(rpId, r.rpId)
                    && Arrays.equals(challenge, r.challenge);
        }

        @Override
        public int hashCode() {
            return 31 * Objects.hash(rpId, supported) + Arrays.hashCode(challenge);
        }
    }

    /** Fields: 1 supported. */
    public static final class PasswordRequestOptions extends AbstractSafeParcelable {
        public static final Parcelable.Creator CREATOR = new app.auth.AuthParcelCreator(7);

        private final boolean supported;

        public PasswordRequestOptions(boolean supported) {
            this.supported = supported;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            int start = SafeParcelWriter.beginObjectHeader(parcel);
            SafeParcelWriter.writeBoolean(parcel, 1, supported);
            SafeParcelWriter.finishObjectHeader(parcel, start);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof PasswordRequestOptions && supported == ((PasswordRequestOptions) o).supported;
        }

        @Override
        public int hashCode() {
            return Boolean.hashCode(supported);
        }
    }
}
