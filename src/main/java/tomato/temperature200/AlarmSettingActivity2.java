/*
 * Keeps one daily reminder in step with its screen. onCreate restores the hour, minute and switch
 * from the alarm_pref store, defaulting to 9:00 and off. Any later change of the picker or the
 * switch runs update, which saves all three values and then either cancels the alarm or re-arms a
 * repeating RTC_WAKEUP alarm that broadcasts to AlarmReceiver.
 */
package tomato.temperature200;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Switch;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;

/**
 * The reminder: a time of day and an on/off switch. On schedules AlarmReceiver daily at that
 * time; off cancels it. Both are kept and shown again on reopening.
 */
public class AlarmSettingActivity2 extends AppCompatActivity {
    private static final String PREF_NAME = "alarm_pref";
    private static final String KEY_ON = "alarm_on";
    private static final String KEY_HOUR = "alarm_hour";
    private static final String KEY_MINUTE = "alarm_minute";

    private SharedPreferences prefs;
    private TimePicker timePicker;
    private Switch alarmSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_setting);
        prefs = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        timePicker = findViewById(R.id.alarm_time_picker);
        alarmSwitch = findViewById(R.id.alarm_switch);
        timePicker.setHour(prefs.getInt(KEY_HOUR, 9));
        timePicker.setMinute(prefs.getInt(KEY_MINUTE, 0));
        alarmSwitch.setChecked(prefs.getBoolean(KEY_ON, false));

        // The listeners are attached only after the restored values are set, so restoring the
        // screen does not itself save or reschedule anything.
        timePicker.setOnTimeChangedListener((view, hour, minute) -> update());
        alarmSwitch.setOnCheckedChangeListener((button, isChecked) -> update());
        findViewById(R.id.main_menu_btn_image_view).setOnClickListener(v -> finish());
    }

    private void update() {
        int hour = timePicker.getHour();
        int minute = timePicker.getMinute();
        boolean on = alarmSwitch.isChecked();
        prefs.edit().putBoolean(KEY_ON, on).putInt(KEY_HOUR, hour).putInt(KEY_MINUTE, minute).apply();

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Request code 0 and the same explicit intent give the same PendingIntent on every call.
        // So cancel finds the alarm set earlier, and a new setRepeating replaces it rather than
        // adding a second one.
        PendingIntent pending = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        if (!on) {
            alarmManager.cancel(pending);
            return;
        }
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        // A time already passed today moves to tomorrow: at 10:30 with the picker at 9:00, the
        // first alarm is 9:00 the next day. A time equal to now also counts as passed.
        if (time.getTimeInMillis() <= System.currentTimeMillis()) {
            time.add(Calendar.DAY_OF_MONTH, 1);
        }
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pending);
    }
}
