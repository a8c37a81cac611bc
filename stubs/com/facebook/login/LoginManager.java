// Stand-in for the Facebook SDK's login manager, a sign-in service that can't be had here. It
// starts the stand-in login screen; only that screen's result signs anybody in: RESULT_OK
// carries the account (access_token, expires, id, name, gender, email, locale, picture).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 0xFB01;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        manager.register(REQUEST_CODE, callback, new CallbackManager.Result<LoginResult>() {
            @Override
            public LoginResult read(Intent data) {
                AccessToken token = new AccessToken(data.getExtras());
                AccessToken.setCurrentAccessToken(token);
                Profile.setCurrentProfile(new Profile());
                return new LoginResult(token);
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        // Always starts FacebookActivity; the SDK may sign in through the Facebook app or a
        // browser instead.
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
