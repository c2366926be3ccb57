/*
 * Gives the engine's TUIRoomDefine.Request the internal name UserDeviceRequest.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

internal typealias UserDeviceRequest = TUIRoomDefine.Request
