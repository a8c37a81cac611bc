/*
 * Exercises the chat code's user fields, restore id, conversation screen, reset and receiver
 * lifetime against the chat SDK's stored user. The app's receivers are swapped for Mockito spies
 * before the activity starts, so the spies are what gets registered. Each test begins by resetting
 * the user.
 */
package com.solnotec.mahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.freshchat.consumer.sdk.ConversationActivity;
import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatUser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FreshchatAPITest extends AppTest {
    private static final String RESTORE_ID_GENERATED = "com.freshchat.consumer.sdk.UserRestoreIdGenerated";
    private static final String MESSAGE_COUNT_CHANGED = "com.freshchat.consumer.sdk.MessageCountChanged";
    /**
     * The original receivers are read once, when the class loads, so each test spies on the real
     * receiver rather than on the previous test's spy.
     */
    private static final BroadcastReceiver RESTORE_ID_RECEIVER = FreshchatAPI.restoreIdReceiver;
    private static final BroadcastReceiver UNREAD_COUNT_RECEIVER = FreshchatAPI.unreadCountChangeReceiver;

    /** The app's own receivers, watched, so that a test sees what reaches them; each test starts with no chat user. */
    @Before
    @Override
    public void start() throws Exception {
        FreshchatAPI.restoreIdReceiver = spy(RESTORE_ID_RECEIVER);
        FreshchatAPI.unreadCountChangeReceiver = spy(UNREAD_COUNT_RECEIVER);
        // The spies must be in place before setup creates the activity, because creating it is
        // what registers the receivers.
        super.start();
        FreshchatAPI.onResetUser();
    }

    private FreshchatUser storedUser() {
        return Freshchat.getInstance(activity).getUser();
    }

    private static void verifyReceivedOnce(BroadcastReceiver receiver, String action) {
        // Mockito's default verify passes only if exactly one call carried this action, so calling
        // it again later also proves that no second delivery happened.
        verify(receiver).onReceive(any(), argThat(intent -> action.equals(intent.getAction())));
    }

    private void broadcast(String action) {
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(action));
        // LocalBroadcastManager delivers through a main-thread handler, so the looper is idled
        // before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void updateUserInfoSetsGivenFieldsAndKeepsStoredOnesForEmptyOrNull() {
        FreshchatAPI.upDateUserInfo("Ann", "Lee", "ann@example.com", "5550100", "+91");
        assertEquals("+91", storedUser().phoneCountryCode);

        // Empty or null names and email are expected to keep the stored values and the new phone
        // to replace the old one, yet a null country code clears it.
        FreshchatAPI.upDateUserInfo("", null, "", "5550199", null);
        FreshchatUser user = storedUser();
        assertEquals("Ann", user.firstName);
        assertEquals("Lee", user.lastName);
        assertEquals("ann@example.com", user.email);
        assertEquals("5550199", user.phone);
        assertNull(user.phoneCountryCode);
    }

    @Test
    public void failingSetUserShowsTheExceptionAsAToast() {
        FreshchatAPI.upDateUserInfo("Ann", null, "not-an-email", null, null);

        // An invalid email makes setting the user throw, and the exception's toString is expected
        // as the toast text.
        assertEquals("java.lang.IllegalArgumentException: Invalid email: not-an-email", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newUserGetsARestoreIdThatIsReusedLater() {
        FreshchatAPI.setChatType("player-1");
        shadowOf(Looper.getMainLooper()).idle();
        String restoreId = storedUser().getRestoreId();
        assertNotNull(restoreId);
        // A new user gets a restore id, announced once by broadcast.
        verifyReceivedOnce(FreshchatAPI.restoreIdReceiver, RESTORE_ID_GENERATED);

        FreshchatAPI.setChatType("player-1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(restoreId, storedUser().getRestoreId());
        // Setting the same user again keeps the id and sends no second broadcast.
        verifyReceivedOnce(FreshchatAPI.restoreIdReceiver, RESTORE_ID_GENERATED);
    }

    @Test
    public void showChatOpensTheConversationScreen() {
        FreshchatAPI.showChat(1);

        assertEquals(ConversationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resetClearsTheUser() {
        FreshchatAPI.upDateUserInfo("Ann", "Lee", null, null, null);
        FreshchatAPI.setChatType("player-1");
        FreshchatAPI.onResetUser();

        FreshchatUser user = storedUser();
        assertNull(user.firstName);
        assertNull(user.lastName);
        assertNull(user.getRestoreId());
    }

    @Test
    public void destroyingTheActivityUnregistersTheReceivers() {
        broadcast(MESSAGE_COUNT_CHANGED);
        broadcast(RESTORE_ID_GENERATED);
        verifyReceivedOnce(FreshchatAPI.unreadCountChangeReceiver, MESSAGE_COUNT_CHANGED);
        verifyReceivedOnce(FreshchatAPI.restoreIdReceiver, RESTORE_ID_GENERATED);

        // Destroying runs onDestroy, which ends the chat; later broadcasts must add no deliveries,
        // and stop then skips a second destroy.
        controller.destroy();
        broadcast(MESSAGE_COUNT_CHANGED);
        broadcast(RESTORE_ID_GENERATED);
        verifyReceivedOnce(FreshchatAPI.unreadCountChangeReceiver, MESSAGE_COUNT_CHANGED);
        verifyReceivedOnce(FreshchatAPI.restoreIdReceiver, RESTORE_ID_GENERATED);
    }
}
