/*
 * Bridges Google Sign-In to the script layer. init builds a sign-in client from the Activity and
 * the client id string resource, requesting id, profile, email and an ID token. loginGoogle
 * launches the sign-in intent with RC_SIGN_IN. The host Activity must forward onActivityResult,
 * and matching results go through handleSignInResult to loginComplete, which sends
 * onGoogleLoginComplete through LuaHelper. init must run before login or logout, since both use
 * the static client and Activity.
 */
package com.zenbevio.csharp;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GoogleManager {

    private static Activity mContext;
    public static String loginClientId;
    public static GoogleSignInClient googleSignInClient;
    /**
     * Marks the sign-in result in onActivityResult; results with any other request code are
     * ignored here.
     */
    private static final int RC_SIGN_IN = 9001;

    public static void init(Activity context) {
        mContext = context;
        loginClientId = context.getResources().getString(R.string.google_login_client_id);
        // requestIdToken with the configured client id is what lets getIdToken return a token
        // after sign-in.
        googleSignInClient = GoogleSignIn.getClient(context, new GoogleSignInOptions.
                Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestId().requestProfile().requestIdToken(loginClientId).requestEmail().build());
    }

    public static void loginGoogle() {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(mContext, signInIntent, RC_SIGN_IN);
    }

    public static void logOutGoogle() {
        // The sign-out result is ignored, and nothing is reported to the script layer.
        googleSignInClient.signOut().addOnCompleteListener(mContext, new OnCompleteListener<Void>() {
            public void onComplete(Task<Void> task) {
            }
        });
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results meant for other flows that share the Activity, such as Facebook login, fall
        // through without effect.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.
                    getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    public static void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, which sends
            // control to the failure payload below.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            String id = account.getId();
            // A missing photo becomes "" rather than null, so a successful payload always carries
            // a string photoUrl.
            String photoUrl = account.getPhotoUrl() == null ? "" : account.getPhotoUrl().toString();
            String token = account.getIdToken();
            // Signed in successfully
            loginComplete(true, id, photoUrl, token);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w("GoogleLogin", "signInResult:failed code=" + e.getStatusCode());
            // The failure payload has null fields; the status code only appears in the log.
            loginComplete(false, null, null, null);
        }

    }

    /**
     * Same keys as FacebookManager's payload, sent under onGoogleLoginComplete.
     */
    private static void loginComplete(boolean isLoginSuccess, String id, String photoUrl, String token) {
        Map<String, Object> userInfo = new HashMap<String, Object>();
        userInfo.put("isLoginSuccess", isLoginSuccess);
        userInfo.put("id", id);
        userInfo.put("photoUrl", photoUrl);
        userInfo.put("token", token);
        JSONObject jsonObject = new JSONObject(userInfo);
        LuaHelper.callSDKMethod("onGoogleLoginComplete", jsonObject.toString());
    }

    // 启动Activity前记录日志，intent为空时不启动
    public static void startActivityForResult(Activity activity, Intent intent,
            int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        // With a null intent no sign-in screen opens, so no result reaches onActivityResult and no
        // onGoogleLoginComplete is sent for that attempt.
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

}
