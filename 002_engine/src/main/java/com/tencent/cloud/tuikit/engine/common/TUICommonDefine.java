// Enums, value holders and callbacks shared by the room, live and call engines.
package com.tencent.cloud.tuikit.engine.common;

/**
 * Shared types for the call and extension APIs. The int-backed enums decode with fromInt, which
 * searches its constants in order and falls back to a default constant instead of throwing.
 */
public class TUICommonDefine {

    /**
     * Zero is success, and every failure is negative, from -1 to -10.
     */
    public enum Error {
        SUCCESS(0),
        FAILED(-1),
        INVALID_PARAMETER(-2),
        PERMISSION_DENIED(-3),
        CAMERA_DEVICE_EMPTY(-4),
        MICROPHONE_DEVICE_EMPTY(-5),
        CAMERA_NOT_AUTHORIZED(-6),
        MICROPHONE_NOT_AUTHORIZED(-7),
        OPEN_CAMERA_NEED_PERMISSION_FROM_ADMIN(-8),
        OPEN_MICROPHONE_NEED_PERMISSION_FROM_ADMIN(-9),
        OPEN_SCREEN_SHARE_NEED_PERMISSION_FROM_ADMIN(-10);

        int mValue;

        Error(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * An unmatched code gives FAILED rather than SUCCESS, so fromInt(-99) reads as a failure.
         */
        public static Error fromInt(int value) {
            for (Error error : Error.values()) {
                if (error.mValue == value) {
                    return error;
                }
            }
            return FAILED;
        }
    }

    /**
     * Carries no numeric value.
     */
    public enum ExtensionType {
        DEVICE_MANAGER,
        LIVE_LIST_MANAGER,
        CONFERENCE_LIST_MANAGER,
        CONFERENCE_INVITATION_MANAGER,
        LIVE_LAYOUT_MANAGER,
        LIVE_GIFT_MANAGER
    }

    public enum NetworkQuality {
        UNKNOWN(0), EXCELLENT(1), GOOD(2), POOR(3), BAD(4), VERY_BAD(5), DOWN(6);

        int mValue;

        NetworkQuality(int value) {
            this.mValue = value;
        }

        /**
         * An unmatched value gives UNKNOWN; fromInt(3) is POOR and fromInt(9) is UNKNOWN.
         */
        public static NetworkQuality fromInt(int value) {
            for (NetworkQuality quality : NetworkQuality.values()) {
                if (quality.mValue == value) {
                    return quality;
                }
            }
            return UNKNOWN;
        }
    }

    public static class NetworkInfo {
        public String userId;
        public NetworkQuality quality;
        public int upLoss;
        public int downLoss;
        public int delay;
    }

    /**
     * The reduced form passed to TUICallObserver.onUserNetworkQualityChanged.
     */
    public static class NetworkQualityInfo {
        public String userId;
        public NetworkQuality quality;
    }

    /**
     * RoomId and VideoRenderParams have no fields, so an instance only marks that a value was
     * given.
     */
    public static class RoomId {
    }

    public static class VideoRenderParams {
    }

    /**
     * Callback and ValueCallback report errCode as an int; Error.fromInt turns it into an Error
     * and gives FAILED for any code it does not list.
     */
    public interface Callback {
        void onSuccess();

        void onError(int errCode, String errMsg);
    }

    public interface ValueCallback<T> {
        void onSuccess(T data);

        void onError(int errCode, String errMsg);
    }

    /**
     * Each method carries the userId it concerns.
     */
    public interface PlayCallback {
        void onPlaying(String userId);

        void onLoading(String userId);

        void onError(String userId, int errCode, String errMsg);
    }
}
