/*
 * Adapts the IM SDK's single-result friend callback to a CompletionHandler. A result code of 0
 * counts as success, while a non-zero code or a transport error is reported as a failure with a
 * fallback message; a null handler makes every path a no-op.
 */
package io.trtc.tuikit.atomicxcore.impl.contact;

import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;

/** Callback adapter that maps V2TIMFriendOperationResult to non-suspend CompletionHandler. */
public final class AddFriendCallback implements V2TIMValueCallback {
    public final CompletionHandler handler;

    public AddFriendCallback(CompletionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onSuccess(Object data) {
        V2TIMFriendOperationResult result = (V2TIMFriendOperationResult) data;
        // A null result is treated as code 0, so it is reported as success.
        int resultCode = result != null ? result.getResultCode() : 0;
        if (resultCode == 0) {
            if (handler != null) handler.onSuccess();
        } else {
            if (handler != null) {
                // The handler gets the SDK's result info, or the fallback text when that info is
                // null.
                String resultInfo = result != null ? result.getResultInfo() : null;
                handler.onFailure(
                        resultCode,
                        resultInfo != null ? resultInfo : "Add friend failed"
                );
            }
        }
    }

    @Override
    public void onError(int code, String desc) {
        if (handler != null) {
            handler.onFailure(code, desc != null ? desc : "Add friend failed");
        }
    }
}
