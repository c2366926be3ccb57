/*
 * Hands each SDK outcome to the wrapped callback without changing it; a null callback turns both
 * methods into no-ops.
 */
package io.trtc.tuikit.atomicxcore.impl.call;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;

public final class CallbackRelay implements TUICommonDefine.Callback {
  public final TUICommonDefine.Callback callback;

  public CallbackRelay(TUICommonDefine.Callback callback) {
    this.callback = callback;
  }

  @Override
  public void onError(int code, String desc) {
    // The code and description are relayed exactly as the SDK reported them.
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
