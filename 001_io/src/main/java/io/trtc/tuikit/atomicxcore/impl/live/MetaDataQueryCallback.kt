/*
 * Adapts the engine's room-metadata query callback to the public metadata handler, logging the
 * returned map or the error before forwarding it.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.live.MetaDataCompletionHandler

internal class MetaDataQueryCallback(
    private val manager: LiveListStoreImpl,
    private val metaDataHandler: MetaDataCompletionHandler?
) : TUIRoomDefine.GetRoomMetadataCallback {

    override fun onSuccess(metaDataMap: HashMap<String, String>?) {
        manager.logger.log(0, "queryMetaData onSuccess,metadata:$metaDataMap")
        // A null map from the engine becomes an empty map, so on success the handler always gets a
        // non-null result.
        metaDataHandler?.onSuccess(metaDataMap ?: hashMapOf())
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        manager.logger.log(2, "queryMetaData onError: $error, $message")
        metaDataHandler?.onFailure(error.value, message)
    }
}
