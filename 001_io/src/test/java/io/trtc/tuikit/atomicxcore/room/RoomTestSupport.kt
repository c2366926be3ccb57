/*
 * Shared fixtures for the room tests. A base class logs in and tears down around each test, and
 * completion handlers turn asynchronous list and call results into plain values. Listeners log
 * every callback as a short string. Helpers that take a call run it and then drain the main looper
 * with idle, so the results are filled in when they return. Each logged string puts the event kind
 * first, then the fields that tests compare, joined by colons.
 */
package io.trtc.tuikit.atomicxcore.room

import android.os.Looper
import io.trtc.tuikit.atomicxcore.api.device.DeviceType
import io.trtc.tuikit.atomicxcore.api.room.CallUserToRoomCompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.DeviceRequestInfo
import io.trtc.tuikit.atomicxcore.api.room.InvitationCode
import io.trtc.tuikit.atomicxcore.api.room.InvitationRejectedReason
import io.trtc.tuikit.atomicxcore.api.room.KickedOutOfRoomReason
import io.trtc.tuikit.atomicxcore.api.room.ListResultCompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.RoomEndedReason
import io.trtc.tuikit.atomicxcore.api.room.RoomInfo
import io.trtc.tuikit.atomicxcore.api.room.RoomInvitation
import io.trtc.tuikit.atomicxcore.api.room.RoomListListener
import io.trtc.tuikit.atomicxcore.api.room.RoomListStore
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener
import io.trtc.tuikit.atomicxcore.api.room.RoomUser
import io.trtc.tuikit.atomicxcore.contact.idle
import io.trtc.tuikit.atomicxcore.contact.loginAs
import io.trtc.tuikit.atomicxcore.contact.logoutAndReset
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Logs in as "host" with "alice" and "bob" as the other users; leaves the meeting and logs out after each test. */
abstract class RoomTestBase {
    /**
     * A getter, so each access reads RoomListStore.shared at that moment rather than holding one
     * instance.
     */
    val rooms get() = RoomListStore.shared

    @org.junit.Before
    fun loginHost() = loginAs("host", "alice", "bob")

    @org.junit.After
    fun leaveAndLogout() {
        // Leaves with a null completion, then idle runs its callbacks before reset and logout
        // clear the shared state.
        rooms.leaveRoom(null)
        idle()
        rooms.reset()
        logoutAndReset()
    }

    /**
     * Moves the Robolectric main looper clock forward by the given seconds and runs whatever comes
     * due in that span, which is how request timeouts fire in tests.
     */
    fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
}

/** Records a list result. */
internal class Page<T> : ListResultCompletionHandler<T> {
    /**
     * Both fields stay null until onSuccess runs, and a failure throws instead, so reading items
     * after page returns means the call succeeded.
     */
    var items: List<T>? = null
    var cursor: String? = null

    override fun onSuccess(result: List<T>, cursor: String) {
        items = result
        this.cursor = cursor
    }

    /**
     * Throwing from the callback fails the test at the point where idle delivers the failure.
     */
    override fun onFailure(code: Int, desc: String) = throw AssertionError("failed: $code $desc")
}

/**
 * Runs the call with a fresh Page and then idles, so the page is filled in before it is returned.
 */
internal fun <T> page(call: (Page<T>) -> Unit): Page<T> = Page<T>().also { call(it); idle() }

/**
 * Collects the per-user invitation codes from a call-users completion; a failure throws, as in
 * Page.
 */
internal fun callUsers(call: (CallUserToRoomCompletionHandler) -> Unit): Map<String, InvitationCode> {
    val codes = mutableMapOf<String, InvitationCode>()
    call(object : CallUserToRoomCompletionHandler {
        override fun onSuccess(result: Map<String, InvitationCode>) = codes.putAll(result)
        override fun onFailure(code: Int, desc: String) = throw AssertionError("failed: $code $desc")
    })
    // Delivers the completion before the map is returned; otherwise the map could still be empty.
    idle()
    return codes
}

/** Events as short strings, taken (and cleared) with [take]. */
internal open class Events {
    /**
     * Public and mutable so the listeners below can append to it directly.
     */
    val all = mutableListOf<String>()
    /**
     * Copies the log before clearing it, so the returned list keeps its entries.
     */
    fun take() = all.toList().also { all.clear() }
}

internal class RoomListEvents : RoomListListener() {
    val events = Events()
    private fun add(e: String) = events.all.add(e)
    /**
     * Formats an invitation as room:inviter>invitee, for example "r1:host>alice".
     */
    private val RoomInvitation.who get() = "${roomInfo.roomID}:${inviter.userID}>${invitee.userID}"

