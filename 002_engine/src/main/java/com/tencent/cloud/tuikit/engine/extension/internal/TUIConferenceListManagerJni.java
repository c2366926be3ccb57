// Native calls of the scheduled-conference manager, with the callbacks, factories and observer events the core calls back.
package com.tencent.cloud.tuikit.engine.extension.internal;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.liteav.base.annotations.CalledByNative;
import com.tencent.liteav.base.annotations.JNINamespace;

import java.util.ArrayList;
import java.util.List;

@JNINamespace("tuikit::extension")
public class TUIConferenceListManagerJni extends ExtensionJni<TUIConferenceListManager.Observer> {
    public TUIConferenceListManagerJni(long nativeHandle) {
        super(nativeHandle);
    }

    /**
     * Runs from the ExtensionJni constructor before this class's constructor body runs, which
     * works because it reads no instance state and only calls a static native method.
     */
    @Override
    void setObserver(long nativeObject, Object observer) {
        nativeSetObserver(nativeObject, observer);
    }

    /**
     * Action results are wrapped in TUILiveListManagerJni.ActionCallback, the same wrapper the
     * invitation bridge uses.
     */
    public void scheduleConference(TUIConferenceListManager.ConferenceInfo conferenceInfo,
                                   TUIRoomDefine.ActionCallback callback) {
        nativeScheduleConference(mNativeHandle, conferenceInfo, new TUILiveListManagerJni.ActionCallback(callback));
    }

    public void cancelConference(String roomId, TUIRoomDefine.ActionCallback callback) {
        nativeCancelConference(mNativeHandle, roomId, new TUILiveListManagerJni.ActionCallback(callback));
    }

    /**
     * modifyFlag arrives already as a bit mask built by the Impl; onConferenceInfoChanged decodes
     * a mask of the same kind when changes come back from native code.
     */
    public void updateConferenceInfo(TUIConferenceListManager.ConferenceInfo conferenceInfo, int modifyFlag,
                                     TUIRoomDefine.ActionCallback callback) {
        nativeUpdateConferenceInfo(mNativeHandle, conferenceInfo, modifyFlag,
                new TUILiveListManagerJni.ActionCallback(callback));
    }

    /**
     * A null statusList becomes an empty int array instead of an error. Otherwise each status is
     * replaced by its getValue in list order, so a list of two statuses becomes a two-element
     * array of their ints, built on the main thread when called through the Impl.
     */
    public void fetchScheduledConferenceList(List<TUIConferenceListManager.ConferenceStatus> statusList, String cursor,
                                             int count,
                                             TUIConferenceListManager.FetchScheduledConferenceListCallback callback) {
        int[] statusArray = new int[statusList == null ? 0 : statusList.size()];
        for (int i = 0; i < statusArray.length; i++) {
            statusArray[i] = statusList.get(i).getValue();
        }
        nativeFetchScheduledConferenceList(mNativeHandle, statusArray, cursor, count,
                new FetchScheduledConferenceListCallback(callback));
    }

    /**
     * The result type is ScheduledAttendeesResult, the same type that
     * createScheduledAttendeesResult builds from a user list and a cursor.
     */
    public void fetchAttendeeList(String roomId, String cursor, int count,
                                  TUIConferenceListManager.FetchScheduledAttendeesCallback callback) {
        nativeFetchAttendeeList(mNativeHandle, roomId, cursor, count, new FetchScheduledAttendeesCallback(callback));
    }

    /**
     * userIdList reaches native code as a List, whereas statuses above are turned into an int
     * array first.
     */
    public void addAttendeesByAdmin(String roomId, List<String> userIdList, TUIRoomDefine.ActionCallback callback) {
        nativeAddAttendeesByAdmin(mNativeHandle, roomId, userIdList, new TUILiveListManagerJni.ActionCallback(callback));
    }

    public void removeAttendeesByAdmin(String roomId, List<String> userIdList, TUIRoomDefine.ActionCallback callback) {
        nativeRemoveAttendeesByAdmin(mNativeHandle, roomId, userIdList,
                new TUILiveListManagerJni.ActionCallback(callback));
    }

