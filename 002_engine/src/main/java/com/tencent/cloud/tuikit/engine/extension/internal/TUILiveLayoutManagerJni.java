// Native side of the layout manager: the factory and observer event the core calls back.
package com.tencent.cloud.tuikit.engine.extension.internal;

import com.tencent.cloud.tuikit.engine.extension.TUILiveLayoutManager;
import com.tencent.cloud.tuikit.engine.impl.utils.ParamsParse;
import com.tencent.liteav.base.annotations.CalledByNative;
import com.tencent.liteav.base.annotations.JNINamespace;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@JNINamespace("tuikit::extension")
public class TUILiveLayoutManagerJni {
    private       long                                 mNativeHandle;
    private final List<TUILiveLayoutManager.Observer> mObserverList = new CopyOnWriteArrayList<>();

    public TUILiveLayoutManagerJni(long nativeHandle) {
        mNativeHandle = nativeHandle;
        if (mNativeHandle != 0) {
            nativeSetObserver(mNativeHandle, this);
        }
    }

    public void destroy() {
        if (mNativeHandle != 0) {
            nativeSetObserver(mNativeHandle, null);
        }
        mObserverList.clear();
    }

    public void addObserver(TUILiveLayoutManager.Observer observer) {
        if (observer == null || mObserverList.contains(observer)) {
            return;
        }
        mObserverList.add(observer);
    }

    public void removeObserver(TUILiveLayoutManager.Observer observer) {
        if (observer == null) {
            return;
        }
        mObserverList.remove(observer);
    }

    private static native void nativeSetObserver(long nativeObject, Object observer);

    @CalledByNative
    public static TUILiveLayoutManager.SeatLayout createSeatLayout(int templateId, int canvasWidth, int canvasHeight,
                                                                  String seatListJson) {
        TUILiveLayoutManager.SeatLayout seatLayout = new TUILiveLayoutManager.SeatLayout();
        seatLayout.templateId = templateId;
        seatLayout.canvasWidth = canvasWidth;
        seatLayout.canvasHeight = canvasHeight;
        seatLayout.seatList = ParamsParse.getSeatListFromJSONArray(ParamsParse.StringToJSONArray(seatListJson));
        return seatLayout;
    }

    @CalledByNative
    public void onSeatLayoutChanged(String roomId, TUILiveLayoutManager.SeatLayout seatLayout) {
        for (TUILiveLayoutManager.Observer observer : mObserverList) {
            observer.onSeatLayoutChanged(roomId, seatLayout);
        }
    }
}
