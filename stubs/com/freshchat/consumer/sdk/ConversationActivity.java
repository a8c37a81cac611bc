// Stand-in for the Freshchat SDK's conversation screen: with no chat server there is nothing
// to show in it.
package com.freshchat.consumer.sdk;

import android.app.Activity;

public class ConversationActivity extends Activity {
}
