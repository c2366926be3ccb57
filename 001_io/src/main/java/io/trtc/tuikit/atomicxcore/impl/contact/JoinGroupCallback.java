/*
 * Maps the IM SDK's join-group result onto an optional CompletionHandler, and uses "Join group
 * failed" when the error comes without a description.
 */
package io.trtc.tuikit.atomicxcore.impl.contact;

import com.tencent.imsdk.v2.V2TIMCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;

public final class JoinGroupCallback implements V2TIMCallback {
  public final CompletionHandler handler;

  public JoinGroupCallback(CompletionHandler handler) {
    this.handler = handler;
  }

  @Override
  public void onSuccess() {
    if (this.handler != null) {
      this.handler.onSuccess();
    }
  }

  @Override
  public void onError(int code, String desc) {
    // With a null handler, both outcomes are silent no-ops.
    if (this.handler != null) {
      String message = desc != null ? desc : "Join group failed";
      this.handler.onFailure(code, message);
    }
  }
}
