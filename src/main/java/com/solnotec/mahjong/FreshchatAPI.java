/*
 * Connects the game to Freshchat in-app support chat. It configures the SDK, pushes user profile
 * fields, identifies the user by the game's id, and opens the conversation screen. setContext must
 * run first: it stores the activity, registers two local broadcast receivers, then initialises the
 * SDK. onTerminate unregisters those same receivers. setChatType passes any restore id the SDK
 * already holds for the user back into identifyUser.
 */
package com.solnotec.mahjong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatCallbackStatus;
import com.freshchat.consumer.sdk.FreshchatConfig;
import com.freshchat.consumer.sdk.FreshchatUser;
import com.freshchat.consumer.sdk.UnreadCountCallback;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * @Description: 客服 Freshchat
 */
public class FreshchatAPI {
    private static final String TAG = "FreshchatAPI";
    private static Cocos2dxActivity context;
    private static final String APP_ID = "YOUR_FRESHCHAT_APP_ID";
    private static final String APP_KEY = "YOUR_FRESHCHAT_APP_KEY";
    private static final boolean DEBUG = false;

    public static void setContext(Cocos2dxActivity context) {
        FreshchatAPI.context = context;
        registerBroadcastReceiver();
        init();
    }

    private static void init() {
        FreshchatConfig freshchatConfig = new FreshchatConfig(APP_ID, APP_KEY);
        // Sends SDK traffic to this host rather than the SDK default.
        freshchatConfig.setDomain("msdk.in.freshchat.com");
        Freshchat.getInstance(context).init(freshchatConfig);
    }


    private static void registerBroadcastReceiver() {
        // To trigger when there is change in unread message count
        IntentFilter notificationReceiverIntentFilter = new IntentFilter("com.freshchat.consumer.sdk.MessageCountChanged");
        // To trigger when restore-id is generated against the user
        IntentFilter intentFilter = new IntentFilter("com.freshchat.consumer.sdk.UserRestoreIdGenerated");
        // Registered on LocalBroadcastManager, so only in-process broadcasts from the SDK reach
        // these receivers.
        LocalBroadcastManager.getInstance(context).registerReceiver(restoreIdReceiver, intentFilter);
        LocalBroadcastManager.getInstance(context).registerReceiver(unreadCountChangeReceiver, notificationReceiverIntentFilter);
    }

    public static void onTerminate() {
        // Call only after setContext, since it unregisters the receivers registered there.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(unreadCountChangeReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(restoreIdReceiver);
    }

    //基本信息
    public static void upDateUserInfo(String firstName, String lastName, String email, String phone, String countryCode) {
        FreshchatUser user = Freshchat.getInstance(context).getUser(); //获取户数据对象
        // Each field is set only when non-null and non-empty, so blank inputs leave earlier values
        // untouched; for example, ("A", "", null, "9876", null) sets only the first name and the
        // phone, with a null country code.
        if (firstName != null && !firstName.isEmpty()) {
            user.setFirstName(firstName);
        }
        if (lastName != null && !lastName.isEmpty()) {
            user.setLastName(lastName);
        }
        if (email != null && !email.isEmpty()) {
            user.setEmail(email);
        }
        if (phone != null && !phone.isEmpty()) {
            if (countryCode != null) {
                user.setPhone(countryCode, phone); //手机号
            } else {
                user.setPhone(null, phone); //手机号
            }
        }
        try {
            // If setUser fails, the exception text is shown as a toast instead of being thrown to
            // the caller.
            Freshchat.getInstance(context).setUser(user); //提交客服中心
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /*identifyUser(externalUserId,restoreId)
     *
     * externalUserId: This is an id similar to your client application’s userid
     * used to identify this user uniquely
     * */
    public static void setChatType(String userId) {
        // Any exception is swallowed, so a failed identification gives no signal to the game.
        try {
            FreshchatUser user = Freshchat.getInstance(context).getUser();
            String restoreId = user.getRestoreId();
            // A null or empty restore id both count as none, and identifyUser then gets null.
            if (restoreId == null || restoreId.length() == 0) {
                Freshchat.getInstance(context).identifyUser(userId, null);
            } else {
                Freshchat.getInstance(context).identifyUser(userId, restoreId);
            }
        } catch (Exception e) {
        }
    }

    public static void showChat(int callbackId) {
        // Opens the conversation screen from the stored activity.
        Freshchat.showConversations(context);
    }

    public static void onResetUser() {
        // Clears the SDK's locally held user.
        Freshchat.resetUser(context);
    }


    /**
     * Runs on the SDK's MessageCountChanged broadcast and asks the SDK for the unread count
     * asynchronously.
     */
    static BroadcastReceiver unreadCountChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get Unread Message Count
            Freshchat.getInstance(context).getUnreadCountAsync(new UnreadCountCallback() {
                @Override
                public void onResult(FreshchatCallbackStatus status, int count) {
                }
            });
        }
    };

    /**
     * Runs on the SDK's UserRestoreIdGenerated broadcast and reads the new restore id from the
     * SDK's local user.
     */
    static BroadcastReceiver restoreIdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get local user from Freshchat SDK
            FreshchatUser user = Freshchat.getInstance(context).getUser();
            // Get local user's restore ID from freshchatUser object
            String restoreId = user.getRestoreId();
        }
    };
}
