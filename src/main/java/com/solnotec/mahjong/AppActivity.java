/*
 * Game activity that, once created, hands itself as the shared static context to the script
 * helper, the web popup, Facebook and chat code, routes activity results to Facebook, and ends the
 * chat before it is destroyed.
 */
package com.solnotec.mahjong;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helper.setContext(this);
        WebViewBridge.setContext(this);
        FacebookAPI.setContext(this);
        FreshchatAPI.setContext(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FacebookAPI.activityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        FreshchatAPI.onTerminate();
        super.onDestroy();
    }
}
