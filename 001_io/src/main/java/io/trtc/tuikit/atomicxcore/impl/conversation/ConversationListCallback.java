package io.trtc.tuikit.atomicxcore.impl.conversation;

import androidx.annotation.Nullable;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;

import java.util.List;

/**
 * Only signals completion. The returned conversations are not read here, so no store state
 * changes. A missing error description becomes "Unknown error".
 */
public final class ConversationListCallback implements V2TIMValueCallback<List<V2TIMConversation>> {
    @Nullable
    public final CompletionHandler completionHandler;

    public ConversationListCallback(@Nullable final CompletionHandler completionHandler) {
        this.completionHandler = completionHandler;
    }

    @Override
    public void onSuccess(List<V2TIMConversation> v2TIMConversationList) {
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
