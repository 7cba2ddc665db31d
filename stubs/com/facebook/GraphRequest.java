/*
 * Stand-in for the Facebook SDK's Graph request (sign-in services and the Graph server are not
 * rebuilt here). A "me" request answers later on the main thread with the profile that can be
 * made from the token: its id and picture.data.url, as far as "fields" asks for them, or with a
 * null object when the token has expired.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(me(), new GraphResponse()));
    }

    private JSONObject me() {
        if (accessToken.isExpired()) {
            return null;
        }
        String fields = "," + parameters.getString("fields", "id") + ",";
        String id = accessToken.getUserId();
        try {
            JSONObject me = new JSONObject();
            if (fields.contains(",id,")) {
                me.put("id", id);
            }
            if (fields.contains(",picture,")) {
                String url = "https://graph.facebook.com/" + id + "/picture";
                me.put("picture", new JSONObject().put("data", new JSONObject().put("url", url)));
            }
            return me;
        } catch (JSONException e) {
            return null;
        }
    }
}
