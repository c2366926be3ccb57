package io.trtc.tuikit.atomicxcore.impl.conversation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.imsdk.v2.V2TIMCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;

/**
 * Completion callback for a conversation setting change. The store is touched only on SDK success;
 * an error leaves it untouched and only notifies the handler.
 */
public final class ConversationOperationAltCallback implements V2TIMCallback {
    @Nullable
    public final CompletionHandler completionHandler;

    public final int operationType;
    public final ConversationListStoreImpl owner;
    public final String conversationID;
    public final boolean enable;

    public ConversationOperationAltCallback(
            @Nullable final CompletionHandler completionHandler,
            int operationType,
            @NonNull ConversationListStoreImpl owner,
            String conversationID,
            boolean enable
    ) {
        this.completionHandler = completionHandler;
        this.operationType = operationType;
        this.owner = owner;
        this.conversationID = conversationID;
        this.enable = enable;
    }

    @Override
    public void onSuccess() {
        // The captured arguments are forwarded unchanged. The store update comes first, so by the
        // time the handler runs the local state already reflects the change.
        ConversationListStoreImpl.updateConversationMute(operationType, owner, conversationID, enable);
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }

    @Override
    public void onError(int code, @Nullable String desc) {
        if (completionHandler != null) {
            String errorDesc = desc != null ? desc : "Unknown error";
            completionHandler.onFailure(code, errorDesc);
        }
    }
}
