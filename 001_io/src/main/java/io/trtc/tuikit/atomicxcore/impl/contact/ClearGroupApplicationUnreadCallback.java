package io.trtc.tuikit.atomicxcore.impl.contact;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.imsdk.v2.V2TIMCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;
import io.trtc.tuikit.atomicxcore.impl.common.EventDispatcher;

/**
 * Completion callback for clearing group application unread state. The local count changes only
 * once the SDK reports success.
 */
public final class ClearGroupApplicationUnreadCallback implements V2TIMCallback {
    public final ContactListStoreImpl owner;

    @Nullable
    public final CompletionHandler completionHandler;

    public ClearGroupApplicationUnreadCallback(
            @NonNull ContactListStoreImpl owner,
            @Nullable final CompletionHandler completionHandler
    ) {
        this.owner = owner;
        this.completionHandler = completionHandler;
    }

    @Override
    public void onSuccess() {
        // The count is reset before the event is published and the handler runs, so both see zero.
        // On error the count keeps its prior value.
        owner.groupApplicationUnreadCount.setValue(0);
        EventDispatcher.publish("groupApplicationUnreadCountCleared", "");
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }

    @Override
    public void onError(int code, @Nullable String desc) {
        if (completionHandler != null) {
            completionHandler.onFailure(code, desc != null ? desc : "Clear group application unread failed");
        }
    }
}
