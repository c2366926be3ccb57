package io.trtc.tuikit.atomicxcore.api.device

/** 网络信息 */
data class NetworkInfo(
    val userID: String = "",
    val quality: NetworkQuality = NetworkQuality.EXCELLENT,
    val upLoss: Int = 0,
    val downLoss: Int = 0,
    val delay: Int = 0
)
