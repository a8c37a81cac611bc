package com.solnotec.mahjong;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Helper {
    /**
     * Null until AppActivity.onCreate sets it; executeScriptHandler before then throws
     * NullPointerException.
     */
    private static Cocos2dxActivity context;

    public static void setContext(Cocos2dxActivity context) {
        Helper.context = context;
    }

    public static Cocos2dxActivity getContext() {
        return context;
    }

    /**
     * Hands value to the Lua function that the script registered under callbackId, on the
     * engine's GL thread. Unless keep is set, the function is released after this call.
     */
    public static void executeScriptHandler(final int callbackId, final String value, final boolean keep) {
        // Only posts the work: this returns at once, and the Lua function runs later on the GL
        // thread.
        context.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callbackId, value);
                if (!keep) {
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(callbackId);
                }
            }
        });
    }
}
