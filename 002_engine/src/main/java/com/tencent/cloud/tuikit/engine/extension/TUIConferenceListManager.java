// Scheduled conferences: schedule, update and cancel them, list them and their attendees.
package com.tencent.cloud.tuikit.engine.extension;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import java.util.List;

/**
 * Abstract API for scheduled conferences. Scheduling, updating, cancelling and attendee edits
 * report through TUIRoomDefine.ActionCallback. The two fetch calls report through their own
 * callbacks, with errors as TUICommonDefine.Error, while changes arrive at any Observer passed to
 * addObserver. Fetches take a cursor and count and return a cursor in their result.
 */
public abstract class TUIConferenceListManager {

    /**
     * Values start at 1, not 0; fromInt(0) and any other unmatched value give NOT_STARTED.
     */
    public enum ConferenceStatus {
        NOT_STARTED(1), RUNNING(2);

        int mValue;

        ConferenceStatus(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        public static ConferenceStatus fromInt(int value) {
            for (ConferenceStatus status : ConferenceStatus.values()) {
                if (status.mValue == value) {
                    return status;
                }
            }
            return NOT_STARTED;
        }
    }

    /**
     * There is no getValue here; an unmatched value gives CANCELLED.
     */
    public enum ConferenceCancelReason {
        CANCELLED(0), REMOVED(1);

        int mValue;

        ConferenceCancelReason(int value) {
            this.mValue = value;
        }

        public static ConferenceCancelReason fromInt(int value) {
            for (ConferenceCancelReason reason : ConferenceCancelReason.values()) {
                if (reason.mValue == value) {
                    return reason;
                }
            }
            return CANCELLED;
        }
    }

    /**
     * Each constant is a separate bit, 1, 2 and 4, so ORing values builds a mask: ROOM_NAME with
     * SCHEDULE_END_TIME is 1 | 4 = 5. There is no fromInt, and the API passes flags as a List
     * instead.
     */
    public enum ConferenceModifyFlag {
        ROOM_NAME(1 << 0), SCHEDULE_START_TIME(1 << 1), SCHEDULE_END_TIME(1 << 2);

        int mValue;

        ConferenceModifyFlag(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * A mutable holder in which the schedule times, reminder and attendee ids sit beside
     * basicRoomInfo, a TUIRoomDefine.RoomInfo.
     */
    public static class ConferenceInfo {
        public long scheduleStartTime;
        public long scheduleEndTime;
        public int reminderSecondsBeforeStart;
        public List<String> scheduleAttendees;
        public TUIRoomDefine.RoomInfo basicRoomInfo;
    }

    /**
     * Both fetch results pair a list of entries with a cursor String.
     */
    public static class ScheduledConferenceListResult {
        public List<ConferenceInfo> conferenceInfoList;
        public String cursor;
    }

    public static class ScheduledAttendeesResult {
        public List<TUIRoomDefine.UserInfo> scheduleAttendees;
        public String cursor;
    }

    public abstract static class Observer {
        public void onConferenceScheduled(ConferenceInfo conferenceInfo) {
        }

        public void onConferenceWillStart(ConferenceInfo conferenceInfo) {
        }

        public void onConferenceCancelled(String roomId, ConferenceCancelReason reason,
                                          TUIRoomDefine.UserInfo operateUser) {
        }

        /**
         * modifyFlagList says which fields of conferenceInfo changed.
         */
        public void onConferenceInfoChanged(ConferenceInfo conferenceInfo, List<ConferenceModifyFlag> modifyFlagList) {
        }

        /**
         * Attendee changes for one roomId come as two lists: users who left and users who joined.
         */
        public void onScheduleAttendeesChanged(String roomId, List<TUIRoomDefine.UserInfo> leftUsers,
                                               List<TUIRoomDefine.UserInfo> joinedUsers) {
        }

        public void onConferenceStatusChanged(String roomId, ConferenceStatus status) {
        }
    }

    public interface FetchScheduledConferenceListCallback {
        void onSuccess(ScheduledConferenceListResult result);

        void onError(TUICommonDefine.Error error, String message);
    }

    public interface FetchScheduledAttendeesCallback {
        void onSuccess(ScheduledAttendeesResult result);

        void onError(TUICommonDefine.Error error, String message);
    }

    public abstract void addObserver(Observer observer);

    public abstract void scheduleConference(ConferenceInfo conferenceInfo, TUIRoomDefine.ActionCallback callback);

    public abstract void cancelConference(String roomId, TUIRoomDefine.ActionCallback callback);

    /**
     * modifyFlagList names the fields of conferenceInfo the update covers, for example [ROOM_NAME,
     * SCHEDULE_START_TIME].
     */
    public abstract void updateConferenceInfo(ConferenceInfo conferenceInfo, List<ConferenceModifyFlag> modifyFlagList,
                                              TUIRoomDefine.ActionCallback callback);

    /**
     * statusList picks which ConferenceStatus values to fetch, while cursor and count shape the
     * page returned.
     */
    public abstract void fetchScheduledConferenceList(List<ConferenceStatus> statusList, String cursor, int count,
                                                      FetchScheduledConferenceListCallback callback);

    public abstract void fetchAttendeeList(String roomId, String cursor, int count,
                                           FetchScheduledAttendeesCallback callback);

    /**
     * Attendees are added and removed as a list of user ids for one room.
     */
    public abstract void addAttendeesByAdmin(String roomId, List<String> userIdList,
                                             TUIRoomDefine.ActionCallback callback);

    public abstract void removeAttendeesByAdmin(String roomId, List<String> userIdList,
                                                TUIRoomDefine.ActionCallback callback);
}
