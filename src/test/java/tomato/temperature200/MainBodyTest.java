/*
 * Robolectric tests of the body-temperature page on the main screen, driving measurements through
 * the Thermometer class and the main-looper clock helpers of AppTestBase. Each test connects the
 * thermometer or leaves it disconnected, starts MainActivity, and starts a measurement by tapping
 * or by calling start_body_measure. It then advances readings and looper time before checking the
 * value text, the mark, the toast or the activity result.
 */
package tomato.temperature200;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import device.Thermometer;
import tomato.temperature200.Common.PTDCommon;

public class MainBodyTest extends AppTestBase {

    private View body() {
        // The body fragment is taken as the first fragment the activity's manager holds, so these
        // helpers depend on that order.
        return main.getSupportFragmentManager().getFragments().get(0).getView();
    }

    private String value() {
        return ((TextView) body().findViewById(R.id.value_text_view)).getText().toString();
    }

    @Test
    public void startsOnBodyPageAndPagesToSurface() {
        startMain();
        assertEquals(0, MainActivity.viewPager.getCurrentItem());
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof TemperatureMainBodyFragment);
        MainActivity.viewPager.setCurrentItem(1);
        idle(0);
        assertEquals(1, MainActivity.viewPager.getCurrentItem());
    }

    @Test
    public void connectedTapCountsDownThenShowsTrimmedMeanWithMark() throws Exception {
        Thermometer.connect(1);
        Thermometer.setReading(36.5f, 25f, 0f, 0f);
        startMain();
        click(body(), R.id.start_btn_image_view);
        // The tap starts a self-timer, and each SELF_TIMER_MSG_INTERVAL of looper time moves the
        // shown value down by one, 3 then 2 then 1, before the calculating text appears.
        assertEquals("3", value());
        idle(PTDCommon.SELF_TIMER_MSG_INTERVAL);
        assertEquals("2", value());
        idle(PTDCommon.SELF_TIMER_MSG_INTERVAL);
        assertEquals("1", value());
        idle(PTDCommon.SELF_TIMER_MSG_INTERVAL);
        assertEquals(main.getString(R.string.calc_value_body_temperature), value());
        // Every reading is 36.5, so after eight of them the shown result must be 36.5 whatever
        // readings are kept or dropped.
        readings(8);
        assertEquals("36.5", ((TextView) body().findViewById(R.id.object_temp)).getText().toString());
        assertEquals(View.VISIBLE, body().findViewById(R.id.body_mark).getVisibility());
        assertEquals(R.drawable.mark_a, Shadows.shadowOf(((android.widget.ImageView) body().findViewById(R.id.body_mark)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, body().findViewById(R.id.temp_cover_image_view).getVisibility());
    }

    @Test
    public void measuringAgainAfterOutOfRangeAveragesOnlyNewReadings() throws Exception {
        Thermometer.connect(1);
        Thermometer.setReading(36.5f, 25f, 0f, 0f);
        startMain();
        TemperatureMainBodyFragment fragment = (TemperatureMainBodyFragment) main.getSupportFragmentManager().getFragments().get(0);
        fragment.start_body_measure();
        readings(2);
        // A single 45 reading followed by five seconds of looper time must end in the retry text.
        Thermometer.setReading(45f, 25f, 0f, 0f);
        readings(1);
        idle(5000);
        assertEquals(main.getString(R.string.Retry), value());
        // The thermometer reads 37.5 before the second start, and the expected 37.5 shows that
        // none of the earlier 36.5 readings reach the new result.
        Thermometer.setReading(37.5f, 25f, 0f, 0f);
        readings(1);
        fragment.start_body_measure();
        readings(8);
        assertEquals("37.5", ((TextView) body().findViewById(R.id.object_temp)).getText().toString());
    }

    @Test
    public void notConnectedTapSaysWhy() {
        startMain();
        tap(body().findViewById(R.id.start_btn_image_view));
        assertEquals(main.getString(R.string.not_connected), toast());
        assertEquals(0, PTDCommon.timerwork);
    }

    @Test
    public void noReadingWithinFiveSecondsShowsRetry() {
        Thermometer.connect(1);
        startMain();
        main.startGettingTemperature(-79, false);
        ((TemperatureMainBodyFragment) main.getSupportFragmentManager().getFragments().get(0)).start_body_measure();
        idle(5000);
        assertEquals(main.getString(R.string.Retry), value());
        // The start button must be enabled again, so the user can retry after the timeout.
        assertTrue(body().findViewById(R.id.start_btn_image_view).isEnabled());
    }

    @Test
    public void sendExtraRepliesWithOneDecimalAndCloses() throws Exception {
        Thermometer.connect(2);
        Thermometer.setReading(0f, 25f, 0f, 37.25f);
        // Launching with the send extra makes the activity hand its reading back as a result and
        // finish, instead of only showing it.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("send", true)).setup();
        main = controller.get();
        ((TemperatureMainBodyFragment) main.getSupportFragmentManager().getFragments().get(0)).start_body_measure();
        readings(8);
        assertTrue(main.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(main).getResultCode());
        // The reading 37.25 comes back as "37.3", so the reply has one decimal and the half rounds
        // upward.
        assertEquals("37.3", Shadows.shadowOf(main).getResultIntent().getStringExtra("reply"));
    }
}
