/*
 * Wraps one private SharedPreferences file. The single instance reads and writes through the
 * application context from TemperatureApplication, while setManualID takes a context of its own.
 * Every getter returns its default when the key is absent. Every setter writes with apply, which
 * updates memory at once and writes to disk asynchronously, so a read right after a write in the
 * same process already sees the new value.
 */
package tomato.temperature200.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

import tomato.temperature200.TemperatureApplication;

/**
 * The app's stored settings, one key for each getter and setter pair.
 */
public class TemperaturePreference {
    private static final String PREF_NAME = "temperature_pref";
    private static final String KEY_SOUND_SEL = "sound_sel";
    private static final String KEY_SCREEN_POSITION = "screen_position";
    private static final String KEY_THRESHOLD = "threshold";
    private static final String KEY_TEMP_UNIT = "temp_unit";
    private static final String KEY_OBJECT_MAVR = "object_mavr";
    private static final String KEY_AMBIENT_MAVR = "ambient_mavr";
    private static final String KEY_M_00 = "m_00";
    private static final String KEY_M_11 = "m_11";
    private static final String KEY_LAST_TEMP = "last_temp";
    private static final String KEY_MANUAL_ID = "manual_id";

    /**
     * Created eagerly and holds no state; every value lives in the preference file.
     */
    private static final TemperaturePreference instance = new TemperaturePreference();

    public static TemperaturePreference get() {
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private SharedPreferences prefs() {
        return prefs(TemperatureApplication.getAppContext());
    }

    public int get_SOUND_SEL() { return prefs().getInt(KEY_SOUND_SEL, 0); }

    public void set_SOUND_SEL(int value) { prefs().edit().putInt(KEY_SOUND_SEL, value).apply(); }

    public int get_SCREEN_POSITION() { return prefs().getInt(KEY_SCREEN_POSITION, 0); }

    public int get_THRESHOLD() { return prefs().getInt(KEY_THRESHOLD, 2000); }

    public void set_THRESHOLD(int value) { prefs().edit().putInt(KEY_THRESHOLD, value).apply(); }

    /**
     * The stored unit code as Utils reads it: 1 is Fahrenheit and any other value is Celsius. The
     * default is 0.
     */
    public int getTempUnit() { return prefs().getInt(KEY_TEMP_UNIT, 0); }

    public void setKeyTempUnit(int value) { prefs().edit().putInt(KEY_TEMP_UNIT, value).apply(); }

    public int getObjectMAVR() { return prefs().getInt(KEY_OBJECT_MAVR, 5); }

    public void setObjectMAVR(int value) { prefs().edit().putInt(KEY_OBJECT_MAVR, value).apply(); }

    public int getAmbientMAVR() { return prefs().getInt(KEY_AMBIENT_MAVR, 5); }

    public void setAmbientMAVR(int value) { prefs().edit().putInt(KEY_AMBIENT_MAVR, value).apply(); }

    /**
     * SharedPreferences has no double type, so the value is stored as its IEEE 754 bit pattern in
     * a long. The default 1.0 is encoded the same way and decodes back to exactly 1.0.
     */
    public double get_m_00() {
        return Double.longBitsToDouble(prefs().getLong(KEY_M_00, Double.doubleToLongBits(1.0)));
    }

    public void set_m_00(double value) { prefs().edit().putLong(KEY_M_00, Double.doubleToLongBits(value)).apply(); }

    public int get_m_11() { return prefs().getInt(KEY_M_11, 0); }

    public void set_m_11(int value) { prefs().edit().putInt(KEY_M_11, value).apply(); }

    public void set_LAST_TEMP(int value) { prefs().edit().putInt(KEY_LAST_TEMP, value).apply(); }

    /**
     * Static and given a context, so it can run without the application context that the other
     * methods rely on.
     */
    public static void setManualID(Context context, long id) {
        prefs(context).edit().putLong(KEY_MANUAL_ID, id).apply();
    }
}
