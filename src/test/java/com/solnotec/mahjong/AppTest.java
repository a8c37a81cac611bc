package com.solnotec.mahjong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.login.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android does, from the manifest's launcher, on a device with no Facebook
 * session; the tests' calls play the script side.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ActivityController<? extends Activity> controller;
    protected AppActivity activity;

    @Before
    public void start() throws Exception {
        // The token lives in a static field, so without this one test's sign-in would carry into
        // the next.
        LoginManager.getInstance().logOut();
        Context app = RuntimeEnvironment.getApplication();
        // Starts whatever the manifest names as launcher; the cast to AppActivity fails if that is
        // any other activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        activity = (AppActivity) controller.get();
    }

    /** Destroys the activity, so that no test leaves the chat's receivers registered for the next. */
    @After
    public void stop() {
        // Skipped for tests that have already destroyed the activity themselves.
        if (!activity.isDestroyed()) {
            controller.destroy();
        }
    }

    /** What the script side got, as the engine's Lua bridge stand-in logs it. */
    protected static List<String> lua() {
        List<String> lines = new ArrayList<>();
        // Lines read "call <id> <value>" or "release <id>", in the order the script side got them.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            lines.add(item.msg);
        }
        return lines;
    }
}
