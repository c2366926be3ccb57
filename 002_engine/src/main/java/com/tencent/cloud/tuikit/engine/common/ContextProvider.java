// Holds the application context the engine was logged in with.
package com.tencent.cloud.tuikit.engine.common;

import android.content.Context;

public class ContextProvider {
    private static Context sApplicationContext;

    public static void setContext(Context context) {
        sApplicationContext = context;
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }
}
