/*
 * Completes a call-start request. On success it publishes a new CallInfo holding only the call ID
 * to the store's current-call flow. On failure it resets the store through
 * CallListStoreImpl.reset. In both cases the outcome then goes to the optional caller callback.
 */
package io.trtc.tuikit.atomicxcore.impl.call;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;

import io.trtc.tuikit.atomicxcore.api.call.CallInfo;

public final class CallStartCallback implements TUICommonDefine.Callback {
  public final CallListStoreImpl manager;
  public final TUICommonDefine.Callback callback;
  public final String callId;

  public CallStartCallback(CallListStoreImpl manager, TUICommonDefine.Callback callback, String callId) {
    this.manager = manager;
    this.callback = callback;
    this.callId = callId;
  }

  @Override
  public void onSuccess() {
    CallInfo callInfo = new CallInfo();
    callInfo.setCallId(callId);
    // The flow is set before the caller is notified, so a caller that reads it in onSuccess sees
    // the new call.
    this.manager.callInfoFlow.setValue(callInfo);

    if (this.callback != null) {
      this.callback.onSuccess();
    }
  }

  @Override
  public void onError(int code, String msg) {
    CallListStoreImpl.reset(this.manager);

    if (this.callback != null) {
      this.callback.onError(code, msg);
    }
  }
}
