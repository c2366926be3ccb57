// Enums, value holders and constants of the call engine.
package com.tencent.cloud.tuikit.engine.call;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;

import java.util.List;

public class TUICallDefine {
    /**
     * TUICommonDefine.Error.fromInt(-1001) finds no match and gives FAILED, so this code has no
     * counterpart in that enum.
     */
    public static final int ERROR_PARAM_INVALID = -1001;

    public enum MediaType {
        Unknown(0), Audio(1), Video(2);

        int mValue;

        MediaType(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Searches the constants in order; an unmatched value gives Unknown, so fromInt(2) is
         * Video and fromInt(7) is Unknown.
         */
        public static MediaType fromInt(int value) {
            for (MediaType type : MediaType.values()) {
                if (type.mValue == value) {
                    return type;
                }
            }
            return Unknown;
        }
    }

    /**
     * Role and Status carry no numeric value, only their ordinals.
     */
    public enum Role {
        None, Caller, Called
    }

    public enum Status {
        None, Waiting, Accept
    }

    public enum CallEndReason {
        Unknown(0), Hangup(1), Reject(2), NoResponse(3), LineBusy(4), Canceled(5);

        int mValue;

        CallEndReason(int value) {
            this.mValue = value;
        }

        /**
         * There is no getValue here; fromInt(5) is Canceled, and anything outside 0 to 5 is
         * Unknown.
         */
        public static CallEndReason fromInt(int value) {
            for (CallEndReason reason : CallEndReason.values()) {
                if (reason.mValue == value) {
                    return reason;
                }
            }
            return Unknown;
        }
    }

    public static class CallParams {
        public TUICommonDefine.RoomId roomId;
        public String chatGroupId;
    }

    /**
     * Has the same two fields as CallParams; TUICallObserver events receive it as info.
     */
    public static class CallObserverExtraInfo {
        public TUICommonDefine.RoomId roomId;
        public String chatGroupId;
    }

    public static class CallRecords {
        public enum Result {
            Unknown(0), Missed(1), Incoming(2), Outgoing(3);

            int mValue;

            Result(int value) {
                this.mValue = value;
            }

            /**
             * An unmatched value, such as -1, gives Unknown.
             */
            public static Result fromInt(int value) {
                for (Result result : Result.values()) {
                    if (result.mValue == value) {
                        return result;
                    }
                }
                return Unknown;
            }
        }

        /**
         * A plain record of one call with public, mutable fields; mediaType and result use the
         * enums above.
         */
        public String callId;
        public String groupId;
        public String inviter;
        public List<String> inviteList;
        public MediaType mediaType;
        public Result result;
        public long beginTime;
        public long totalTime;
    }
}
