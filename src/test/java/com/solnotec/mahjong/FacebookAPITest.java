/*
 * Drives Facebook login, app events and sharing the way the script does, answering each started
 * screen through Robolectric's receiveResult and reading what reached the script from the Lua
 * bridge's log lines. A login result becomes an access token whose profile answer is posted to the
 * main looper, so tests idle it before reading. Share results never reach the script, so they are
 * checked on standard error.
 */
package com.solnotec.mahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.FacebookActivity;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

public class FacebookAPITest extends AppTest {
    /**
     * One hour in milliseconds; answerLoginScreen adds it to the current time, so -HOUR gives a
     * token that has already expired.
     */
    private static final long HOUR = 3600 * 1000;

    /** Answers the login screen with OK and a signed-in account, as Facebook's screen would. */
    private void answerLoginScreen(long expiresIn, String picture) {
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), screen.intent.getComponent().getClassName());
        Intent account = new Intent().putExtra("access_token", "token-1")
                .putExtra("expires", System.currentTimeMillis() + expiresIn)
                .putExtra("id", "42").putExtra("name", "Ann").putExtra("gender", "female")
                .putExtra("email", "ann@example.com").putExtra("locale", "en_IN").putExtra("picture", picture);
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, account);
        // The profile request answers in a task posted to the main looper; without idling, no
        // answer would be logged yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject answer(int callbackId) throws Exception {
        // The trailing space keeps id 5 from matching a line for id 50; the rest of a line such as
        // "call 5 {...}" is parsed as JSON.
        String call = "call " + callbackId + " ";
        for (String line : lua()) {
            if (line.startsWith(call)) {
                return new JSONObject(line.substring(call.length()));
            }
        }
        throw new AssertionError("no answer to " + callbackId + " in " + lua());
    }

    @Test
    public void freshLoginAnswersWithTheAccountAndReleasesTheHandler() throws Exception {
        FacebookAPI.doSdkLogin(5);
        answerLoginScreen(HOUR, "https://graph.example/42.jpg");

        JSONObject info = answer(5);
        assertEquals("token-1", info.getString("access_token"));
        assertEquals("42", info.getString("userId"));
        assertEquals("Ann", info.getString("uname"));
        assertEquals("female", info.getString("gender"));
        assertEquals("ann@example.com", info.getString("email"));
        assertEquals("en_IN", info.getString("locale"));
        assertEquals("https://graph.example/42.jpg", info.getString("pic"));
        assertEquals("release 5", lua().get(1));
    }

    @Test
    public void loginOutLogsInLikeLoginAndLeavesPicOutWithoutPicture() throws Exception {
        FacebookAPI.doSdkLoginOut(6);
        answerLoginScreen(HOUR, null);

        assertEquals("Ann", answer(6).getString("uname"));
        // With no picture the account field stays null, which the request's putOpt drops, and the
        // test expects no pic key.
        assertFalse(answer(6).has("pic"));
    }

    @Test
    public void expiredTokenGetsTheScreenAndAnUnexpiredOneAnswersWithoutIt() throws Exception {
        FacebookAPI.doSdkLogin(8);
        answerLoginScreen(-HOUR, null);
        // An expired token yields a null profile, and the test expects the script to get nothing
        // at all, not even a release.
        assertEquals(Arrays.asList(), lua());

        FacebookAPI.doSdkLogin(9);
        answerLoginScreen(HOUR, null);
        FacebookAPI.doSdkLogin(7);
        shadowOf(Looper.getMainLooper()).idle();
        // With an unexpired current token, a login is expected to answer from that token without
        // starting another screen.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("42", answer(7).getString("userId"));
    }

    @Test
    public void appEventsReachTheLogger() {
        FacebookAPI.onAppEventsLogger("level_up", 3);
        FacebookAPI.onLoginRecord("google");
        FacebookAPI.onRechargeRecord("store", "gold", 99);

        // Each line is the name, the value as a double, then the parameters; 3 prints as 3.0 and
        // absent parameters as null.
        assertEquals("level_up 3.0 null", ShadowLog.getLogsForTag("AppEventsLogger").get(0).msg);
        assertEquals("google 1.0 null", ShadowLog.getLogsForTag("AppEventsLogger").get(1).msg);
        String recharge = ShadowLog.getLogsForTag("AppEventsLogger").get(2).msg;
        // Bundle entry order isn't fixed, so the parameters are checked piece by piece.
        assertTrue(recharge, recharge.startsWith("gold 99.0 Bundle[{"));
        assertTrue(recharge, recharge.contains("fb_currency=INR") && recharge.contains("fb_content_type=gold") && recharge.contains("fb_content=store"));
    }

    @Test
    public void shareShowsTheLinkAndItsResultReachesTheShareCallback() {
        FacebookAPI.share("https://example.com/invite");
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // The share screen uses ShareDialog's request code, which is how its result gets routed.
        assertEquals(ShareDialog.REQUEST_CODE, screen.requestCode);
        assertEquals("https://example.com/invite", screen.intent.getDataString());

        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard error is captured so that the error callback's printed output can be checked;
        // finally restores it even if an assertion fails.
        System.setErr(new PrintStream(printed, true));
        try {
            shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, null);
            assertEquals("", printed.toString());
            // RESULT_FIRST_USER is neither OK nor CANCELED, so the callback manager reports a
            // FacebookException through onError.
            shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_FIRST_USER, null);
        } finally {
            System.setErr(err);
        }
        assertTrue(printed.toString(), printed.toString().startsWith("com.facebook.FacebookException"));
        assertEquals(Arrays.asList(), lua());
    }
}
