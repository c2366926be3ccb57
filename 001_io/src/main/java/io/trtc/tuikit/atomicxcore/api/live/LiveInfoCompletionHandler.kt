/*
 * Reports either a LiveInfo result or an error code with description.
 */
package io.trtc.tuikit.atomicxcore.api.live

interface LiveInfoCompletionHandler {
    fun onSuccess(liveInfo: LiveInfo)
    fun onFailure(code: Int, desc: String)
}
