// Small working replacement for the Freshchat SDK: its chat service can't be had here, so it
// keeps the config and the user on the device, and with no server holds no messages.
package com.freshchat.consumer.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Patterns;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.UUID;

public class Freshchat {
    private static Freshchat instance;
    private final Context app;
    private FreshchatConfig config;
    private FreshchatUser user = new FreshchatUser();
    private String externalId;

    private Freshchat(Context app) {
        this.app = app;
    }

    /** One for the application. */
    public static Freshchat getInstance(Context context) {
        if (instance == null) {
            instance = new Freshchat(context.getApplicationContext());
        }
        return instance;
    }

    public void init(FreshchatConfig config) {
        this.config = config;
    }

    /** A copy of the stored user: changes to it count once setUser stores it. */
    public FreshchatUser getUser() {
        return user.copy();
    }

    public void setUser(FreshchatUser user) {
        if (user.email != null && !Patterns.EMAIL_ADDRESS.matcher(user.email).matches()) {
            throw new IllegalArgumentException("Invalid email: " + user.email);
        }
        this.user = user;
    }

    /** With no restore id a new one is generated and "UserRestoreIdGenerated" is broadcast. */
    public void identifyUser(String externalId, String restoreId) {
        this.externalId = externalId;
        user.restoreId = restoreId;
        if (restoreId == null) {
            user.restoreId = UUID.randomUUID().toString();
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.freshchat.consumer.sdk.UserRestoreIdGenerated"));
        }
    }

    public void getUnreadCountAsync(UnreadCountCallback callback) {
        // Calls back at once, before returning, with a fixed count of 0; the real SDK answers
        // asynchronously.
        callback.onResult(FreshchatCallbackStatus.STATUS_SUCCESS, 0);
    }

    public static void showConversations(Context context) {
        context.startActivity(new Intent(context, ConversationActivity.class));
    }

    public static void resetUser(Context context) {
        Freshchat freshchat = getInstance(context);
        freshchat.user = new FreshchatUser();
        freshchat.externalId = null;
    }
}
