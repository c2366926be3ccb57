// Loads the native core library; a missing library is logged, not thrown.
package com.tencent.cloud.tuikit.engine.impl.utils;

import com.tencent.liteav.base.util.LiteavLog;

public class SoLoader {
    private static final String TAG = "SoLoader";

    public static void loadAllLibraries() {
        try {
            System.loadLibrary("tuikit_engine");
        } catch (UnsatisfiedLinkError e) {
            LiteavLog.e(TAG, "load native library failed: " + e.getMessage());
        }
    }
}
