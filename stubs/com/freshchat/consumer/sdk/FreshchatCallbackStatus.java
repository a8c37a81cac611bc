// Part of the small working replacement for the Freshchat SDK: how an asynchronous call ended.
package com.freshchat.consumer.sdk;

public enum FreshchatCallbackStatus {
    STATUS_SUCCESS
}
