/*
 * Shows a surface temperature page. The user picks one of eight surface items in a horizontal list
 * and presses the start button. Readings then arrive through the IBleInfoInterface callback
 * registered with MainActivity, are combined with ems_value, and are shown as text and on a gauge.
 * The item click handler and the EMS wheel popup set the static ems_value, which the callback
 * reads on every reading. Start and stop toggle the shared PTDCommon flags, and the callback only
 * updates the display while displayTemperatureStatus is true and TempReadThread.smconfig equals
 * SMCONFIG1. onAttach must run before onCreateView, since it supplies the context and the
 * activity.
 */
package tomato.temperature200;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.partron.temperandroid.partrontemperlib.temperature.TemperLib;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tomato.temperature200.Common.PTDCommon;
import tomato.temperature200.sharedpref.TemperaturePreference;
import tomato.temperature200.temperature.TempReadThread;
import tomato.temperature200.temperature.Utils;
import tomato.temperature200.util.PTDLog;

public class TemperatureMainSurfaceFragment extends TemperatureBaseFragment {

    private String TAG = "TemperatureMainSurfaceFragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static, so one value is shared by every instance and outlives view and fragment recreation.
     * It starts at 1.0, the same value the Normal item sets, and is passed to P_get_sTs on every
     * accepted reading.
     */
    private static double ems_value = 1.0;
    /**
     * Starting wheel position for the EMS popup. It is static like ems_value, and each wheel
     * choice stores selectedIndex minus one here, so the next popup opens from that position.
     */
    private static int curentItem = 3;
    private String mParam1;
    private String mParam2;

    /**
     * Application context taken in onAttach; onCreateView uses it for the adapter and the
     * vibrator, so it is only valid after attach.
     */
    private Context context;
    private MainActivity mMainActivity;
    RecyclerView surfaceItemRecyclerView;
    TemperatureRecyclerViewAdapter temperatureRecyclerViewAdapter;
    /**
     * The adapter's addList copies these same object references, so calling setSelected on an
     * entry here changes what the adapter binds.
     */
    List<SurfaceItem> itemList = new ArrayList<>();

    public Button surfaceStartButton;
    public AnimationDrawable rocketAnimation;
    private ImageView object_unit_image;
    private LinearLayout object_textView;
    private LinearLayout object_object_textView;
    private RelativeLayout object_gauge_bg;
    /**
     * Index into itemList of the chosen surface, handed to MainActivity.setObject when a
     * measurement starts; every new view resets it to 3, the Normal item.
     */
    private int selectItemIndex;
    /**
     * When true, the callback shows the ambient value amValue instead of the computed target
     * value.
     */
    private boolean ambient_on = false;
    private Vibrator vibrator;

    TextView valueTextView;
    private TextView valueSurfaceView;
    /**
     * Last displayed value; each countdown tick reads it to move the gauge.
     */
    private float tempValue;
    /**
     * Written only while PTDCommon.KFDA is true, from kfda_objValue with 1.00 used in place of
     * ems_value.
     */
    private float final_targettemp_sm2;
    private int progressValue;
    CountDownTimer countDownTimer;
    CircularSeekBar seekBar;

    TemperLib mTemperLib = new TemperLib();
    Utils mUtils = new Utils();

