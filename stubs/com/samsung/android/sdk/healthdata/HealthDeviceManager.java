/* Stand-in for the Samsung Health Data SDK's device manager: the phone itself as the source. */
package com.samsung.android.sdk.healthdata;

public class HealthDeviceManager {
    public HealthDeviceManager(HealthDataStore store) {
    }

    public HealthDevice getLocalDevice() {
        return new HealthDevice();
    }
}
