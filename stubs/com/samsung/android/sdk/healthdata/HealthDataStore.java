/* Stand-in for the Samsung Health Data SDK's store: keeps the inserted samples by data type. */
package com.samsung.android.sdk.healthdata;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthDataStore {
    final Map<String, List<HealthData>> data = new HashMap<>();

    public HealthDataStore(Context context) {
    }

    List<HealthData> rows(String dataType) {
        List<HealthData> rows = data.get(dataType);
        if (rows == null) {
            rows = new ArrayList<>();
            data.put(dataType, rows);
        }
        return rows;
    }
}
