/* Stand-in for the Samsung Health Data SDK's device. */
package com.samsung.android.sdk.healthdata;

public class HealthDevice {
    public String getUuid() {
        return "local";
    }
}
