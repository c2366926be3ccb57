/*
 * Describes a replied-to message with mutable, nullable fields; @Parcelize generates the
 * Parcelable code so it can travel in Android bundles.
 */
package io.trtc.tuikit.atomicxcore.api.message

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ReplyMessageInfo(
    var msgID: String?,
    var msgSender: String?,
    var msgAbstract: String?,
    var msgStatus: MessageStatus?,
    var messageType: MessageType?,
    var messageBody: MessageBody?,
) : Parcelable
