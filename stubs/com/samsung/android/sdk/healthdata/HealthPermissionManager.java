/* Stand-in for the Samsung Health Data SDK's permission manager: only the key type the helper names. */
package com.samsung.android.sdk.healthdata;

public class HealthPermissionManager {
    public static class PermissionKey {
    }
}
