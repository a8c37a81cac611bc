// Stand-in for the Facebook SDK: the error that a failed login or share reports.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
