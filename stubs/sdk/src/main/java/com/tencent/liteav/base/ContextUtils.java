// Stand-in for the media SDK's holder of the application context.
package com.tencent.liteav.base;

import android.content.Context;

public class ContextUtils {
    private static Context sApplicationContext;

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    /**
     * There is no native side to hand over the context, so the running application is looked up.
     */
    public static void initContextFromNative(String libName) {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app instanceof Context) {
                sApplicationContext = ((Context) app).getApplicationContext();
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            android.util.Log.e("ContextUtils", "no application context: " + e);
        }
    }
}
