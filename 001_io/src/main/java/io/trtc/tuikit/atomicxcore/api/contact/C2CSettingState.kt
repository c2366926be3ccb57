/*
 * Holds the profile and relationship fields shown in one-to-one chat settings, each exposed as a
 * read-only StateFlow that collectors can observe.
 */
package io.trtc.tuikit.atomicxcore.api.contact

import kotlinx.coroutines.flow.StateFlow

data class C2CSettingState(
    val nickname: StateFlow<String>,
    val avatarURL: StateFlow<String>,
    val signature: StateFlow<String>,
    val remark: StateFlow<String>,
    val isNotDisturb: StateFlow<Boolean>,
    val isPinned: StateFlow<Boolean>,
    val isContact: StateFlow<Boolean>,
    val isInBlacklist: StateFlow<Boolean>
)
