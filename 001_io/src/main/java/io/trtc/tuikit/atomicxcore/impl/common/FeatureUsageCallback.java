/*
 * Result callback for a feature-usage report: success is ignored, and failures are only written to
 * the IM log with their code and description.
 */
package io.trtc.tuikit.atomicxcore.impl.common;

import com.tencent.imsdk.common.IMLog;
import com.tencent.imsdk.v2.V2TIMValueCallback;

public final class FeatureUsageCallback implements V2TIMValueCallback<Object> {
  @Override
  public void onSuccess(Object result) {
  }

  @Override
  public void onError(int code, String desc) {
    IMLog.e("AtomicXCore-DataReporter", "reportFeatureUsage failed: " + code + " " + desc);
  }
}
