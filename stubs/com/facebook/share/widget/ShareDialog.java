// Stand-in for the Facebook SDK's share dialog, a service that can't be had here: it starts the
// stand-in share screen with the link; the screen's host answers with RESULT_OK or RESULT_CANCELED.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static final int REQUEST_CODE = 0xFB02;
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<Sharer.Result> callback) {
        manager.register(REQUEST_CODE, callback, new CallbackManager.Result<Sharer.Result>() {
            @Override
            public Sharer.Result read(Intent data) {
                // Ignores the returned data, unlike the real SDK, whose result carries the post
                // id.
                return new Sharer.Result();
            }
        });
    }

    public void show(ShareLinkContent content) {
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class).setData(content.getContentUrl()), REQUEST_CODE);
    }
}
