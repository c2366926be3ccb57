/*
 * Callback contract through which callers supply the views drawn for co-guest, co-host and battle
 * participants, plus the container for battle views; each may return null.
 */
package io.trtc.tuikit.atomicxcore.api.view

import android.view.View
import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

interface VideoViewAdapter {
    fun createCoGuestView(
        userInfo: TUIRoomDefine.SeatFullInfo?,
        viewLayer: ViewLayer?
    ): View?

    fun createCoHostView(
        coHostUser: TUIRoomDefine.SeatFullInfo?,
        viewLayer: ViewLayer?
    ): View?

    fun createBattleView(
        battleUser: TUILiveBattleManager.BattleUser?
    ): View?

    fun createBattleContainerView(): View?
}
