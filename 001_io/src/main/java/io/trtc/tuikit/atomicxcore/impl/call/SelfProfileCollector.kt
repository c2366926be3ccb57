/*
 * Keeps the store's local participant entry in step with the profile of the logged-in user.
 */
package io.trtc.tuikit.atomicxcore.impl.call

import io.trtc.tuikit.atomicxcore.api.login.UserProfile
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class SelfProfileCollector(
    private val callStore: CallParticipantStoreImpl
) : FlowCollector<UserProfile?> {

    override suspend fun emit(profile: UserProfile?) {
        // A null profile is ignored.
        profile?.let {
            val currentInfo = callStore.participantInfoFlow.value
            // The log and the update happen only when the id, nickname or avatar differ from the
            // stored entry. A null nickname is stored as the user id, and a null avatar as an
            // empty string.
            if (currentInfo.id != profile.userID || currentInfo.name != profile.nickname || currentInfo.avatarUrl != profile.avatarURL) {
                CallLogReporter.log(
                    0,
                    "self info changed, id:" + profile.userID + " name:" + profile.nickname + " avatar:" + profile.avatarURL
                )
                callStore.participantInfoFlow.update {
                    it.copy(
                        id = profile.userID,
                        name = profile.nickname ?: profile.userID,
                        avatarUrl = profile.avatarURL.orEmpty()
                    )
                }
            }
        }
    }
}
