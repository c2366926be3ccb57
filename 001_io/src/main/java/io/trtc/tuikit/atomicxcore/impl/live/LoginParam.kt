/*
 * Groups an app ID, user ID, user signature and optional Android context.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import android.content.Context

data class LoginParam (
    val sdkAppId: Int,
    val userId: String,
    val userSig: String,
    val context: Context?
)
