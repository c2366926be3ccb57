/*
 * After the SDK reports which call IDs were deleted, removes the matching entries from the store's
 * call-history state flow and keeps the remaining ones in order, then notifies the optional caller
 * callback. Errors pass straight through and leave the history untouched. A null or empty ID list
 * leaves the history unchanged but still reports success.
 */
package io.trtc.tuikit.atomicxcore.impl.call;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;

import io.trtc.tuikit.atomicxcore.api.call.CallInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class CallRemoveCallback implements TUICommonDefine.ValueCallback<List<String>> {
  public final CallListStoreImpl manager;
  public final TUICommonDefine.Callback callback;

  public CallRemoveCallback(CallListStoreImpl manager, TUICommonDefine.Callback callback) {
    this.manager = manager;
    this.callback = callback;
  }

  @Override
  public void onSuccess(List<String> deletedCallIds) {
    if (deletedCallIds != null && !deletedCallIds.isEmpty()) {
      // A set gives fast membership tests for each history entry, and duplicate IDs collapse into
      // one.
      Set<String> deletedSet = CollectionsKt.toSet(deletedCallIds);
      MutableStateFlow<LinkedHashSet<CallInfo>> historyFlow = this.manager.callHistoryFlow;

      // Retry until the filtered history replaces the current one atomically.
      while(true) {
        LinkedHashSet<CallInfo> current = historyFlow.getValue();
        List<CallInfo> remaining = new ArrayList<>();

        for(CallInfo callInfo : current) {
          if (!deletedSet.contains(callInfo.getCallId())) {
            remaining.add(callInfo);
          }
        }

        // A LinkedHashSet keeps the original order of the entries that remain; for example,
        // history [A, B, C] with deleted {B} becomes [A, C].
        LinkedHashSet<CallInfo> newSet = CollectionsKt.toCollection(remaining, new LinkedHashSet<>());
        // If the flow's value changed after it was read, compareAndSet fails and the filter runs
        // again against the newer value.
        if (historyFlow.compareAndSet(current, newSet)) {
          break;
        }
      }
    }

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
