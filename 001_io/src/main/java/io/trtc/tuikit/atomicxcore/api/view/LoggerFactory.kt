/*
 * Creates LiveLogger instances for the module; only the tag argument reaches the logger.
 */
package io.trtc.tuikit.atomicxcore.api.view

import io.trtc.tuikit.atomicxcore.impl.common.LiveLogger

internal object LoggerFactory {

    fun createLogger(module: String, component: String, tag: String): LiveLogger {
        return LiveLogger(tag)
    }
}
