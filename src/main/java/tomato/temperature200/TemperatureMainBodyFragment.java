/*
 * Runs one body temperature measurement and shows its result as a number, a marker and a cover
 * image placed by temperature. The start button either starts the activity's self-timer countdown
 * or calls start_body_measure. start_body_measure asks the activity for readings and sets a retry
 * timeout. Readings then arrive through mBleInfoInterface, which converts each one with TemperLib,
 * collects a window of them and shows their trimmed mean on the UI thread. The result is kept in
 * static tempValue, which the save and share dialogs read later. Much of the state lives in static
 * PTDCommon flags and in the static mMainActivity set in onAttach, so this fragment and its host
 * activity share it.
 */
package tomato.temperature200;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.partron.temperandroid.partrontemperlib.temperature.TemperLib;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Arrays;

import tomato.temperature200.Common.PTDCommon;
import tomato.temperature200.animation.FadeInAnimation;
import tomato.temperature200.connect.ConnectState;
import tomato.temperature200.http.remote.ThirdParty;
import tomato.temperature200.sharedpref.TemperaturePreference;
import tomato.temperature200.temperature.TempReadThread;
import tomato.temperature200.temperature.Utils;
import tomato.temperature200.user.UserRecyclerAdapter;
import tomato.temperature200.util.MessageUtils;
import tomato.temperature200.util.PTDLog;
import tomato.temperature200.util.ScreenUtility;

