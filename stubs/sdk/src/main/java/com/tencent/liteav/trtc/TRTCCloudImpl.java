// Stand-in for the media SDK's factory of extra (non-shared) media objects.
package com.tencent.liteav.trtc;

import android.content.Context;

import com.tencent.trtc.TRTCCloud;

public class TRTCCloudImpl extends TRTCCloud {
    public static TRTCCloud createInstance(Context context) {
        return new TRTCCloudImpl();
    }

    /** A destroyed instance reports to no listener any more. */
    public static void destroyInstance(TRTCCloud cloud) {
        cloud.setListener(null);
    }
}
