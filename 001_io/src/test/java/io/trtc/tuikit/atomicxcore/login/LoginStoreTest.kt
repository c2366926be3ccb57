/*
 * Exercises the single LoginStore.shared instance against V2TIMCloud under Robolectric: a login
 * that loads the registered profile, partial profile updates, and rejected inputs. Done, idle, ok,
 * attempt, loginAs and logoutAndReset come from the contact test package. tearDown calls
 * logoutAndReset after each test because every test shares the same store.
 */
package io.trtc.tuikit.atomicxcore.login

import com.tencent.imsdk.v2.V2TIMCloud
import io.trtc.tuikit.atomicxcore.api.login.LoginStatus
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import io.trtc.tuikit.atomicxcore.api.login.UserProfile
import io.trtc.tuikit.atomicxcore.contact.Done
import io.trtc.tuikit.atomicxcore.contact.idle
import io.trtc.tuikit.atomicxcore.contact.loginAs
import io.trtc.tuikit.atomicxcore.contact.logoutAndReset
import io.trtc.tuikit.atomicxcore.contact.ok
import io.trtc.tuikit.atomicxcore.contact.attempt
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LoginStoreTest {
    private val store = LoginStore.shared
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = logoutAndReset()

    @Test
    fun logsInWithProfileAndLogsOut() {
        // Resets the cloud users so that only alice, with nickname Alice and avatar a.png, is
        // registered for this login.
        V2TIMCloud.reset()
        V2TIMCloud.registerUser("alice", "Alice", "a.png")
        var statusInHandler: LoginStatus? = null
        // Captures the login status at the moment the completion runs, which shows the state is
        // already LOGINED when the handler is called.
        val done = Done { statusInHandler = store.loginState.loginStatus.value }
        store.login(app, 1400000001, "alice", "sig", done)
        idle()
        assertEquals(LoginStatus.LOGINED, statusInHandler)
        assertEquals(1400000001, store.sdkAppID)
        val profile = store.loginState.loginUserInfo.value!!
        assertEquals(listOf("alice", "Alice", "a.png"), listOf(profile.userID, profile.nickname, profile.avatarURL))
        ok { store.logout(it) }
        assertEquals(LoginStatus.UNLOGIN, store.loginState.loginStatus.value)
    }

    @Test
    fun setSelfInfoChangesOnlyTheGivenFields() {
        loginAs("alice")
        // The first update sets only the signature and level, and the second sets only the
        // nickname. The asserts show that the earlier fields survive in both the local profile and
        // V2TIMCloud.
        ok { store.setSelfInfo(UserProfile(selfSignature = "hello", level = 3), it) }
        ok { store.setSelfInfo(UserProfile(nickname = "Ann"), it) }
        val profile = store.loginState.loginUserInfo.value!!
        assertEquals(listOf("alice", "Ann", "hello", 3), listOf(profile.userID, profile.nickname, profile.selfSignature, profile.level))
        val cloud = V2TIMCloud.getUserProfile("alice")!!
        assertEquals(listOf("Ann", "hello", 3), listOf(cloud.nickName, cloud.selfSignature, cloud.level))
    }

    @Test
    fun loginAndProfileMistakesAreReported() {
        // Logs out first so that the calls below run with no user logged in.
        logoutAndReset()
        // App ID 0 fails with 6013 "Initialization failed"; an empty user ID fails with 6017, and
        // the status stays UNLOGIN.
        val badApp = attempt { store.login(app, 0, "alice", "sig", it) }
        assertEquals(6013 to "Initialization failed", badApp.code to badApp.desc)
        val noUser = attempt { store.login(app, 1400000001, "", "sig", it) }
        assertEquals(6017, noUser.code)
        assertEquals(LoginStatus.UNLOGIN, store.loginState.loginStatus.value)
        // setSelfInfo while logged out fails with 6014 and leaves loginUserInfo equal to this
        // snapshot.
        val before = store.loginState.loginUserInfo.value
        assertEquals(6014, attempt { store.setSelfInfo(UserProfile(nickname = "X"), it) }.code)
        assertEquals(before, store.loginState.loginUserInfo.value)
    }
}
