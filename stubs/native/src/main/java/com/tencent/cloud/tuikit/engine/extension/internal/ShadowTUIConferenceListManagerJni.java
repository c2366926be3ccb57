// Stand-in for the engine's native core: the native methods of TUIConferenceListManagerJni, answered by standin.core.ConferenceCloud.
package com.tencent.cloud.tuikit.engine.extension.internal;

import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import standin.core.ConferenceCloud;
import standin.core.LiveCloud;
import standin.core.RoomCloud;

@Implements(value = TUIConferenceListManagerJni.class, isInAndroidSdk = false)
@DoNotInstrument
public class ShadowTUIConferenceListManagerJni {
    @Implementation
    protected static void nativeSetObserver(long handle, Object observer) {
        LiveCloud.observe(handle, observer);
    }

    @Implementation
    protected static void nativeScheduleConference(long handle, TUIConferenceListManager.ConferenceInfo conferenceInfo,
            TUILiveListManagerJni.ActionCallback callback) {
        ConferenceCloud.scheduleConference(RoomCloud.engine(handle), conferenceInfo, callback);
    }

    @Implementation
    protected static void nativeCancelConference(long handle, String roomId, TUILiveListManagerJni.ActionCallback callback) {
        ConferenceCloud.cancelConference(RoomCloud.engine(handle), roomId, callback);
    }

    @Implementation
    protected static void nativeUpdateConferenceInfo(long handle, TUIConferenceListManager.ConferenceInfo conferenceInfo,
            int modifyFlag, TUILiveListManagerJni.ActionCallback callback) {
        ConferenceCloud.updateConferenceInfo(RoomCloud.engine(handle), conferenceInfo, modifyFlag, callback);
    }

    @Implementation
    protected static void nativeFetchScheduledConferenceList(long handle, int[] statusArray, String cursor, int count,
            TUIConferenceListManagerJni.FetchScheduledConferenceListCallback callback) {
        ConferenceCloud.fetchScheduledConferenceList(RoomCloud.engine(handle), statusArray, cursor, count, callback);
    }

    @Implementation
    protected static void nativeFetchAttendeeList(long handle, String roomId, String cursor, int count,
            TUIConferenceListManagerJni.FetchScheduledAttendeesCallback callback) {
        ConferenceCloud.fetchAttendeeList(RoomCloud.engine(handle), roomId, cursor, count, callback);
    }

    @Implementation
    protected static void nativeAddAttendeesByAdmin(long handle, String roomId, List<String> userIdList,
            TUILiveListManagerJni.ActionCallback callback) {
        ConferenceCloud.changeAttendees(RoomCloud.engine(handle), roomId, userIdList, true, callback);
    }

    @Implementation
    protected static void nativeRemoveAttendeesByAdmin(long handle, String roomId, List<String> userIdList,
            TUILiveListManagerJni.ActionCallback callback) {
        ConferenceCloud.changeAttendees(RoomCloud.engine(handle), roomId, userIdList, false, callback);
    }
}
