/*
 * Builds a settings screen that reads every value from TemperaturePreference in onCreate and loads
 * it into pickers, switches and text views. Three shared listeners dispatch on the view id and
 * write user changes back to the preference store or to PTDCommon flags. showComponent shows or
 * hides a hidden group of calibration controls: the MAVR pickers, the m_00/m_11 pickers, the
 * threshold entry and the force check box. That group appears once the version text has been
 * tapped seven times or PTDCommon.KFDA is already true. onCreate must bind every view field before
 * showComponent or any listener runs, because all of them dereference those fields.
 */
package tomato.temperature200;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import tomato.temperature200.Common.PTDCommon;
import tomato.temperature200.sharedpref.TemperaturePreference;
import tomato.temperature200.temperature.Utils;
import tomato.temperature200.util.PTDLog;

/**
 * The options-menu handler assumes a menu containing action_settings, but this activity inflates
 * no menu in the code shown.
 */
public class SettingActivity extends AppCompatActivity {

    private String TAG = "SettingActivity";
    RelativeLayout settingQuestionRelativeLayout;
    RelativeLayout settingEditRelativeLayout;
    RelativeLayout settingAlarmRelativeLayout;
    private TextView objectMAVRText;
    private TextView ambientMAVRText;
    private NumberPicker objectMAVR;
    private NumberPicker ambientMAVR;

    private TextView m_00Text;
    private TextView m_11Text;
    private NumberPicker m_00Picker;
    private NumberPicker m_11Picker;

    private TextView ThresholdText;
    private Button Thresholdbutton;
    private EditText ThresholdInputBox;
    private CheckBox pTD200_Fcheck;
    private TextView pTD200_fText;
    private Switch sw_switch;
    private TextView switchHelpscrip;
    private TextView settingVersion;
    private TextView setting_mode;
    TextView settingTempTextView;
    ImageView settingTempImageView;
    LinearLayout backBtnImageView;
    Utils mUtils = new Utils();
    String batteryValue;
    /**
     * Counts taps on the version text for the unlock check. It starts at zero in each new activity
     * instance, so the unlock is kept only through PTDCommon.KFDA.
     */
    private int count;

    /**
     * Handles both check-style controls and tells them apart by view id. Ids not listed fall
     * through the switch without any effect.
     */
    CompoundButton.OnCheckedChangeListener onCheckListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.PTD200_Fcheck :
                    if (isChecked) {
                        // Writes to a flag in PTDCommon rather than to the preference store, so it
                        // lasts only while that class's state does. onCreate reads it back to set
                        // the check box.
                        PTDCommon.PTD200_FORCE = true;
                    }else {
                        PTDCommon.PTD200_FORCE = false;
                    }
                    break;
                case R.id.sw_switch :
                    if(isChecked) {
                        PTDLog.d(PTDLog.TAG,"[Setting]"+"SOUND SET TO MP3");
                        // Sound selection is stored as 1 for the MP3 choice and 0 for the tone
                        // choice. onCreate checks the switch only when the stored value is exactly
                        // 1.
                        TemperaturePreference.get().set_SOUND_SEL(1);
                    }
                    else {
                        PTDLog.d(PTDLog.TAG,"[Setting]"+"SOUND SET TO TONE");
                        TemperaturePreference.get().set_SOUND_SEL(0);
                    }

                    // The toast asks the user to restart the program, so the new sound selection
                    // is evidently read elsewhere only at startup.
                    Toast.makeText(SettingActivity.this, "[SKC] 프로그램을 재시작하세요", Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };

