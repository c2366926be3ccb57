/*
 * Keeps the message list of one conversation as state flows for callers to observe, loads pages of
 * history through the IM SDK message manager, and downloads a message's media before writing the
 * local path into that message's body. fetchMessageList empties the list and stores its option,
 * and fetchMoreMessageList reuses that option with an anchor taken from the current list, so a
 * first fetch must come before any load-more. Every list edit copies the current list, changes one
 * element and assigns the new list back. Construction subscribes one handler to send, delete,
 * recall and clear events and registers an advanced message listener with the SDK.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import com.tencent.imsdk.v2.V2TIMImageElem
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageListGetOption
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.message.MessageBody
import io.trtc.tuikit.atomicxcore.api.message.MessageFetchDirection
import io.trtc.tuikit.atomicxcore.api.message.MessageFetchOption
import io.trtc.tuikit.atomicxcore.api.message.MessageFilterType
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo
import io.trtc.tuikit.atomicxcore.api.message.MessageListChangeReason
import io.trtc.tuikit.atomicxcore.api.message.MessageListState
import io.trtc.tuikit.atomicxcore.api.message.MessageListStore
import io.trtc.tuikit.atomicxcore.api.message.MessageListType
import io.trtc.tuikit.atomicxcore.api.message.MessageMediaFileType
import io.trtc.tuikit.atomicxcore.api.message.MessageType
import io.trtc.tuikit.atomicxcore.impl.common.EventDispatcher
import io.trtc.tuikit.atomicxcore.impl.common.FeatureUsageCallback
import io.trtc.tuikit.atomicxcore.impl.common.ImMessageConverter
import io.trtc.tuikit.atomicxcore.impl.common.WeakAdvancedMsgListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

class MessageListStoreImpl(
    override val conversationID: String,
    override val messageListType: MessageListType,
) : MessageListStore(conversationID, messageListType) {

    /**
     * Edits assign a new list object instead of mutating the old one, because StateFlow emits only
     * when the assigned value differs from the current one.
     */
    internal val messageList = MutableStateFlow<List<MessageInfo>>(emptyList())
    internal val changeReason = MutableStateFlow(MessageListChangeReason.UNKNOWN)
    internal val hasMoreOlder = MutableStateFlow(false)
    internal val hasMoreNewer = MutableStateFlow(false)
    /**
     * Stays null until the first fetchMessageList, and until then fetchMoreMessageList fails at
     * once.
     */
    internal var lastFetchOption: MessageFetchOption? = null

    /**
     * Observers get read-only views of these flows, and all writes go through the mutable flows
     * above.
     */
    override val messageListState = MessageListState(
        messageList = messageList.asStateFlow(),
        messageListChangeReason = changeReason.asStateFlow(),
        hasMoreOlderMessage = hasMoreOlder.asStateFlow(),
        hasMoreNewerMessage = hasMoreNewer.asStateFlow()
    )

    /**
     * The SDK is given a WeakAdvancedMsgListener wrapped around this listener in init, not the
     * listener itself.
     */
    @Volatile
    private var messageChangeListener = HistoryMessageListener(this)

    @Volatile
    private var messageSendListener: MessageHistoryEventHandler

    /**
     * The same handler instance is subscribed to all eight event names, so one object receives
     * every send, delete, recall and clear event for this store.
     */
    init {
        val advancedMsgListener = WeakAdvancedMsgListener(messageChangeListener)
        messageSendListener = MessageHistoryEventHandler(this)
        EventDispatcher.subscribe("onMessageSendBegin", messageSendListener)
        EventDispatcher.subscribe("onMessageSendProgress", messageSendListener)
        EventDispatcher.subscribe("onMessageSendSuccess", messageSendListener)
        EventDispatcher.subscribe("onMessageSendFailed", messageSendListener)
        EventDispatcher.subscribe("onMessageDeleted", messageSendListener)
        EventDispatcher.subscribe("onMessageRecalled", messageSendListener)
        EventDispatcher.subscribe("onChatHistoryMessageCleared", messageSendListener)
        EventDispatcher.subscribe("onConversationHistoryMessageCleared", messageSendListener)
        V2TIMManager.getMessageManager().addAdvancedMsgListener(advancedMsgListener)
    }
    /**
     * A null msgID, or an ID not in the list, leaves the list untouched. Otherwise only the first
     * matching entry gets the new progress; for example, an entry at progress 0 moves to 40 while
     * the rest of the list stays as it was.
     */
    fun updateMessageStatus(msgID: String?, progress: Int) {
        msgID?.let { id ->
            val currentList = messageList.value.toMutableList()
            val index = currentList.indexOfFirst { it.msgID == id }
            if (index != -1) {
                currentList[index] = currentList[index].copy(progress = progress)
                messageList.value = currentList
            }
        }
    }

    override fun fetchMessageList(option: MessageFetchOption, completion: CompletionHandler?) {
        // Report feature usage to the IM SDK
        val reportData = JSONObject()
        reportData.put("UIComponentType", 1001L)
        reportData.put("UIFeatureType", 1L)
        // The report's result goes only to FeatureUsageCallback, and the fetch below goes ahead
        // whatever that result is.
        V2TIMManager.getInstance().callExperimentalAPI(
            "reportTUIFeatureUsage",
            reportData.toString(),
            FeatureUsageCallback()
        )

        // The option is stored and the list is emptied before any load starts, so observers see an
        // empty list until results arrive.
        lastFetchOption = option
        val currentList = messageList.value.toMutableList()
        currentList.clear()
        messageList.value = currentList

        val completionHandler = FetchMessagesCompletion(this, completion)
        when (messageListType) {
            MessageListType.HISTORY -> {
                // Both flags are set back to true on every new HISTORY fetch, and
                // fetchMoreMessageList refuses a direction whose flag is false.
                hasMoreOlder.value = true
                hasMoreNewer.value = true
                // OLDER and NEWER need a single SDK query. Any other direction runs
                // FetchBothSidesJob in a new coroutine scope on the IO dispatcher.
                if (option.direction == MessageFetchDirection.OLDER || option.direction == MessageFetchDirection.NEWER) {
                    fetchHistoryMessages(option, completionHandler)
                } else {
                    CoroutineScope(Dispatchers.IO + Job()).launch {
                        FetchBothSidesJob(this@MessageListStoreImpl, option, completionHandler).run(this)
                    }
                }
            }
            else -> {}
        }
    }

    override fun fetchMoreMessageList(direction: MessageFetchDirection, completion: CompletionHandler?) {
        val lastOption = lastFetchOption
        if (lastOption == null) {
            completion?.onFailure(
                6017,
                "Please call fetchMessagesInternal first"
            )
            return
        }

        // The copy keeps the page count, filters and anchor of the last fetch and changes only the
        // direction.
        var newOption = lastOption.copy(direction = direction)
        when (direction) {
            MessageFetchDirection.OLDER -> {
                if (!hasMoreOlder.value) {
                    completion?.onFailure(6017, "No more older message")
                    return
                }
                // The query anchor comes from rawMessage (see lastMsg in fetchHistoryMessages), so
                // entries without one are skipped. For a list [x without rawMessage, y, z], y
                // becomes the anchor.
                val anchorMessage = messageList.value.firstOrNull { it.rawMessage != null }
                if (anchorMessage == null) {
                    completion?.onFailure(6017, "No more older message")
                    return
                }
                newOption = newOption.copy(message = anchorMessage)
            }
            MessageFetchDirection.NEWER -> {
                if (!hasMoreNewer.value) {
                    completion?.onFailure(6017, "No more newer message")
                    return
                }
                // Same rule taken from the other end: for [x, y, z without rawMessage], y is the
                // anchor.
                val anchorMessage = messageList.value.lastOrNull { it.rawMessage != null }
                if (anchorMessage == null) {
                    completion?.onFailure(6017, "No more newer message")
                    return
                }
                newOption = newOption.copy(message = anchorMessage)
            }
            else -> {}
        }

        // This uses FetchMoreMessagesCompletion, unlike the FetchMessagesCompletion used by a
        // first fetch.
        fetchHistoryMessages(newOption, FetchMoreMessagesCompletion(this, completion))
    }

    /**
     * Every branch asks resolveLocalPath for a target path and whether the file is already there.
     * If it is, the branch writes the path into the body and succeeds with no download. Otherwise
     * it starts an SDK download with a callback object that holds the same path.
     */
    override fun downloadMessageResource(
        message: MessageInfo,
        resourceType: MessageMediaFileType,
        completion: CompletionHandler?
    ) {
        val v2TimMessage = message.rawMessage ?: run {
            completion?.onFailure(6017, "Message not found for operation")
            return
        }
        when (resourceType) {
            MessageMediaFileType.THUMB_IMAGE -> {
                // Image branches choose the imageList entry whose type matches, and they fail when
                // the message has no image element or no entry of that type.
                val thumbnailImage = v2TimMessage.imageElem?.imageList?.find {
                    it.type == V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB
                } ?: run {
                    completion?.onFailure(6017, "Message not found for operation")
                    return
                }

                var isAlreadyDownloaded = false
                // The flag is read right after the call, so it reflects the lambda only if
                // resolveLocalPath invokes it before returning.
                val thumbPath = ImMessageConverter.resolveLocalPath(
                    MessageType.IMAGE,
                    message.messageBody?.thumbImagePath, thumbnailImage.uuid, thumbnailImage.type.toString()
                ) { isAlreadyDownloaded = it }
                if (isAlreadyDownloaded) {
                    // updateMessageBody also sets progress to 100, so a cached hit looks like a
                    // finished download.
                    updateMessageBody(message) { it.copy(thumbImagePath = thumbPath) }
                    completion?.onSuccess()
                    return
                }
                thumbnailImage.downloadImage(thumbPath, ThumbImageDownloadCallback(this, message, completion, thumbPath))
            }
            MessageMediaFileType.LARGE_IMAGE -> {
                val largeImage = v2TimMessage.imageElem?.imageList?.find {
                    it.type == V2TIMImageElem.V2TIM_IMAGE_TYPE_LARGE
                } ?: run {
                    completion?.onFailure(6017, "Message not found for operation")
                    return
                }
                var isAlreadyDownloaded = false
                val largePath = ImMessageConverter.resolveLocalPath(
                    MessageType.IMAGE,
                    message.messageBody?.largeImagePath, largeImage.uuid, largeImage.type.toString()
                ) { isAlreadyDownloaded = it }
                if (isAlreadyDownloaded) {
                    updateMessageBody(message) { it.copy(largeImagePath = largePath) }
                    completion?.onSuccess()
                    return
                }
                largeImage.downloadImage(largePath, LargeImageDownloadCallback(this, message, completion, largePath))
            }
            MessageMediaFileType.ORIGINAL_IMAGE -> {
                val originalImage = v2TimMessage.imageElem?.imageList?.find {
                    it.type == V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN
                } ?: run {
                    completion?.onFailure(6017, "Message not found for operation")
                    return
                }
                var isAlreadyDownloaded = false
                val originalPath = ImMessageConverter.resolveLocalPath(
                    MessageType.IMAGE,
                    message.messageBody?.originalImagePath, originalImage.uuid, originalImage.type.toString()
                ) { isAlreadyDownloaded = it }
                if (isAlreadyDownloaded) {
                    updateMessageBody(message) { it.copy(originalImagePath = originalPath) }
                    completion?.onSuccess()
                    return
                }
                originalImage.downloadImage(originalPath, OriginalImageDownloadCallback(this, message, completion, originalPath))
            }
            MessageMediaFileType.VIDEO_SNAPSHOT -> {
                var isAlreadyDownloaded = false
                // A path is resolved even when videoElem is null, which passes a null UUID. The
                // failure is reported only at the download step.
                val snapshotPath = ImMessageConverter.resolveLocalPath(
                    MessageType.VIDEO,
                    message.messageBody?.videoSnapshotPath, v2TimMessage.videoElem?.snapshotUUID, null
                ) { isAlreadyDownloaded = it }
                if (isAlreadyDownloaded) {
                    updateMessageBody(message) { it.copy(videoSnapshotPath = snapshotPath) }
                    completion?.onSuccess()
                    return
                }
                // downloadSnapshot returns Unit, so the elvis branch fires only when videoElem is
                // null, not when the download fails. Failures of the download itself reach the
                // callback object.
                v2TimMessage.videoElem?.downloadSnapshot(
                    snapshotPath,
                    VideoSnapshotDownloadCallback(this, message, completion, snapshotPath)
                ) ?: completion?.onFailure(6017, "Message not found for operation")
            }
            MessageMediaFileType.VIDEO -> {
                var isAlreadyDownloaded = false
                val videoPath = ImMessageConverter.resolveLocalPath(
                    MessageType.VIDEO,
                    message.messageBody?.videoPath, v2TimMessage.videoElem?.videoUUID, ""
                ) { isAlreadyDownloaded = it }
                if (isAlreadyDownloaded) {
                    updateMessageBody(message) { it.copy(videoPath = videoPath) }
                    completion?.onSuccess()
                    return
                }
                // The same elvis pattern: failure is reported here only when there is no video
                // element.
                v2TimMessage.videoElem?.downloadVideo(
                    videoPath,
                    MediaDownloadCallback(this, message, completion, videoPath)
                ) ?: completion?.onFailure(6017, "Message not found for operation")
            }
            MessageMediaFileType.SOUND -> {
                var isAlreadyDownloaded = false
                val audioPath = ImMessageConverter.resolveLocalPath(
                    MessageType.SOUND,
                    message.messageBody?.soundPath, v2TimMessage.soundElem?.uuid, "amr"
                ) { isAlreadyDownloaded = it }
                if (isAlreadyDownloaded) {
                    updateMessageBody(message) { it.copy(soundPath = audioPath) }
                    completion?.onSuccess()
                    return
                }
                // No sound element means no download and an immediate failure.
                v2TimMessage.soundElem?.downloadSound(
                    audioPath,
                    SoundDownloadCallback(this, message, completion, audioPath)
                ) ?: completion?.onFailure(6017, "Message not found for operation")
            }
            MessageMediaFileType.FILE -> {
                var isAlreadyDownloaded = false
                // The file branch passes the element's fileName to resolveLocalPath, where the
                // other media branches pass a type string or a fixed value.
                val filePath = ImMessageConverter.resolveLocalPath(
                    MessageType.FILE,
                    message.messageBody?.filePath, v2TimMessage.fileElem?.uuid, v2TimMessage.fileElem?.fileName
                ) { isAlreadyDownloaded = it }
                if (isAlreadyDownloaded) {
                    updateMessageBody(message) { it.copy(filePath = filePath) }
                    completion?.onSuccess()
                    return
                }
                v2TimMessage.fileElem?.downloadFile(
                    filePath,
                    FileDownloadCallback(this, message, completion, filePath)
                ) ?: completion?.onFailure(6017, "Message not found for operation")
            }
        }
    }

    /**
     * Builds one SDK query from the option and sends its result to FetchMessageListCallback, which
     * also receives the option.
     */
    private fun fetchHistoryMessages(option: MessageFetchOption, completion: CompletionHandler) {
        val messageListGetOption = V2TIMMessageListGetOption().apply {
            // The conversation ID prefix chooses the target: "c2c_42" gives userID "42" and a null
            // groupID. An ID with neither prefix leaves both null.
            userID = if (conversationID.startsWith("c2c_")) conversationID.replaceFirst("c2c_", "") else null
            groupID = if (conversationID.startsWith("group_")) conversationID.replaceFirst("group_", "") else null
            lastMsg = option.message?.rawMessage
            count = option.pageCount
            val supportedTypes = mutableListOf<Int>()
            // Only the Image and Video filters map to element types, and any other filter value
            // adds nothing to the list.
            if (option.filterType.contains(MessageFilterType.Image)) {
                supportedTypes.add(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE)
            }
            if (option.filterType.contains(MessageFilterType.Video)) {
                supportedTypes.add(V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO)
            }
            messageTypeList = supportedTypes
            // With no type filter the query goes to the cloud, and with any type filter it reads
            // local storage. Every direction except NEWER is sent as an OLDER query.
            getType = if (option.direction == MessageFetchDirection.NEWER) {
                if (supportedTypes.isEmpty()) V2TIMMessageListGetOption.V2TIM_GET_CLOUD_NEWER_MSG
                else V2TIMMessageListGetOption.V2TIM_GET_LOCAL_NEWER_MSG
            } else {
                if (supportedTypes.isEmpty()) V2TIMMessageListGetOption.V2TIM_GET_CLOUD_OLDER_MSG
                else V2TIMMessageListGetOption.V2TIM_GET_LOCAL_OLDER_MSG
            }
        }
        V2TIMManager.getMessageManager().getHistoryMessageList(
            messageListGetOption,
            FetchMessageListCallback(this, option, completion)
        )
    }

    /**
     * A message with no msgID, or one no longer in the list, is ignored and block is not run. Only
     * the first entry with that ID is replaced.
     */
    fun updateMessageBody(message: MessageInfo, block: (MessageBody) -> MessageBody) {
        val msgID = message.msgID ?: return
        val currentList = messageList.value.toMutableList()
        val index = currentList.indexOfFirst { it.msgID == msgID }
        if (index != -1) {
            val old = currentList[index]
            val newBody = old.messageBody?.let { block(it) }
            // Progress is set to 100 even when the body is null and stays null.
            currentList[index] = old.copy(messageBody = newBody, progress = 100)
            messageList.value = currentList
        }
    }

    /**
     * The reason is assigned at once, and the reset task then runs in a coroutine on the IO
     * dispatcher, so its effects can land after this method returns.
     */
    fun notifyChangeReason(reason: MessageListChangeReason) {
        changeReason.value = reason
        CoroutineScope(Dispatchers.IO).launch {
            MessageListResetTask(this@MessageListStoreImpl).reset()
        }
    }
}
