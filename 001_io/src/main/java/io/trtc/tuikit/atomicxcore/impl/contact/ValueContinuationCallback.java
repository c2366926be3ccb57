/*
 * Resumes a suspended coroutine from a list-valued IM SDK callback and discards the list. Success
 * resumes with Unit. An error is wrapped in an ErrorCodeException with the SDK code and
 * description, and is passed to ResumeHelper together with the continuation.
 */
package io.trtc.tuikit.atomicxcore.impl.contact;

import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException;

import java.util.List;

import kotlin.Unit;

import kotlinx.coroutines.CancellableContinuationImpl;

public final class ValueContinuationCallback implements V2TIMValueCallback<List<Object>> {
  public final CancellableContinuationImpl continuation;

  public ValueContinuationCallback(CancellableContinuationImpl continuation) {
    this.continuation = continuation;
  }

  @Override
  public void onSuccess(List<Object> data) {
    // The returned data is not forwarded, so callers learn only that the call finished.
    Unit value = Unit.INSTANCE;
    this.continuation.resumeWith(value);
  }

  @Override
  public void onError(int code, String desc) {
    ErrorCodeException exception = new ErrorCodeException(code, desc);
    ResumeHelper.resumeWithError(exception, this.continuation);
  }
}
