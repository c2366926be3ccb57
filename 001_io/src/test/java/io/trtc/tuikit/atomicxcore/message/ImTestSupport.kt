package io.trtc.tuikit.atomicxcore.message

import android.os.Looper
import com.tencent.imsdk.v2.V2TIMCloud
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Records a completion; [then] runs inside onSuccess. */
internal class Done(private val then: () -> Unit = {}) : CompletionHandler {
    var ok = false
    var code = 0
    var desc: String? = null

    override fun onSuccess() {
        ok = true
        then()
    }

    override fun onFailure(code: Int, desc: String) {
        this.code = code
        this.desc = desc
    }
}

internal fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** For work done off the main thread (both-sides fetch): idles until [cond] holds. */
internal fun waitUntil(cond: () -> Boolean) {
    repeat(300) {
        idle()
        if (cond()) return
        Thread.sleep(10)
    }
    fail("timed out")
}

/** A fresh cloud with the given other users, and [userID] logged in. */
internal fun loginAs(userID: String, vararg others: String) {
    V2TIMCloud.reset()
    others.forEach { V2TIMCloud.registerUser(it, it.uppercase(), null) }
    val done = Done()
    LoginStore.shared.login(RuntimeEnvironment.getApplication(), 1400000001, userID, "sig", done)
    idle()
    if (!done.ok) fail("login failed: ${done.code} ${done.desc}")
}

internal fun logoutAndReset() {
    LoginStore.shared.logout()
    idle()
    V2TIMCloud.reset()
}