    /**
     * nativeSetObserver takes an Object because it receives either this Jni instance or null when
     * destroy runs.
     */
    private static native void nativeSetObserver(long nativeObject, Object observer);
    private static native void nativeScheduleConference(long nativeObject,
                                                        TUIConferenceListManager.ConferenceInfo conferenceInfo,
                                                        TUILiveListManagerJni.ActionCallback callback);
    private static native void nativeCancelConference(long nativeObject, String roomId,
                                                      TUILiveListManagerJni.ActionCallback callback);
    private static native void nativeUpdateConferenceInfo(long nativeObject,
                                                          TUIConferenceListManager.ConferenceInfo conferenceInfo,
                                                          int modifyFlag, TUILiveListManagerJni.ActionCallback callback);
    private static native void nativeFetchScheduledConferenceList(long nativeObject, int[] statusArray, String cursor,
                                                                  int count,
                                                                  FetchScheduledConferenceListCallback callback);
    private static native void nativeFetchAttendeeList(long nativeObject, String roomId, String cursor, int count,
                                                       FetchScheduledAttendeesCallback callback);
    private static native void nativeAddAttendeesByAdmin(long nativeObject, String roomId, List<String> userIdList,
                                                         TUILiveListManagerJni.ActionCallback callback);
    private static native void nativeRemoveAttendeesByAdmin(long nativeObject, String roomId, List<String> userIdList,
                                                            TUILiveListManagerJni.ActionCallback callback);

    /**
     * Wraps the callback of one fetch call; a null callback turns both of its methods into no-ops.
     */
    static class FetchScheduledConferenceListCallback {
        private final TUIConferenceListManager.FetchScheduledConferenceListCallback mCallback;

        public FetchScheduledConferenceListCallback(
                TUIConferenceListManager.FetchScheduledConferenceListCallback callback) {
            mCallback = callback;
        }

        /**
         * Hands the result over unchanged, with no conversion on the Java side.
         */
        @CalledByNative("FetchScheduledConferenceListCallback")
        public void onSuccess(TUIConferenceListManager.ScheduledConferenceListResult result) {
            if (mCallback != null) {
                mCallback.onSuccess(result);
            }
        }

        /**
         * Converts the int error code with TUICommonDefine.Error.fromInt before handing it on.
         */
        @CalledByNative("FetchScheduledConferenceListCallback")
        public void onError(int errorCode, String message) {
            if (mCallback != null) {
                mCallback.onError(TUICommonDefine.Error.fromInt(errorCode), message);
            }
        }
    }

    /**
     * Wraps the callback of one attendee fetch; a null callback makes both of its methods do
     * nothing.
     */
    static class FetchScheduledAttendeesCallback {
        private final TUIConferenceListManager.FetchScheduledAttendeesCallback mCallback;

        public FetchScheduledAttendeesCallback(TUIConferenceListManager.FetchScheduledAttendeesCallback callback) {
            mCallback = callback;
        }

        /**
         * Passes the attendee page through as it came from native code.
         */
        @CalledByNative("FetchScheduledAttendeesCallback")
        public void onSuccess(TUIConferenceListManager.ScheduledAttendeesResult result) {
            if (mCallback != null) {
                mCallback.onSuccess(result);
            }
        }

        /**
         * Maps the int code with TUICommonDefine.Error.fromInt, the same way as the other
         * wrappers.
         */
        @CalledByNative("FetchScheduledAttendeesCallback")
        public void onError(int errorCode, String message) {
            if (mCallback != null) {
                mCallback.onError(TUICommonDefine.Error.fromInt(errorCode), message);
            }
        }
    }

    /**
     * Factory that native code calls to build a ConferenceInfo. The start and end times are long,
     * the reminder is an int count of seconds, and the attendee list and room info are stored by
     * reference, not copied.
     */
    @CalledByNative
    public static TUIConferenceListManager.ConferenceInfo createConferenceInfo(long scheduleStartTime,
                                                                              long scheduleEndTime,
                                                                              int reminderSecondsBeforeStart,
                                                                              List<String> scheduleAttendees,
                                                                              TUIRoomDefine.RoomInfo basicRoomInfo) {
        TUIConferenceListManager.ConferenceInfo conferenceInfo = new TUIConferenceListManager.ConferenceInfo();
        conferenceInfo.scheduleStartTime = scheduleStartTime;
        conferenceInfo.scheduleEndTime = scheduleEndTime;
        conferenceInfo.reminderSecondsBeforeStart = reminderSecondsBeforeStart;
        conferenceInfo.scheduleAttendees = scheduleAttendees;
        conferenceInfo.basicRoomInfo = basicRoomInfo;
        return conferenceInfo;
    }

