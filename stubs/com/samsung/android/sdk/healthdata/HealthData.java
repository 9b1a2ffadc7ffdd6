/* Stand-in for the Samsung Health Data SDK, which no registry serves: one sample's values. */
package com.samsung.android.sdk.healthdata;

import java.util.HashMap;
import java.util.Map;

public class HealthData {
    final Map<String, Object> values = new HashMap<>();
    String sourceDevice;

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putFloat(String key, float value) {
        values.put(key, value);
    }

    public void setSourceDevice(String uuid) {
        sourceDevice = uuid;
    }
}
