// The seat layout of a live room's video canvas.
package com.tencent.cloud.tuikit.engine.extension;

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import java.util.List;

public abstract class TUILiveLayoutManager {

    /**
     * Holds the canvas size in ints plus the seat list; templateId is a plain int with no enum
     * behind it here.
     */
    public static class SeatLayout {
        public int templateId;
        public int canvasWidth;
        public int canvasHeight;
        public List<TUIRoomDefine.SeatFullInfo> seatList;
    }

    /**
     * onSeatLayoutChanged has an empty body, so a subclass overrides it only when it needs the
     * event.
     */
    public abstract static class Observer {
        public void onSeatLayoutChanged(String roomId, SeatLayout seatLayout) {
        }
    }

    public abstract void addObserver(Observer observer);

    public abstract void removeObserver(Observer observer);
}
