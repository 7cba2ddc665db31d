/*
 * Stand-in for Google Sign-In's account (sign-in services are not rebuilt here).
 */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    private final String id;
    private final Uri photoUrl;
    private final String idToken;

    public GoogleSignInAccount(String id, Uri photoUrl, String idToken) {
        this.id = id;
        this.photoUrl = photoUrl;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    public String getIdToken() {
        return idToken;
    }
}
