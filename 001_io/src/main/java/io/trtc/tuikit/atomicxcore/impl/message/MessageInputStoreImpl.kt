/*
 * Sends a message into the one conversation this store is bound to. It reuses the message's raw
 * SDK object or builds one from its body by type, then calls sendMessage with a receiver or group
 * ID taken from the conversationID prefix. A mutable copy of the message is created before the
 * send so that it can take the returned msgID. It is then marked SENDING and published as
 * onMessageSendBegin. MessageSendCallback holds that same copy and the handler for the final
 * result.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import com.tencent.imsdk.v2.V2TIMManager
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo
import io.trtc.tuikit.atomicxcore.api.message.MessageInputStore
import io.trtc.tuikit.atomicxcore.api.message.MessageStatus
import io.trtc.tuikit.atomicxcore.api.message.MessageType
import io.trtc.tuikit.atomicxcore.impl.common.EventDispatcher
import io.trtc.tuikit.atomicxcore.impl.common.FeatureUsageCallback
import org.json.JSONObject

/**
 * The conversationID is expected as "c2c_" or "group_" followed by an ID; sendMessage strips that
 * prefix.
 */
class MessageInputStoreImpl(override val conversationID: String) : MessageInputStore(conversationID) {

    override fun sendMessage(message: MessageInfo, handler: CompletionHandler?) {
        // The usage event is reported before conversion, so sends that later fail conversion are
        // still counted.
        val jsonData = JSONObject().apply {
            put("UIComponentType", 1002L)
            put("UIFeatureType", 1L)
        }
        V2TIMManager.getInstance().callExperimentalAPI("reportTUIFeatureUsage", jsonData.toString(), FeatureUsageCallback())

        // An existing rawMessage takes priority. Otherwise the body is converted according to
        // messageType. If the body is null, a field the type requires is null, or the type is not
        // listed, the result is null.
        val rawMessage = message.rawMessage ?: message.messageBody?.let { messageBody ->
            when (message.messageType) {
                MessageType.TEXT -> {
                    messageBody.text?.let {
                        V2TIMManager.getMessageManager().createTextMessage(it)
                    }
                }
                MessageType.IMAGE -> {
                    messageBody.originalImagePath?.let {
                        V2TIMManager.getMessageManager().createImageMessage(it)
                    }
                }
                MessageType.SOUND -> {
                    messageBody.soundPath?.let {
                        // Only soundPath is required; soundDuration is passed through unchecked.
                        V2TIMManager.getMessageManager().createSoundMessage(it, messageBody.soundDuration)
                    }
                }
                MessageType.FILE -> {
                    // Both filePath and fileName must be present; if either is null the result is
                    // null.
                    messageBody.filePath?.let { filePath ->
                        messageBody.fileName?.let { fileName ->
                            V2TIMManager.getMessageManager().createFileMessage(filePath, fileName)
                        }
                    }
                }
                MessageType.VIDEO -> {
                    val path = messageBody.videoPath
                    val type = messageBody.videoType
                    val duration = messageBody.videoDuration
                    val snapshotPath = messageBody.videoSnapshotPath

                    // Path, type and snapshot path are required. Duration is passed through
                    // without a check.
                    if (path != null && snapshotPath != null && type != null) {
                        V2TIMManager.getMessageManager().createVideoMessage(path, type, duration, snapshotPath)
                    } else {
                        null
                    }
                }
                MessageType.FACE -> {
                    messageBody.faceName?.let {
                        // Kotlin's toByteArray() encodes faceName as UTF-8 bytes for the SDK's
                        // data argument.
                        V2TIMManager.getMessageManager().createFaceMessage(messageBody.faceIndex, it.toByteArray())
                    }
                }
                MessageType.CUSTOM -> {
                    // Only the custom payload data is required; description and extensionInfo may
                    // be null.
                    messageBody.customMessage?.data?.let {
                        V2TIMManager.getMessageManager().createCustomMessage(
                            it,
                            messageBody.customMessage?.description,
                            messageBody.customMessage?.extensionInfo
                        )
                    }
                }
                else -> null
            }
        }

        if (rawMessage == null) {
            // Fails when the message could not be turned into a raw SDK message.
            handler?.onFailure(6017, "Failed to convert message")
            return
        }

        // The assignments below go to this copy, so the caller's MessageInfo keeps its fields.
        val messageCopy = message.copy()
        // sendMessage returns the msgID at once, while completion arrives later on the callback.
        // Example: "c2c_alice" sends to receiver "alice" with a null group, and "group_g1" sends
        // to group "g1" with a null receiver. Any other prefix passes both as null.
        messageCopy.msgID = V2TIMManager.getMessageManager().sendMessage(
            rawMessage,
            if (conversationID.startsWith("c2c_")) conversationID.replaceFirst("c2c_", "") else null,
            if (conversationID.startsWith("group_")) conversationID.replaceFirst("group_", "") else null,
            2,
            false,
            null,
            MessageSendCallback(this, messageCopy, handler)
        )

        // These fields are set after sendMessage returns, so the timestamp is read from the raw
        // message as it stands after the send call. MessageSendCallback sees the changes because
        // it holds this same object.
        messageCopy.isSelf = true
        messageCopy.rawMessage = rawMessage
        messageCopy.timestamp = rawMessage.timestamp
        messageCopy.status = MessageStatus.SENDING
        // sender is null when LoginStore has no logged-in user info.
        messageCopy.sender = (LoginStore.shared.loginState.loginUserInfo.value)?.userID

        // Listeners receive the SENDING copy together with the conversationID.
        EventDispatcher.publish(
            "onMessageSendBegin",
            mapOf("conversationID" to conversationID, "message" to messageCopy)
        )
    }
}
