// Stand-in for the media SDK's logger: writes to the Android log.
package com.tencent.liteav.base.util;

import android.util.Log;

public class LiteavLog {
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
