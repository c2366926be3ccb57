/*
 * Callback contract for live changes: a new live id, updated LiveInfo, and a live that has ended.
 */
package io.trtc.tuikit.atomicxcore.impl.live;

import io.trtc.tuikit.atomicxcore.api.live.LiveInfo;

public interface LiveEventListener {
    void onLiveIdChanged(String liveId);

    void onLiveInfoChanged(LiveInfo liveInfo);

    void onLiveEnded(String liveId);
}