    /**
     * Both strings go into the fragment arguments so onCreate can read them back, including after
     * the system recreates the fragment.
     */
    public static TemperatureMainSurfaceFragment newInstance(String param1, String param2) {
        TemperatureMainSurfaceFragment fragment = new TemperatureMainSurfaceFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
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
        View view = inflater.inflate(R.layout.fragment_main_surface, container, false);
        valueTextView = view.findViewById(R.id.value_text_view);
        valueSurfaceView = view.findViewById(R.id.surface_debug);
        surfaceItemRecyclerView = view.findViewById(R.id.surface_item_recycler_view);
        object_textView = view.findViewById(R.id.object_textView);
        object_object_textView = view.findViewById(R.id.object_object_textView);
        object_unit_image = view.findViewById(R.id.object_unit_image);
        object_gauge_bg = view.findViewById(R.id.object_gauge_bg);

        surfaceItemRecyclerView.setHasFixedSize(true);
        // A span count of 1 in horizontal orientation gives a single row, so the eight items
        // scroll sideways.
        surfaceItemRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false));
        // The adapter belongs to the fragment instance rather than the view, so a recreated view
        // reuses it, and its list is cleared below.
        if(temperatureRecyclerViewAdapter == null){
            temperatureRecyclerViewAdapter = new TemperatureRecyclerViewAdapter(context, 0);
        }
        surfaceItemRecyclerView.setAdapter(temperatureRecyclerViewAdapter);

        // List order is a contract: the click switch below selects items by index 0 to 7, and the
        // same index is passed to setObject as selectItemIndex. A recreated view starts both lists
        // afresh.
        itemList.clear();
        temperatureRecyclerViewAdapter.clearList();
        itemList.add(new SurfaceItem(R.drawable.meterial_met, R.drawable.meterial_met_on, R.string.metal, false));
        itemList.add(new SurfaceItem(R.drawable.meterial_pla, R.drawable.meterial_pla_on, R.string.plastic, false));
        itemList.add(new SurfaceItem(R.drawable.meterial_woo, R.drawable.meterial_woo_on, R.string.wood, false));
        // Normal is the only item that starts selected, matching selectItemIndex = 3 below.
        itemList.add(new SurfaceItem(R.drawable.meterial_nom, R.drawable.meterial_nom_on, R.string.normal, true));
        itemList.add(new SurfaceItem(R.drawable.meterial_wat, R.drawable.meterial_wat_on, R.string.water, false));
        itemList.add(new SurfaceItem(R.drawable.meterial_win, R.drawable.meterial_win_on, R.string.glass, false));
        itemList.add(new SurfaceItem(R.drawable.meterial_ems, R.drawable.meterial_ems_on, R.string.ems, false));
        itemList.add(new SurfaceItem(R.drawable.meterial_tem, R.drawable.meterial_tem_on, R.string.ambient, false));
        selectItemIndex = 3;
        // Uses the context from onAttach; a fragment that is not yet attached would have a null
        // context here.
        vibrator = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
        // The adapter only stores the list; the notifyDataSetChanged call that follows is what
        // makes the rows appear.
        temperatureRecyclerViewAdapter.addList(itemList);
        temperatureRecyclerViewAdapter.notifyDataSetChanged();

        temperatureRecyclerViewAdapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears every flag first, so at most one item is highlighted after the switch;
                // the default case leaves none selected.
                SurfaceItem surfaceItem;
                for (int i = 0; i < itemList.size(); i++) {
                    surfaceItem = itemList.get(i);
                    surfaceItem.setSelected(false);
                }
                // The tag is the SurfaceItem the adapter bound to this row in onBindViewHolder.
                surfaceItem = (SurfaceItem) view.getTag();
                // No item in itemList uses R.drawable.ambient_on as its resource id, so each click
                // clears ambient_on, and only the Ambient case below sets it again.
                if (surfaceItem.getResId() != R.drawable.ambient_on) {
                    ambient_on = false;
                }
                // Each case marks its own list index, sets ems_value and records the index. For
                // example, tapping Glass selects index 5 and sets ems_value to 0.85.
                switch (surfaceItem.getResId()) {
                    case R.drawable.meterial_met:
                        PTDLog.d(PTDLog.TAG, "[Surface]Metal");
                        itemList.get(0).setSelected(true);
                        ems_value = 0.32;
                        selectItemIndex = 0;
                        break;
                    case R.drawable.meterial_pla:
                        PTDLog.d(PTDLog.TAG, "[Surface]Plastic");
                        itemList.get(1).setSelected(true);
                        ems_value = 0.91;
                        selectItemIndex = 1;
                        break;
                    case R.drawable.meterial_woo:
                        PTDLog.d(PTDLog.TAG, "[Surface]Wood");
                        itemList.get(2).setSelected(true);
                        ems_value = 0.93;
                        selectItemIndex = 2;
                        break;
                    case R.drawable.meterial_nom:
                        PTDLog.d(PTDLog.TAG, "[Surface]Normal");
                        itemList.get(3).setSelected(true);
                        ems_value = 1.0;
                        selectItemIndex = 3;
                        break;
                    case R.drawable.meterial_wat:
                        PTDLog.d(PTDLog.TAG, "[Surface]Water");
                        itemList.get(4).setSelected(true);
                        ems_value = 0.93;
                        selectItemIndex = 4;
                        break;
                    case R.drawable.meterial_win:
                        PTDLog.d(PTDLog.TAG, "[Surface]Glass");
                        itemList.get(5).setSelected(true);
                        ems_value = 0.85;
                        selectItemIndex = 5;
                        break;
                    // EMS leaves ems_value as it was until the user makes a choice in the wheel
                    // popup.
                    case R.drawable.meterial_ems:
                        PTDLog.d(PTDLog.TAG, "[Surface]EMS");
                        itemList.get(6).setSelected(true);
                        showpopup();
                        selectItemIndex = 6;
                        break;
                    // Ambient keeps the current ems_value, calls dongle_wait_Am_progress on the
                    // activity, and sets ambient_on so the callback shows amValue.
                    case R.drawable.meterial_tem:
                        PTDLog.d(PTDLog.TAG, "[Surface]Ambient");
                        mMainActivity.dongle_wait_Am_progress();
                        itemList.get(7).setSelected(true);
                        ambient_on = true;
                        selectItemIndex = 7;
                        break;
                    default:
                        PTDLog.d(PTDLog.TAG, "[Surface]NONE");
                        break;
                }
                // Rebinds every row, so each one shows its selected or plain image and text color.
                temperatureRecyclerViewAdapter.notifyDataSetChanged();
            }
        });

        surfaceStartButton = view.findViewById(R.id.surface_start_button);
        seekBar = view.findViewById(R.id.circularSeekBar);
        // Gauge position shown before any reading arrives.
        seekBar.setProgress(220); 

        // Consume all touches so the gauge cannot be moved by the user
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true; 
            }
        });

        surfaceStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start_object_measure();
            }
        });
        return view;
    }

    /**
     * Toggles on PTDCommon.surfaceMeasureStatus: a call while it is false starts a measurement,
     * and a call while it is true stops it through stopSufaceMeasure.
     */
    public void start_object_measure() {
        if (!PTDCommon.surfaceMeasureStatus) {
            progressValue = 0;
            mMainActivity.setObject(selectItemIndex);
            // SMCONFIG1 is the same value the callback tests against TempReadThread.smconfig, so
            // only readings from this mode are shown here.
            if (mMainActivity.startGettingTemperature(PTDCommon.SMCONFIG1, false) == false) {
                // If the activity does not start reading, no flag or view has been changed yet, so
                // the button stays idle and the next press tries again.
                return;
            }
            // Paging stays off while a measurement runs; stopSufaceMeasure turns it back on.
            MainActivity.viewPager.setPagingEnabled(false);
            PTDCommon.displayTemperatureStatus = true;
            PTDCommon.surfaceMeasureStatus = true;
            mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    surfaceStartButton.setSelected(true);
                }
            });
            surfaceStartButton.setBackgroundResource(R.drawable.btn_obj_ani);
            object_object_textView.setVisibility(View.VISIBLE);
            object_textView.setVisibility(View.INVISIBLE);
            // Set to 1 here and to 0 by stopSufaceMeasure.
            PTDCommon.timerwork = 1;
            // The background must be replaced first, because the AnimationDrawable is read from
            // it; stopSufaceMeasure later stops this same instance.
            rocketAnimation = (AnimationDrawable) surfaceStartButton.getBackground();
            rocketAnimation.start();
            // An 80 ms pulse marks the start, while stop uses 50 ms.
            vibrator.vibrate(80);
        } else {
            stopSufaceMeasure();
        }
    }
    /**
     * Reverses the start steps. Once displayTemperatureStatus is cleared, the callback leaves the
     * display unchanged for further readings.
     */
    private void stopSufaceMeasure() {
        PTDCommon.displayTemperatureStatus = false;
        PTDCommon.surfaceMeasureStatus = false;
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                surfaceStartButton.setSelected(false);
            }
        });
        PTDCommon.timerwork = 0;
        MainActivity.viewPager.setPagingEnabled(true);
        surfaceStartButton.setBackgroundResource(R.drawable.measure_btn_start);
        // rocketAnimation is still null if this instance never started a measurement.
        if(rocketAnimation != null)
            rocketAnimation.stop();
        vibrator.vibrate(50);
    }

    public void onResume() {
        super.onResume();
        PTDLog.d(PTDLog.TAG, "[Surface]onResume");
        // A tempUnit of 0 selects the unit_c image and the gauge_bg_on background; any other value
        // selects unit_f and gauge_bg_f.
        if (TemperaturePreference.get().getTempUnit() == 0) {
            object_unit_image.setImageResource(R.drawable.unit_c);
            object_gauge_bg.setBackgroundResource(R.drawable.gauge_bg_on);
        } else {
            object_unit_image.setImageResource(R.drawable.unit_f);
            object_gauge_bg.setBackgroundResource(R.drawable.gauge_bg_f);
        }
    }
    public void onPause() {
        super.onPause();
        PTDLog.d(PTDLog.TAG, "[Surface]onPause");
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity, or the cast throws ClassCastException. The callback
        // registered here is removed in onDetach, so readings reach this fragment only while it is
        // attached.
        mMainActivity = (MainActivity) activity;
        context = activity.getApplicationContext();
        mMainActivity.setIBleInfoInterfaceCb(mBleInfoInterface);
    }
    @Override
    public void onDetach() {
        super.onDetach();
        mMainActivity.unsetIBleInfoInterfaceCb(mBleInfoInterface);
    }

    /**
     * Receives each reading from MainActivity while registered. tempObjectValue selects the case,
     * amValue is the ambient input, and kfda_objValue is only used when KFDA is on.
     */
    private IBleInfoInterface mBleInfoInterface = new IBleInfoInterface() {
        @Override
        public void getTemperature(final float tempObjectValue, final float amValue, final float objValue, final float kfda_objValue) {
            // Accepts a reading only in SMCONFIG1 mode, while display is on, and strictly between
            // -10.0 and 198.0. For example, 25.0 passes, while -10.0 or 198.0 falls to the else
            // branch.
            if((TempReadThread.smconfig == PTDCommon.SMCONFIG1) && (PTDCommon.displayTemperatureStatus == true) && (!(tempObjectValue <= -10.0f) && !(tempObjectValue >= 198.0f))){
                // The reading goes through P_get_sTmeas, then P_get_sTs together with ems_value
                // and amValue, and finally P_get_finalTargetTemp.
                float s_meas = (float)mTemperLib.P_get_sTmeas(tempObjectValue);
                float final_targettemp_sm1 = (float)(mTemperLib.P_get_finalTargetTemp((float)mTemperLib.P_get_sTs(ems_value,s_meas,amValue)));
                if(PTDCommon.KFDA == true){
                    float kfda_s_meas = (float)mTemperLib.P_get_sTmeas(kfda_objValue);
                    // Same chain as above, but 1.00 replaces ems_value, so the surface choice does
                    // not affect this second value.
                    float kfda_final_targettemp_sm2 = (float)(mTemperLib.P_get_sTs(1.00,kfda_s_meas,amValue));
                    final_targettemp_sm2 = (float)(mTemperLib.P_get_finalTargetTemp(kfda_final_targettemp_sm2));
                }
                if(ambient_on == false){
                    // Both branches round through roundUp2 before display, so the gauge and the
                    // text use the same stored value.
                    tempValue = mUtils.roundUp2(final_targettemp_sm1,1);
                } else {
                    tempValue = mUtils.roundUp2(amValue,1);
                }
                valueTextView.setText(mUtils.rtnTempUnitvalue(tempValue,false));
                if(PTDCommon.KFDA == true){
                    // Debug line that is filled only while KFDA is on; otherwise it keeps its
                    // previous text.
                    valueSurfaceView.setText("PRate : " + PTDCommon.PRate);
                    if(PTDCommon.KFDA == true) {
                        // Network I/O runs on its own thread, one per reading while KFDA is on.
                        // Failures are only printed and do not affect the display. The KFDA value
                        // is taken now, so a later reading cannot change what this one uploads.
                        final float kfda_targettemp_sm2 = final_targettemp_sm2;
                        Thread KFDAThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String URL_API = getResources().getString(R.string.sendlog_cloud_addr);
                                    URL_API += getResources().getString(R.string.sendlog_cloud_date
                                            , final_targettemp_sm1
                                            , kfda_targettemp_sm2
                                            , amValue
                                            , PTDCommon.PRate
                                            , PTDCommon.THRESH
                                            , Build.MODEL
                                            , mUtils.getAppVersion(getContext())
                                            , mUtils.getFirmwareVer()
                                            , Build.VERSION.RELEASE
                                    );
                                    URL open = new URL(URL_API);
                                    Log.d(PTDLog.TAG, open.toString());
                                    // The stream is opened only to send the GET request; the
                                    // response is not read, and the stream is closed at once.
                                    open.openStream().close();
                                } catch (Exception E) {
                                    E.printStackTrace();
                                }
                            }
                        });
                        KFDAThread.start();
                    }
                }
                // Each reading starts a 1000 ms timer that ticks every 100 ms and sets the gauge
                // to the integer part of tempValue plus 20. For example, 36.5 gives 56, and -5.7
                // truncates to -5 and gives 15.
                countDownTimer = new CountDownTimer(1000, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        progressValue =(int)tempValue+20;
                        seekBar.setProgress(progressValue);
                    }
                    @Override
                    public void onFinish() {

                    }
                }.start();
            } else {
                // Out-of-range readings show the temp_oob text only while display is on; an
                // in-range reading from another mode changes nothing.
                if (((tempObjectValue <= -10.0f) || (tempObjectValue >= 198.0f)) && (PTDCommon.displayTemperatureStatus == true)){
                    valueTextView.setText(R.string.temp_oob);
                }
            }
        }
    };

    /**
     * Opens a title-less dialog with a transparent window and a wheel of 16 material names,
     * starting at curentItem; a choice in the wheel updates ems_value at once, without a confirm
     * step.
     */
    public void showpopup(){
        Dialog notifyDialog = new Dialog(getActivity());
        View dialogView = View.inflate(getActivity(), R.layout.wheel_view, null);
        notifyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        notifyDialog.setContentView(dialogView);

        notifyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        String[] items = {getResources().getString(R.string.asbestos) , getResources().getString(R.string.asphalt), getResources().getString(R.string.basalt),
                getResources().getString(R.string.ceramic),getResources().getString(R.string.clay),getResources().getString(R.string.concrete),getResources().getString(R.string.cloth),
                getResources().getString(R.string.gravel),getResources().getString(R.string.ice),getResources().getString(R.string.limestone),getResources().getString(R.string.paint), getResources().getString(R.string.paper),
                getResources().getString(R.string.rubber),getResources().getString(R.string.sand),getResources().getString(R.string.snow),getResources().getString(R.string.soil)};
        WheelView wv = dialogView.findViewById(R.id.wheel_view_wv);
        wv.setOffset(1);
        wv.setItems(Arrays.asList(items));
        wv.setSeletion(curentItem);
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Groups of wheel positions share one value. For example, selectedIndex 3 gives
                // case 4 and sets ems_value to 0.70, while 9 gives case 10 and sets 0.98; any
                // unlisted case leaves ems_value unchanged.
                switch (selectedIndex + 1) {
                    case 2:
                    case 3:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 13:
                    case 14:
                    case 17:
                        ems_value = 0.95;
                        break;
                    case 4:
                        ems_value = 0.70;
                        break;
                    case 10:
                    case 11:
                    case 12:
                        ems_value = 0.98;
                        break;
                    case 15:
                    case 16:
                        ems_value = 0.90;
                        break;
                    default:
                        break;
                }
                // Saves the position for the next popup; for example, selectedIndex 3 stores 2.
                curentItem = selectedIndex-1;
            }
        });
        notifyDialog.show();
        // The close button belongs to the dialog's content view, which is looked up after show.
        notifyDialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyDialog.dismiss();
            }
        });
    }
}
