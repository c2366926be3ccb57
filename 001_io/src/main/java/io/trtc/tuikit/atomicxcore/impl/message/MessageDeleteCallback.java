/*
 * Bridges the IM SDK's result for a message deletion: success publishes an onMessageDeleted event
 * keyed by messageID and then notifies the optional handler, while failure reaches only the
 * handler.
 */
package io.trtc.tuikit.atomicxcore.impl.message;

import com.tencent.imsdk.v2.V2TIMCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;
import io.trtc.tuikit.atomicxcore.impl.common.EventDispatcher;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class MessageDeleteCallback implements V2TIMCallback {
    public final String messageId;
    public final CompletionHandler handler;

    public MessageDeleteCallback(String messageId, CompletionHandler handler) {
        this.messageId = messageId;
        this.handler = handler;
    }

    @Override
    public void onSuccess() {
        // The event is published before the handler check, so it goes out even when no handler was
        // supplied.
        EventDispatcher.publish("onMessageDeleted", MapsKt.mapOf(TuplesKt.to("messageID", messageId)));

        if (handler != null) {
            handler.onSuccess();
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        if (handler != null) {
            // A null SDK error message reaches the handler as an empty string.
            handler.onFailure(errorCode, errorMessage != null ? errorMessage : "");
        }
    }
}
