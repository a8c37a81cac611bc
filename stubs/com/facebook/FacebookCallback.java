// Stand-in for the Facebook SDK: the callback that a login or share result reaches.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
