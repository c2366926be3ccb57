package io.trtc.tuikit.atomicxcore.message

import io.trtc.tuikit.atomicxcore.contact.idle
import org.junit.Assert.fail

/** For work done off the main thread (both-sides fetch): idles until [cond] holds. */
internal fun waitUntil(cond: () -> Boolean) {
    repeat(300) {
        idle()
        if (cond()) return
        Thread.sleep(10)
    }
    fail("timed out")
}
