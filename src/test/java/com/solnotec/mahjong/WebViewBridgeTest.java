/*
 * Tests the web popup. A static open asks the game activity to start WebViewBridge for a result,
 * and the test builds that activity itself from the recorded intent. The page's JavaScript
 * interface and every close path answer Lua handler 7, which is kept across calls. The web client
 * toggles the progress bar and close button and routes URLs, and a page list feeds a strip of
 * pictures that opens URLs and snaps after swipes.
 */
package com.solnotec.mahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.redjoker.kingrummy.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class WebViewBridgeTest extends AppTest {
    private static final String URL = "https://example.com/event";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Opens the popup as the script does, and starts the activity that the game's activity asked for. */
    private WebViewBridge open(int type) {
        WebViewBridge.open(URL, 7, type);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WebViewBridge.class.getName(), started.intent.getComponent().getClassName());
        // Robolectric records the start instead of running it, so the popup is built from the
        // recorded intent and taken through create, start and resume.
        return Robolectric.buildActivity(WebViewBridge.class, started.intent).setup().get();
    }

    private static ViewGroup.LayoutParams params(WebViewBridge popup, int id) {
        return popup.findViewById(id).getLayoutParams();
    }

    /** Swipes over view through the given x positions, 10 ms apart: down at the first, up at the last, moves between. */
    private static void swipe(View view, float... xs) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Events share one down time and come 10 ms apart at y 10, so swipe(v, 200, 100, 90)
            // is DOWN at 200, MOVE at 100 after 10 ms and UP at 90 after 20 ms.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, action, xs[i], 10, 0));
        }
    }

    @Test
    public void openLoadsTheUrlWithTheBridgeAndSizesThePopupPerType() {
        // The window is 320 pixels wide here, half of the 640 that the sizes are given for.
        WebViewBridge popup = open(1);
        assertEquals(URL, shadowOf(WebViewBridge.webView).getLastLoadedUrl());
        assertNotNull(shadowOf(WebViewBridge.webView).getJavascriptInterface("Bridge"));
        // Type 1 is expected as a 250 by 370 web view with a 28-wide close button raised 10
        // pixels; type 2 is 260 wide; type 0 falls back to full width.
        assertEquals(250, params(popup, R.id.webView).width);
        assertEquals(370, params(popup, R.id.webView).height);
        RelativeLayout.LayoutParams close = (RelativeLayout.LayoutParams) params(popup, R.id.btn_webview_close);
        assertEquals(28, close.width);
        assertEquals(-10, close.topMargin);

        popup = open(2);
        assertEquals(260, params(popup, R.id.webView).width);
        assertEquals(370, params(popup, R.id.webView).height);

        popup = open(0);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params(popup, R.id.webView).width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, params(popup, R.id.btn_webview_close).width);
    }

    @Test
    public void eachBridgeCallHandsItsStringToTheKeptHandler() {
        open(1);
        WebViewBridge.ClassBeBindedToJS bridge = (WebViewBridge.ClassBeBindedToJS) shadowOf(WebViewBridge.webView).getJavascriptInterface("Bridge");
        bridge.call_bridge("a");
        bridge.share("b");
        bridge.call_share("c");
        bridge.update_coins();
        bridge.goto_buy("gold");
        bridge.goto_quickstart();
        bridge.showInvite();
        bridge.empty_hammer();
        bridge.call_lua("d");
        bridge.call_web_share("e");

        // Calls without arguments send fixed strings, and goto_buy appends its argument after a
        // question mark; no release line appears, so the handler survives every call.
        assertEquals(Arrays.asList("call 7 a", "call 7 b", "call 7 c", "call 7 call_lua_update_coins",
                "call 7 call_lua_goto_buy?gold", "call 7 call_lua_goto_quickstart", "call 7 call_lua_show_invite",
                "call 7 call_lua_empty_hammer", "call 7 d", "call 7 e"), lua());
    }

    @Test
    public void closeButtonBackKeyAndCloseEachAnswerAndFinish() {
        for (int way = 0; way < 3; way++) {
            // The log is cleared each round, so lua() holds only this round's lines.
            ShadowLog.clear();
            WebViewBridge popup = open(1);
            if (way == 0) {
                popup.findViewById(R.id.btn_webview_close).performClick();
            } else if (way == 1) {
                popup.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } else {
                WebViewBridge.close();
            }
            // Each way is expected to send an empty string and then close, to reset callbackId to
            // 0 and to finish the popup.
            assertEquals(Arrays.asList("call 7 ", "call 7 close"), lua());
            assertEquals(0, WebViewBridge.callbackId);
            assertTrue(popup.isFinishing());
        }
    }

    @Test
    public void clientShowsProgressAndCloseButtonAndRoutesUrls() {
        WebViewBridge popup = open(1);
        WebViewClient client = shadowOf(WebViewBridge.webView).getWebViewClient();
        View progress = popup.findViewById(R.id.progressBar1);
        View close = popup.findViewById(R.id.btn_webview_close);
        // The close button stays hidden until the first page has finished loading.
        assertEquals(View.INVISIBLE, close.getVisibility());

        client.onPageFinished(WebViewBridge.webView, URL);
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertEquals(View.VISIBLE, close.getVisibility());
        client.onPageStarted(WebViewBridge.webView, URL, null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // A mocked handler and a null error are enough here; only the progress bar is checked, not
        // whether loading goes on.
        client.onReceivedSslError(WebViewBridge.webView, mock(SslErrorHandler.class), null);
        assertEquals(View.INVISIBLE, progress.getVisibility());

        // An ordinary link is taken over and loaded into the same web view, and the popup stays
        // open.
        assertTrue(client.shouldOverrideUrlLoading(WebViewBridge.webView, "https://example.com/next"));
        assertEquals("https://example.com/next", shadowOf(WebViewBridge.webView).getLastLoadedUrl());
        assertFalse(popup.isFinishing());
        // A URL with Do=BackToClient is left to the web view, so the call returns false, and it
        // finishes the popup.
        assertFalse(client.shouldOverrideUrlLoading(WebViewBridge.webView, "https://example.com/?Do=BackToClient"));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void pageListOpensAndReloadsInTheOpenPopup() {
        // Both lists are JSON array strings, picture paths and then URLs, matched by index; they
        // are set before open so that the popup builds its strip from them.
        WebViewBridge.setArray("[\"a.png\",\"b.png\"]", "[\"https://example.com/1\",\"https://example.com/2\"]");
        open(1);
        // openID loads the URL at that index into the popup that is already open.
        WebViewBridge.openID(1);
        assertEquals("https://example.com/2", shadowOf(WebViewBridge.webView).getLastLoadedUrl());
        assertEquals("b.png", WebViewBridge.getPicArray(1));
        assertEquals("https://example.com/1", WebViewBridge.getUrlArray(0));

        WebViewBridge.reload();
        // reload is expected to reload the open web view exactly once.
        assertEquals(1, shadowOf(WebViewBridge.webView).getReloadInvocations());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void stripShowsEachPictureAndATapOpensItsUrl() throws Exception {
        // A real 4 by 3 PNG, which decodes only under native graphics mode; the second path names
        // no file.
        File picture = folder.newFile("pic.png");
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", picture);
        WebViewBridge.setArray("[\"" + picture.getPath() + "\",\"" + picture.getPath() + ".none\"]", "[\"https://example.com/1\",\"https://example.com/2\"]");
        WebViewBridge popup = open(1);

        ImageView first = popup.findViewById(R.id.item0);
        assertEquals(4, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
        // The missing file leaves item1 without a drawable, yet a tap on it still opens URL 2.
        assertNull(((ImageView) popup.findViewById(R.id.item1)).getDrawable());
        popup.findViewById(R.id.item1).performClick();
        assertEquals("https://example.com/2", shadowOf(WebViewBridge.webView).getLastLoadedUrl());
    }

    @Test
    public void overflowingStripSnapsToAnItemBorderAfterASwipe() {
        WebViewBridge.setArray("[]", "[\"u0\",\"u1\",\"u2\",\"u3\",\"u4\"]");
        WebViewBridge popup = open(1);
        View first = popup.findViewById(R.id.item0);
        // The background snap work runs inline on the calling thread, so it finishes during the
        // swipe; idling then applies what it posted to the main thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        // Items are 85 pixels apart at this width; a quick swipe left of 110 pixels goes to the next one.
        swipe(first, 200, 100, 90);
        shadowOf(Looper.getMainLooper()).idle();

        // A left margin of -85 shifts the strip by exactly one item.
        assertEquals(-85, ((LinearLayout.LayoutParams) first.getLayoutParams()).leftMargin);
    }

    @Test
    public void aQuickFlickBackAtTheFirstItemSnapsToItsBorder() throws Exception {
        WebViewBridge.setArray("[]", "[\"u0\",\"u1\",\"u2\",\"u3\",\"u4\"]");
        View first = open(1).findViewById(R.id.item0);
        // A one-element array lets the lambda hand back the thread it starts.
        Thread[] task = new Thread[1];
        // Here the task runs on its own daemon thread, so a task that never ends can't hold the
        // test run up past the join.
        ShadowPausedAsyncTask.overrideExecutor(r -> { task[0] = new Thread(r); task[0].setDaemon(true); task[0].start(); });

        // From 100 the finger goes left to 60 and then right to 110, ending 10 pixels right of
        // where it began, on the first item.
        swipe(first, 100, 60, 100, 110);
        task[0].join(5000);
        // A thread still alive after the join means the snap task never ended.
        assertFalse(task[0].isAlive());
        shadowOf(Looper.getMainLooper()).idle();
        // The strip snaps back to the first item's border instead of moving past the start.
        assertEquals(0, ((LinearLayout.LayoutParams) first.getLayoutParams()).leftMargin);
    }
}
