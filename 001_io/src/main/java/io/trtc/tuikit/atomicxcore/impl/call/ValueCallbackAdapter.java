/*
 * Adapts a value callback that carries a string list into a plain success/error callback; the list
 * is ignored, and a null wrapped callback makes both outcomes no-ops.
 */
package io.trtc.tuikit.atomicxcore.impl.call;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;

import java.util.List;

public final class ValueCallbackAdapter implements TUICommonDefine.ValueCallback<List<String>> {
  public final TUICommonDefine.Callback callback;

  public ValueCallbackAdapter(TUICommonDefine.Callback callback) {
    this.callback = callback;
  }


  @Override
  public void onSuccess(List<String> param) {
    // The list's content, even if null or empty, does not change what is reported.
    if (this.callback != null) {
      this.callback.onSuccess();
    }
  }

  @Override
  public void onError(int code, String desc) {
    if (this.callback != null) {
      this.callback.onError(code, desc);
    }
  }
}
