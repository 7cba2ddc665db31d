/*
 * Stand-in for Google Sign-In's client (sign-in services are not rebuilt here). The sign-in
 * intent names the service's sign-in screen, which isn't here: whoever runs the app answers it
 * with an Activity result that GoogleSignIn.getSignedInAccountFromIntent reads.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    public static final String SIGN_IN_ACTION = "com.google.android.gms.auth.api.signin.SIGN_IN";
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(SIGN_IN_ACTION).putExtra("client_id", options.idTokenClientId);
    }

    public Task<Void> signOut() {
        Log.i("GoogleSignIn", "signOut " + (GoogleSignIn.account == null ? null : GoogleSignIn.account.getId()));
        GoogleSignIn.account = null;
        return Tasks.forResult(null);
    }
}
