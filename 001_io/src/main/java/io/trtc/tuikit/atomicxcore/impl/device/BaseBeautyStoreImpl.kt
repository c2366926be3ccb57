/*
 * Holds the smooth, whiteness and ruddy beauty levels in state flows and mirrors each change into
 * the engine's beauty manager. Each setter logs, stores the level, then calls the manager.
 * setSmoothLevel also selects beauty style 0 before it applies the level, on every call. reset
 * zeroes the flows and the engine levels, and one instance is created lazily through the
 * companion.
 */
package io.trtc.tuikit.atomicxcore.impl.device

import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import com.tencent.liteav.beauty.TXBeautyManager

import io.trtc.tuikit.atomicxcore.api.device.BaseBeautyState
import io.trtc.tuikit.atomicxcore.api.device.BaseBeautyStore
import io.trtc.tuikit.atomicxcore.api.view.LoggerFactory
import io.trtc.tuikit.atomicxcore.impl.gift.LogHelper

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

internal class BaseBeautyStoreImpl : BaseBeautyStore() {
    /**
     * All three levels start at 0f, the same values reset writes back.
     */
    private val smoothLevelFlow = MutableStateFlow(0f)
    private val whitenessLevelFlow = MutableStateFlow(0f)
    private val ruddyLevelFlow = MutableStateFlow(0f)

    private val logger = LoggerFactory.createLogger("BaseBeautyStoreImpl", "file", "BaseBeautyStoreImpl")
    private val beautyManager: TXBeautyManager = TUIRoomEngine.sharedInstance().getBeautyManager()

    override val baseBeautyState: BaseBeautyState = BaseBeautyState(
        smoothLevelFlow,
        whitenessLevelFlow,
        ruddyLevelFlow
    )

    override fun setSmoothLevel(smoothLevel: Float) {
        logger.log(0, "API: setSmoothLevel called with smoothLevel=$smoothLevel")

        // An update whose lambda ignores the old value acts as a plain assignment; the level is
        // stored and forwarded without any range check.
        smoothLevelFlow.update { smoothLevel }
        // The style is set on every call, so the level below always applies under style 0.
        beautyManager.setBeautyStyle(0)
        beautyManager.setBeautyLevel(smoothLevel)
    }

    override fun setWhitenessLevel(whitenessLevel: Float) {
        logger.log(0, "API: setWhitenessLevel called with whitenessLevel=$whitenessLevel")

        whitenessLevelFlow.update { whitenessLevel }
        beautyManager.setWhitenessLevel(whitenessLevel)
    }

    override fun setRuddyLevel(ruddyLevel: Float) {
        logger.log(0, "API: setRuddyLevel called with ruddyLevel=$ruddyLevel")

        ruddyLevelFlow.update { ruddyLevel }
        beautyManager.setRuddyLevel(ruddyLevel)
    }

    override fun reset() {
        LogHelper.logMessage(0, logger, "API: reset called", "", "message")

        // Zeroes the three levels, in the state and the engine, and leaves the style chosen by
        // setSmoothLevel in place.
        smoothLevelFlow.update { 0f }
        whitenessLevelFlow.update { 0f }
        ruddyLevelFlow.update { 0f }
        beautyManager.setBeautyLevel(0f)
        beautyManager.setWhitenessLevel(0f)
        beautyManager.setRuddyLevel(0f)
    }

    companion object {
        @JvmField val instanceLazy: Lazy<BaseBeautyStoreImpl> = lazy { BaseBeautyStoreImpl() }
    }
}
