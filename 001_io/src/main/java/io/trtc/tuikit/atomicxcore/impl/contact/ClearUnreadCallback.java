/*
 * Completes a request to clear the friend-application unread count. On success it zeroes the
 * store's counter and then notifies the handler; on error it only notifies the handler, with
 * fallback text when the SDK gives no description.
 */
package io.trtc.tuikit.atomicxcore.impl.contact;

import com.tencent.imsdk.v2.V2TIMCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;

/** V2TIMCallback for clearing the friend application unread count. */
public final class ClearUnreadCallback implements V2TIMCallback {
    public final ContactListStoreImpl store;
    public final CompletionHandler handler;

    public ClearUnreadCallback(ContactListStoreImpl store, CompletionHandler handler) {
        this.store = store;
        this.handler = handler;
    }

    @Override
    public void onSuccess() {
        // The counter is reset before the handler runs, so the handler already observes 0.
        store.friendApplicationUnreadCount.setValue(0);
        if (handler != null) handler.onSuccess();
    }

    @Override
    public void onError(int code, String desc) {
        if (handler != null) {
            handler.onFailure(code, desc != null ? desc : "Clear friend application unread failed");
        }
    }
}
