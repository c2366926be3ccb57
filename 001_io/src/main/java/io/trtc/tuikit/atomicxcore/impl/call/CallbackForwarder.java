/*
 * Relays success and error from the SDK to an optional wrapped callback; when that callback is
 * null, both outcomes do nothing.
 */
package io.trtc.tuikit.atomicxcore.impl.call;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;

public final class CallbackForwarder implements TUICommonDefine.Callback {
  public final TUICommonDefine.Callback callback;

  public CallbackForwarder(TUICommonDefine.Callback callback) {
    this.callback = callback;
  }


  @Override
  public void onError(int code, String desc) {
    // The error code and description are passed on unchanged.
    if (this.callback != null) {
      this.callback.onError(code, desc);
    }
  }

  @Override
  public void onSuccess() {
    if (this.callback != null) {
      this.callback.onSuccess();
    }
  }
}
