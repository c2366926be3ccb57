/*
 * Flow collector that copies the current battle's ID into the controller's battleState.battleId
 * LiveData.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import androidx.lifecycle.MutableLiveData
import io.trtc.tuikit.atomicxcore.api.live.BattleInfo
import kotlinx.coroutines.flow.FlowCollector

class BattleIdCollector(
    private val viewModel: CoHostController
) : FlowCollector<BattleInfo?> {

    /**
     * A null BattleInfo sets battleId to null.
     */
    override suspend fun emit(value: BattleInfo?) {
        (viewModel.coreState.battleState.battleId as MutableLiveData<String>).value = value?.battleID
    }
}
