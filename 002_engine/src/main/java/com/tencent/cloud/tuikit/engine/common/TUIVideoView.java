// The view a video stream is shown in.
package com.tencent.cloud.tuikit.engine.common;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TUIVideoView extends TXCloudVideoView {
    public TUIVideoView(Context context) {
        super(context);
    }
}
