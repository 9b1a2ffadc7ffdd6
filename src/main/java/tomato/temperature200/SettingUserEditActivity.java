/*
 * Lets the stored user list be edited in place. onCreate reads optional extras, applies the saved
 * orientation and binds the toolbar views. onInitView then builds the adapter and its tap and
 * long-press handlers, and getUsers loads rows on an IO thread and appends them on the main
 * thread. A tap opens a rename dialog and a long press opens a delete dialog; each writes to the
 * UserData store first and then patches the adapter at the same item. onAddUserClicked saves a new
 * row with the default name in the background, unless the adapter already holds MAX_USER_COUNT
 * items.
 */
package tomato.temperature200;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import tomato.temperature200.Common.PTDCommon;
import tomato.temperature200.rx.RxHelper;
import tomato.temperature200.rx.RxTaskCall;
import tomato.temperature200.sharedpref.TemperaturePreference;
import tomato.temperature200.user.OnItemLongClickListener;
import tomato.temperature200.user.UserModel;
import tomato.temperature200.user.UserRecyclerAdapter;

/**
 * Screen to rename, delete and add users. The list is filled once in onCreate from
 * userEntityList(PTDCommon.VIEW_EDIT_LIST), and later edits patch the adapter directly instead of
 * reloading.
 */
public class SettingUserEditActivity extends RecyclerViewActivity {
    private RecyclerView rvContentUser;

    private String TAG = SettingUserEditActivity.class.getSimpleName();


    TextView toolbarTitleTextView;
    LinearLayout backBtnImageView;
    LinearLayout viewRightContainer;
    UserRecyclerAdapter mUserAdapter;
    /**
     * Set from the tapped or long-pressed row before its dialog opens. The dialog buttons read
     * this field when clicked rather than a captured copy, so it identifies the row whose dialog
     * was opened most recently.
     */
    long userId;
    private String userName;
    InputMethodManager imm;
    /**
     * This cap is compared with the adapter's item count in onAddUserClicked, so only rows already
     * shown in the list count toward it.
     */
    public final int MAX_USER_COUNT = PTDCommon.MAX_USER_NUM;

    /**
     * Filled from the ZERO_FLAG and ZERO_DATA extras; the Bundle getters return false and 0 when a
     * key is absent.
     */
    private boolean isZeroDateFlag = false;
    private float tempValue = 0;

    List<UserData> userDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.e(TAG + "  onCreate");
        setContentView(R.layout.activity_setting_user_edit);
        Intent intent = getIntent();
        // Both the intent and its extras are optional; when either is missing, the two fields keep
        // their defaults.
        if(intent != null){
            Bundle bundle=intent.getExtras();
            if(bundle!=null) {
                isZeroDateFlag=bundle.getBoolean("ZERO_FLAG");
                tempValue=bundle.getFloat("ZERO_DATA");
            }
        }
        int orientationType = TemperaturePreference.get().get_SCREEN_POSITION();
        // A preference value of 1 switches to reverse portrait; any other value leaves the
        // orientation unchanged.
        if(orientationType== 1){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        }