public class TemperatureMainBodyFragment extends TemperatureBaseFragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static and assigned only in onAttach, so every listener and callback below assumes the
     * fragment has been attached at least once; all instances share the last attached activity.
     */
    private static MainActivity mMainActivity;
    private String TAG = TemperatureMainBodyFragment.class.getSimpleName();
    /**
     * Holds the application context, not the activity, so it outlives the activity; it is used for
     * toasts, screenshots and FileProvider lookups.
     */
    private Context context;

    private AlertDialog adialog;
    private AlertDialog bdialog;
    private LinearLayout body_object_textView;
    private LinearLayout body_textView;
    private ImageView makingImageView;
    private ImageView body_unit_image;
    private ImageView tempImageView;
    ImageView startBtnImageView;
    TextView valueTextView;
    TextView object_temp;
    /**
     * Static, so the reading count is shared by every instance of this fragment. It indexes the
     * two AVR_TIME-slot arrays below, so it must stay in the range 0 to AVR_TIME.
     */
    private static int mBlecount;
    /**
     * The size is the limit of AVR_TIME (5) in getTemperature, and the averaging loop uses indices
     * 1 to 3.
     */
    private double[] accum_data = new double[PTDCommon.AVR_TIME];
    /**
     * Filled only when PTDCommon.KFDA is set, with the raw measure3 input rather than the
     * converted value.
     */
    private double[] debug_accum_data = new double[PTDCommon.AVR_TIME];
    ImageView tempCoverImageView;
    ImageView body_mark;
    LinearLayout debugview;
    TextView debugTextView;
    Utils mUtils = new Utils();
    TemperLib mPartron = new TemperLib();

    /**
     * Reused for two stages: first the raw input chosen by firmware version, then the final target
     * temperature produced by TemperLib.
     */
    private double final_targettemp_hum;
    private double sTmeas_output_hum;
    private double sTs_output_hum;
    /**
     * Static, so the last result outlives this instance; 0 means the timeout cleared it, and
     * showSendDiag and showSaveDiag both refuse to act on 0.
     */
    public static float tempValue;
    public static float debugTempValue;
    private Dialog mDialog;
    /**
     * True from a successful start_body_measure until reset or a displayed result; while true,
     * further start requests return at once.
     */
    private boolean measure_body_temper = false;

    private ThirdParty thirdPartyMode = ThirdParty.NONE;
    private String thridPartId = null;
    private String thridPartBId;
    private int old_getTempUnit;
    RadioGroup thirdPartyRadioGroup;

    private String mParam1;
    private String mParam2;

    /**
     * Stores both strings in the argument bundle so that onCreate can read them back after the
     * system re-creates the fragment.
     */
    public static TemperatureMainBodyFragment newInstance(String param1, String param2) {
        TemperatureMainBodyFragment fragment = new TemperatureMainBodyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    public TemperatureMainBodyFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_main_body, container, false);
        body_object_textView = rootView.findViewById(R.id.body_object_textView);
        body_textView = rootView.findViewById(R.id.body_textView);
        valueTextView = rootView.findViewById(R.id.value_text_view);
        object_temp = rootView.findViewById(R.id.object_temp);
        startBtnImageView = rootView.findViewById(R.id.start_btn_image_view);
        tempCoverImageView = rootView.findViewById(R.id.temp_cover_image_view);
        body_mark = rootView.findViewById(R.id.body_mark);
        makingImageView = rootView.findViewById(R.id.making_image_view);
        tempImageView = rootView.findViewById(R.id.temp_image_view);
        body_unit_image = rootView.findViewById(R.id.body_unit_image);
        debugview = rootView.findViewById(R.id.debug_view);
        debugTextView = rootView.findViewById(R.id.debug_value);
        thirdPartyRadioGroup = rootView.findViewById(R.id.third_party_group);

        // Set true when the view is built; getTemperature clears it while readings arrive and sets
        // it again once an average is ready, and reset sets it as well.
        PTDCommon.bodyBTNAnimationStatus = true;
        startBtnImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                L.d("[Body]onClick : " + mMainActivity.getConnectState());
                // When connected, the click only starts a three-step countdown in the activity;
                // timerwork at 1 blocks repeated clicks until something sets it back to 0, which
                // start_body_measure does on every path.
                if (mMainActivity.getConnectState() == ConnectState.SUCCESS) {
                    if(PTDCommon.timerwork==0){
                        PTDCommon.timerwork = 1;
                        MainActivity.viewPager.setPagingEnabled(false);
                        startBtnImageView.setEnabled(false);
                        body_textView.setVisibility(View.VISIBLE);
                        body_object_textView.setVisibility(View.INVISIBLE);
                        valueTextView.setVisibility(View.VISIBLE);
                        PTDCommon.selfTimerCNT = 3;
                        valueTextView.setText(String.valueOf(PTDCommon.selfTimerCNT));
                        mMainActivity.onSelfTimerStart();
                    }
                } else {
                    // When not connected, measurement is attempted at once; the first
                    // startGettingTemperature call inside start_body_measure decides whether
                    // anything starts.
                    start_body_measure();
                }
            }
        });

        thirdPartyRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The dialog is shown before the mode is set, and the vendor id is written by the
                // dialog's own listener, so the id from an earlier choice stays in place until a
                // new radio button is checked.
                if (checkedId == R.id.rg_btn1) {
                    // A업체 ID 입력
                    showADialog();
                    thirdPartyMode = ThirdParty.THIRD_PARTY_A;
                } else if (checkedId == R.id.rg_btn2) {
                    // B업체 ID 입력
                    showBDialog();
                    thirdPartyMode = ThirdParty.THIRD_PARTY_B;
                }
            }
        });
        return rootView;

    }

    private void showADialog() {
        // Dismisses a dialog that is still open, so adialog only ever refers to the newest one.
        if (adialog != null && adialog.isShowing()) {
            adialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mMainActivity);
        builder.setTitle("A 업체 계정 설정");
        builder.setCancelable(false);

        View viewDialog = LayoutInflater.from(getActivity()).inflate(R.layout.view_a_id_popup, null);
        RadioGroup rgAGroup = viewDialog.findViewById(R.id.a_group);

        builder.setView(viewDialog);
        // The id changes as soon as a button is checked, before OK is pressed; neither OK nor
        // Cancel touches thridPartId, so Cancel keeps whatever was checked.
        rgAGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.a_btn1:
                        thridPartId = "vendora0001";
                        break;
                    case R.id.a_btn2:
                        thridPartId = "vendora0002";
                        break;
                    case R.id.a_btn3:
                        thridPartId = "vendora0003";
                        break;
                    case R.id.a_btn4:
                        thridPartId = "vendora0004";
                        break;
                    case R.id.a_btn5:
                        thridPartId = "vendora0005";
                        break;
                }

            }
        });
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only dismisses while the tracked dialog is showing; the passed-in dialog and
                // adialog are the same object here.
                if (adialog != null && adialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (adialog != null && adialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });
        adialog = builder.create();
        adialog.show();

    }

    private void showBDialog() {
        // Same pattern as showADialog, with its own tracked dialog and id list.
        if (bdialog != null && bdialog.isShowing()) {
            bdialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mMainActivity);
        builder.setTitle("B 업체 계정 설정");
        builder.setCancelable(false);

        View viewDialog = LayoutInflater.from(getActivity()).inflate(R.layout.view_b_id_popup, null);
        RadioGroup rgBGroup = viewDialog.findViewById(R.id.b_group);

        builder.setView(viewDialog);

        // Writes the shared thridPartId field, so a B choice replaces any A id and the other way
        // round.
        rgBGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.b_btn1:
                        thridPartId = "test100";
                        break;
                    case R.id.b_btn2:
                        thridPartId = "test200";
                        break;
                    case R.id.b_btn3:
                        thridPartId = "test300";
                        break;
                    case R.id.b_btn4:
                        thridPartId = "test400";
                        break;
                    case R.id.b_btn5:
                        thridPartId = "test500";
                        break;
                }
            }
        });
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (bdialog != null && bdialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (bdialog != null && bdialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        bdialog = builder.create();
        bdialog.show();


    }

    /**
     * Starts a measurement: it checks the busy flag, asks the activity to start mode SMCONFIG2,
     * opens the display gate for getTemperature and sets a retry timeout.
     */
    public void start_body_measure() {
        L.d("연결상태 : " + mMainActivity.getConnectState());
        // A measurement is already running; timerwork is still cleared so the start button's
        // countdown can be used again.
        if (measure_body_temper) {
            PTDCommon.timerwork = 0;
            return;
        }
        // First call with false; a false return aborts before any flag or UI state changes.
        boolean bSuccess = mMainActivity.startGettingTemperature(PTDCommon.SMCONFIG2, false);
        if (!bSuccess) {
            PTDCommon.timerwork = 0;
            return;
        }
        // 진동
        Vibrator v = (Vibrator) mMainActivity.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(80);
        body_textView.setVisibility(View.VISIBLE);
        body_object_textView.setVisibility(View.INVISIBLE);
        // Opens the gate that getTemperature checks; without it every incoming reading is dropped.
        PTDCommon.displayTemperatureStatus = true;
        PTDCommon.bodyMeasureStatus = true;
        valueTextView.setText(R.string.calc_value_body_temperature);
        measure_body_temper = true;
        // Starts a new averaging window at slot 0, so readings from an earlier, unfinished run are
        // overwritten.
        mBlecount = 0;
        // The timeout is removed only when a result is displayed, so a run that ends any other way
        // reaches RETRY_MSG after RETRY_MSG_INTERVAL.
        mRefreshHandler.sendEmptyMessageDelayed(PTDCommon.RETRY_MSG, PTDCommon.RETRY_MSG_INTERVAL);
        MainActivity.viewPager.setPagingEnabled(false);
        // Second call, now with true, after the UI and flags are ready for incoming readings.
        mMainActivity.startGettingTemperature(PTDCommon.SMCONFIG2, true);
        PTDCommon.timerwork = 0;
    }

    /**
     * Built without an explicit Looper, so it uses the looper of the thread that constructs the
     * fragment; its messages run on that thread.
     */
    Handler mRefreshHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case PTDCommon.RETRY_MSG: // 몸체측정이 5초이상 응답없을때..
                    L.e("RETRY_MSG");
                    // The message can arrive after the fragment's activity is gone, so the UI is
                    // touched only while the activity is alive and not finishing.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        valueTextView.setText(getActivity().getResources().getString(R.string.Retry));
                        Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                        v.vibrate(80);
                        reset();
                        // Clearing tempValue makes showSaveDiag warn and showSendDiag refuse until
                        // a new result exists.
                        tempValue = 0;
                    }
                    break;
            }

            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });


    /**
     * Registered with the activity in onAttach and removed in onDetach; the activity calls
     * getTemperature with each reading.
     */
    private IBleInfoInterface mBleInfoInterface = new IBleInfoInterface() {
        @Override
        public void getTemperature(float SR_head, float measure, float measure2, float measure3) {

            // Only readings taken in mode SMCONFIG2 are handled here. This matches the mode that
            // start_body_measure passes to startGettingTemperature.
            if (TempReadThread.smconfig != PTDCommon.SMCONFIG2)
                return;

            // The gate is closed after an out-of-range reading, a low result or a shown result, so
            // later readings are ignored until start_body_measure opens it again.
            if (!PTDCommon.displayTemperatureStatus) {
                return;
            }
            PTDCommon.bodyBTNAnimationStatus = false;
            startBtnImageView.setEnabled(false);
            startBtnImageView.setSelected(false);

            // Firmware versions 0 and 1 take SR_head as the input; any other version takes
            // measure3.
            if(PTDCommon.firmware_version == 1 || PTDCommon.firmware_version == 0) {
                final_targettemp_hum = SR_head;
            } else {
                final_targettemp_hum = measure3;
            }

            // Each TemperLib stage feeds the next: measured value, then a value combined with
            // measure, then the final target temperature and the displayed body value.
            sTmeas_output_hum = mPartron.P_get_sTmeas(final_targettemp_hum);
            sTs_output_hum = mPartron.P_get_sTs(1,sTmeas_output_hum,measure);
            final_targettemp_hum = mPartron.P_get_finalTargetTemp(sTs_output_hum);
            tempValue = (float)mPartron.P_FT_Algorithm(final_targettemp_hum);

            // 측정 범위(32 ~ 42)를 벗어나면 KFDA 모드가 아닐 때 중단
            if ((tempValue <= 32 || tempValue >= 42) && !PTDCommon.KFDA) {
                PTDCommon.displayTemperatureStatus = false;
                L.e("[Body]RETURN_03 : Temperature Range OVER");
                return;
            }

            // Stores readings until mBlecount reaches AVR_TIME; the next reading triggers the
            // average and is not stored itself.
            if (mBlecount < PTDCommon.AVR_TIME) {
                if(PTDCommon.KFDA) {
                    debug_accum_data[mBlecount] = measure3;
                }
                accum_data[mBlecount] = tempValue;
                mBlecount++;
            } else {
                if(PTDCommon.KFDA) {
                    // The whole array is sorted, including slots left over from earlier windows
                    // when KFDA mode was off.
                    Arrays.sort(debug_accum_data);
                }
                Arrays.sort(accum_data);
                // Resetting here lets a fresh window start right away if more readings arrive.
                mBlecount = 0;
                float sum = 0;
                // Trimmed mean over sorted slots 1 to 3: for 36.1, 36.3, 36.4, 36.5 and 37.0 the
                // sum is 109.2 and the result is 36.4, so the lowest value and any above slot 3
                // are dropped.
                for (int i = 1; i < 4; i++) {
                    sum += accum_data[i];
                }
                L.e("PTDCommon.KFDA : " + PTDCommon.KFDA);
                if(PTDCommon.KFDA) {
                    float debugSum = 0;
                    for (int i = 1; i < 4; i++) {
                        debugSum += debug_accum_data[i];
                    }
                    // Same trimmed mean over the raw measure3 values, shown as the unadjusted
                    // value.
                    debugTempValue = debugSum / 3.0f;
                    L.e("debugTempValue : " + debugTempValue);
                    debugview.setVisibility(View.VISIBLE);
                    debugTextView.setText(String.format("Value : %1$s (비조정값)", mUtils.roundUp2(debugTempValue,1)));
                } else {
                    debugTextView.setText(null);
                    debugview.setVisibility(View.GONE);
                }

                tempValue = sum / 3.0f;
                PTDCommon.bodyBTNAnimationStatus = true;
                // The result is applied on the UI thread because the callback may arrive on
                // another thread.
                mMainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        L.e("tempValue : " + tempValue + " debugTempValue : " + debugTempValue);
                        // At 38.1 or above the high marker is shown, at 34.7 or below the low
                        // marker, and anything between gets the middle marker.
                        if(tempValue>=38.1){
                            body_mark.setImageResource(R.drawable.mark_h);
                        }else if(tempValue<=34.7){
                            body_mark.setImageResource(R.drawable.mark_c);
                            // Outside KFDA mode a low result stops here, before the timeout is
                            // removed, so RETRY_MSG still fires and shows the retry text.
                            PTDCommon.displayTemperatureStatus = false;
                            if(!PTDCommon.KFDA) {
                                return;
                            }
                        }else{
                            body_mark.setImageResource(R.drawable.mark_a);
                        }
                        // Cancels the timeout set by start_body_measure, now that a result is
                        // being shown.
                        mRefreshHandler.removeMessages(PTDCommon.RETRY_MSG);
                        valueTextView.setText(null);

                        body_textView.setVisibility(View.INVISIBLE);
                        body_object_textView.setVisibility(View.VISIBLE);
                        body_mark.setVisibility(View.VISIBLE);

                        tempCoverImageView.setVisibility(View.VISIBLE);
                        // In KFDA mode, a raw average of 25 or less is shown instead of the
                        // converted value.
                        if (PTDCommon.KFDA && debugTempValue <= 25) {
                            object_temp.setText(mUtils.rtnTempUnitvalue(debugTempValue, false));
                        } else {
                            object_temp.setText(mUtils.rtnTempUnitvalue(tempValue, false));
                        }

                        // Cover height in dp from getTempCoverImageHeight, converted to pixels.
                        int get_coverH = ScreenUtility.getPixelFromDP((float) getTempCoverImageHeight(tempValue));

                        // Places the cover so that 73.5 percent of its height lies above the
                        // computed line, and sets the marker exactly on that line.
                        tempCoverImageView.setY(get_coverH - (int) (tempCoverImageView.getHeight() * 0.735));
                        body_mark.setY(get_coverH);
                        // fade animation.
                        FadeInAnimation fadeAnimationCover = new FadeInAnimation(tempCoverImageView);
                        fadeAnimationCover.animate();
                        // fade animation.
                        FadeInAnimation fadeAnimation = new FadeInAnimation(object_temp);
                        fadeAnimation.animate();
                        tempCoverImageView.requestLayout();


                        // Closes the gate and frees the button and paging, so the next start
                        // button click can begin a new run.
                        PTDCommon.displayTemperatureStatus = false;
                        startBtnImageView.setEnabled(true);
                        startBtnImageView.setSelected(true);


                        // 진동
                        Vibrator v = (Vibrator) mMainActivity.getSystemService(Context.VIBRATOR_SERVICE);
                        v.vibrate(80);
                        MainActivity.viewPager.setPagingEnabled(true);
                        measure_body_temper = false;
                        // When the activity was launched with a send extra, the result goes back
                        // as a one-decimal string and the activity finishes.
                        if (mMainActivity.getIntent().hasExtra("send")) {
                            Intent intent = mMainActivity.getIntent();
                            intent.putExtra("reply", String.format("%.1f", tempValue));
                            mMainActivity.setResult(Activity.RESULT_OK, intent);
                            mMainActivity.finish();
                        }
                        // Sends only when a vendor id was chosen in one of the dialogs, with the
                        // mode that was selected last.
                        if (thridPartId != null) {
                            String sendTempValue = mUtils.rtnTempUnitvalue(tempValue, false);
                            mMainActivity.sendThirdPary(thirdPartyMode, thridPartId, sendTempValue);
                        }
                    }
                });
            }
        }
    };

    /**
     * Offers three outputs for the current result: save to a user, share a screenshot, or save a
     * screenshot to the gallery.
     */
    public void showSendDiag() {
        PTDLog.d(PTDLog.TAG, "[Body]showSendDiag");
        final Dialog mSDialog = new Dialog(getActivity());
        View dialogView = View.inflate(getActivity(), R.layout.dialog_save_send, null);
        mSDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSDialog.setContentView(dialogView);
        mSDialog.setCanceledOnTouchOutside(false);
        mSDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mSDialog.show();
        mSDialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSDialog.dismiss();
            }
        });
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A result of 32 or less, including the 0 set by the timeout, is refused; the
                // dialog stays open because this returns before dismissing.
                if (tempValue <= 32) {
                    Toast.makeText(getActivity(), R.string.no_value_body_temperature, Toast.LENGTH_SHORT).show();
                    return;
                }
                switch (v.getId()) {
                    case R.id.phone:
                        // Saving to a user is allowed only while the pager shows page 0.
                        if (MainActivity.viewPager.getCurrentItem() == 0) {
                            showSaveDiag();
                        } else {
                            Toast.makeText(getActivity(), R.string.etc_notsupport, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.kakao:
                        try {
                            // The returned path is handed to sendPictureImage, which reads it as a
                            // content URI on Android Q and later and as a file path below that.
                            String imgPath = Utils.screenshot(context, mMainActivity.rootView);
                            sendPictureImage(imgPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.gallary:
                        try {
                            Utils.screenshotGallery(context, mMainActivity.rootView);
                            Toast.makeText(context, R.string.save_gallay, Toast.LENGTH_SHORT).show();

                        } catch (Exception e) {
                            L.e(e.getMessage());
                            Toast.makeText(context, R.string.save_gallay_fail, Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                mSDialog.dismiss();
            }
        };
        mSDialog.findViewById(R.id.gallary).setOnClickListener(click);
        mSDialog.findViewById(R.id.kakao).setOnClickListener(click);
        mSDialog.findViewById(R.id.phone).setOnClickListener(click);
    }

    /**
     * Shares an image through a chooser; the way the path is read depends on the platform version,
     * and any failure is only logged.
     */
    public void sendPictureImage(String filePath) {

        L.d("[Body]sendPictureImage : " + filePath);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android Q 이상: 전달받은 content:// 경로를 그대로 사용
                L.e("::::android Q");
                Intent intent = new Intent(Intent.ACTION_SEND);
                // On Q and later the string is parsed as a URI exactly as given.
                Uri uri = Uri.parse(filePath);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.send_kakao)));
            } else {
                L.e("::::android Q Under....");
                File imageFile = new File(filePath);
                // Below Q a file path is expected; FileProvider turns it into a content URI under
                // the authority package name plus ".provider", which must match the manifest.
                Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", imageFile);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.send_kakao)));
            }
        } catch (Exception e) {
            L.e(":::e:"+e.getMessage());
        }
    }

    /**
     * Lists the users in a dialog; picking one saves the current tempValue for that user and opens
     * the chart screen.
     */
    private void showSaveDiag() {
        mDialog = new Dialog(getActivity());
        View dialogView = View.inflate(getActivity(), R.layout.dialog_save_user, null);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(dialogView);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.show();

        UserRecyclerAdapter userAdapter = new UserRecyclerAdapter(getActivity());
        RecyclerView rvContentUser = mDialog.findViewById(R.id.rv_content_user);
        rvContentUser.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContentUser.setHasFixedSize(true);
        rvContentUser.setAdapter(userAdapter);
        userAdapter.setOnItemClickListener((view, position, model) -> {
            long userId = model.getId();
            // Checks the value at click time, so a timeout that fires while the dialog is open is
            // still caught.
            if (tempValue == 0) {
                MessageUtils.showLongToast(getActivity(), R.string.chart_no_select_body_warning);
                return;
            }
            L.d("[Body]Temperature SAVE : " + tempValue);
            L.e(">>>>>>>>>>>>>>>>>>>>>> db 입력할 id.." + userId);
            // Stamped with the current wall-clock time in milliseconds.
            Temperature temperature = new Temperature(userId, System.currentTimeMillis(), tempValue);
            temperature.save();
            mDialog.dismiss();
            Intent intent = new Intent(getActivity(), TemperatureChart.class);
            intent.putExtra("batteryValue", mMainActivity.batteryValue);
            intent.putExtra("EXTRA_USER_INDEX", model.getId());
            intent.putExtra("EXTRA_USER_NAME", model.getTitle());
            startActivity(intent);
        });

        // Users load on the io scheduler and reach the adapter on the main thread; addDisposable
        // keeps the subscription so it can be disposed later.
        addDisposable(userEntityList(PTDCommon.VIEW_DIALOG_LIST)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userList -> {
                            L.i(":::::::::::::유저 사이즈 " + userList.size());
                            userAdapter.addData(userList);
                        }, 
                        e -> {
                            L.e(":::::::error " + e);
                        }));


        mDialog.findViewById(R.id.save_dialog_close_btn_image_view).setOnClickListener((view) -> mDialog.dismiss());

        // Closes this dialog before opening user editing, so the list is not shown stale when the
        // user comes back.
        mDialog.findViewById(R.id.user_edit_btn).setOnClickListener(view -> {
            mDialog.dismiss();
            startActivity(new Intent(getActivity(), SettingUserEditActivity.class));
        });
    }

    /**
     * Maps a temperature to the cover offset in dp: for 36.5, (42 − 36.5) × 18 + 26 = 125, and
     * values above 42 or below 30 give the fixed 10.
     */
    private double getTempCoverImageHeight(float tempValue) {
        PTDLog.d(PTDLog.TAG, "[Body]getTempCoverImageHeight : " + tempValue);
        // 체온숲 조정
        double height = 10;
        // 최소와 최대
        if (tempValue > 42 || tempValue < 30) {
            PTDLog.i(PTDLog.TAG, "[Body]Body OVER Temperature : " + tempValue);
            return height;
        } else {
            // 30.0 ~ 42.0
            float beforeHeight = 42 - tempValue;
            if(beforeHeight < 0) {
                return height;
            }
            return beforeHeight * 18f + 26f;
        }
    }

    /**
     * Frees the button and pager and clears the busy flag, but leaves displayTemperatureStatus and
     * tempValue for the caller to handle.
     */
    public void reset() {
        PTDCommon.bodyBTNAnimationStatus = true;
        startBtnImageView.setEnabled(true);
        startBtnImageView.setSelected(true);
        MainActivity.viewPager.setPagingEnabled(true);
        measure_body_temper = false;
        L.i("reset : " + tempValue);
    }

    @Override
    public void onResume() {
        super.onResume();
        PTDLog.d(PTDLog.TAG, "[Body]onResume");

        // Unit setting 0 selects the Celsius images; any other value selects the Fahrenheit ones.
        if (TemperaturePreference.get().getTempUnit() == 0) {
            body_unit_image.setImageResource(R.drawable.unit_c);
            makingImageView.setImageResource(R.drawable.marking);
        } else {
            body_unit_image.setImageResource(R.drawable.unit_f);
            makingImageView.setImageResource(R.drawable.marking_f);
        }

        // Each resume puts the prompt back and hides the result area, so a shown result is cleared
        // when the user returns.
        valueTextView.setText(R.string.etc_click_script);
        body_textView.setVisibility(View.VISIBLE);
        body_object_textView.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onPause() {
        super.onPause();
        PTDLog.d(PTDLog.TAG, "[Body]onPause");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Must run before any click or callback because everything reads mMainActivity;
        // registering here is what lets readings reach getTemperature.
        mMainActivity = (MainActivity) activity;
        context = activity.getApplicationContext();
        mMainActivity.setIBleInfoInterfaceCb(mBleInfoInterface);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters the same callback object registered in onAttach, so the activity stops
        // calling into a detached fragment.
        mMainActivity.unsetIBleInfoInterfaceCb(mBleInfoInterface);
    }

}
