/*
 * Joins param and jsonData into one string and logs it at the given level; a null jsonData appends
 * the text "null".
 */
package io.trtc.tuikit.atomicxcore.impl.gift

import io.trtc.tuikit.atomicxcore.impl.common.LiveLogger

internal object LogHelper {

    fun logMessage(level: Int, logger: LiveLogger, param: String, jsonData: String?, paramName: String) {
        logger.log(level, StringBuilder(param).append(jsonData).toString())
    }
}
