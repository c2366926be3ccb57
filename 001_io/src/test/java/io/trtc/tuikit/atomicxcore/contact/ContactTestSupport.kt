package io.trtc.tuikit.atomicxcore.contact

import android.os.Looper
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMCloud
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import org.junit.Assert.assertTrue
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

/** Runs [call] with a fresh Done, lets the main looper settle and returns the Done. */
internal fun attempt(call: (Done) -> Unit): Done = Done().also { call(it); idle() }

internal fun ok(call: (Done) -> Unit) = attempt(call).also { assertTrue("failed: ${it.code} ${it.desc}", it.ok) }

/** A fresh cloud with the other users (nickname = upper-cased ID), and [userID] logged in. */
internal fun loginAs(userID: String, vararg others: String) {
    V2TIMCloud.reset()
    others.forEach { V2TIMCloud.registerUser(it, it.uppercase(), null) }
    ok { LoginStore.shared.login(RuntimeEnvironment.getApplication(), 1400000001, userID, "sig", it) }
}

internal fun logoutAndReset() {
    LoginStore.shared.logout()
    idle()
    V2TIMCloud.reset()
}

/** Lets anyone befriend [userID] without a request. */
internal fun allowAnyone(userID: String) =
    V2TIMCloud.setUserInfoAs(userID, V2TIMUserFullInfo().apply { allowType = 0 })

/** The completion as an SDK callback, for steps another part of the app makes. */
internal fun Done.im() = object : V2TIMCallback {
    override fun onSuccess() = this@im.onSuccess()
    override fun onError(code: Int, desc: String?) = onFailure(code, desc ?: "")
}
