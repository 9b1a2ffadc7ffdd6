/*
 * Tests of the surface-temperature page, item 1 of MainActivity's ViewPager. Each test opens that
 * page with the thermometer connected. It picks a material row by calling the adapter's click
 * listener with a View tagged with that row's item, then starts measuring and feeds readings.
 * Expected values are computed with TemperLib's own conversion chain, so the assertions check
 * which emissivity and inputs the page used.
 */
package tomato.temperature200;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.partron.temperandroid.partrontemperlib.temperature.TemperLib;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import device.Thermometer;
import server.StandInServer;
import tomato.temperature200.Common.PTDCommon;

public class SurfaceTest extends AppTestBase {
    private TemperatureMainSurfaceFragment surface;

    private void open() {
        Thermometer.connect(2);
        startMain();
        MainActivity.viewPager.setCurrentItem(1);
        idle(0);
        surface = (TemperatureMainSurfaceFragment) main.getSupportFragmentManager().getFragments().get(1);
    }

    private void choose(int index) {
        View row = new View(main);
        // The listener takes the item from the view's tag, so a bare View that is never attached
        // stands for the row.
        row.setTag(surface.itemList.get(index));
        surface.temperatureRecyclerViewAdapter.onItemClickListener.onClick(row);
        idle(0);
    }

    private String value() {
        return surface.valueTextView.getText().toString();
    }

    private static String converted(double ems, float raw, float ambient) {
        TemperLib lib = new TemperLib();
        float meas = (float) lib.P_get_sTmeas(raw);
        // The raw reading goes through P_get_sTmeas, is combined with emissivity and ambient in
        // P_get_sTs, and passes through P_get_finalTargetTemp. It is then formatted to one decimal
        // in the default locale, as the page shows it.
        return String.format("%.1f", (float) lib.P_get_finalTargetTemp((float) lib.P_get_sTs(ems, meas, ambient)));
    }

    @Test
    public void materialSetsEmissivityAndStartMeasuresUntilSecondTap() throws Exception {
        open();
        // Detaching and reattaching rebuilds the fragment's view; the list must still hold 8 items
        // with item 3 selected.
        main.getSupportFragmentManager().beginTransaction().detach(surface).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(surface).commitNow();
        assertEquals(8, surface.temperatureRecyclerViewAdapter.getItemCount());
        assertTrue(surface.itemList.get(3).isSelected());
        choose(0);
        // After choosing item 0, only that item is selected.
        for (int i = 0; i < surface.itemList.size(); i++) assertEquals(i == 0, surface.itemList.get(i).isSelected());
        Thermometer.setReading(60f, 20f, 0f, 0f);
        surface.surfaceStartButton.performClick();
        assertTrue(PTDCommon.surfaceMeasureStatus);
        readings(2);
        // Item 0 sets emissivity 0.32, so a raw 60 with ambient 20 must show that conversion.
        assertEquals(converted(0.32, 60f, 20f), value());
        surface.surfaceStartButton.performClick();
        assertFalse(PTDCommon.surfaceMeasureStatus);
        // After the second tap stops measuring, a new reading of 200 must leave the shown value
        // unchanged.
        Thermometer.setReading(200f, 20f, 0f, 0f);
        readings(2);
        assertEquals(converted(0.32, 60f, 20f), value());
    }

    @Test
    public void outOfRangeReadingShowsTempOob() throws Exception {
        open();
        Thermometer.setReading(-10f, 20f, 0f, 0f);
        surface.surfaceStartButton.performClick();
        readings(2);
        // A raw reading of -10 must show the out-of-range text instead of a number.
        assertEquals(main.getString(R.string.temp_oob), value());
    }

    @Test
    public void emsWheelSetsEmissivityAndReopensOnChoice() throws Exception {
        open();
        choose(6);
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout rows = (LinearLayout) ((WheelView) dialog.findViewById(R.id.wheel_view_wv)).getChildAt(0);
        // Item 6 opens a wheel dialog whose row 9 is ice. Picking it and closing the dialog must
        // set emissivity 0.98.
        assertEquals(main.getString(R.string.ice), ((TextView) rows.getChildAt(9)).getText().toString());
        rows.getChildAt(9).performClick();
        dialog.findViewById(R.id.close).performClick();
        choose(6);
        rows = (LinearLayout) ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel_view_wv)).getChildAt(0);
        // On reopening, the picked row 9 is drawn in a different text colour from row 8.
        assertTrue(((TextView) rows.getChildAt(9)).getCurrentTextColor() != ((TextView) rows.getChildAt(8)).getCurrentTextColor());
        Thermometer.setReading(60f, 20f, 0f, 0f);
        surface.surfaceStartButton.performClick();
        readings(2);
        assertEquals(converted(0.98, 60f, 20f), value());
    }

    @Test
    public void ambientWaitsThenShowsAmbient() throws Exception {
        open();
        choose(7);
        Dialog progress = ShadowDialog.getLatestDialog();
        // Choosing item 7 shows a progress dialog until readings arrive; it must then close and
        // the page show the ambient value 23.4.
        assertTrue(progress.isShowing());
        Thermometer.setReading(60f, 23.4f, 0f, 0f);
        surface.surfaceStartButton.performClick();
        readings(2);
        assertFalse(progress.isShowing());
        assertEquals("23.4", value());
    }

    @Test
    public void diagnosticModeSendsEachReadingToLogServer() throws Exception {
        StandInServer server = new StandInServer();
        try {
            open();
            // With KFDA set, each reading is also sent to the server's log path; the sleep gives
            // those requests time to arrive.
            PTDCommon.KFDA = true;
            Thermometer.setReading(60f, 20f, 0f, 30f);
            surface.surfaceStartButton.performClick();
            readings(3);
            Thread.sleep(500);
            assertTrue(server.requests.size() > 0);
            StandInServer.Request request = server.requests.get(0);
            assertEquals("/log", request.path);
            // The query carries the ambient value as am=20.0 and the current PTDCommon.THRESH
            // value.
            assertTrue(request.query, request.query.contains("am=20.0") && request.query.contains("thresh=" + PTDCommon.THRESH));
        } finally {
            server.stop();
        }
    }
}
