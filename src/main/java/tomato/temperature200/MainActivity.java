/*
 * Hosts the two measuring pages in a two-page pager, with the body page at position 0 and the
 * surface page at 1, and opens the other screens from its buttons. Pages register
 * IBleInfoInterface callbacks here. startGettingTemperature checks the connection, sets
 * TempReadThread.smconfig and starts a reader thread if none is alive. Each reading that thread
 * hands to onTemperature is passed, on the UI thread, to every registered callback. A main-looper
 * handler drives the self-timer countdown, and onDestroy interrupts the reader and drops any
 * pending countdown steps.
 */
package tomato.temperature200;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import device.Thermometer;
import tomato.temperature200.Common.CustomViewPager;
import tomato.temperature200.Common.PTDCommon;
import tomato.temperature200.connect.ConnectState;
import tomato.temperature200.http.remote.ThirdParty;
import tomato.temperature200.manual.UserManualActivity;
import tomato.temperature200.temperature.TempReadThread;

/**
 * Main screen: the body page and the surface page in a pager, the buttons to the other screens,
 * and the link to the thermometer whose readings go to every registered page.
 */
public class MainActivity extends RecyclerViewActivity {

    /**
     * Static, so other classes can reach the pager without a reference to this activity; each
     * onCreate overwrites it.
     */
    public static CustomViewPager viewPager;
    public View rootView;
    public String batteryValue;

    /**
     * Copy-on-write, so pages may register or unregister while onTemperature iterates, and each
     * loop sees the list as it was when the loop began. Registering the same callback twice
     * delivers each reading to it twice, and one unset call removes only one copy.
     */
    private final List<IBleInfoInterface> bleInfoInterfaces = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TemperatureMainBodyFragment bodyFragment;
    private TempReadThread tempReadThread;
    private ProgressDialog ambientProgress;
    private int objectIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        rootView = findViewById(R.id.root_view);
        viewPager = findViewById(R.id.view_pager);
        // Kept in a field because the share button and the self-timer call into this page
        // directly.
        bodyFragment = TemperatureMainBodyFragment.newInstance("", "");
        final Fragment surfaceFragment = TemperatureMainSurfaceFragment.newInstance("", "");
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? bodyFragment : surfaceFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });

        findViewById(R.id.record_btn).setOnClickListener(v -> startActivity(new Intent(this, TemperatureUserRecordActivity.class)));
        findViewById(R.id.setting_btn).setOnClickListener(v -> startActivity(new Intent(this, SettingActivity.class)));
        findViewById(R.id.hospital_btn).setOnClickListener(v -> startActivity(new Intent(this, NMapViewerSearchActivity.class)));
        findViewById(R.id.manual_btn).setOnClickListener(v -> startActivity(new Intent(this, UserManualActivity.class)
                .putExtra("user_manual_url", getString(R.string.user_manual_url))));
        findViewById(R.id.share_btn).setOnClickListener(v -> bodyFragment.showSendDiag());
    }

    public void setIBleInfoInterfaceCb(IBleInfoInterface callback) {
        bleInfoInterfaces.add(callback);
    }

    public void unsetIBleInfoInterfaceCb(IBleInfoInterface callback) {
        bleInfoInterfaces.remove(callback);
    }

    public ConnectState getConnectState() {
        return Thermometer.isConnected() ? ConnectState.SUCCESS : ConnectState.DISCONNECTED;
    }

    /**
     * Refuses with a message while the thermometer is not connected; else switches the sensor
     * mode and makes sure readings flow.
     */
    public boolean startGettingTemperature(int smconfig, boolean start) {
        // The shared connection flag is refreshed on every call, whether or not the call then
        // succeeds.
        PTDCommon.ConnectionStatus = getConnectState() == ConnectState.SUCCESS;
        if (!PTDCommon.ConnectionStatus) {
            Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT).show();
            return false;
        }
        PTDCommon.firmware_version = Thermometer.getFirmwareVersion();
        TempReadThread.smconfig = smconfig;
        // Only one reader runs at a time. A live thread is left running after smconfig is updated.
        // A finished or never-started thread is replaced by a fresh one, because a Thread cannot
        // be started twice.
        if (tempReadThread == null || !tempReadThread.isAlive()) {
            tempReadThread = new TempReadThread(this);
            tempReadThread.start();
        }
        return true;
    }

    /** Called by TempReadThread for each reading; the pages get it on the UI thread. */
    public void onTemperature(float objectRaw, float ambient, float object, float kfdaObject) {
        runOnUiThread(() -> {
            // The first reading after dongle_wait_Am_progress closes the ambient dialog before the
            // pages receive that reading.
            if (ambientProgress != null && ambientProgress.isShowing()) {
                ambientProgress.dismiss();
            }
            for (IBleInfoInterface callback : bleInfoInterfaces) {
                callback.getTemperature(objectRaw, ambient, object, kfdaObject);
            }
        });
    }

    public void setObject(int index) {
        objectIndex = index;
    }

    /** Counts the self-timer down on the body page, then starts the body measurement. */
    public void onSelfTimerStart() {
        // Each step waits SELF_TIMER_MSG_INTERVAL, decrements the shared count, and then either
        // shows the count on the body page and reposts itself, or starts the measurement. With a
        // count of 3, the page shows 2, then 1, and the measurement starts three intervals after
        // the call. A count of 1 or less starts the measurement after one interval.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PTDCommon.selfTimerCNT--;
                if (PTDCommon.selfTimerCNT > 0) {
                    bodyFragment.valueTextView.setText(String.valueOf(PTDCommon.selfTimerCNT));
                    handler.postDelayed(this, PTDCommon.SELF_TIMER_MSG_INTERVAL);
                } else {
                    bodyFragment.start_body_measure();
                }
            }
        }, PTDCommon.SELF_TIMER_MSG_INTERVAL);
    }

    /** Shown while the thermometer measures the ambient; the next reading closes it. */
    public void dongle_wait_Am_progress() {
        // Untitled, indeterminate and cancelable by the user. The reference is kept so that
        // onTemperature can dismiss the dialog.
        ambientProgress = ProgressDialog.show(this, null, getString(R.string.wait_ambient), true, true);
    }

    /** Sends the value for that account to the vendor's server, off the main thread. */
    public void sendThirdPary(ThirdParty thirdParty, String id, String value) {
        // NONE sends nothing. THIRD_PARTY_A picks address A, and every other value picks address
        // B.
        if (thirdParty == ThirdParty.NONE) {
            return;
        }
        String address = getString(thirdParty == ThirdParty.THIRD_PARTY_A ? R.string.third_party_a_addr : R.string.third_party_b_addr);
        new Thread(() -> {
            try {
                // Both parameters are URL-encoded as UTF-8. Reading the response code is what
                // sends the GET request, and any failure is only logged.
                HttpURLConnection connection = (HttpURLConnection) new URL(address + "?id=" + URLEncoder.encode(id, "UTF-8")
                        + "&value=" + URLEncoder.encode(value, "UTF-8")).openConnection();
                L.i("[ThirdParty] " + connection.getResponseCode());
                connection.disconnect();
            } catch (Exception e) {
                L.e("[ThirdParty] " + e.getMessage());
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        if (tempReadThread != null) {
            tempReadThread.interrupt();
        }
        // Removes every pending self-timer step, so none runs against the body page after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
