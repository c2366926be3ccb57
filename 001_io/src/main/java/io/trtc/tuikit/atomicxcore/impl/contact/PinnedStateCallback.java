/*
 * Copies the pinned flag of a fetched conversation into the C2C setting store's pinnedState.
 */
package io.trtc.tuikit.atomicxcore.impl.contact;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMValueCallback;

/** Updates the pinned state from the fetched conversation. */
public final class PinnedStateCallback implements V2TIMValueCallback {
    public final C2CSettingStoreImpl store;

    public PinnedStateCallback(C2CSettingStoreImpl store) {
        this.store = store;
    }

    @Override
    public void onSuccess(Object data) {
        V2TIMConversation conversation = (V2TIMConversation) data;
        // A null conversation sets pinnedState to false.
        store.pinnedState.setValue(conversation != null && conversation.isPinned());
    }

    @Override
    public void onError(int code, String desc) {
    }
}
