// Part of the small working replacement for the Freshchat SDK: receives the unread count.
package com.freshchat.consumer.sdk;

public interface UnreadCountCallback {
    void onResult(FreshchatCallbackStatus status, int count);
}
