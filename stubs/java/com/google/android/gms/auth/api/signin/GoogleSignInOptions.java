// Stand-in for Google Play services' GoogleSignInOptions: what a sign-in asks for.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(false);

    final boolean serverAuthCode;

    private GoogleSignInOptions(boolean serverAuthCode) {
        this.serverAuthCode = serverAuthCode;
    }

    /** The stand-in account grants every scope and always carries its id and profile. */
    public static final class Builder {
        private boolean serverAuthCode;

        public Builder(GoogleSignInOptions options) {
            serverAuthCode = options.serverAuthCode;
        }

        /**
         * Scopes are ignored here, while Play services records them in the options.
         */
        public Builder requestScopes(Scope scope, Scope... scopes) {
            return this;
        }

        /**
         * The server client id is ignored here, unlike in Play services.
         */
        public Builder requestServerAuthCode(String serverClientId) {
            serverAuthCode = true;
            return this;
        }

        public Builder requestProfile() {
            return this;
        }

        public Builder requestId() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverAuthCode);
        }
    }
}
