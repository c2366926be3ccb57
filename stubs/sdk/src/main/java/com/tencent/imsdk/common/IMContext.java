// Stand-in for the IM SDK's IMContext: gives back the context handed to initSDK.
package com.tencent.imsdk.common;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMCloud;

public class IMContext {
    private static final IMContext INSTANCE = new IMContext();

    public static IMContext getInstance() {
        return INSTANCE;
    }

    public Context getApplicationContext() {
        Context c = V2TIMCloud.getContext();
        return c == null || c.getApplicationContext() == null ? c : c.getApplicationContext();
    }
}
