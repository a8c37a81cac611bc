// Stand-in for the Facebook SDK's access token: it carries the signed-in account that the
// stand-in login screen's result gave (access_token, expires in ms, and the user's fields).
package com.facebook;

import android.os.Bundle;

public class AccessToken {
    private static AccessToken current;
    final Bundle account;

    public AccessToken(Bundle account) {
        this.account = account;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * Kept in memory only; the SDK also saves the current token for later runs.
     */
    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= account.getLong("expires");
    }

    public String getToken() {
        return account.getString("access_token");
    }
}
