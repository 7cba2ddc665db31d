/*
 * Stand-in for the Facebook SDK's callback manager (sign-in services are not rebuilt here). It
 * turns the login screen's Activity result into the registered callback: a cancel gives onCancel,
 * a result with "access_token" (and "user_id", "expires" in epoch ms) becomes the current token
 * and gives onSuccess, any other result gives onError.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {
    public static final int LOGIN_REQUEST_CODE = 64206;
    private static final long DEFAULT_LIFETIME = 60L * 24 * 3600 * 1000;
    private FacebookCallback<LoginResult> loginCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void setLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE || loginCallback == null) {
            return false;
        }
        String token = data == null ? null : data.getStringExtra("access_token");
        if (resultCode == Activity.RESULT_CANCELED) {
            loginCallback.onCancel();
        } else if (token == null) {
            loginCallback.onError(new FacebookException("login result carries no access_token"));
        } else {
            AccessToken accessToken = new AccessToken(token, data.getStringExtra("user_id"),
                    data.getLongExtra("expires", System.currentTimeMillis() + DEFAULT_LIFETIME));
            AccessToken.setCurrentAccessToken(accessToken);
            loginCallback.onSuccess(new LoginResult(accessToken));
        }
        return true;
    }
}
