// Stand-in for the Facebook SDK's callback manager: hands the result of a stand-in screen to the
// callback registered for its request code, and ignores other codes.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    private final Map<Integer, ResultHandler> handlers = new HashMap<>();

    /** Reads what a screen's RESULT_OK carries. */
    public interface Result<RESULT> {
        RESULT read(Intent data);
    }

    private interface ResultHandler {
        void handle(int resultCode, Intent data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public <RESULT> void register(int requestCode, final FacebookCallback<RESULT> callback, final Result<RESULT> result) {
        handlers.put(requestCode, new ResultHandler() {
            @Override
            public void handle(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(result.read(data));
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException("result code " + resultCode));
                }
            }
        });
    }

    /**
     * Returns nothing here; the SDK's onActivityResult returns whether it handled the request
     * code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = handlers.get(requestCode);
        if (handler != null) {
            handler.handle(resultCode, data);
        }
    }
}
