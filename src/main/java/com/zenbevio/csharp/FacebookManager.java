/*
 * Bridges Facebook login to the script layer and always reports the outcome as one JSON message.
 * loginFacebook stores the callback target names and creates a fresh CallbackManager. It then
 * clears any unexpired session, registers a result callback and starts a read-permission login
 * from the Activity given to init. Results only arrive when the host Activity forwards
 * onActivityResult here. A success first runs an asynchronous Graph "me" request, and every path
 * ends in loginComplete, which sends onFacebookLoginComplete through LuaHelper.
 */
package com.zenbevio.csharp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FacebookManager {

    /**
     * Set by init and used to launch the login, so init must run before loginFacebook.
     */
    public static Activity ctxt;
    /**
     * Null until the first loginFacebook call, and replaced on every call after that, so only the
     * most recently registered callback is tied to it.
     */
    public static CallbackManager callbackManager;
    private static String className;
    private static String funName;

    public FacebookManager() {
    }

    public static void init(Activity ctx) {
        ctxt = ctx;
    }

    /**
     * Must be called from the host Activity's onActivityResult, or the registered callback never
     * fires; results that arrive before any login attempt are dropped while callbackManager is
     * still null.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public static void loginFacebook(String className, String funName) {
        Log.i("facebookLogin", "facebook loginFacebook in android sdk.......");

        FacebookManager.className = className;
        FacebookManager.funName = funName;

        callbackManager = CallbackManager.Factory.create();
        // Any existing unexpired token is logged out first, so the login below does not start from
        // a cached session.
        if(isLogin()){
            Log.i("facebookLogin: ", "facebook已经登陆成功了，logout");
            LoginManager.getInstance().logOut();
        }
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult loginResult) {
                        Log.i("facebookLogin: ", "facebook登陆成功");
                        getLoginInfo(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                        Log.i("facebookLogin: ", "facebook取消登陆");
                        // Cancel and error send the same failure payload with null id, photoUrl
                        // and token, so the receiver sees no difference between them.
                        loginComplete(false, null, null, null);
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.i("facebookLogin: ", "facebook登陆错误"+exception.toString());
                        loginComplete(false, null, null, null);
                    }
                });
        LoginManager.getInstance().logInWithReadPermissions(ctxt, Arrays.asList("email", "user_friends", "public_profile"));
    }

    public static void logOutFacebook(){
        if(isLogin()) {
            Log.i("facebookLogin: ", "facebook logout");
            LoginManager.getInstance().logOut();
        }
    }

    /**
     * executeAsync returns at once; the callback runs later with the profile JSON, so
     * loginComplete is always reported after this method has returned.
     */
    private static void getLoginInfo(final AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(
            accessToken,
            new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object,
                                        GraphResponse response) {
                    if (null != object) {
                        String id = object.optString("id");
                        // The photo URL is read from the nested picture.data.url of the response,
                        // while the token comes from the AccessToken passed in rather than from
                        // the response.
                        String photoUrl = object.optJSONObject("picture").optJSONObject("data").optString("url");
                        String token = accessToken.getToken();
                        loginComplete(true, id, photoUrl, token);
                    } else {
                        // A null object, meaning the request produced no JSON, is reported as a
                        // failed login.
                        loginComplete(false, null, null, null);
                    }
                }
            }
        );

        Bundle parameters = new Bundle();
        // name and email are requested, but only id and the picture URL are forwarded to the
        // script layer.
        parameters.putString("fields", "id,name,email,picture");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Builds the same four keys (isLoginSuccess, id, photoUrl, token) that GoogleManager sends, so
     * the script side can parse both results alike.
     */
    private static void loginComplete(boolean isLoginSuccess, String id, String photoUrl, String token) {
        Map<String, Object> userInfo = new HashMap<String, Object>();
        userInfo.put("isLoginSuccess", isLoginSuccess);
        userInfo.put("id", id);
        userInfo.put("photoUrl", photoUrl);
        userInfo.put("token", token);
        JSONObject jsonObject = new JSONObject(userInfo);
        LuaHelper.callSDKMethod("onFacebookLoginComplete", jsonObject.toString());
    }

    /**
     * Only presence and expiry are checked, so a token that exists but has expired counts as
     * logged out.
     */
    public static boolean isLogin(){
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Facebook token存在且未过期
        return accessToken != null && !accessToken.isExpired();
    }

    /**
     * 打印日志
     * @param text 日志内容
     */
    public static void Log(String text) {
        // Prefixes the file name and routes through LuaHelper.logInfo instead of android.util.Log.
        LuaHelper.logInfo("FacebookManager.java: " + text);
    }
}
