// Stand-in for the engine's native core: the native methods of TUIConferenceInvitationManagerJni, answered by
// standin.core.ConferenceCloud.
package com.tencent.cloud.tuikit.engine.extension.internal;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import standin.core.ConferenceCloud;
import standin.core.LiveCloud;
import standin.core.RoomCloud;

@Implements(value = TUIConferenceInvitationManagerJni.class, isInAndroidSdk = false)
@DoNotInstrument
public class ShadowTUIConferenceInvitationManagerJni {
    @Implementation
    protected static void nativeSetObserver(long handle, Object observer) {
        LiveCloud.observe(handle, observer);
    }

    @Implementation
    protected static void nativeInviteUsers(long handle, String roomId, List<String> userIdList, int timeout,
            String extensionInfo, TUIConferenceInvitationManagerJni.InviteUsersCallback callback) {
        ConferenceCloud.inviteUsers(RoomCloud.engine(handle), roomId, userIdList, timeout, extensionInfo, callback);
    }

    @Implementation
    protected static void nativeCancelInvitation(long handle, String roomId, List<String> userIdList,
            TUILiveListManagerJni.ActionCallback callback) {
        ConferenceCloud.cancelInvitation(RoomCloud.engine(handle), roomId, userIdList, callback);
    }

    @Implementation
    protected static void nativeAccept(long handle, String roomId, TUILiveListManagerJni.ActionCallback callback) {
        // Accept has no reason argument, so this stub passes a fixed 0 as the reason into the
        // respond path it shares with reject.
        ConferenceCloud.respond(RoomCloud.engine(handle), roomId, true, 0, callback);
    }

    @Implementation
    protected static void nativeReject(long handle, String roomId, int reason, TUILiveListManagerJni.ActionCallback callback) {
        ConferenceCloud.respond(RoomCloud.engine(handle), roomId, false, reason, callback);
    }

    @Implementation
    protected static void nativeGetInvitationList(long handle, String roomId, String cursor, int count,
            TUIConferenceInvitationManagerJni.GetInvitationListCallback callback) {
        ConferenceCloud.getInvitationList(RoomCloud.engine(handle), roomId, cursor, count, callback);
    }
}
