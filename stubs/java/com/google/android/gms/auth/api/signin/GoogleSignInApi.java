// Stand-in for Google Play services' GoogleSignInApi: reads the answer of the sign-in screen.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInApi {
    /**
     * Answers the sign-in intent last handed out: result data means the user signed in with this
     * device's account, none (null) means the screen was cancelled.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        GoogleSignInClient client = GoogleSignIn.pending;
        GoogleSignIn.pending = null;
        if (data == null) {
            return null;
        }
        return new GoogleSignInResult(client == null ? null : GoogleSignIn.signIn(client.context, client.options));
    }
}