    /**
     * Pairs a page of conferences with its cursor, storing both exactly as given.
     */
    @CalledByNative
    public static TUIConferenceListManager.ScheduledConferenceListResult createScheduledConferenceListResult(
            List<TUIConferenceListManager.ConferenceInfo> conferenceInfoList, String cursor) {
        TUIConferenceListManager.ScheduledConferenceListResult result =
                new TUIConferenceListManager.ScheduledConferenceListResult();
        result.conferenceInfoList = conferenceInfoList;
        result.cursor = cursor;
        return result;
    }

    /**
     * Pairs a page of attendee users with its cursor, storing both without copying.
     */
    @CalledByNative
    public static TUIConferenceListManager.ScheduledAttendeesResult createScheduledAttendeesResult(
            List<TUIRoomDefine.UserInfo> scheduleAttendees, String cursor) {
        TUIConferenceListManager.ScheduledAttendeesResult result = new TUIConferenceListManager.ScheduledAttendeesResult();
        result.scheduleAttendees = scheduleAttendees;
        result.cursor = cursor;
        return result;
    }

    /**
     * Every event method loops over a snapshot of mObserverList; an observer that is added or
     * removed mid-loop takes effect from the next event.
     */
    @CalledByNative
    public void onConferenceScheduled(TUIConferenceListManager.ConferenceInfo conferenceInfo) {
        for (TUIConferenceListManager.Observer observer : mObserverList) {
            observer.onConferenceScheduled(conferenceInfo);
        }
    }

    @CalledByNative
    public void onConferenceWillStart(TUIConferenceListManager.ConferenceInfo conferenceInfo) {
        for (TUIConferenceListManager.Observer observer : mObserverList) {
            observer.onConferenceWillStart(conferenceInfo);
        }
    }

    /**
     * The int reason is converted with ConferenceCancelReason.fromInt once for each observer.
     */
    @CalledByNative
    public void onConferenceCancelled(String roomId, int reason, TUIRoomDefine.UserInfo operateUser) {
        for (TUIConferenceListManager.Observer observer : mObserverList) {
            observer.onConferenceCancelled(roomId, TUIConferenceListManager.ConferenceCancelReason.fromInt(reason),
                    operateUser);
        }
    }

    /**
     * Decodes the mask by testing every ConferenceModifyFlag in declaration order; a set bit with
     * no matching flag is dropped. For a mask of 5, flags with values 1 and 4 are listed in enum
     * order. The same list object goes to every observer, so if one observer changes it, later
     * observers see the change.
     */
    @CalledByNative
    public void onConferenceInfoChanged(TUIConferenceListManager.ConferenceInfo conferenceInfo, int modifyFlag) {
        List<TUIConferenceListManager.ConferenceModifyFlag> modifyFlagList = new ArrayList<>();
        for (TUIConferenceListManager.ConferenceModifyFlag flag : TUIConferenceListManager.ConferenceModifyFlag.values()) {
            if ((modifyFlag & flag.getValue()) != 0) {
                modifyFlagList.add(flag);
            }
        }
        for (TUIConferenceListManager.Observer observer : mObserverList) {
            observer.onConferenceInfoChanged(conferenceInfo, modifyFlagList);
        }
    }

    /**
     * Both user lists are passed on as given, with no copying or filtering.
     */
    @CalledByNative
    public void onScheduleAttendeesChanged(String roomId, List<TUIRoomDefine.UserInfo> leftUsers,
                                           List<TUIRoomDefine.UserInfo> joinedUsers) {
        for (TUIConferenceListManager.Observer observer : mObserverList) {
            observer.onScheduleAttendeesChanged(roomId, leftUsers, joinedUsers);
        }
    }

    /**
     * The int status is mapped through ConferenceStatus.fromInt separately for each observer.
     */
    @CalledByNative
    public void onConferenceStatusChanged(String roomId, int status) {
        for (TUIConferenceListManager.Observer observer : mObserverList) {
            observer.onConferenceStatusChanged(roomId, TUIConferenceListManager.ConferenceStatus.fromInt(status));
        }
    }
}
