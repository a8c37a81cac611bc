/*
 * Checks that a launched app hands its activity to the script helper and the web popup, and that a
 * cancelled Facebook login screen still answers the script.
 */
package com.solnotec.mahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.CookieManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

public class AppActivityTest extends AppTest {
    @Test
    public void startHandsTheActivityToEveryPartAndResultsToFacebook() {
        assertEquals(activity, Helper.getContext());
        assertEquals(activity, WebViewBridge.context);
        CookieManager.getInstance().setCookie("https://m.facebook.com", "session=1");

        FacebookAPI.doSdkLogin(3);
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // Cancelling reaches FacebookAPI through AppActivity.onActivityResult.
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);

        assertEquals(Arrays.asList("call 3 3", "release 3"), lua());
        // The cookie set before the login is expected to be gone after the cancel.
        assertNull(CookieManager.getInstance().getCookie("https://m.facebook.com"));
    }
}
