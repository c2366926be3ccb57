/*
 * Handles the outcome of a co-guest application and relays it to the dispatcher's connection
 * subscribers. On acceptance it first starts the camera and microphone on the weakly held view
 * when that view's auto-open flags are set, then notifies subscribers. On rejection it logs and
 * notifies. On no response it acts only for a timeout. Subscribers receive TUIRoomDefine user
 * info: LiveUserInfoConverter builds it for the guest events, and the timeout builds it from the
 * engine's self info.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.device.DeviceStore
import io.trtc.tuikit.atomicxcore.api.live.GuestListener
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo
import io.trtc.tuikit.atomicxcore.api.live.NoResponseReason
import io.trtc.tuikit.atomicxcore.api.live.deprecated.LiveCoreViewDefine
import io.trtc.tuikit.atomicxcore.impl.gift.LogHelper

/**
 * Dispatch GuestListener events to dispatcher's ConnectionObserver subscribers.
 */
internal class GuestConnectionListener(
    private val dispatcher: LiveCoreViewImplObserverDeprecated
) : GuestListener() {

    override fun onGuestApplicationResponded(isAccepted: Boolean, guestUser: LiveUserInfo) {
        if (isAccepted) {
            dispatcher.logger.log(
                0,
                "onUserConnectionAccepted:${dispatcher.viewRef.get()?.coGuestAutoOpenCamera}"
            )
            // The front or back choice is read from the shared DeviceStore at acceptance time,
            // before checking whether the view still exists.
            val useFront = DeviceStore.shared().deviceState.isFrontCamera.value
            // Each device step reads the weak reference again. If the view is gone, the step is
            // skipped and subscribers are still notified below.
            dispatcher.viewRef.get()?.let { v ->
                if (v.coGuestAutoOpenCamera) {
                    dispatcher.viewRef.get()?.startCamera(useFront, null)
                }
            }
            dispatcher.viewRef.get()?.let { v ->
                if (v.coGuestAutoOpenMicrophone) {
                    dispatcher.viewRef.get()?.startMicrophone(null)
                }
            }
            // Subscribers are notified after the start calls are made. Those calls pass null
            // callbacks, so their outcome is not reported here.
            dispatcher.forEachConnectionObserver { notifyUserConnectionAccepted(guestUser, it) }
        } else {
            val message = "onGuestApplicationResponded => onUserConnectionRejected"
            LogHelper.logMessage(0, dispatcher.logger, message, "", "message")
            dispatcher.forEachConnectionObserver { notifyUserConnectionRejected(guestUser, it) }
        }
    }

    override fun onGuestApplicationNoResponse(reason: NoResponseReason) {
        // Any reason other than TIMEOUT is dropped without logging or notifying subscribers.
        if (reason == NoResponseReason.TIMEOUT) {
            val message = "onGuestApplicationNoResponse => onUserConnectionTimeout"
            LogHelper.logMessage(0, dispatcher.logger, message, "", "message")
            dispatcher.forEachConnectionObserver { notifyUserConnectionTimeout(it) }
        }
    }

    companion object {

        private fun notifyUserConnectionAccepted(
            guestUser: LiveUserInfo,
            observer: LiveCoreViewDefine.ConnectionObserver?
        ) {
            observer?.onUserConnectionAccepted(LiveUserInfoConverter.toTUIUserInfo(guestUser))
        }

        private fun notifyUserConnectionRejected(
            guestUser: LiveUserInfo,
            observer: LiveCoreViewDefine.ConnectionObserver?
        ) {
            observer?.onUserConnectionRejected(LiveUserInfoConverter.toTUIUserInfo(guestUser))
        }

        /**
         * The no-response event carries no user. The timeout is therefore reported with the local
         * user's id, name and avatar from the engine's self info. Nothing is built when the
         * subscriber is null.
         */
        private fun notifyUserConnectionTimeout(observer: LiveCoreViewDefine.ConnectionObserver?) {
            if (observer != null) {
                val userInfo = TUIRoomDefine.UserInfo().apply {
                    userId = TUIRoomEngine.getSelfInfo().userId
                    userName = TUIRoomEngine.getSelfInfo().userName
                    avatarUrl = TUIRoomEngine.getSelfInfo().avatarUrl
                }
                observer.onUserConnectionTimeout(userInfo)
            }
        }
    }
}
