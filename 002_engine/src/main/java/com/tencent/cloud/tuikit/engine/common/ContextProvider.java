// Holds the application context the engine was logged in with; before that, the running application's.
package com.tencent.cloud.tuikit.engine.common;

import android.content.Context;

public class ContextProvider {
    private static Context sApplicationContext;

    public static void setContext(Context context) {
        sApplicationContext = context;
    }

    public static Context getApplicationContext() {
        if (sApplicationContext == null) {
            try {
                sApplicationContext = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return sApplicationContext;
    }
}
