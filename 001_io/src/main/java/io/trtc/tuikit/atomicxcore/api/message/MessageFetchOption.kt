/*
 * Parameters for fetching one page of message history. The defaults ask for 20 older messages of
 * the All filter type.
 */
package io.trtc.tuikit.atomicxcore.api.message

data class MessageFetchOption(
    val message: MessageInfo? = null,
    val messageSeq: Long = 0,
    val direction: MessageFetchDirection = MessageFetchDirection.OLDER,
    val filterType: MessageFilterType = MessageFilterType.All,
    val pageCount: Int = 20
)