        rvContentUser = findViewById(R.id.rv_content_user);
        toolbarTitleTextView = findViewById(R.id.toolbar_title_text_view);
        backBtnImageView = findViewById(R.id.main_menu_btn_image_view);
        viewRightContainer= findViewById(R.id.view_right_container);
        viewRightContainer.setVisibility(View.VISIBLE);
        toolbarTitleTextView.setText(R.string.user);
        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        backBtnImageView.setOnClickListener(v -> {
                finish();
        });
        // onInitView must run first, because getUsers delivers its list to mUserAdapter, which is
        // only created there.
        onInitView();
        getUsers();

    }

    private void onInitView() {
        mUserAdapter = new UserRecyclerAdapter(this);
        rvContentUser.setLayoutManager(new LinearLayoutManager(this));
        rvContentUser.setHasFixedSize(true);
        rvContentUser.setAdapter(mUserAdapter);
        rvContentUser.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // Rename flow: copy the row's title and id into fields, show an untitled dialog with a
        // transparent background prefilled with the title, and force the keyboard open on the name
        // field.
        mUserAdapter.setOnItemClickListener((view, pos, data) -> {
            L.d("[UserAdapter] onItemClick");

                userName = data.getTitle();
                userId= data.getId();
                L.i("::::userName "+userName+" userId "+userId);
                L.d("측정 기록에서 선택한 유저 id 값 : "+userId);
                final Dialog dialog = new Dialog(SettingUserEditActivity.this);
                View v =View.inflate(getApplicationContext(),R.layout.dialog_edit_user_name,null);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 다이얼로그 제목을 안보이게
                dialog.setContentView(v);

                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }

                dialog.show();
                final EditText text = dialog.findViewById(R.id.name_edit_text);
                text.setText(userName == null ? "" : userName);

                TextView changeButton = dialog.findViewById(R.id.user_name_change_btn_text_view);



                // The cursor is placed after the existing text and the field is focused, so typing
                // continues the current name; the keyboard forced open here is hidden again by
                // either button.
                text.setSelection(text.length());
                text.requestFocus();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

                changeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty name is rejected with a toast and the dialog stays open; any
                        // non-empty text, even only spaces, is saved.
                        if(text.getText().length()>0) {
                            // The row is reloaded from the store by id and only its title is
                            // changed, so its other stored fields are kept. The list item is then
                            // rebuilt through mUserDataMapper and replaced at pos instead of
                            // reloading the list.
                            UserData userData = UserData.findById(UserData.class, userId);
                            userData.title = text.getText().toString();
                            userData.save();
                            UserModel userModel = mUserDataMapper.transForm(userData, PTDCommon.VIEW_EDIT_LIST);
                            mUserAdapter.updateItem(pos, userModel);
                            // The keyboard is hidden before dismissing because it was forced open
                            // when the dialog appeared.
                            imm.hideSoftInputFromWindow(text.getWindowToken(), 0);

                            dialog.dismiss();
                        }else{

                            Toast.makeText(getApplicationContext(),"이름을 입력해주세요.",Toast.LENGTH_LONG).show();
                        }
                    }
                });
                dialog.findViewById(R.id.user_name_cancle_btn_text_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imm.hideSoftInputFromWindow(text.getWindowToken(), 0);

                        dialog.dismiss();
                    }
                });

        });
        // Delete flow: remember the row's id and show a confirm dialog; only its delete button
        // touches storage.
        mUserAdapter.setOnItemLongClickListener(new OnItemLongClickListener<UserModel>() {
            @Override
            public boolean onItemLongClick(View view, int pos, UserModel data) {
                L.d("측정 기록에서 삭제 롱클릭 선택한 유저 id 값 : "+data.getId());
                userId=data.getId();
                final Dialog dialog = new Dialog(SettingUserEditActivity.this);
                View v =View.inflate(getApplicationContext(),R.layout.dialog_list_delete,null);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 다이얼로그 제목을 안보이게
                dialog.setContentView(v);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                dialog.show();

                dialog.findViewById(R.id.user_delete_btn_text_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        L.e("[Edit]DELTE UserID: "+userId);
                        // The record is removed from the store by userId, then the same UserModel
                        // the long press received is removed from the adapter.
                        UserData.findById(UserData.class,userId).delete();
                        mUserAdapter.remove(data);
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.user_delete_cancle_btn_text_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                return false;
            }
        });
    }
    /**
     * Runs the edit-list query on an IO thread and appends the result on the main thread; a
     * failure is only logged, which leaves the list empty.
     */
    private void getUsers(){
        addDisposable(userEntityList(PTDCommon.VIEW_EDIT_LIST)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(list->{
                            L.i(":::::::::::::유저 사이즈 "+list.size());
                            mUserAdapter.addData(list);
                        },e->{
                            L.e(":::::::error "+e);
                        })
        );
    }

    /**
     * Example: when MAX_USER_COUNT rows are already listed, a tap only shows the no-more-users
     * toast. Otherwise a UserData named from R.string.user_string is saved off the main thread,
     * and onResult maps the saved record and appends it to the adapter.
     */
    public void onAddUserClicked(View v) {
        L.i(":::::onAddUserClicked "+mUserAdapter.getItemCount());
        if (mUserAdapter.getItemCount() >= MAX_USER_COUNT) {
            Toast.makeText(getApplicationContext(), R.string.dialog_nomore_user, Toast.LENGTH_LONG).show();
        } else {
            RxHelper.runOnBackground(new RxTaskCall<UserData>() {
                @Override
                public UserData doInBackground() {
                    UserData data= new UserData(getResources().getString(R.string.user_string));
                    data.save();
                    return data;
                }

                @Override
                public void onResult(UserData result) {
                    mUserAdapter.addData(mUserDataMapper.transForm(result,PTDCommon.VIEW_EDIT_LIST));
                    L.i(":::::::::::::유저 사이즈 "+mUserAdapter.getItemCount());
                }

                @Override
                public void onError(Throwable e) {

                }

            });

        }
    }

    /**
     * Inflates menu_setting and returns true so the menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The settings item is consumed without any action; every other item goes to the
        // superclass.
        if (item.getItemId() == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
