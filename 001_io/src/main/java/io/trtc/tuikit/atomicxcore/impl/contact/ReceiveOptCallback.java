/*
 * Derives the C2C setting store's muteState from a fetched list of receive-message options. A
 * failed fetch changes nothing.
 */
package io.trtc.tuikit.atomicxcore.impl.contact;

import com.tencent.imsdk.v2.V2TIMReceiveMessageOptInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.trtc.tuikit.atomicxcore.api.conversation.ConversationReceiveOption;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** Updates muteState from the fetched receive-message option. */
public final class ReceiveOptCallback implements V2TIMValueCallback {
    public final C2CSettingStoreImpl store;

    public ReceiveOptCallback(C2CSettingStoreImpl store) {
        this.store = store;
    }

    @Override
    public void onSuccess(Object data) {
        List<V2TIMReceiveMessageOptInfo> result = (List<V2TIMReceiveMessageOptInfo>) data;
        // Only the first entry is read; a null or empty list leaves muteState unchanged.
        V2TIMReceiveMessageOptInfo opt = result != null ? CollectionsKt.firstOrNull(result) : null;
        if (opt != null) {
            // Muted means the C2C receive option equals NOT_NOTIFY's numeric value; any other
            // option sets muteState to false.
            store.muteState.setValue(opt.getC2CReceiveMessageOpt() == ConversationReceiveOption.NOT_NOTIFY.getValue());
        }
    }

    @Override
    public void onError(int code, String desc) {
    }
}
