/*
 * Lists users and opens the temperature chart for the one tapped. onCreate sets the layout and
 * orientation, builds the list in onInitView, then loads users in getUsers; that order matters
 * because getUsers fills the adapter that onInitView creates. Loading and taps do their work on
 * the io scheduler and handle results on the main thread, and each subscription goes through
 * addDisposable. A tap runs matchTempDB for the user's id and opens TemperatureChart only if that
 * succeeds; a failure shows a warning toast.
 */
package tomato.temperature200;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import tomato.temperature200.Common.PTDCommon;
import tomato.temperature200.rx.RxHelper;
import tomato.temperature200.sharedpref.TemperaturePreference;
import tomato.temperature200.user.UserDataMapper;
import tomato.temperature200.user.UserRecyclerAdapter;
import tomato.temperature200.util.MessageUtils;

public class TemperatureUserRecordActivity extends RecyclerViewActivity {
    private String TAG = "TemperatureUserRecordActivity";

    private RecyclerView rvContentUser;
    private UserRecyclerAdapter mUserAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.i("::::::TemperatureUserRecordActivity");

        setContentView(R.layout.activity_temperature_record);

        mUserDataMapper  = UserDataMapper.getInstance();

        // A stored position of 0 keeps normal portrait; any other value flips the screen to
        // reverse portrait.
        if(TemperaturePreference.get().get_SCREEN_POSITION() == 0){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        }

        L.d("[Record]onCreate");

        rvContentUser = findViewById(R.id.rv_content_user);

        ImageView mainMenuBtn = findViewById(R.id.main_menu_btn_image_view);
        // The menu button only closes this screen, returning to whichever activity launched it.
        mainMenuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TemperatureUserRecordActivity.this.finish();
            }
        });

        onInitView();
        getUsers();
    }

    private void onInitView(){
        mUserAdapter = new UserRecyclerAdapter(this);
        rvContentUser.setLayoutManager(new LinearLayoutManager(this));
        rvContentUser.setHasFixedSize(true);
        rvContentUser.setAdapter(mUserAdapter);
        rvContentUser.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));


        // The listener gets the tapped view, its position and its user model; only the model's id
        // and title are used.
        mUserAdapter.setOnItemClickListener((v, pos, model) -> {
            L.d("[UserAdapter] onItemClick");


            long userId =  model.getId();
            L.e("userId " + userId);
            // The value emitted by matchTempDB is only logged, so any success opens the chart,
            // while an error never does.
            addDisposable(matchTempDB(userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result->{
                        L.e(":::::::result " + result);

                        // The chart starts after a 150 ms wait, and the delay's disposable is
                        // tracked too, so it can be cancelled with the others.
                        addDisposable(RxHelper.delay(150L, delay -> {
                            Intent intent = new Intent(getApplicationContext(), TemperatureChart.class);
                            L.i("::::::::::::::::::::PUT_EXTRA " + userId);
                            intent.putExtra("EXTRA_USER_INDEX", model.getId());
                            intent.putExtra("EXTRA_USER_NAME", model.getTitle());
                            startActivity(intent);
                        }));

                    }, error->{
                        L.e("::::::::error " + error.getMessage());
                        MessageUtils.showLongToast(getApplicationContext(), R.string.chart_no_select_body_warning);
                    }));
        });

    }

    private void getUsers() {

        // Each emitted result is appended with addData; errors are only logged, leaving the list
        // unchanged.
        addDisposable(userEntityList(PTDCommon.VIEW_CHART_LIST)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result->{
                    mUserAdapter.addData(result);
                }, error->{
                    L.e(":::::::error " + error);
                }));
    }
}
