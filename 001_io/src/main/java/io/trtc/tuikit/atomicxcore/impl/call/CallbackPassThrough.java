/*
 * Passes SDK success and error signals to a wrapped callback if one was given, and otherwise
 * ignores them.
 */
package io.trtc.tuikit.atomicxcore.impl.call;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;

public final class CallbackPassThrough implements TUICommonDefine.Callback {
  public final TUICommonDefine.Callback callback;

  public CallbackPassThrough(TUICommonDefine.Callback callback) {
    this.callback = callback;
  }

  @Override
  public void onError(int code, String desc) {
    // The error code and description reach the wrapped callback unchanged.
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
