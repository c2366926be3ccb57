/*
 * Drives the room engine API directly, with alice logged into the IM and room engines and bob and
 * carol acting through RoomCloud. Every callback is a recording proxy that appends (method,
 * arguments) to calls, and an observer appends one line per room event to events. Each test
 * asserts on those two lists after draining the main looper. The room helper creates and enters a
 * seat-enabled room with four seats; tests then add remote users, issue admin or seat calls and
 * compare the recorded callbacks and event order. The checks_ tests cover destroyed engines,
 * background threads, null arguments and duplicate observers.
 */
package io.trtc.tuikit.atomicxcore.engine

import android.graphics.Bitmap
import android.os.Looper
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine.Error
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine.ExtensionType
import com.tencent.cloud.tuikit.engine.common.TUIVideoView
import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager
import com.tencent.cloud.tuikit.engine.impl.room.TUIRoomEngineImpl
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine.*
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver
import com.tencent.imsdk.v2.V2TIMCloud
import com.tencent.trtc.TRTCCloud
import java.lang.reflect.Proxy
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.core.RoomCloud

/** The room engine used directly, the stand-in cloud playing the other users. */
@RunWith(RobolectricTestRunner::class)
class RoomEngineTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val engine get() = TUIRoomEngine.sharedInstance()
    /**
     * This list is shared by all recording proxies in a test. Assertions read its tail, so they
     * rely on the callback under test being the most recent one.
     */
    private val calls = mutableListOf<Pair<String, List<Any?>>>()
    private val events = mutableListOf<String>()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A callback of interface T recording each call as (method, arguments). */
    private inline fun <reified T> rec(): T = Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { p, m, a ->
        when (m.name) {
            "equals" -> p === a!![0]
            "hashCode" -> 0
            else -> calls.add(m.name to (a?.toList() ?: emptyList())).let { null }
        }
    } as T

    /**
     * Drains first so callbacks posted to the main looper get recorded, and fails with
     * NoSuchElementException if nothing was called.
     */
    private fun last(): Pair<String, List<Any?>> = idle().let { calls.last() }

    /**
     * Only the method name is checked, not which proxy recorded it.
     */
    private fun ok(call: (ActionCallback) -> Unit) = call(rec()).also { assertEquals("onSuccess", last().first) }

    /**
     * Creates the room with four seats and the given mode, then enters it and checks that the
     * returned room info names the same room. The e parameter lets a sub-room engine reuse this.
     */
    private fun room(id: String, mode: SeatMode = SeatMode.FREE_TO_TAKE, e: TUIRoomEngine = engine) {
        ok { e.createRoom(RoomInfo().apply { roomId = id; name = "Daily"; isSeatEnabled = true; seatMode = mode; maxSeatCount = 4 }, it) }
        e.enterRoom(id, rec<GetRoomInfoCallback>())
        assertEquals(id, (last().second[0] as RoomInfo).roomId)
    }

    /**
     * Each override turns one event into a short line, so the order of events can be compared as a
     * list of strings.
     */
    private val observer = object : TUIRoomObserver() {
        override fun onRemoteUserEnterRoom(roomId: String, u: UserInfo) { events += "enter ${u.userName}" }
        override fun onRoomNameChanged(roomId: String, name: String) { events += "name $name" }
        override fun onRoomSeatModeChanged(roomId: String, mode: SeatMode) { events += "mode $mode" }
        override fun onUserInfoChanged(u: UserInfo, flags: List<UserInfoModifyFlag>) { events += "info ${u.userId} ${u.userRole} $flags" }
        override fun onRequestReceived(r: Request) { events += "request ${r.userId} ${r.requestAction}" }
        override fun onRequestCancelled(r: Request, u: UserInfo) { events += "cancelled ${u.userId}" }
        override fun onReceiveTextMessage(m: RoomTextMessage) { events += "text ${m.sender.userName}: ${m.textContent}" }
        override fun onUserAudioStateChanged(userId: String, on: Boolean, why: ChangeReason) { events += "audio $userId $on" }
        override fun onUserVideoStateChanged(userId: String, t: VideoStreamType, on: Boolean, why: ChangeReason) { events += "video $userId $t $on" }
        override fun onSeatListChanged(seats: List<SeatInfo>, seated: List<SeatInfo>, left: List<SeatInfo>) {
            events += "seats ${seated.map { "${it.index}:${it.userId}" }} ${left.map { "${it.index}:${it.userId}" }}"
        }
        override fun onKickedOffLine(message: String) { events += "offline $message" }
    }

    @Before
    fun setUp() {
        // Resets the cloud and registers the users with capitalised names, so events show Bob
        // while IDs stay lower case. With no tearDown, this reset is what clears the previous
        // test.
        V2TIMCloud.reset()
        listOf("alice", "bob", "carol").forEach { V2TIMCloud.registerUser(it, it.replaceFirstChar(Char::uppercase), "$it.png") }
        ok { TUIRoomEngine.login(app, 1400000001, "alice", "sig", it) }
    }

    /** In a sandbox of its own (extra package), so the shared engine it destroys is none other tests' stores hold. */
    @Test
    @Config(instrumentedPackages = ["io.trtc.tuikit.atomicxcore.engine.own"])
    fun lifecycleAndSubRooms() {
        // The static experimental call returns a second engine, distinct from the shared one, and
        // both can hold a room at the same time.
        val sub = TUIRoomEngine.callExperimentalAPI("""{"api":"createSubRoom"}""") as TUIRoomEngine
        assertNotSame(engine, sub)
        room("main")
        room("side", e = sub)
        // destroySubRoom reports success as true. Destroying the shared instance then makes the
        // getter build a new engine, which can still create and enter a room.
        assertEquals(true, TUIRoomEngineImpl.callExperimentalAPI("""{"api":"destroySubRoom"}""", sub))
        val shared = engine
        TUIRoomEngine.destroySharedInstance()
        assertNotSame(shared, engine)
        room("again")
    }

    @Test
    fun account() {
        ok { TUIRoomEngine.setSelfInfo("Ally", "ally.png", it) }
        assertEquals("Ally", TUIRoomEngine.getSelfInfo().userName)
        // The LoginUserInfo overload also carries a level, and getSelfInfo returns all four fields
        // from it.
        ok { TUIRoomEngine.setSelfInfo(LoginUserInfo().apply { userName = "Al"; avatarUrl = "al.png"; level = 3 }, it) }
        TUIRoomEngine.getSelfInfo().run { assertEquals(listOf("alice", "Al", "al.png", 3), listOf(userId, userName, avatarUrl, level)) }
        ok { TUIRoomEngine.logout(it) }
        // After logout, the self user ID reads back as an empty string.
        assertEquals("", TUIRoomEngine.getSelfInfo().userId)
    }

    @Test
    fun roomObserverEvents() {
        room("r95")
        engine.addObserver(observer)
        RoomCloud.remoteJoin("bob", "r95")
        ok { engine.updateRoomNameByAdmin("Standup", it) }
        ok { engine.changeUserRole("bob", Role.MANAGER, it) }
        // The request ID returned by the apply call goes straight to the cancel, giving a request
        // line followed by a cancelled line.
        RoomCloud.remoteCancelRequest("bob", RoomCloud.remoteApplyToOpenDevice("bob", "r95", RoomCloud.CAMERA))
        RoomCloud.remoteSendText("bob", "r95", "hi")
        RoomCloud.remoteOpenDevice("bob", "r95", RoomCloud.MICROPHONE)
        idle()
        // The offline kick is drained separately so that it lands after the room events.
        RoomCloud.kickedOffline("signed in elsewhere")
        idle()
        assertEquals(listOf("enter Bob", "name Standup", "info bob MANAGER [USER_ROLE]",
            "request bob REQUEST_APPLY_TO_ADMIN_TO_OPEN_LOCAL_CAMERA", "cancelled bob", "text Bob: hi", "audio bob true",
            "offline signed in elsewhere"), events)
        // After removal, carol's join adds nothing, so the list stays at the eight lines above.
        engine.removeObserver(observer)
        RoomCloud.remoteJoin("carol", "r95")
        idle()
        assertEquals(8, events.size)
    }

    @Test
    fun roomInfoAndSeatMode() {
        room("r96")
        engine.addObserver(observer)
        RoomCloud.remoteJoin("bob", "r96")
        // The owner name comes from alice's registered name, four seats were created, and the
        // member count is 2: alice plus bob.
        engine.fetchRoomInfo(rec<GetRoomInfoCallback>())
        (last().second[0] as RoomInfo).run { assertEquals(listOf("Alice", 4, 2), listOf(ownerName, maxSeatCount, memberCount)) }
        RoomCloud.remoteCreateRoom("carol", "c96", 1, "Carol's")
        // Fetching by ID and type reads carol's room without entering it.
        engine.fetchRoomInfo("c96", RoomType.CONFERENCE, rec<GetRoomInfoCallback>())
        (last().second[0] as RoomInfo).run { assertEquals(listOf("Carol's", "carol"), listOf(name, ownerId)) }
        // The seat mode change is both read back and announced to the observer, after bob's enter
        // line.
        ok { engine.updateRoomSeatModeByAdmin(SeatMode.APPLY_TO_TAKE, it) }
        engine.fetchRoomInfo(rec<GetRoomInfoCallback>())
        assertEquals(SeatMode.APPLY_TO_TAKE, (last().second[0] as RoomInfo).seatMode)
        assertEquals(listOf("enter Bob", "mode APPLY_TO_TAKE"), events)
    }

    @Test
    fun findInspectAndTagUsers() {
        room("r97")
        RoomCloud.remoteJoin("bob", "r97")
        RoomCloud.remoteJoin("carol", "r97")
        // User info carries the registered name and avatar, plus the GENERAL_USER role for a plain
        // joiner.
        engine.getUserInfo("bob", rec<GetUserInfoCallback>())
        (last().second[0] as UserInfo).run { assertEquals(listOf("Bob", "bob.png", Role.GENERAL_USER), listOf(userName, avatarUrl, userRole)) }
        // The keyword Car matches carol and not bob.
        engine.searchUsers(UserSearchParam().apply { keyword = "Car" }, rec<UserSearchCallback>())
        assertEquals(listOf("carol"), (last().second[0] as UserSearchResult).userInfoList.map { it.userId })
        ok { engine.disableSendingMessageByAdmin("bob", true, it) }
        engine.getBannedUserList(rec<GetUserListCallback>())
        assertEquals(listOf("bob"), (last().second[0] as UserListResult).userInfoList.map { it.userId })
        // Tag 7 is added to two users and removed from one, which leaves bob as the only user
        // listed under it.
        ok { engine.addCategoryTagForUsers(7, listOf("bob", "carol"), it) }
        ok { engine.removeCategoryTagForUsers(7, listOf("carol"), it) }
        engine.getUserListByTag(7, 0, rec<GetUserListCallback>())
        assertEquals(listOf("bob"), (last().second[0] as UserListResult).userInfoList.map { it.userId })
    }

    @Test
    fun renderLocalAndRemoteVideo() {
        room("r98")
        RoomCloud.remoteJoin("bob", "r98")
        engine.setLocalVideoView(TUIVideoView(app))
        engine.setRemoteVideoView("bob", VideoStreamType.CAMERA_STREAM, TUIVideoView(app))
        // Playing before bob's camera is open reports onLoading; opening it later on RoomCloud
        // reports onPlaying to the same callback.
        engine.startPlayRemoteVideo("bob", VideoStreamType.CAMERA_STREAM, rec<PlayCallback>())
        assertEquals("onLoading" to listOf("bob"), last())
        RoomCloud.remoteOpenDevice("bob", "r98", RoomCloud.CAMERA)
        assertEquals("onPlaying" to listOf("bob"), last())
        engine.muteRemoteAudioStream("bob", true)
        engine.stopPlayRemoteVideo("bob", VideoStreamType.CAMERA_STREAM)
        // Carol never joined r98, so playing her video fails. Only the user and the error are
        // compared, not the message.
        engine.startPlayRemoteVideo("carol", VideoStreamType.CAMERA_STREAM, rec<PlayCallback>())
        assertEquals("onPlayError" to listOf("carol", Error.FAILED), last().let { it.first to it.second.take(2) })
    }

    @Test
    fun fineTuneLocalMedia() {
        room("r99")
        engine.addObserver(observer)
        // The observer sees alice's own changes in order: camera open, push stopped and restarted,
        // microphone opened and muted. The quality, resolution, sensor, sharing, mute-image and
        // beauty calls add no events.
        ok { engine.openLocalCamera(false, VideoQuality.Q_720P, it) }
        engine.stopPushLocalVideo()
        engine.startPushLocalVideo()
        ok { engine.openLocalMicrophone(AudioQuality.SPEECH, it) }
        engine.updateAudioQuality(AudioQuality.MUSIC)
        engine.muteLocalAudio()
        engine.updateVideoQualityEx(VideoStreamType.CAMERA_STREAM,
            RoomVideoEncoderParams().apply { videoResolution = VideoQuality.Q_1080P; resolutionMode = ResolutionMode.LANDSCAPE })
        engine.setVideoResolutionMode(VideoStreamType.CAMERA_STREAM, ResolutionMode.PORTRAIT)
        engine.enableGravitySensor(true)
        engine.enableSystemAudioSharing(true)
        engine.setLocalVideoMuteImage(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888))
        engine.setBeautyLevel(1, 5f)
        engine.setWhitenessLevel(3f)
        idle()
        assertEquals(listOf("video alice CAMERA_STREAM true", "video alice CAMERA_STREAM false", "video alice CAMERA_STREAM true",
            "audio alice true", "audio alice false"), events)
        // The engine's trtcCloud is the process-wide TRTCCloud instance, and its device manager
        // reflects the false front-camera choice above.
        assertSame(TRTCCloud.sharedInstance(app), engine.trtcCloud)
        assertFalse(engine.deviceManager.isFrontCamera)
        assertNotNull(engine.mediaDeviceManager)
    }

    @Test
    fun seatAndRequestPlumbing() {
        // In APPLY_TO_TAKE mode, bob's take-seat becomes a request that alice, as owner, answers.
        room("r100", SeatMode.APPLY_TO_TAKE)
        RoomCloud.remoteJoin("bob", "r100")
        RoomCloud.remoteJoin("carol", "r100")
        idle()
        // The observer is added after the joins, so no enter lines appear.
        engine.addObserver(observer)
        val application = RoomCloud.remoteTakeSeat("bob", "r100", 1)
        engine.getSeatApplicationList(rec<RequestListCallback>())
        assertEquals(listOf("bob"), (last().second[0] as List<*>).map { (it as Request).userId })
        ok { engine.responseRemoteRequest(application, true, "welcome", it) }
        assertEquals("Bob", engine.querySeatList()[1].userName)
        // The invitation comes back at once as a Request. Carol's acceptance then arrives through
        // the RequestCompletion with the request ID and her user info.
        val invitation = engine.takeUserOnSeatByAdmin(2, "carol", 30, "ext", rec<RequestCompletion>())
        assertEquals("carol", invitation.userId)
        RoomCloud.remoteRespond("carol", invitation.requestId, true)
        assertEquals(listOf("onAccepted", invitation.requestId, "carol"), last().let { listOf(it.first, it.second[0], (it.second[1] as UserInfo).userId) })
        ok { engine.kickUserOffSeatByAdmin(1, "bob", "bye", it) }
        // As owner, alice's own takeSeat is accepted even in APPLY_TO_TAKE mode.
        engine.takeSeat(0, 30, "", rec<RequestCompletion>())
        assertEquals("onAccepted", last().first)
        engine.getSeatList(rec<GetSeatListCallback>())
        // Empty seats show an empty user ID, and seat 1 is free again after bob was kicked.
        assertEquals(listOf("alice", "", "carol", ""), (last().second[0] as List<*>).map { (it as SeatInfo).userId })
        // The open-device request to bob is cancelled before he answers, which leaves no requests
        // in r100.
        val open = engine.openRemoteDeviceByAdmin("bob", MediaDevice.CAMERA, 30, rec<RequestCallback>())
        ok { engine.cancelRequest(open.requestId, it) }
        assertEquals(emptyList<String>(), RoomCloud.requests("r100"))
        // Only bob's application shows as a received request; alice's outgoing invitation and
        // device request do not. Each seat line lists who sat down and who left.
        assertEquals(listOf("request bob REQUEST_TO_TAKE_SEAT", "seats [1:bob] []", "seats [2:carol] []", "seats [] [1:bob]", "seats [0:alice] []"), events)
    }

    @Test
    fun experimentalCallsAndExtensionManagers() {
        room("r101")
        // setCurrentLanguage answers its callback with an empty string, and getCurrentLanguage
        // with a null callback returns its JSON result directly.
        engine.callExperimentalAPI("""{"api":"setCurrentLanguage","params":{"language":"de"}}""", rec<ExperimentalAPIResponseCallback>())
        assertEquals("onResponse" to listOf(""), last())
        assertEquals("""{"language":"de"}""", engine.callExperimentalAPI("""{"api":"getCurrentLanguage"}""", null))
        // An unknown api name comes back as JSON with code -1 and a message that names it.
        engine.callExperimentalAPI("""{"api":"nope","params":{}}""", rec<ExperimentalAPIResponseCallback>())
        JSONObject(last().second[0] as String).run { assertEquals(-1 to "unsupported api nope", getInt("code") to getString("message")) }
        RoomCloud.remoteStartLive("bob", "live1", "Bob live")
        // getExtension returns the live list manager, which lists the live that bob started on
        // RoomCloud.
        val lives = engine.getExtension(ExtensionType.LIVE_LIST_MANAGER) as TUILiveListManager
        lives.fetchLiveList("", 10, rec<TUILiveListManager.LiveInfoListCallback>())
        assertEquals(listOf("Bob live"), (last().second[0] as TUILiveListManager.LiveInfoListResult).liveInfoList.map { it.name })
        assertNotNull(engine.liveConnectionManager)
        assertNotNull(engine.liveBattleManager)
    }

    @Test
    fun checks_destroyedEngine() {
        val sub = TUIRoomEngine.callExperimentalAPI("""{"api":"createSubRoom"}""") as TUIRoomEngine
        // The fetch runs on another thread, but its error is recorded only after the main looper
        // drains. The shared engine never entered a room in this test.
        Thread { engine.fetchRoomInfo(rec<GetRoomInfoCallback>()) }.apply { start(); join() }
        TUIRoomEngineImpl.callExperimentalAPI("""{"api":"destroySubRoom"}""", sub)
        assertEquals("onError" to listOf(Error.FAILED, "not in a room"), idle().let { calls.last() })
        // Calls on the destroyed sub-room fail at once, without a drain, with a fixed message, and
        // its trtcCloud becomes null.
        sub.fetchRoomInfo(rec<GetRoomInfoCallback>())
        assertEquals("onError" to listOf(Error.FAILED, "roomEngine is destroyed"), calls.last())
        sub.startPlayRemoteVideo("bob", VideoStreamType.CAMERA_STREAM, rec<PlayCallback>())
        assertEquals("onPlayError" to listOf("bob", Error.FAILED, "roomEngine is destroyed"), calls.last())
        assertNull(sub.trtcCloud)
        // Passing something that is not an engine returns false.
        assertEquals(false, TUIRoomEngineImpl.callExperimentalAPI("""{"api":"destroySubRoom"}""", "not an engine"))
    }

    @Test
    fun checks_observersThreadsAndExtensions() {
        room("rc")
        // A null observer is ignored, and adding the same observer twice does not count it twice:
        // bob's join yields a single line.
        engine.addObserver(null)
        engine.addObserver(observer)
        engine.addObserver(observer)
        RoomCloud.remoteJoin("bob", "rc")
        idle()
        assertEquals(listOf("enter Bob"), events)
        var offMain: Any? = null
        // From a background thread, querySeatList returns an empty list and the language query an
        // empty string, whereas on the main thread the list has the four seats.
        Thread { offMain = engine.querySeatList() to engine.callExperimentalAPI("""{"api":"getCurrentLanguage"}""", null) }.apply { start(); join() }
        assertEquals(emptyList<SeatFullInfo>() to "", offMain)
        // A sub-room created off the main thread still gets a TRTCCloud.
        Thread { offMain = (TUIRoomEngine.callExperimentalAPI("""{"api":"createSubRoom"}""") as TUIRoomEngine).trtcCloud }.apply { start(); join() }
        assertTrue(offMain is TRTCCloud)
        assertEquals(4, engine.querySeatList().size)
        // getExtension(null) returns null, and searchUsers(null) lists every user in the room:
        // alice and bob.
        assertNull(engine.getExtension(null))
        engine.searchUsers(null, rec<UserSearchCallback>())
        assertEquals(listOf("alice", "bob"), (last().second[0] as UserSearchResult).userInfoList.map { it.userId })
    }
}
