/*
 * Turns runExample into a JUnit test and a command-line entry point: the test passes in the
 * Robolectric application and idles the main looper on each settle call.
 */
package io.trtc.tuikit.example

import android.os.Looper
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.system.exitProcess

/** Host: runs the example inside Robolectric, the Android stand-in here. */
@RunWith(RobolectricTestRunner::class)
class ExampleHost {
    @Test
    fun run() = runExample(RuntimeEnvironment.getApplication()) { shadowOf(Looper.getMainLooper()).idle() }
}

fun main() {
    val result = JUnitCore.runClasses(ExampleHost::class.java)
    result.failures.forEach { println(it.trace) }
    // The process exits with 0 only if no test failed.
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}
