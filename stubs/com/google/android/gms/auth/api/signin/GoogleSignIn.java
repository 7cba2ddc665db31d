/*
 * Stand-in for Google Sign-In's entry point (sign-in services are not rebuilt here). A sign-in
 * screen's result with the extra "id" (and "photo_url", "id_token") becomes the signed-in
 * account; any other result is a failed task holding an ApiException, as a cancelled sign-in.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignIn {
    static GoogleSignInAccount account;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra("id");
        if (id == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        String photoUrl = data.getStringExtra("photo_url");
        account = new GoogleSignInAccount(id, photoUrl == null ? null : Uri.parse(photoUrl),
                data.getStringExtra("id_token"));
        return Tasks.forResult(account);
    }
}
