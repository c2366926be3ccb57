// Stand-in for the IM SDK's V2TIMSendCallback: completion and progress of a message send.
package com.tencent.imsdk.v2;

public interface V2TIMSendCallback<T> extends V2TIMValueCallback<T> {
    void onProgress(int progress);
}
