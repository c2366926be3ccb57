/*
 * Maps each receive/notify policy to a fixed integer code and converts codes back to constants.
 */
package io.trtc.tuikit.atomicxcore.api.conversation

/**
 * Conversation receive option
 */
enum class ConversationReceiveOption(val value: Int) {
    /// 接收消息
    RECEIVE(0),

    /// 不接收也不推送
    NOT_RECEIVE(1),

    /// 接收消息但不推送
    NOT_NOTIFY(2),

    /// 接收消息但不推送，@消息除外
    NOT_NOTIFY_EXCEPT_MENTION(3),

    /// 不接收消息，@消息除外
    NOT_RECEIVE_EXCEPT_MENTION(4);

    companion object {
        /**
         * Built once from entries keyed by value; parse(5) or any unlisted code returns null
         * rather than throwing.
         */
        private val valueMap = entries.associateBy { it.value }
        @JvmStatic
        fun parse(value: Int): ConversationReceiveOption? = valueMap[value]
    }
}
