/*
 * Turns the IM SDK's send callbacks for one outgoing message into onMessageSendProgress,
 * onMessageSendFailed and onMessageSendSuccess events, each tagged with the store's conversation
 * ID and the message's ID. Failure and success then notify the optional CompletionHandler, while
 * progress only publishes an event.
 */
package io.trtc.tuikit.atomicxcore.impl.message;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo;
import io.trtc.tuikit.atomicxcore.impl.common.EventDispatcher;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class MessageSendCallback implements V2TIMSendCallback<V2TIMMessage> {
    /**
     * Queried on each callback, so every event carries the conversation ID the store reports when
     * that callback fires.
     */
    public final MessageInputStoreImpl context;
    public final MessageInfo message;
    public final CompletionHandler handler;

    public MessageSendCallback(MessageInputStoreImpl context, MessageInfo message, CompletionHandler handler) {
        this.context = context;
        this.message = message;
        this.handler = handler;
    }

    @Override
    public void onProgress(int progress) {
        // Progress is forwarded as the SDK reports it, with no handler call.
        EventDispatcher.publish("onMessageSendProgress", MapsKt.mapOf(
                TuplesKt.to("conversationID", context.getConversationID()),
                TuplesKt.to("messageID", message.getMsgID()),
                TuplesKt.to("progress", progress)
        ));
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        EventDispatcher.publish("onMessageSendFailed", MapsKt.mapOf(
                TuplesKt.to("conversationID", context.getConversationID()),
                TuplesKt.to("messageID", message.getMsgID())
        ));

        if (handler != null) {
            // A null SDK error message is passed on as an empty string.
            handler.onFailure(errorCode, errorMessage != null ? errorMessage : "");
        }
    }

    @Override
    public void onSuccess(V2TIMMessage v2TIMMessage) {
        // The event's messageID comes from the MessageInfo given at construction, not from the
        // message the SDK passes in.
        EventDispatcher.publish("onMessageSendSuccess", MapsKt.mapOf(
                TuplesKt.to("conversationID", context.getConversationID()),
                TuplesKt.to("messageID", message.getMsgID())
        ));

        if (handler != null) {
            handler.onSuccess();
        }
    }
}
