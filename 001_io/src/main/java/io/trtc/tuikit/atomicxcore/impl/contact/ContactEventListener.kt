/*
 * Reacts to named key-value events for the contact store; only groupApplicationUnreadCountCleared
 * is handled, which sets the group-application unread count to zero, and data is ignored.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import io.trtc.tuikit.atomicxcore.impl.common.KeyValueListener

internal class ContactEventListener(
    private val store: ContactListStoreImpl
) : KeyValueListener {

    override fun onKeyValue(name: String, data: Any) {
        when (name) {
            "groupApplicationUnreadCountCleared" -> {
                store.groupApplicationUnreadCount.value = 0
            }
        }
    }
}
