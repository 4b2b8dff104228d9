/*
 * Stand-in for the Samsung Health Data SDK's pending result: the listener gets the result
 * later, on the handler's thread (the main thread when none was given).
 */
package com.samsung.android.sdk.healthdata;

import android.os.Handler;
import android.os.Looper;

public class HealthResultHolder<T> {

    /** Gets the result of a request. */
    public interface ResultListener<T> {
        void onResult(T result);
    }

    private final T result;
    private final Handler handler;

    HealthResultHolder(T result, Handler handler) {
        this.result = result;
        this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    public void setResultListener(final ResultListener<T> listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
    }
}
