/*
 * Tests of the settings screen and the daily reminder, each building real activities under
 * Robolectric. They check both what the screen shows and what TemperaturePreference, or a freshly
 * built activity, keeps afterwards. The tests cover the unit and sound switches, the mode
 * thresholds and the threshold box, and the controls revealed by tapping the version row. They
 * also cover the mail and user-edit rows, and the reminder's path from AlarmSettingActivity2
 * through the scheduled alarm, AlarmReceiver and SchedulingService to a notification.
 */
package tomato.temperature200;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import tomato.temperature200.Common.PTDCommon;
import tomato.temperature200.sharedpref.TemperaturePreference;
import tomato.temperature200.temperature.Utils;

public class SettingsAlarmTest extends AppTestBase {

    private SettingActivity openSettings() {
        // Each call builds a new SettingActivity through setup, so calling it again after a change
        // is how the tests check that a value was kept.
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void unitSwitchFlipsKeepsAndConverts() {
        SettingActivity settings = openSettings();
        click(settings.getWindow().getDecorView(), R.id.setting_temp_image_view);
        // One tap sets unit 1, shown as Fahrenheit. Utils then formats 36.6 with true as 36.6 ×
        // 9/5 + 32 = 97.88, rounded to 97.9 and suffixed with ˚F.
        assertEquals(1, TemperaturePreference.get().getTempUnit());
        assertEquals("|   ˚F", text(settings, R.id.setting_temp_text_view));
        assertEquals("97.9˚F", new Utils().rtnTempUnitvalue(36.6f, true));
        assertEquals("|   ˚F", text(openSettings(), R.id.setting_temp_text_view));
        click(settings.getWindow().getDecorView(), R.id.setting_temp_image_view);
        // The second tap flips the unit back; with false, the same value is returned as plain
        // "36.6" with no suffix.
        assertEquals("36.6", new Utils().rtnTempUnitvalue(36.6f, false));
    }

    @Test
    public void soundSwitchIsKeptAndAsksForRestart() {
        SettingActivity settings = openSettings();
        ((Switch) settings.findViewById(R.id.sw_switch)).setChecked(true);
        assertEquals(1, TemperaturePreference.get().get_SOUND_SEL());
        // The expected toast text is matched exactly as given.
        assertEquals("[SKC] 프로그램을 재시작하세요", toast());
        assertTrue(((Switch) openSettings().findViewById(R.id.sw_switch)).isChecked());
    }

    @Test
    public void modeCyclesThresholdsAndBoxTakesOnlyPositiveNumbers() {
        SettingActivity settings = openSettings();
        View root = settings.getWindow().getDecorView();
        assertEquals("1", text(settings, R.id.setting_Mode));
        // The thresholds expected after each of three taps on the mode label. The label goes 1, 2,
        // 3 and then wraps back to 1, so the taps give 5500, 10000 and then 2000.
        int[] thresholds = {5500, 10000, 2000};
        for (int i = 0; i < 3; i++) {
            click(root, R.id.setting_Mode);
            assertEquals(String.valueOf(i == 2 ? 1 : i + 2), text(settings, R.id.setting_Mode));
            assertEquals(thresholds[i], TemperaturePreference.get().get_THRESHOLD());
        }
        EditText box = settings.findViewById(R.id.ThresholdInputBox);
        // Only "3000" is a positive number. The empty, non-numeric and negative entries are each
        // submitted after it, and each must leave the stored threshold at 3000.
        for (String typed : new String[]{"3000", "", "abc", "-5"}) {
            box.setText(typed);
            click(root, R.id.Thresholdbutton);
        }
        assertEquals(3000, TemperaturePreference.get().get_THRESHOLD());
    }

    @Test
    public void sevenTapsShowHiddenControlsWhosePickersAreKept() {
        SettingActivity settings = openSettings();
        View root = settings.getWindow().getDecorView();
        // Six taps on the version row leave the hidden pickers invisible; the seventh sets KFDA
        // and shows them.
        for (int i = 0; i < 6; i++) click(root, R.id.setting_ver);
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.objectMAVR).getVisibility());
        click(root, R.id.setting_ver);
        assertTrue(PTDCommon.KFDA);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.objectMAVR).getVisibility());
        int[] ids = {R.id.objectMAVR, R.id.ambientMAVR, R.id.m00Picker, R.id.m11Picker};
        int[] values = {7, 12, 4, 3};
        for (int i = 0; i < 4; i++) {
            NumberPicker picker = settings.findViewById(ids[i]);
            picker.setValue(values[i]);
            // NumberPicker.setValue does not call the change listener, so the test calls the
            // activity's listener itself with the new value.
            settings.onValueChangeListener.onValueChange(picker, 0, values[i]);
        }
        // Stored values are not the picker positions: position 4 on the m00 picker is kept as 0.1,
        // and position 3 on the m11 picker as 30.
        assertEquals(0.1, TemperaturePreference.get().get_m_00(), 1e-9);
        assertEquals(30, TemperaturePreference.get().get_m_11());
        ((CheckBox) settings.findViewById(R.id.PTD200_Fcheck)).setChecked(true);
        SettingActivity reopened = openSettings();
        // A reopened screen must show the same picker positions and the checked box, with the
        // pickers already visible.
        for (int i = 0; i < 4; i++) assertEquals(values[i], ((NumberPicker) reopened.findViewById(ids[i])).getValue());
        assertTrue(((CheckBox) reopened.findViewById(R.id.PTD200_Fcheck)).isChecked());
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.m00Picker).getVisibility());
    }

    @Test
    public void questionMailsSupportAndEditOpensUsers() {
        SettingActivity settings = openSettings();
        click(settings.getWindow().getDecorView(), R.id.setting_question_relative_layout);
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        // The mail intent is wrapped in a chooser, so the send intent itself is read from the
        // chooser's EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(settings.getString(R.string.email_address), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        click(settings.getWindow().getDecorView(), R.id.setting_edit_relative_layout);
        assertEquals(SettingUserEditActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reminderFiresNotificationThatOpensMain() {
        SettingActivity settings = openSettings();
        click(settings.getWindow().getDecorView(), R.id.setting_alram_relative_layout);
        Intent open = shadowOf(settings).getNextStartedActivity();
        // The alarm screen is built from the very intent that the settings row started.
        AlarmSettingActivity2 alarm = Robolectric.buildActivity(AlarmSettingActivity2.class, open).setup().get();
        ((TimePicker) alarm.findViewById(R.id.alarm_time_picker)).setHour(7);
        ((TimePicker) alarm.findViewById(R.id.alarm_time_picker)).setMinute(30);
        ((Switch) alarm.findViewById(R.id.alarm_switch)).setChecked(true);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) alarm.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm scheduled = alarms.getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        // The trigger time is read back in the default time zone so that hour and minute compare
        // with the picker's 7:30.
        at.setTimeInMillis(scheduled.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // The alarm repeats once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, scheduled.getIntervalMs());
        AlarmSettingActivity2 reopened = Robolectric.buildActivity(AlarmSettingActivity2.class).setup().get();
        assertTrue(((Switch) reopened.findViewById(R.id.alarm_switch)).isChecked());
        assertEquals(7, ((TimePicker) reopened.findViewById(R.id.alarm_time_picker)).getHour());

        // To mimic the alarm firing, the intent saved in the alarm's PendingIntent is handed
        // straight to AlarmReceiver. That must start SchedulingService, which is then run
        // synchronously through handleIntent.
        Intent fired = shadowOf(scheduled.operation).getSavedIntent();
        new AlarmReceiver().onReceive(alarm, fired);
        Intent service = shadowOf(alarm.getApplication()).getNextStartedService();
        assertEquals(SchedulingService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(SchedulingService.class, service).create().handleIntent();
        NotificationManager notifications = (NotificationManager) alarm.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(alarm.getString(R.string.doodle_alert), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification must open MainActivity.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());

        ((Switch) alarm.findViewById(R.id.alarm_switch)).setChecked(false);
        // Turning the switch off must cancel the scheduled alarm, and a new alarm screen must show
        // it off.
        assertNull(alarms.getNextScheduledAlarm());
        assertFalse(((Switch) Robolectric.buildActivity(AlarmSettingActivity2.class).setup().get().findViewById(R.id.alarm_switch)).isChecked());
    }
}
