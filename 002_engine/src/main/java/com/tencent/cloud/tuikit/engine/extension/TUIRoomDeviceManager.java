// Media devices of the room engine: camera side and audio route.
package com.tencent.cloud.tuikit.engine.extension;

public abstract class TUIRoomDeviceManager {

    public enum AudioRoute {
        SPEAKERPHONE(0), EARPIECE(1);

        int mValue;

        AudioRoute(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    public abstract void switchCamera(boolean isFrontCamera);

    public abstract void setAudioRoute(AudioRoute route);
}
