/*
 * Receives the engine's gift list for one refresh and converts each category and its gifts into
 * API types. It stores the result in the store's usableGifts flow and then reports success to the
 * caller's completion handler. On error, the stored list is left as it was, and the engine's code
 * and message are forwarded.
 */
package io.trtc.tuikit.atomicxcore.impl.gift

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUILiveGiftManager
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.gift.Gift
import io.trtc.tuikit.atomicxcore.api.gift.GiftCategory

internal class RefreshGiftsCallback(
    private val store: GiftStoreImpl,
    private val callback: CompletionHandler?
) : TUILiveGiftManager.GetGiftListCallback {
    override fun onSuccess(categoryList: List<TUILiveGiftManager.GiftCategory?>?) {
        val successMessage = "Response: refreshUsableGifts success"
        LogHelper.logMessage(0, store.logger, successMessage, "", "message")

        // Null entries are dropped, so an input of [A, null, B] yields two categories; each gift's
        // fields are copied one to one.
        val categories = categoryList?.filterNotNull()?.map { category ->
            GiftCategory(
                categoryID = category.categoryId,
                name = category.name,
                desc = category.desc,
                extensionInfo = category.extensionInfo,
                giftList = category.giftList.map { gift ->
                    Gift(
                        giftID = gift.giftId,
                        name = gift.name,
                        desc = gift.desc,
                        iconURL = gift.iconUrl,
                        resourceURL = gift.resourceUrl,
                        level = gift.level,
                        coins = gift.coins,
                        extensionInfo = gift.extensionInfo
                    )
                }
            )
        }
        // A null list clears the state to empty rather than keeping the old gifts. The value is
        // set before onSuccess, so the handler already sees the new list.
        store.usableGifts.value = categories ?: emptyList()
        callback?.onSuccess()
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        store.logger.log(2, "Response: refreshUsableGifts failed code=${error.value}, message=$message")
        // error.value becomes the numeric code passed to onFailure.
        callback?.onFailure(error.value, message)
    }
}
