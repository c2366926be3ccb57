/*
 * Defines the contract for one user's chat settings: create builds an instance, each action method
 * takes an optional CompletionHandler, and c2cSettingState exposes the observed values.
 */
package io.trtc.tuikit.atomicxcore.api.contact

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.contact.C2CSettingStoreImpl

abstract class C2CSettingStore(open val userID: String) {

    companion object {
        /**
         * JvmStatic lets Java callers write C2CSettingStore.create(id) without going through
         * Companion.
         */
        @JvmStatic
        fun create(userID: String): C2CSettingStore {
            return C2CSettingStoreImpl(userID)
        }
    }

    abstract val c2cSettingState: C2CSettingState

    abstract fun fetchUserInfo(completion: CompletionHandler? = null)

    abstract fun setUserRemark(remark: String, completion: CompletionHandler? = null)

    abstract fun addToBlacklist(completion: CompletionHandler? = null)

    abstract fun removeFromBlacklist(completion: CompletionHandler? = null)

    abstract fun checkBlacklistStatus(completion: CompletionHandler? = null)

    abstract fun deleteFriend(completion: CompletionHandler? = null)
}
