// Native side of the layout manager: the factory and observer event the core calls back.
package com.tencent.cloud.tuikit.engine.extension.internal;

import com.tencent.cloud.tuikit.engine.extension.TUILiveLayoutManager;
import com.tencent.cloud.tuikit.engine.impl.utils.ParamsParse;
import com.tencent.liteav.base.annotations.CalledByNative;
import com.tencent.liteav.base.annotations.JNINamespace;

@JNINamespace("tuikit::extension")
public class TUILiveLayoutManagerJni extends ExtensionJni<TUILiveLayoutManager.Observer> {
    public TUILiveLayoutManagerJni(long nativeHandle) {
        super(nativeHandle);
    }

    @Override
    void setObserver(long nativeObject, Object observer) {
        nativeSetObserver(nativeObject, observer);
    }

    private static native void nativeSetObserver(long nativeObject, Object observer);

    /**
     * Factory the native core calls to build a SeatLayout. The scalars are copied as given, and
     * the seat list arrives as a JSON array string. A null or malformed string gives an empty
     * seatList, not null, because StringToJSONArray returns null and getSeatListFromJSONArray
     * treats null as an empty array.
     */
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
        // mObserverList comes from ExtensionJni, and every observer receives the same SeatLayout
        // instance.
        for (TUILiveLayoutManager.Observer observer : mObserverList) {
            observer.onSeatLayoutChanged(roomId, seatLayout);
        }
    }
}
