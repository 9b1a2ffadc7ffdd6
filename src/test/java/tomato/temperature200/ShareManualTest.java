/*
 * Tests of the main screen's share dialog, hospital search and user manual, the upload of a result
 * to a vendor account, and the health-data helper. Sharing sets
 * TemperatureMainBodyFragment.tempValue, opens the share dialog and presses one of its buttons.
 * The other tests follow started intents into the next activity, or call DownloadManager and
 * receiver callbacks by hand. The upload test runs a StandInServer and reads the requests it
 * records.
 */
package tomato.temperature200;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import com.samsung.android.sdk.healthdata.HealthDataStore;

import device.Thermometer;
import server.StandInServer;
import tomato.temperature200.Shealth.SHealthDataHelper;
import tomato.temperature200.manual.UserManualActivity;

public class ShareManualTest extends AppTestBase {

    private void share(int button) {
        // The static tempValue is set before each share so the dialog has a reading to work with.
        TemperatureMainBodyFragment.tempValue = 36.6f;
        click(main.getWindow().getDecorView(), R.id.share_btn);
        // The latest dialog is the share dialog that the share button click just opened.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        idle(0);
    }

    @Test
    public void messengerSharesScreenshotImage() {
        startMain();
        share(R.id.kakao);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The send intent is wrapped in a chooser; its image is a content Uri under the app's
        // provider authority pointing to a png file.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("tomato.temperature200.provider", image.getAuthority());
        assertTrue(image.getPath().endsWith(".png"));
    }

    @Test
    public void gallerySavesPictureOrSaysItFailed() {
        startMain();
        java.io.ByteArrayOutputStream picture = new java.io.ByteArrayOutputStream();
        // The saved picture is written into the stream registered for MediaStore image item 1, so
        // a non-empty byte array shows that a picture was written.
        shadowOf(main.getContentResolver()).registerOutputStream(
                Uri.withAppendedPath(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), picture);
        share(R.id.gallary);
        assertEquals(main.getString(R.string.save_gallay), toast());
        assertTrue(picture.size() > 0);
        // A new View that was never laid out has zero width and height, and with it as rootView
        // the second save must report failure.
        main.rootView = new android.view.View(main);
        share(R.id.gallary);
        assertEquals(main.getString(R.string.save_gallay_fail), toast());
    }

    @Test
    public void vendorAccountReceivesNextBodyResult() throws Exception {
        StandInServer server = new StandInServer();
        try {
            Thermometer.connect(1);
            Thermometer.setReading(36.5f, 25f, 0f, 0f);
            startMain();
            ((RadioButton) main.findViewById(R.id.rg_btn1)).setChecked(true);
            // Checking rg_btn1 opens an account dialog. Choosing a_btn2 and confirming selects the
            // account whose id appears in the expected query.
            android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
            ((RadioButton) dialog.findViewById(R.id.a_btn2)).setChecked(true);
            dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
            ((TemperatureMainBodyFragment) main.getSupportFragmentManager().getFragments().get(0)).start_body_measure();
            readings(8);
            // The request reaches the server on another thread, so this polls up to 50 times at 20
            // ms, about one second, before asserting.
            for (int i = 0; i < 50 && server.requests.isEmpty(); i++) Thread.sleep(20);
            assertEquals("/vendor-a", server.requests.get(0).path);
            assertEquals("id=vendora0002&value=36.5", server.requests.get(0).query);
        } finally {
            server.stop();
        }
    }

