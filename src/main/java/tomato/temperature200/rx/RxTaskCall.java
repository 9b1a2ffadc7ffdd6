/*
 * A task for RxHelper.runOnBackground: the work, then a result or an error.
 */
package tomato.temperature200.rx;

public interface RxTaskCall<T> {
    T doInBackground();

    void onResult(T result);

    void onError(Throwable e);
}
