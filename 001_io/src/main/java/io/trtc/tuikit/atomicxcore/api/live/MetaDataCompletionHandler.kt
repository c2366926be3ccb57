/*
 * Callback that receives either a string key-value metadata map or an error code with description.
 */
package io.trtc.tuikit.atomicxcore.api.live

import java.util.HashMap

interface MetaDataCompletionHandler {
    fun onSuccess(metaData: HashMap<String, String>)
    fun onFailure(code: Int, desc: String)
}