    /**
     * Handles taps on every clickable view that onCreate registers, including the temperature-unit
     * image, by switching on the view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int thres;
            switch (v.getId()) {


                case R.id.setting_question_relative_layout :
                    String email = getResources().getString(R.string.email_address);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // The message/rfc822 type narrows the chooser to mail-capable apps. When none
                    // is installed, startActivity throws ActivityNotFoundException, which is
                    // turned into a toast.
                    intent.setType("message/rfc822");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                    try {
                        startActivity(Intent.createChooser(intent, "Send mail"));
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(SettingActivity.this, "There are no email applications installed.", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.setting_edit_relative_layout :

                        PTDLog.d(PTDLog.TAG,"[Setting]"+"EDIT");
                        Intent editIntent = new Intent(getApplicationContext(), SettingUserEditActivity.class);
                        // Forwards the batteryValue field under the "batteryValue" key. The alarm
                        // screen below gets the same key.
                        editIntent.putExtra("batteryValue", batteryValue);
                        startActivity(editIntent);
                        break;

                case R.id.setting_alram_relative_layout :
                        PTDLog.d(PTDLog.TAG,"[Setting]"+"Alarm");
                        Intent AlarmIntent = new Intent(getApplicationContext(), AlarmSettingActivity2.class);
                        AlarmIntent.putExtra("batteryValue", batteryValue);
                        startActivity(AlarmIntent);
                        break;
                case R.id.Thresholdbutton:
                    try {
                        // Empty text, non-digit text and numbers beyond int range all throw
                        // NumberFormatException, so the break leaves the stored threshold
                        // unchanged without any message.
                        thres = Integer.valueOf(ThresholdInputBox.getText().toString());
                    } catch (NumberFormatException e) {
                        break;
                    }
                    // Zero and negative values are ignored silently. Only a positive value is
                    // saved and confirmed with a toast.
                    if (thres > 0) {
                        TemperaturePreference.get().set_THRESHOLD(thres);
                        Toast.makeText(SettingActivity.this, "Threshold Set to " + thres, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.setting_ver:
                    // Tapping the version text seven times reveals the calibration controls
                    count++;
                    // Once KFDA is true, every later tap shows the controls at once. At count > 6
                    // the seventh tap is the first to unlock them.
                    if(count > 6 || PTDCommon.KFDA == true)
                    {
                        PTDCommon.KFDA = true;
                        showComponent(true);
                    }
                    break;

                case R.id.setting_Mode:
                    // Cycles the label 1→2→3→1 and stores 5500, 10000 and 2000 for labels 2, 3 and
                    // 1. The threshold input box is not refreshed here, so it keeps showing the
                    // value loaded in onCreate.
                    if ("1".contentEquals(setting_mode.getText())) {
                        TemperaturePreference.get().set_THRESHOLD(5500);
                        setting_mode.setText("2");
                    } else if ("2".contentEquals(setting_mode.getText())) {
                        setting_mode.setText("3");
                        TemperaturePreference.get().set_THRESHOLD(10000);

                    } else if ("3".contentEquals(setting_mode.getText())) {
                        setting_mode.setText("1");
                        TemperaturePreference.get().set_THRESHOLD(2000);

                    }
                    break;

                case R.id.setting_temp_image_view:
                    PTDLog.d(PTDLog.TAG,"[Setting]"+"Temp UNIT");
                    // Unit 0 is Celsius and 1 is Fahrenheit. The tap flips the stored unit and
                    // sets the image and label to match the new value.
                    if(TemperaturePreference.get().getTempUnit() == 0) {
                        settingTempImageView.setImageResource(R.drawable.btn_switch_f);
                        settingTempTextView.setText("|   ˚F");
                        TemperaturePreference.get().setKeyTempUnit(1);
                    } else {
                        settingTempImageView.setImageResource(R.drawable.btn_switch_c);
                        settingTempTextView.setText("|   ˚C");
                        TemperaturePreference.get().setKeyTempUnit(0);
                    }
                    break;
            }
        }
    };

    /**
     * Persists picker changes right away and converts each picker index into its stored scale.
     */
    NumberPicker.OnValueChangeListener onValueChangeListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            switch (picker.getId()) {
                case R.id.objectMAVR:
                    TemperaturePreference.get().setObjectMAVR(newVal);
                    break;
                case R.id.ambientMAVR:
                    TemperaturePreference.get().setAmbientMAVR(newVal);
                    break;
                case R.id.m00Picker:
                    // Index i maps to (i+1)/50, so index 0 stores 0.02, index 14 stores 0.3 and
                    // index 49 stores 1.0. This matches the displayed strings set in onCreate.
                    TemperaturePreference.get().set_m_00((newVal+1)/50.0);
                    Log.d(TAG, "m00Picker newVal : " + newVal + " m00Picker get_m_00 : " + TemperaturePreference.get().get_m_00());
                    break;
                case R.id.m11Picker:
                    // Index i stores 10*i, so indices 0 to 10 cover 0 to 100 in steps of 10.
                    TemperaturePreference.get().set_m_11(10*newVal);
                    break;
                default:
                    break;

            }


        }
    };


    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The fullscreen flag is set on the window before setContentView inflates the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        /**
         * 설정 정보를 읽고 화면 방향을 설정한다.
         */
        setContentView(R.layout.activity_setting);
        // A stored screen position of 1 flips the screen to reverse portrait. Any other value
        // keeps the default orientation.
        if(TemperaturePreference.get().get_SCREEN_POSITION() == 1)
           setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);


        PTDLog.d(PTDLog.TAG,"[Setting]onCreate");
        settingQuestionRelativeLayout = findViewById(R.id.setting_question_relative_layout);
        settingEditRelativeLayout = findViewById(R.id.setting_edit_relative_layout);
        settingAlarmRelativeLayout = findViewById(R.id.setting_alram_relative_layout);
        objectMAVRText       = findViewById(R.id.objectMAVRText);
        ambientMAVRText      = findViewById(R.id.ambientMAVRText);
        objectMAVR           = findViewById(R.id.objectMAVR);
        ambientMAVR          = findViewById(R.id.ambientMAVR);
        m_00Text             = findViewById(R.id.m00Text);
        m_11Text             = findViewById(R.id.m11Text);
        m_00Picker           = findViewById(R.id.m00Picker);
        m_11Picker           = findViewById(R.id.m11Picker);
        ThresholdText        = findViewById(R.id.Threshold);
        Thresholdbutton      = findViewById(R.id.Thresholdbutton);
        ThresholdInputBox    = findViewById(R.id.ThresholdInputBox);
        settingVersion       = findViewById(R.id.setting_ver);
        sw_switch            = findViewById(R.id.sw_switch);
        switchHelpscrip      = findViewById(R.id.switchHelpscrip);
        setting_mode         = findViewById(R.id.setting_Mode);
        pTD200_Fcheck        = findViewById(R.id.PTD200_Fcheck);
        pTD200_fText         = findViewById(R.id.PTD200_fText);

        // showComponent may run here only because every view it touches was bound just above.
        // Calling it earlier would dereference null fields.
        if(PTDCommon.KFDA != true)
        {
            showComponent(false);
        }
        else
        {
            showComponent(true);
        }
        // MAVR pickers accept 3 to 20. The stored values loaded below are applied within this
        // range.
        objectMAVR.setMaxValue(20);
        ambientMAVR.setMaxValue(20);
        objectMAVR.setMinValue(3);
        ambientMAVR.setMinValue(3);

        m_00Picker.setMaxValue(49);  //0.02~1
        m_11Picker.setMaxValue(10);  //0~100
        m_00Picker.setMinValue(0);
        m_11Picker.setMinValue(0);
        // The 50 labels must line up one-to-one with indices 0 to 49. Removing one would throw
        // because the array would be shorter than the range.
        m_00Picker.setDisplayedValues(new String[] {"0.02", "0.04", "0.06", "0.08", "0.1", "0.12", "0.14","0.16",
                                                    "0.18", "0.2", "0.22", "0.24", "0.26", "0.28", "0.3", "0.32",
                                                    "0.34", "0.36", "0.38", "0.4", "0.42", "0.44", "0.46", "0.48",
                                                    "0.5", "0.52", "0.54", "0.56", "0.58","0.6", "0.62", "0.64",
                                                    "0.66", "0.68", "0.7", "0.72", "0.74", "0.76", "0.78", "0.8",
                                                    "0.82", "0.84", "0.86", "0.88", "0.9", "0.92", "0.94", "0.96",
                                                    "0.98", "1"});
        m_11Picker.setDisplayedValues(new String[] {"0", "10", "20", "30", "40", "50", "60", "70", "80", "90", "100"});

        // This inverts (i+1)/50 in the value listener. For a stored 0.3: 0.3*50 - 1 = 14, which
        // selects the "0.3" label. Math.round absorbs floating-point error such as 13.9999.
        int val = (int)(Math.round((TemperaturePreference.get().get_m_00() * 50) - 1));
        Log.d(TAG, "m00Picker newVal : " + val + " m00Picker newVal : " + TemperaturePreference.get().get_m_00() );
        m_00Picker.setValue(val);


        // Integer division truncates, so a stored 45 selects index 4 ("40"). The stored value
        // itself keeps 45 until the picker is moved.
        m_11Picker.setValue(TemperaturePreference.get().get_m_11()/10);


        // Picker values are loaded here, before the value listener is attached below, so loading
        // them does not go through the write path.
        objectMAVR.setValue(TemperaturePreference.get().getObjectMAVR());
        ambientMAVR.setValue(TemperaturePreference.get().getAmbientMAVR());
        // The switch is set before its listener is attached at the next step, so opening the
        // screen does not rewrite SOUND_SEL or show the restart toast.
        sw_switch.setChecked(TemperaturePreference.get().get_SOUND_SEL() == 1);

        settingQuestionRelativeLayout.setOnClickListener(onClickListener);
        settingEditRelativeLayout.setOnClickListener(onClickListener);
        settingAlarmRelativeLayout.setOnClickListener(onClickListener);
        Thresholdbutton.setOnClickListener(onClickListener);
        setting_mode.setOnClickListener(onClickListener);
        sw_switch.setOnCheckedChangeListener(onCheckListener);
        pTD200_Fcheck.setOnCheckedChangeListener(onCheckListener);

        // Unlike the switch, this check box gets its listener first. A state change here runs
        // onCheckedChanged, which writes the same PTD200_FORCE value back.
        if(PTDCommon.PTD200_FORCE == true)
        {
            pTD200_Fcheck.setChecked(true);
        }
        else
            pTD200_Fcheck.setChecked(false);

        if(PTDCommon.KFDA)
        {
            showComponent(true);
        }
        else {
            showComponent(false);
        }


        // The version text doubles as the hidden unlock tap target, registered further down.
        settingVersion.setText("Firmware Ver : " + mUtils.getFirmwareVer() +"\n" +
                "App Ver : " + mUtils.getAppVersion(SettingActivity.this) + "\n" +
                "Device : " + Build.MODEL + "\n" +
                "Android Ver : " + android.os.Build.VERSION.RELEASE
        );
        // Shows the current threshold so the user can edit it in place. Later changes made through
        // the mode label do not update this box.
        ThresholdInputBox.setText(String.valueOf(TemperaturePreference.get().get_THRESHOLD()));
        settingVersion.setOnClickListener(onClickListener);

        objectMAVR.setOnValueChangedListener(onValueChangeListener);
        ambientMAVR.setOnValueChangedListener(onValueChangeListener);
        m_00Picker.setOnValueChangedListener(onValueChangeListener);
        m_11Picker.setOnValueChangedListener(onValueChangeListener);

        settingTempTextView = findViewById(R.id.setting_temp_text_view);
        settingTempImageView = findViewById(R.id.setting_temp_image_view);
        settingTempImageView.setOnClickListener(onClickListener);

        if(TemperaturePreference.get().getTempUnit() == 0) {
            settingTempImageView.setImageResource(R.drawable.btn_switch_c);
            settingTempTextView.setText("|   ˚C");
        } else {
            settingTempImageView.setImageResource(R.drawable.btn_switch_f);
            settingTempTextView.setText("|   ˚F");
        }

        // Only the exact thresholds 2000 and 5500 map to modes 1 and 2. Any other value, including
        // one typed into the threshold box, is shown as mode 3, and the next tap on the label
        // moves to mode 1 and stores 2000.
        if (TemperaturePreference.get().get_THRESHOLD() == 2000)
            setting_mode.setText("1");
        else if (TemperaturePreference.get().get_THRESHOLD() == 5500)
            setting_mode.setText("2");
        else
            setting_mode.setText("3");

        // The back control is a LinearLayout image holder. Tapping it only closes this activity.
        backBtnImageView = findViewById(R.id.main_menu_btn_image_view);

        backBtnImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Toggles the whole calibration group together. INVISIBLE hides the views but keeps their
     * layout space, so the rest of the screen does not shift. The method requires that onCreate
     * has already bound every listed field.
     */
    void showComponent(boolean show)
    {
        if(show != true)
        {
            objectMAVRText.setVisibility(View.INVISIBLE);
            ambientMAVRText.setVisibility(View.INVISIBLE);
            objectMAVR.setVisibility(View.INVISIBLE);
            ambientMAVR.setVisibility(View.INVISIBLE);
            m_00Text.setVisibility(View.INVISIBLE);
            m_11Text.setVisibility(View.INVISIBLE);
            m_00Picker.setVisibility(View.INVISIBLE);
            m_11Picker.setVisibility(View.INVISIBLE);
            ThresholdText.setVisibility(View.INVISIBLE);
            Thresholdbutton.setVisibility(View.INVISIBLE);
            ThresholdInputBox.setVisibility(View.INVISIBLE);
            pTD200_Fcheck.setVisibility(View.INVISIBLE);
            pTD200_fText.setVisibility(View.INVISIBLE);


        }
        else {
            objectMAVRText.setVisibility(View.VISIBLE);
            ambientMAVRText.setVisibility(View.VISIBLE);
            objectMAVR.setVisibility(View.VISIBLE);
            ambientMAVR.setVisibility(View.VISIBLE);
            m_00Text.setVisibility(View.VISIBLE);
            m_11Text.setVisibility(View.VISIBLE);
            m_00Picker.setVisibility(View.VISIBLE);
            m_11Picker.setVisibility(View.VISIBLE);
            ThresholdText.setVisibility(View.VISIBLE);
            Thresholdbutton.setVisibility(View.VISIBLE);
            ThresholdInputBox.setVisibility(View.VISIBLE);
            pTD200_Fcheck.setVisibility(View.VISIBLE);
            pTD200_fText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // action_settings is consumed and nothing happens. Every other item goes to the superclass
        // handler.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
