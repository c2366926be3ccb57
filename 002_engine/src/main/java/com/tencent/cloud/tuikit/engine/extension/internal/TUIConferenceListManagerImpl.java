// TUIConferenceListManager over the native core: each call runs on the main thread through TUIConferenceListManagerJni.
package com.tencent.cloud.tuikit.engine.extension.internal;

import static com.tencent.cloud.tuikit.engine.extension.internal.ExtensionJni.runOnMainThread;

import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import java.util.List;

/**
 * Has the same shape as the invitation Impl: each call is posted to the main thread, except that
 * updateConferenceInfo first folds its flag list into an int mask on the caller's thread.
 */
public class TUIConferenceListManagerImpl extends TUIConferenceListManager {
    /**
     * When the constructor runs off the main thread, this field is set inside a posted task; calls
     * posted afterwards to the main looper run after it, so they see the field assigned.
     */
    private TUIConferenceListManagerJni mJni;

    public TUIConferenceListManagerImpl(long nativePtr) {
        runOnMainThread(() -> mJni = new TUIConferenceListManagerJni(nativePtr));
    }

    @Override
    public void addObserver(Observer observer) {
        runOnMainThread(() -> mJni.addObserver(observer));
    }

    @Override
    public void scheduleConference(ConferenceInfo conferenceInfo, TUIRoomDefine.ActionCallback callback) {
        runOnMainThread(() -> mJni.scheduleConference(conferenceInfo, callback));
    }

    @Override
    public void cancelConference(String roomId, TUIRoomDefine.ActionCallback callback) {
        runOnMainThread(() -> mJni.cancelConference(roomId, callback));
    }

    /**
     * Builds the mask on the calling thread before posting: each flag's value is OR-ed in, so
     * flags with values 1 and 4 give 5, and repeating a flag changes nothing. An empty list gives
     * 0, and modifyFlagList must not be null. The copy into finalModifyFlag exists because a
     * lambda can capture only effectively final locals.
     */
    @Override
    public void updateConferenceInfo(ConferenceInfo conferenceInfo, List<ConferenceModifyFlag> modifyFlagList,
                                     TUIRoomDefine.ActionCallback callback) {
        int modifyFlag = 0;
        for (ConferenceModifyFlag flag : modifyFlagList) {
            modifyFlag |= flag.getValue();
        }
        int finalModifyFlag = modifyFlag;
        runOnMainThread(() -> mJni.updateConferenceInfo(conferenceInfo, finalModifyFlag, callback));
    }

    /**
     * statusList is passed along unchanged; the Jni side turns it into an int array later on the
     * main thread, so any change made to the list before that task runs is what gets sent.
     */
    @Override
    public void fetchScheduledConferenceList(List<ConferenceStatus> statusList, String cursor, int count,
                                             FetchScheduledConferenceListCallback callback) {
        runOnMainThread(() -> mJni.fetchScheduledConferenceList(statusList, cursor, count, callback));
    }

    @Override
    public void fetchAttendeeList(String roomId, String cursor, int count, FetchScheduledAttendeesCallback callback) {
        runOnMainThread(() -> mJni.fetchAttendeeList(roomId, cursor, count, callback));
    }

    @Override
    public void addAttendeesByAdmin(String roomId, List<String> userIdList, TUIRoomDefine.ActionCallback callback) {
        runOnMainThread(() -> mJni.addAttendeesByAdmin(roomId, userIdList, callback));
    }

    @Override
    public void removeAttendeesByAdmin(String roomId, List<String> userIdList, TUIRoomDefine.ActionCallback callback) {
        runOnMainThread(() -> mJni.removeAttendeesByAdmin(roomId, userIdList, callback));
    }
}
