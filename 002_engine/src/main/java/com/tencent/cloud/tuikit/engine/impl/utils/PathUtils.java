// Directories under the app's files dir where the native core keeps its state and logs.
package com.tencent.cloud.tuikit.engine.impl.utils;

import android.content.Context;

import java.io.File;

public class PathUtils {
    public static String getSDKInitPath(Context context) {
        return makeDir(context, "tuikit/init");
    }

    public static String getSDKLogPath(Context context) {
        return makeDir(context, "tuikit/log");
    }

    private static String makeDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
