package io.trtc.tuikit.atomicxcore.impl.conversation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.imsdk.v2.V2TIMCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;

/**
 * Completion callback for a conversation setting change. Local state is updated only after the SDK
 * confirms success; on failure it is left as it was.
 */
public final class ConversationOperationCallback implements V2TIMCallback {
    @Nullable
    public final CompletionHandler completionHandler;

    public final int operationType;
    public final ConversationListStoreImpl owner;
    public final String conversationID;
    public final boolean enable;

    public ConversationOperationCallback(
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
        // operationType, conversationID and enable are passed through unchanged. The store is
        // updated before the handler runs, so the handler already sees the new state.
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
