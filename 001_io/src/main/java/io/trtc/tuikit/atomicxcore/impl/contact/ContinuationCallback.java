/*
 * Bridges an IM SDK callback that has no result into a suspended coroutine. Success resumes it
 * with Unit. An error is wrapped in an ErrorCodeException that holds the SDK code and description,
 * and is handed to ResumeHelper together with the continuation.
 */
package io.trtc.tuikit.atomicxcore.impl.contact;

import com.tencent.imsdk.v2.V2TIMCallback;

import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException;

import kotlin.Unit;

import kotlinx.coroutines.CancellableContinuationImpl;

public final class ContinuationCallback implements V2TIMCallback {
  public final CancellableContinuationImpl continuation;

  public ContinuationCallback(CancellableContinuationImpl continuation) {
    this.continuation = continuation;
  }

  @Override
  public void onSuccess() {
    Unit value = Unit.INSTANCE;
    this.continuation.resumeWith(value);
  }

  @Override
  public void onError(int code, String desc) {
    ErrorCodeException exception = new ErrorCodeException(code, desc);
    ResumeHelper.resumeWithError(exception, this.continuation);
  }
}
