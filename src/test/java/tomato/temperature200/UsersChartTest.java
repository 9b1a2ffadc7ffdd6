/*
 * Robolectric tests that drive the user list, the save dialog and the chart screens through real
 * clicks, then check both what the screens show and what is stored as UserData and Temperature
 * rows. The helpers at the top move from one started activity to the next by taking its intent
 * from the shadow and building that activity with setup(). They also force a layout on
 * RecyclerViews so their rows exist to click, and poll until asynchronous loading has caught up.
 * Tests that need stored rows save them before starting any activity, so the screens load the
 * seeded rows.
 */
package tomato.temperature200;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class UsersChartTest extends AppTestBase {

    /**
     * Polls done up to 50 times, sleeping 20 ms and calling idle(200) between checks. It never
     * fails by itself, so when done never holds, the assertion that follows reports the timeout.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(200);
        }
    }

    private static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_content_user);
        // measure(0, 0) passes UNSPECIFIED specs, and the layout gives the list a 480 by 4000 box,
        // so the RecyclerView has a size and creates its rows; without it getChildAt can return
        // null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each call moves on to the
        // following started activity; the class check fails the test if another screen was opened.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, and building it from the
        // same intent keeps that intent's extras.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private SettingUserEditActivity openUserEdit() throws InterruptedException {
        startMain();
        click(main.getWindow().getDecorView(), R.id.setting_btn);
        SettingActivity settings = next(main, SettingActivity.class);
        click(settings.getWindow().getDecorView(), R.id.setting_edit_relative_layout);
        SettingUserEditActivity edit = next(settings, SettingUserEditActivity.class);
        // Waits until the adapter's count matches the stored users, so callers never touch a list
        // that is still empty.
        waitFor(() -> edit.mUserAdapter.getItemCount() == UserData.listAll(UserData.class).size());
        return edit;
    }

    @Test
    public void addsUserWithDefaultNameUntilOneHundred() throws Exception {
        SettingUserEditActivity edit = openUserEdit();
        // The wait for exactly one row implies no users existed before, so the added user is the
        // only one and must get the default name "User".
        edit.onAddUserClicked(null);
        waitFor(() -> edit.mUserAdapter.getItemCount() == 1);
        assertEquals("User", UserData.listAll(UserData.class).get(0).title);
        // i runs from 1 to 99, saving 99 more users, so with the one added above there are exactly
        // 100.
        for (int i = 1; i < 100; i++) new UserData("u" + i).save();
        SettingUserEditActivity full = openUserEdit();
        assertEquals(100, full.mUserAdapter.getItemCount());
        // At 100 users the add is refused with the no-more-users toast and nothing is saved, so
        // the stored count stays 100.
        full.onAddUserClicked(null);
        assertEquals(full.getString(R.string.dialog_nomore_user), toast());
        assertEquals(100, UserData.listAll(UserData.class).size());
    }

    @Test
    public void tapRenamesAndRefusesEmptyName() throws Exception {
        new UserData("Kim").save();
        SettingUserEditActivity edit = openUserEdit();
        // A tap on the first row opens the rename dialog, which ShadowDialog hands back as the
        // latest dialog shown.
        list(edit).getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.name_edit_text);
        name.setText("");
        // The empty name is refused with a toast, and the dialog stays usable, so the same dialog
        // takes the second try with "Lee".
        dialog.findViewById(R.id.user_name_change_btn_text_view).performClick();
        assertEquals("이름을 입력해주세요.", toast());
        name.setText("Lee");
        dialog.findViewById(R.id.user_name_change_btn_text_view).performClick();
        assertEquals("Lee", UserData.listAll(UserData.class).get(0).title);
        // Gives the list time to rebind before its first row, itself a TextView, is read for the
        // new name.
        idle(100);
        assertEquals("Lee", ((TextView) list(edit).getChildAt(0)).getText().toString());
    }

    @Test
    public void longPressDeletesUser() throws Exception {
        new UserData("Kim").save();
        new UserData("Park").save();
        SettingUserEditActivity edit = openUserEdit();
        // Row 0 is Kim, the first user saved; the long press opens the delete dialog, whose button
        // must remove Kim from both the adapter and the store, leaving Park.
        list(edit).getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.user_delete_btn_text_view).performClick();
        assertEquals(1, edit.mUserAdapter.getItemCount());
        assertEquals("Park", UserData.listAll(UserData.class).get(0).title);
    }

    @Test
    public void saveDialogSavesReadingToChosenUserAndOpensChart() throws Exception {
        UserData user = new UserData("Kim");
        user.save();
        startMain();
        // tempValue is a static field, so the test sets the reading directly; 0 counts as no
        // reading, and the phone option answers with a toast instead of opening the save dialog.
        TemperatureMainBodyFragment.tempValue = 0;
        click(main.getWindow().getDecorView(), R.id.share_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.phone).performClick();
        assertEquals(main.getString(R.string.no_value_body_temperature), toast());
        TemperatureMainBodyFragment.tempValue = 36.6f;
        // After the refusal the share dialog is still the latest one, so its phone option is
        // pressed again, now with 36.6.
        ShadowDialog.getLatestDialog().findViewById(R.id.phone).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        RecyclerView users = save.findViewById(R.id.rv_content_user);
        // The user list in the save dialog may fill after the dialog shows, so the test waits for
        // Kim's row and lays the list out before tapping it.
        waitFor(() -> users.getAdapter().getItemCount() == 1);
        users.measure(0, 0);
        users.layout(0, 0, 480, 1000);
        users.getChildAt(0).performClick();
        // Tapping the user must store one Temperature holding that user's id and 36.6, and must
        // open the chart with the same id as EXTRA_USER_INDEX.
        Temperature saved = Temperature.listAll(Temperature.class).get(0);
        assertEquals((long) user.getId(), saved.userId);
        assertEquals(36.6f, saved.temperature, 0.001f);
        Intent chart = shadowOf(main).getNextStartedActivity();
        assertEquals(TemperatureChart.class.getName(), chart.getComponent().getClassName());
        assertEquals((long) user.getId(), chart.getLongExtra("EXTRA_USER_INDEX", 0));
    }

    @Test
    public void recordsOpenChartOfUserWithReadingsOnly() throws Exception {
        UserData kim = new UserData("Kim");
        kim.save();
        new UserData("Park").save();
        // Kim gets two readings, 37.2 at time 2000 and 36.4 at time 1000, while Park gets none, so
        // the two rows must behave differently.
        new Temperature(kim.getId(), 2000, 37.2f).save();
        new Temperature(kim.getId(), 1000, 36.4f).save();
        startMain();
        click(main.getWindow().getDecorView(), R.id.record_btn);
        TemperatureUserRecordActivity records = next(main, TemperatureUserRecordActivity.class);
        waitFor(() -> list(records).getChildCount() == 2);
        // Row 1 is Park, who has no readings, so the tap must show the warning toast and open no
        // chart.
        list(records).getChildAt(1).performClick();
        waitFor(() -> toast() != null);
        assertEquals(records.getString(R.string.chart_no_select_body_warning), toast());
        list(records).getChildAt(0).performClick();
        // peekNextStartedActivity leaves the intent in place, so next() can still take it.
        waitFor(() -> shadowOf(records).peekNextStartedActivity() != null);
        TemperatureChart chart = next(records, TemperatureChart.class);
        waitFor(() -> ((FrameLayout) chart.findViewById(R.id.chart_container)).getChildCount() == 1);
        assertEquals("Kim", ((TextView) chart.findViewById(R.id.user_text_view)).getText().toString());
        // The chart must show 36.4, the reading saved last and the one with the earlier time, not
        // 37.2.
        assertEquals("36.4˚C", ((TextView) chart.findViewById(R.id.temperature_text_view)).getText().toString());
        assertTrue(((FrameLayout) chart.findViewById(R.id.chart_container)).getChildAt(0) instanceof GraphicalView);
    }

    @Test
    public void recordsChartAndUserEditStillLoadWhenRecreated() throws Exception {
        UserData kim = new UserData("Kim");
        kim.save();
        new Temperature(kim.getId(), 1000, 36.4f).save();
        // recreate() tears each activity down and builds it again, as on a configuration change,
        // so each screen must load its rows a second time.
        TemperatureUserRecordActivity records = Robolectric.buildActivity(TemperatureUserRecordActivity.class).setup().recreate().get();
        waitFor(() -> list(records).getChildCount() == 1);
        assertEquals(1, list(records).getChildCount());
        // The chart is given the user's id and name through the same two extras it is read from
        // when another screen starts it.
        TemperatureChart chart = Robolectric.buildActivity(TemperatureChart.class,
                new Intent().putExtra("EXTRA_USER_INDEX", (long) kim.getId()).putExtra("EXTRA_USER_NAME", "Kim")).setup().recreate().get();
        waitFor(() -> ((FrameLayout) chart.findViewById(R.id.chart_container)).getChildCount() == 1);
        assertEquals("36.4˚C", ((TextView) chart.findViewById(R.id.temperature_text_view)).getText().toString());
        SettingUserEditActivity edit = Robolectric.buildActivity(SettingUserEditActivity.class).setup().recreate().get();
        waitFor(() -> edit.mUserAdapter.getItemCount() == 1);
        assertEquals(1, edit.mUserAdapter.getItemCount());
    }

    @Test
    public void chartTipOpensBrowserAlarmOpensReminderBackCloses() {
        TemperatureChart chart = Robolectric.buildActivity(TemperatureChart.class,
                new Intent().putExtra("EXTRA_USER_INDEX", 1L).putExtra("EXTRA_USER_NAME", "Kim")).setup().get();
        chart.findViewById(R.id.tip_image_view).performClick();
        Intent tip = shadowOf(chart).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tip.getAction());
        assertEquals(Uri.parse(chart.getString(R.string.redirect_url)), tip.getData());
        chart.findViewById(R.id.alarm_btn_image_view).performClick();
        assertEquals(AlarmSettingActivity2.class.getName(), shadowOf(chart).getNextStartedActivity().getComponent().getClassName());
        // The alarm click must start only one activity, so the queue is empty once that intent has
        // been taken.
        assertNull(shadowOf(chart).getNextStartedActivity());
        chart.findViewById(R.id.main_menu_btn_image_view).performClick();
        // The main menu button closes the chart by finishing it.
        assertTrue(chart.isFinishing());
    }
}
