package io.trtc.tuikit.atomicxcore.impl.common

/**
 * Nulls never reach callers. A null message becomes empty, both here and in the Exception message.
 */
internal class ErrorCodeException(errorCode: Int?, errorMessage: String?) : Exception(errorMessage ?: "") {
    // 6017 is the fallback code when none is given
    val errorCode: Int = errorCode ?: 6017
    val errorMessage: String = errorMessage ?: ""
}
