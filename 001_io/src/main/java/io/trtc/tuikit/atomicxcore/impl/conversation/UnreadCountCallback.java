package io.trtc.tuikit.atomicxcore.impl.conversation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;

/**
 * Mirrors the total unread conversation count into the store.
 */
public final class UnreadCountCallback implements V2TIMValueCallback<Long> {
    public final ConversationListStoreImpl owner;

    @Nullable
    public final CompletionHandler completionHandler;

    public UnreadCountCallback(
            @Nullable final CompletionHandler completionHandler,
            @NonNull ConversationListStoreImpl owner
    ) {
        this.completionHandler = completionHandler;
        this.owner = owner;
    }

    @Override
    public void onSuccess(Long unreadCount) {
        long count = unreadCount.longValue();
        owner.totalUnreadCount.setValue(count);
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }

    @Override
    public void onError(int code, @Nullable String desc) {
        // On failure the count is reset to zero rather than kept. The handler then gets the error,
        // with "Unknown error" when no description is given.
        owner.totalUnreadCount.setValue(0L);
        if (completionHandler != null) {
            String errorDesc = desc != null ? desc : "Unknown error";
            completionHandler.onFailure(code, errorDesc);
        }
    }
}
