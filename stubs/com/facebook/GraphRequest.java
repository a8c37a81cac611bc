// Stand-in for the Facebook SDK's Graph "me" request: Facebook's servers can't be had, so it
// answers from the account that the token carries.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters;

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Answers later, on the main thread; an expired token gets a null object. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The response is always empty here; the SDK's response also carries the request's
                // error.
                callback.onCompleted(token.isExpired() ? null : me(), new GraphResponse());
            }
        });
    }

    /** The token's account, limited to the fields asked for; the picture as {"data":{"url":...}}. */
    private JSONObject me() {
        JSONObject me = new JSONObject();
        try {
            for (String field : parameters.getString("fields").split(",")) {
                Object value = token.account.get(field);
                if ("picture".equals(field) && value != null) {
                    value = new JSONObject().put("data", new JSONObject().put("url", value));
                }
                me.putOpt(field, value);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return me;
    }
}
