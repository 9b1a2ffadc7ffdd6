/*
 * Base activity that gives subclasses Rx streams over locally stored UserData and Temperature
 * records, plus a disposable container cleared on destroy. getUserDatas and getTemps each emit the
 * whole table once as a list and then complete. userEntityList converts users through the mapper
 * for a view type, and matchTempDB narrows temperatures to one user.
 */
package tomato.temperature200;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import tomato.temperature200.user.UserDataMapper;
import tomato.temperature200.user.UserModel;

public class RecyclerViewActivity extends AppCompatActivity {

    protected UserDataMapper mUserDataMapper;
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mUserDataMapper = UserDataMapper.getInstance();
    }

    public void addDisposable(Disposable disposable) { compositeDisposable.add(disposable); }

    @Override
    protected void onDestroy() {
        // clear disposes every subscription added through addDisposable, so none call back into
        // the destroyed activity.
        compositeDisposable.clear();
        super.onDestroy();
    }

    public Observable<List<UserModel>> userEntityList(int viewType) {
        return getUserDatas().map(userEntities -> mUserDataMapper.transform(userEntities, viewType));
    }

    public Observable<List<UserData>> getUserDatas() {
        // The query runs lazily, once per subscription, on whatever thread subscribes.
        return Observable.create(subscriber -> {
            List<UserData> dbThemList = UserData.listAll(UserData.class);
            if (dbThemList != null){
                subscriber.onNext(dbThemList);
                subscriber.onComplete();
            } else {
                // A null result from listAll becomes an error signal rather than an empty
                // emission.
                subscriber.onError(new NullPointerException());
            }
        });
    }

    public Observable<List<Temperature>> getTemps() {
        return Observable.create(subscriber -> {
            List<Temperature> dbThemList = UserData.listAll(Temperature.class);
            if (dbThemList != null){
                subscriber.onNext(dbThemList);
                subscriber.onComplete();
            } else {
                subscriber.onError(new NullPointerException());
            }
        });
    }

    public Single<List<Temperature>> matchTempDB(long userId) {
        // Example: temperatures for users 1, 2 and 1 with userId 1 yield a list of two records;
        // with no match, the stream fails with NumberFormatException instead of returning an empty
        // list.
        return getTemps().flatMap(dbTemps -> Observable.just(dbTemps)
                    .flatMap(Observable::fromIterable)
                    .filter(userTemp -> userId == userTemp.userId))
                    .switchIfEmpty(Observable.error(NumberFormatException::new))
                    .toList();
    }
}
