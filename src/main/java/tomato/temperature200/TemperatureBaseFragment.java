package tomato.temperature200;

import androidx.fragment.app.Fragment;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import tomato.temperature200.user.UserModel;

/**
 * Base of the main screen's pages: user queries and subscriptions go through the hosting
 * RecyclerViewActivity.
 */
public class TemperatureBaseFragment extends Fragment {

    public void addDisposable(Disposable disposable) {
        ((RecyclerViewActivity) getActivity()).addDisposable(disposable);
    }

    public Observable<List<UserModel>> userEntityList(int viewType) {
        return ((RecyclerViewActivity) getActivity()).userEntityList(viewType);
    }
}
