/*
 * Wraps Facebook login, profile lookup, link sharing and app-event logging in static methods that
 * the game calls with integer callback ids. setContext must run first. It stores the activity and
 * builds the two callback managers and the share dialog. The activity must then forward its
 * results to activityResult so those managers receive login and share outcomes. Login either
 * reuses a valid current token or starts the SDK login flow. Both paths end in getFbLoginInfo,
 * which fetches the profile asynchronously and answers through Helper.executeScriptHandler under
 * the id saved in login_callbackId. A second login call before the first reply overwrites that
 * shared id.
 */
package com.solnotec.mahjong;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookAPI {
    private static final String TAG = "FacebookAPI";
    private static final byte FB_TYPE = 6;
    private static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
    public static boolean isLogin = false;
    public static CallbackManager callbackManager;
    public static CallbackManager callbackShare;
    private static ShareDialog shareDialog;
    public static int login_callbackId = -1;
    public static int share_callbackId = -1;
    public static String state = "";
    private static Cocos2dxActivity context;
    private static final boolean DEBUG = false;

    /**
     * Must precede login, sharing, event logging and activityResult, which use the stored activity
     * or the objects init creates.
     */
    public static void setContext(Cocos2dxActivity context) {
        FacebookAPI.context = context;
        init();
    }

    private static void init() {
        // Login outcomes reach this callback only when activityResult passes activity results to
        // callbackManager.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,  new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                FacebookAPI.getFbLoginInfo(loginResult.getAccessToken());

            }
            @Override
            public void onCancel() {
                // Clears web cookies so the next attempt starts without a saved web session;
                // createInstance runs first because getInstance needs an existing instance.
                CookieSyncManager.createInstance(context);
                CookieManager.getInstance().removeAllCookie();
                CookieSyncManager.getInstance().sync();
                isLogin = false;
                // The game callback receives the string "3" here instead of a JSON profile.
                Helper.executeScriptHandler(login_callbackId, "3", false);
            }
            @Override
            public void onError(FacebookException error) {
            }
        });

        // A separate manager routes share-dialog results, so activityResult must feed both
        // managers.
        callbackShare = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(context);
        shareDialog.registerCallback(callbackShare, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
            }
            @Override
            public void onCancel() {
            }
            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
            }
        });
    }

    public static void activityResult(int requestCode, int resultCode, Intent data) {
        // Each activity result goes to both managers so both login and share callbacks can see it.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        callbackShare.onActivityResult(requestCode, resultCode, data);
    }

    public static void doSdkLogin(int callbackId) {
        login_callbackId = callbackId;
        isLogin = true;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Profile profile = Profile.getCurrentProfile();
        // A full login runs whenever the token is missing or expired or no profile is cached; for
        // example, a valid token with a null Profile still logs out and logs in again with only
        // the public_profile permission.
        if (accessToken == null || accessToken.isExpired() || profile == null) {
            LoginManager.getInstance().logOut();
            LoginManager.getInstance().logInWithReadPermissions(context, Arrays.asList("public_profile"));
        } else {
            // With a usable token and cached profile, the login screen is skipped and the profile
            // is fetched directly.
            getFbLoginInfo(accessToken);
        }
    }

    public static void doSdkLoginOut(int callbackId) {
        isLogin = true;
        login_callbackId = callbackId;
        doSdkLogin(callbackId);
    }

    public static void getFbLoginInfo(final AccessToken token) {
        // Builds a Graph /me request for the listed fields; the reply arrives later on the request
        // callback, not within this call.
        isLogin = false;
        Bundle params = new Bundle();
        params.putString("fields", "id,name,gender,email,picture,locale");
        GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject me, GraphResponse response) {
                // When the request returns no user object, nothing is sent, so the game callback
                // never fires for this attempt.
                if (null != me) {
                    try {
                        JSONObject loginInfo = new JSONObject();
                        loginInfo.put("access_token", token.getToken());
                        // optString yields an empty string for any field the response lacks, such
                        // as email when it was not granted.
                        loginInfo.put("userId", me.optString("id"));
                        loginInfo.put("uname", me.optString("name"));
                        loginInfo.put("gender", me.optString("gender"));
                        loginInfo.put("email", me.optString("email"));
                        loginInfo.put("locale", me.optString("locale"));
                        // The picture URL sits at picture.data.url; the "pic" key is added only
                        // when both nested objects exist.
                        JSONObject picture = me.optJSONObject("picture");
                        if (picture != null) {
                            JSONObject pictureData = picture.optJSONObject("data");
                            if (pictureData != null) {
                                loginInfo.put("pic", pictureData.optString("url"));
                            }
                        }
                        Helper.executeScriptHandler(login_callbackId, loginInfo.toString(), false);
                    } catch (JSONException e) {
                        // A JSON build error is rethrown unchecked rather than reported to the
                        // game callback.
                        throw new RuntimeException(e);
                    }
                }
            }
        });
        request.setParameters(params);
        request.executeAsync();
    }


    public static void onAppEventsLogger(String actionName, int value) {
        // The int value is logged as the event's value to sum.
        AppEventsLogger.newLogger(context).logEvent(actionName, value);
    }

    public static void onLoginRecord(String channel) {
        // Each call counts one occurrence under the channel name used as the event name.
        AppEventsLogger.newLogger(context).logEvent(channel, 1.0);
    }


    public static void share(String url) {
        // Share results go to callbackShare; only errors are acted on, by printing the stack
        // trace.
        shareDialog.show(new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build());
    }

    public static void onRechargeRecord(String channel, String type, int money) {
        // Recharge records are logged as a separate event
        Bundle params = new Bundle();
        // The type string is both the event name and the content type. For example,
        // onRechargeRecord("upi", "purchase", 100) logs event "purchase" with value 100 and
        // fb_currency INR, fb_content_type purchase, fb_content upi.
        params.putString("fb_currency", "INR");
        params.putString("fb_content_type", type);
        params.putString("fb_content",  channel);
        AppEventsLogger.newLogger(context).logEvent(type, money, params);
    }
}
