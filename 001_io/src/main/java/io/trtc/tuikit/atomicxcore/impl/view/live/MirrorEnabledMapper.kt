/*
 * Resolves the mirror flag: AUTO defers to mirrored, while ENABLE and DISABLE force true or false
 * regardless of it.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import io.trtc.tuikit.atomicxcore.api.device.MirrorType

internal suspend fun mirrorEnabled(mirrorType: MirrorType, mirrored: Boolean): Boolean {
    return when (mirrorType) {
        MirrorType.AUTO -> mirrored
        MirrorType.ENABLE -> true
        MirrorType.DISABLE -> false
    }
}
