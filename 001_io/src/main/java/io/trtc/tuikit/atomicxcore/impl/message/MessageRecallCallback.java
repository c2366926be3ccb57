/*
 * Bridges the IM SDK's result for a message recall: success publishes an onMessageRecalled event
 * carrying messageID and then calls the optional handler, while an error skips the event and only
 * informs the handler.
 */
package io.trtc.tuikit.atomicxcore.impl.message;

import com.tencent.imsdk.v2.V2TIMCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;
import io.trtc.tuikit.atomicxcore.impl.common.EventDispatcher;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class MessageRecallCallback implements V2TIMCallback {
    public final String messageId;
    public final CompletionHandler handler;

    public MessageRecallCallback(String messageId, CompletionHandler handler) {
        this.messageId = messageId;
        this.handler = handler;
    }

    @Override
    public void onSuccess() {
        // Publishing happens first and does not depend on a handler being present.
        EventDispatcher.publish("onMessageRecalled", MapsKt.mapOf(TuplesKt.to("messageID", messageId)));

        if (handler != null) {
            handler.onSuccess();
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        if (handler != null) {
            // The handler gets an empty string in place of a null error message.
            handler.onFailure(errorCode, errorMessage != null ? errorMessage : "");
        }
    }
}
