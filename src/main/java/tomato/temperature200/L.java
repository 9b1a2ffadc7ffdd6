package tomato.temperature200;

import android.util.Log;

/**
 * Short logger. Every line is tagged with the prefix given to initialize, and nothing is printed
 * until it is enabled.
 */
public class L {
    private static String TAG = "";
    private static boolean ENABLED = false;

    public static void initialize(String prefix, boolean enabled) {
        TAG = prefix;
        ENABLED = enabled;
    }

    public static void d(String message) {
        if (ENABLED) Log.d(TAG, message);
    }

    public static void i(String message) {
        if (ENABLED) Log.i(TAG, message);
    }

    public static void e(String message) {
        if (ENABLED) Log.e(TAG, message);
    }
}
