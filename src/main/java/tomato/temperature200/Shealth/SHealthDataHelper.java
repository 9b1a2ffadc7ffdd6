/*
 * Writes one body temperature reading to Samsung Health and reads back one day of readings
 * asynchronously. insertBodyTempInfo stamps the sample with the current time and zone offset, tags
 * it with the local device uuid, caches a converted copy in TemperaturePreference and submits an
 * insert. readSHealthBodyTemperature stores the caller's callback in a field and issues a read;
 * the result listener copies each cursor row into a BodyTempeInfo array and hands it to that
 * callback. Because the callback is a single field, a read started before an earlier one returns
 * redirects both results to the newer callback.
 */
package tomato.temperature200.Shealth;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.samsung.android.sdk.healthdata.HealthData;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthDeviceManager;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import tomato.temperature200.sharedpref.TemperaturePreference;
import tomato.temperature200.temperature.Utils;

/**
 * A helper class to use the Samsung Health SDK.
 */
public class SHealthDataHelper {
    /**
     * Set by each readSHealthBodyTemperature call and used by the listener; null until the first
     * read.
     */
    private BodyTemperDetailsCallback mBodyTemperDetailsCallback;
    private String mSavedUuid;
    Map<HealthPermissionManager.PermissionKey, Boolean> mPermissionMap;
    /**
     * 86,400,000 − 1 = 86,399,999 ms, so adding it to a start time gives the last millisecond of
     * the same 24-hour span.
     */
    private static final long DAY_END_TIME = 1000L * 60 * 60 * 24 - 1;


    Utils mUtils = new Utils();

    Set<HealthPermissionManager.PermissionKey> mPermissionkeySet = new HashSet<>();
    private HealthDataStore mStore;
    private Context mContext;

    public SHealthDataHelper(HealthDataStore store, Context context) {
        mStore = store;
        mContext = context;
    }

    public void insertBodyTempInfo(float btemper) {

        HealthData healthData = new HealthData();
        healthData.putLong("start_time", System.currentTimeMillis());
        healthData.putLong("time_offset", getTimeOffset(System.currentTimeMillis()));
        healthData.putFloat("temperature", btemper);

        // The converted value is scaled by ten and truncated by the int cast, e.g. a converted
        // 36.57 is stored as 365.
        TemperaturePreference.get().set_LAST_TEMP((int) (mUtils.sendShealthTempUnitvalue(btemper) * 10));

        HealthDeviceManager mHealthDeviceManager = new HealthDeviceManager(mStore);

        healthData.setSourceDevice(mHealthDeviceManager.getLocalDevice().getUuid());

        HealthDataResolver mResolver = new HealthDataResolver(mStore, null);
        HealthDataResolver.InsertRequest request = new HealthDataResolver.InsertRequest.Builder()
                .setDataType("com.samsung.health.body_temperature")
                .build();

        request.addHealthData(healthData);
        // No result listener is set, so the method returns before the write completes.
        mResolver.insert(request);
    }

    public long getTimeOffset(long time) {
        // The offset in ms includes daylight saving for that instant, e.g. 32,400,000 for UTC+9.
        return TimeZone.getDefault().getOffset(time);
    }

    /**
     * Callback invoked when body temperature records have been read.
     */
    public interface BodyTemperDetailsCallback {
        /**
         * items is the number of filled entries; on a failed request it is 0 and both uuids and
         * btinfo are null.
         */
        void onBodyTemperDetailsRetrieved(int items, List<String> uuids, BodyTempeInfo [] btinfo);
    }

    public class BodyTempeInfo {
        public long start_time;
        public long time_offset;
        public float bodytemper;

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public void setTime_offset(long time_offset) {
            this.time_offset = time_offset;
        }

        public void setBodytemper(float bodytemper) {
            this.bodytemper = bodytemper;
        }
    }

    /**
     * A result listener to read BodyTemperature.
     */
    private final HealthResultHolder.ResultListener<HealthDataResolver.ReadResult> mBodyTempDetailListener = new HealthResultHolder.ResultListener<HealthDataResolver.ReadResult>() {
        @Override
        public void onResult(HealthDataResolver.ReadResult result) {
            Cursor c = null;
            try {
                c = result.getResultCursor();
                // A null cursor ends the listener without invoking the callback.
                if (c == null) {
                    Log.e("MainActivity", "null cursor!");
                    return;
                }


                ArrayList<String> arrayList = new ArrayList<String>();
                // Every slot is created up front so the loop can call setters on index intCount,
                // filled in cursor order.
                BodyTempeInfo[] mBodyInfo = new BodyTempeInfo[c.getCount()];

                short intCount = 0;
                for (int i=0; i < c.getCount(); i++) {
                    mBodyInfo[i] = new BodyTempeInfo();
                }

                while (c.moveToNext()) {
                    long start_time = c.getLong(c.getColumnIndex("start_time"));
                    long time_offset= c.getLong(c.getColumnIndex("time_offset"));
                    float temperature = c.getFloat(c.getColumnIndex("temperature"));
                    mBodyInfo[intCount].setStart_time(start_time);
                    mBodyInfo[intCount].setTime_offset(time_offset);
                    mBodyInfo[intCount].setBodytemper(temperature);
                    intCount++;
                }
                // arrayList is passed with no entries added.
                mBodyTemperDetailsCallback.onBodyTemperDetailsRetrieved(intCount, arrayList, mBodyInfo);
            } finally {
                // Runs even if the callback throws, so the cursor is always released.
                if (c != null) {
                    c.close();
                }
            }
        }
    };

    /**
     * Flow Sequence to read health data samples
     */
    public void readSHealthBodyTemperature(BodyTemperDetailsCallback callback, long durationTime) {
        mBodyTemperDetailsCallback = callback;
        HealthDataResolver mResolver = new HealthDataResolver(mStore, null);

        HealthDataResolver.ReadRequest request = new HealthDataResolver.ReadRequest.Builder()
                .setDataType("com.samsung.health.body_temperature")
                .setProperties(new String[]{"start_time",
                        "time_offset",
                        "temperature"})
                .setLocalTimeRange("start_time", "time_offset", durationTime, durationTime + DAY_END_TIME)
                .build();

        try {
            mResolver.read(request).setResultListener(mBodyTempDetailListener);
        } catch (Exception e) {
            Log.e("MainActivity", e.getClass().getName() + " - " + e.getMessage());
            Log.e("MainActivity", "Getting body temperature fails.");
            mBodyTemperDetailsCallback.onBodyTemperDetailsRetrieved(0, null, null);
        }
    }
}
