/* Stand-in for the Samsung Health Data SDK's pending result: hands it to the listener. */
package com.samsung.android.sdk.healthdata;

public class HealthResultHolder<T> {
    private final T result;

    HealthResultHolder(T result) {
        this.result = result;
    }

    public void setResultListener(ResultListener<T> listener) {
        listener.onResult(result);
    }

    public interface ResultListener<T> {
        void onResult(T result);
    }
}
