package tomato.temperature200.rx;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class RxHelper {

    /** Runs the consumer on the main thread after ms milliseconds. */
    public static Disposable delay(long ms, Consumer<Long> consumer) {
        return Observable.timer(ms, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(consumer);
    }

    /** doInBackground off the main thread, then onResult or onError on it. */
    public static <T> Disposable runOnBackground(RxTaskCall<T> task) {
        return Single.fromCallable(task::doInBackground)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(task::onResult, task::onError);
    }
}
