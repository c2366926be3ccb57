package io.trtc.tuikit.atomicxcore.api.contact

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Contact info model
 */
@Parcelize
data class ContactInfo @JvmOverloads constructor(
    var contactID: String,
    var type: ContactType? = null,
    var avatarURL: String? = null,
    var title: String? = null,
    var isContact: Boolean? = null,
    var isInGroup: Boolean? = null,
    var onlineStatus: ContactOnlineStatus = ContactOnlineStatus.UNKNOWN
) : Parcelable
