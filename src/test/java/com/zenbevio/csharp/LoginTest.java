/*
 * Checks Facebook and Google sign-in from the script layer's side. A login call starts a sign-in
 * activity for result, answer() plays back the result that screen would give, and the test reads
 * the JSON the bridge then sends to the scripts. Logout and the app-event calls are checked
 * through static login state and log lines captured by ShadowLog. Each test starts from a freshly
 * launched GameActivity.
 */
package com.zenbevio.csharp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private GameActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(GameActivity.class, new Intent()).setup().get();
    }

    /** Answers the sign-in screen that the last login started, as its user would. */
    private JSONObject answer(int resultCode, Intent result, String event) throws Exception {
        // Takes the most recent activity started for result and returns the result through that
        // same intent, so the activity's result handling runs. Idling then lets the reply reach
        // the script layer before the latest event is parsed.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(login.intent, resultCode, result);
        shadowOf(Looper.getMainLooper()).idle();
        return new JSONObject(ScriptLayer.last(event));
    }

    @Test
    public void facebookLoginReportsProfileAndFollowsToken() throws Exception {
        FacebookManager.loginFacebook("LoginPanel", "onLogin");
        // A successful answer carries a token and a user id. The photo URL is built from the id,
        // so 1001 gives the graph picture URL for 1001.
        JSONObject result = answer(Activity.RESULT_OK,
                new Intent().putExtra("access_token", "fb-token").putExtra("user_id", "1001"), "onFacebookLoginComplete");
        assertTrue(result.getBoolean("isLoginSuccess"));
        assertEquals("1001", result.getString("id"));
        assertEquals("https://graph.facebook.com/1001/picture", result.getString("photoUrl"));
        assertEquals("fb-token", result.getString("token"));
        assertTrue(FacebookManager.isLogin());

        // Logging out must clear the state that isLogin reports.
        FacebookManager.logOutFacebook();
        assertFalse(FacebookManager.isLogin());
    }

    @Test
    public void facebookCancelErrorAndExpiredTokenReportFailure() throws Exception {
        // An expiry time one second in the past makes an otherwise complete answer a failed login.
        Intent expired = new Intent().putExtra("access_token", "old").putExtra("user_id", "1")
                .putExtra("expires", System.currentTimeMillis() - 1000);
        // Three failure cases run in turn: a cancel with no data, OK with an empty intent, and OK
        // with an expired token. Each must give isLoginSuccess false with a null id, photoUrl and
        // token.
        Intent[] results = {null, new Intent(), expired};
        int[] codes = {Activity.RESULT_CANCELED, Activity.RESULT_OK, Activity.RESULT_OK};
        for (int i = 0; i < results.length; i++) {
            FacebookManager.loginFacebook("LoginPanel", "onLogin");
            JSONObject result = answer(codes[i], results[i], "onFacebookLoginComplete");
            assertFalse(result.getBoolean("isLoginSuccess"));
            assertTrue(result.isNull("id") && result.isNull("photoUrl") && result.isNull("token"));
        }
        // Every failed attempt still sends exactly one event, so three attempts give three events
        // and no login state.
        assertEquals(3, ScriptLayer.received("onFacebookLoginComplete").size());
        assertFalse(FacebookManager.isLogin());
    }

    @Test
    public void googleLoginReportsAccountOrFailureAndSignsOut() throws Exception {
        GoogleManager.loginGoogle();
        JSONObject result = answer(Activity.RESULT_OK, new Intent().putExtra("id", "g-7")
                .putExtra("photo_url", "https://photos.example/g-7.png").putExtra("id_token", "g-token"), "onGoogleLoginComplete");
        assertTrue(result.getBoolean("isLoginSuccess"));
        assertEquals("g-7", result.getString("id"));
        assertEquals("https://photos.example/g-7.png", result.getString("photoUrl"));
        assertEquals("g-token", result.getString("token"));

        GoogleManager.loginGoogle();
        // An answer without photo_url gives an empty photoUrl, not null.
        result = answer(Activity.RESULT_OK, new Intent().putExtra("id", "g-8"), "onGoogleLoginComplete");
        assertEquals("", result.getString("photoUrl"));

        GoogleManager.loginGoogle();
        // A cancel gives a failure and a null id.
        result = answer(Activity.RESULT_CANCELED, null, "onGoogleLoginComplete");
        assertFalse(result.getBoolean("isLoginSuccess"));
        assertTrue(result.isNull("id"));

        // Sign-out is logged after the looper idles and names g-8, the last successful account,
        // not the cancelled attempt that came after it.
        GoogleManager.logOutGoogle();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("signOut g-8", ShadowLog.getLogsForTag("GoogleSignIn").get(0).msg);
    }

    @Test
    public void facebookAppEventsAreLogged() {
        // Each call logs one app event, prefixed with the package name, in call order.
        NativeManager.activatedApp();
        NativeManager.completedTutorial();
        NativeManager.rated();
        List<String> events = new ArrayList<>();
        ShadowLog.getLogsForTag("AppEventsLogger").forEach(item -> events.add(item.msg));
        assertEquals(List.of("com.zenbevio.csharp fb_mobile_activate_app", "com.zenbevio.csharp fb_mobile_tutorial_completion",
                "com.zenbevio.csharp fb_mobile_rate"), events);
    }
}
