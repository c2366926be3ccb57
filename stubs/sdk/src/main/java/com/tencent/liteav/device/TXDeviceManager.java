// Stand-in for the media SDK's device manager: keeps the camera and audio route chosen.
package com.tencent.liteav.device;

public class TXDeviceManager {
    public enum TXAudioRoute {
        TXAudioRouteSpeakerphone, TXAudioRouteEarpiece
    }

    boolean frontCamera = true;
    boolean autoFocusEnabled;
    boolean torchEnabled;
    TXAudioRoute audioRoute = TXAudioRoute.TXAudioRouteSpeakerphone;

    public int switchCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
        return 0;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public int enableCameraAutoFocus(boolean enable) {
        autoFocusEnabled = enable;
        return 0;
    }

    public boolean isAutoFocusEnabled() {
        return autoFocusEnabled;
    }

    /**
     * Always true here, while the real manager returns false when the torch fails to switch.
     */
    public boolean enableCameraTorch(boolean enable) {
        torchEnabled = enable;
        return true;
    }

    public void setAudioRoute(TXAudioRoute route) {
        audioRoute = route;
    }
}
