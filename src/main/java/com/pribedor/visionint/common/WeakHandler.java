package com.pribedor.visionint.common;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * Decrease the occupied memory which will cause memory leak
 */
public abstract class WeakHandler<T> extends Handler{
    /**
     * getOwner returns null once the owner has been garbage collected, so callers must check it.
     */
    private WeakReference<T> mOwner;

    public WeakHandler(T owner) {
        mOwner = new WeakReference<T>(owner);
    }

    public T getOwner(){
        return mOwner.get();
    }
}
