/*
 * Wraps a V2TIMFriendshipListener so the friendship manager can hold it without keeping the target
 * alive. Each of the eight callbacks reads the weak reference and, if the target still exists,
 * forwards the event with its arguments unchanged. Otherwise it removes this wrapper from
 * V2TIMManager's friendship manager, so the first event after the target is collected ends
 * delivery.
 */
package io.trtc.tuikit.atomicxcore.impl.common

import com.tencent.imsdk.v2.V2TIMFriendApplication
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMFriendshipListener
import com.tencent.imsdk.v2.V2TIMManager
import java.lang.ref.WeakReference

// Forwards events to a weakly held listener and unregisters itself once that listener is gone.
class WeakFriendshipListener(target: V2TIMFriendshipListener) : V2TIMFriendshipListener() {
    /**
     * The only reference to the target; once the target has been collected, get() returns null on
     * every later call.
     */
    private val listenerRef: WeakReference<V2TIMFriendshipListener> = WeakReference(target)

    override fun onFriendApplicationListAdded(applicationList: MutableList<V2TIMFriendApplication>?) {
        // The forwarded call returns Unit, never null, so the elvis branch runs only when get()
        // yields null, that is, when the target has been collected.
        listenerRef.get()?.onFriendApplicationListAdded(applicationList) 
            ?: V2TIMManager.getFriendshipManager().removeFriendListener(this)
    }

    override fun onFriendApplicationListDeleted(userIDList: MutableList<String>?) {
        // The event that finds the target gone is dropped rather than delivered, and
        // unregistration happens inside the callback itself.
        listenerRef.get()?.onFriendApplicationListDeleted(userIDList) 
            ?: V2TIMManager.getFriendshipManager().removeFriendListener(this)
    }

    override fun onFriendApplicationListRead() {
        listenerRef.get()?.onFriendApplicationListRead() 
            ?: V2TIMManager.getFriendshipManager().removeFriendListener(this)
    }

    override fun onFriendInfoChanged(infoList: MutableList<V2TIMFriendInfo>?) {
        listenerRef.get()?.onFriendInfoChanged(infoList) 
            ?: V2TIMManager.getFriendshipManager().removeFriendListener(this)
    }

    override fun onFriendListAdded(infoList: MutableList<V2TIMFriendInfo>?) {
        listenerRef.get()?.onFriendListAdded(infoList) 
            ?: V2TIMManager.getFriendshipManager().removeFriendListener(this)
    }

    override fun onFriendListDeleted(userIDList: MutableList<String>?) {
        listenerRef.get()?.onFriendListDeleted(userIDList) 
            ?: V2TIMManager.getFriendshipManager().removeFriendListener(this)
    }

    override fun onBlackListAdd(infoList: MutableList<V2TIMFriendInfo>?) {
        listenerRef.get()?.onBlackListAdd(infoList) 
            ?: V2TIMManager.getFriendshipManager().removeFriendListener(this)
    }

    override fun onBlackListDeleted(userIDList: MutableList<String>?) {
        listenerRef.get()?.onBlackListDeleted(userIDList) 
            ?: V2TIMManager.getFriendshipManager().removeFriendListener(this)
    }
}