    @Test
    public void hospitalTilesAndBoxSearchMapsAndBackCloses() {
        startMain();
        click(main.getWindow().getDecorView(), R.id.hospital_btn);
        NMapViewerSearchActivity search = Robolectric.buildActivity(NMapViewerSearchActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Nine taps: the seven category tiles, then search_go twice. The box is cleared before
        // every tap except index 7, where "clinic" is typed, so the last tap searches an empty
        // query.
        int[] tiles = {R.id.nmap_emergency_relative_layout, R.id.nmap_pediatrics_relative_layout, R.id.nmap_internal_medicine_relative_layout,
                R.id.nmap_university_hospital_relative_layout, R.id.nmap_otolaryngology_relative_layout, R.id.nmap_health_center_relative_layout,
                R.id.nmap_pharmacy_relative_layout, R.id.search_go, R.id.search_go};
        int[] words = {R.string.emergency, R.string.pediatrics, R.string.internal_medicine, R.string.university_hospital,
                R.string.otolaryngology, R.string.public_health_center, R.string.pharmacy};
        List<String> queries = new ArrayList<>();
        for (int i = 0; i < tiles.length; i++) {
            ((EditText) search.findViewById(R.id.search_edit)).setText(i == 7 ? "clinic" : "");
            search.findViewById(tiles[i]).performClick();
            Intent maps = shadowOf(search).getNextStartedActivity();
            assertEquals("com.google.android.apps.maps", maps.getPackage());
            queries.add(maps.getData().toString());
        }
        // Each tile's query is its category string, URI-encoded after "geo:0,0?q=".
        for (int i = 0; i < words.length; i++) assertEquals("geo:0,0?q=" + Uri.encode(search.getString(words[i])), queries.get(i));
        assertEquals("geo:0,0?q=clinic", queries.get(7));
        assertEquals("geo:0,0?q=", queries.get(8));
        search.findViewById(R.id.main_menu_btn_image_view).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void manualLoadsDownloadsAndOpensFileWhenDone() {
        startMain();
        click(main.getWindow().getDecorView(), R.id.manual_btn);
        Intent open = shadowOf(main).getNextStartedActivity();
        String url = main.getString(R.string.user_manual_url);
        assertEquals(url, open.getStringExtra("user_manual_url"));
        UserManualActivity manual = Robolectric.buildActivity(UserManualActivity.class, open).setup().get();
        WebView web = manual.findViewById(R.id.setting_webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // The link points to another file in the same folder as the manual.
        String link = url.replace("user_manual.pdf", "quick_guide.pdf");
        // The WebView's download listener is called directly, as if the page had started a pdf
        // download of that link.
        shadowOf(web).getDownloadListener().onDownloadStart(link, "agent", "", "application/pdf", 30);
        DownloadManager downloads = (DownloadManager) manual.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        android.database.Cursor queued = downloads.query(new DownloadManager.Query());
        queued.moveToFirst();
        long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(id));
        assertEquals(Uri.parse(link), request.getUri());
        // The file is saved under Download/PTD with the link's own file name.
        assertTrue(request.getDestination().getPath().endsWith("/Download/PTD/quick_guide.pdf"));
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The completion broadcast is delivered by hand to the first receiver registered for it.
        // That must store the id as manual_id, open the file with ACTION_VIEW and finish the
        // manual screen.
        shadowOf(manual.getApplication()).getReceiversForIntent(complete).get(0).onReceive(manual, complete);
        assertEquals(id, manual.getSharedPreferences("temperature_pref", Context.MODE_PRIVATE).getLong("manual_id", -1));
        Intent file = shadowOf(manual).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, file.getAction());
        assertEquals(downloads.getUriForDownloadedFile(id), file.getData());
        assertEquals("application/pdf", file.getType());
        assertTrue(manual.isFinishing());
    }

    @Test
    public void sHealthKeepsReadingsAndReadsThemBack() {
        startMain();
        SHealthDataHelper helper = new SHealthDataHelper(new HealthDataStore(main), main);
        helper.insertBodyTempInfo(36.6f);
        // The last reading is kept in tenths of a degree, so 36.6 is stored as 366.
        assertEquals(366, main.getSharedPreferences("temperature_pref", Context.MODE_PRIVATE).getInt("last_temp", 0));
        long now = System.currentTimeMillis();
        // The start of the local date, found by adding the zone offset and flooring to whole days
        // of 86,400,000 ms without shifting back: with offset 0 and now at 1.5 days, today is
        // 86,400,000.
        long today = (now + TimeZone.getDefault().getOffset(now)) / 86400000L * 86400000L;
        float[] read = new float[2];
        helper.readSHealthBodyTemperature((items, uuids, info) -> {
            read[0] = items;
            read[1] = info[0].bodytemper;
        }, today);
        assertEquals(1f, read[0], 0f);
        assertEquals(36.6f, read[1], 0.001f);
        // Asking for the previous day must return no items.
        helper.readSHealthBodyTemperature((items, uuids, info) -> read[0] = items, today - 86400000L);
        assertEquals(0f, read[0], 0f);
    }
}
