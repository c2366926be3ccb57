// Shared by the extension managers: the Jni side's native handle and observers, and the Impls' main-thread calls.
package com.tencent.cloud.tuikit.engine.extension.internal;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

abstract class ExtensionJni<O> {
    /**
     * A handle of 0 makes the constructor and destroy skip native registration, while observers
     * can still be added and removed on the Java side.
     */
    final long    mNativeHandle;
    /**
     * CopyOnWriteArrayList lets event loops iterate a snapshot while observers are added or
     * removed, even from another thread.
     */
    final List<O> mObserverList = new CopyOnWriteArrayList<>();

    /**
     * Registers this object with the native side before the subclass constructor body runs, so a
     * setObserver override must not read subclass fields.
     */
    ExtensionJni(long nativeHandle) {
        mNativeHandle = nativeHandle;
        if (mNativeHandle != 0) {
            setObserver(mNativeHandle, this);
        }
    }

    /** Calls the subclass's own nativeSetObserver. */
    abstract void setObserver(long nativeObject, Object observer);

    /**
     * First unregisters by passing null to the native side, then drops every Java observer.
     */
    public void destroy() {
        if (mNativeHandle != 0) {
            setObserver(mNativeHandle, null);
        }
        mObserverList.clear();
    }

    /**
     * Null observers and observers already present (compared with equals) are ignored, so one
     * observer receives each event once.
     */
    public void addObserver(O observer) {
        if (observer == null || mObserverList.contains(observer)) {
            return;
        }
        mObserverList.add(observer);
    }

    public void removeObserver(O observer) {
        if (observer == null) {
            return;
        }
        mObserverList.remove(observer);
    }

    /**
     * Runs the task inline when already on the main thread; otherwise it posts the task to the
     * main looper and returns before the task runs.
     */
    static void runOnMainThread(Runnable runnable) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