    override fun onAddedToScheduledRoom(roomInfo: RoomInfo) { add("added:${roomInfo.roomID}:${roomInfo.roomName}") }
    override fun onRemovedFromScheduledRoom(roomInfo: RoomInfo, operator: RoomUser) { add("removed:${roomInfo.roomID}:${operator.userID}") }
    override fun onScheduledRoomCancelled(roomInfo: RoomInfo, operator: RoomUser) { add("cancelled:${roomInfo.roomID}:${operator.userID}") }
    override fun onScheduledRoomStartingSoon(roomInfo: RoomInfo) { add("soon:${roomInfo.roomID}") }
    override fun onRoomEnded(roomID: String, reason: RoomEndedReason) { add("ended:$roomID:$reason") }
    override fun onRoomCallReceived(invitation: RoomInvitation) { add("call:${invitation.who}:${invitation.roomInfo.roomName}") }
    override fun onRoomCallCancelled(invitation: RoomInvitation) { add("callCancelled:${invitation.who}") }
    override fun onRoomCallTimeout(invitation: RoomInvitation) { add("callTimeout:${invitation.who}") }
    override fun onRoomCallAccepted(invitation: RoomInvitation) { add("callAccepted:${invitation.who}") }
    override fun onRoomCallRejected(invitation: RoomInvitation, reason: InvitationRejectedReason) {
        add("callRejected:${invitation.who}:$reason")
    }
}

internal class ParticipantEvents : RoomParticipantListener() {
    val events = Events()
    private fun add(e: String) = events.all.add(e)
    /**
     * Formats a request as sender:device, for example "alice:CAMERA".
     */
    private val DeviceRequestInfo.what get() = "$senderUserID:$device"

    override fun onParticipantJoined(participant: RoomUser) { add("joined:${participant.userID}") }
    override fun onParticipantLeft(participant: RoomUser) { add("left:${participant.userID}") }
    override fun onOwnerChanged(newOwner: RoomUser) { add("owner:${newOwner.userID}") }
    override fun onAdminSet(userInfo: RoomUser) { add("adminSet:${userInfo.userID}") }
    override fun onAdminRevoked(userInfo: RoomUser) { add("adminRevoked:${userInfo.userID}") }
    override fun onKickedFromRoom(reason: KickedOutOfRoomReason, message: String) { add("kicked:$reason:$message") }
    override fun onParticipantMessageMuted(participant: RoomUser, muted: Boolean, operator: RoomUser) {
        add("muted:${participant.userID}:$muted:${operator.userID}")
    }
    /**
     * Logs only the device and drops the operator.
     */
    override fun onParticipantDeviceClosed(device: DeviceType, operator: RoomUser) { add("deviceClosed:$device") }
    override fun onAllDevicesDisabled(device: DeviceType, disable: Boolean, operator: RoomUser) { add("allDevices:$device:$disable:${operator.userID}") }
    override fun onAllMessagesDisabled(disable: Boolean, operator: RoomUser) { add("allMessages:$disable:${operator.userID}") }
    override fun onDeviceRequestReceived(request: DeviceRequestInfo) { add("requestReceived:${request.what}") }
    override fun onDeviceRequestCancelled(request: DeviceRequestInfo) { add("requestCancelled:${request.what}") }
    override fun onDeviceRequestTimeout(request: DeviceRequestInfo) { add("requestTimeout:${request.what}") }
    /**
     * Approved and rejected events omit the operator, while processed keeps it to show who
     * answered.
     */
    override fun onDeviceRequestApproved(request: DeviceRequestInfo, operator: RoomUser) { add("approved:${request.what}") }
    override fun onDeviceRequestRejected(request: DeviceRequestInfo, operator: RoomUser) { add("rejected:${request.what}") }
    override fun onDeviceRequestProcessed(request: DeviceRequestInfo, operator: RoomUser) { add("processed:${request.what}:${operator.userID}") }
    override fun onDeviceInvitationReceived(invitation: DeviceRequestInfo) { add("invited:${invitation.what}") }
    override fun onDeviceInvitationCancelled(invitation: DeviceRequestInfo) { add("invitationCancelled:${invitation.what}") }
    override fun onDeviceInvitationTimeout(invitation: DeviceRequestInfo) { add("invitationTimeout:${invitation.what}") }
    override fun onDeviceInvitationAccepted(invitation: DeviceRequestInfo, operator: RoomUser) {
        add("invitationAccepted:${invitation.what}:${operator.userID}")
    }
    override fun onDeviceInvitationDeclined(invitation: DeviceRequestInfo, operator: RoomUser) {
        add("invitationDeclined:${invitation.what}:${operator.userID}")
    }
}
