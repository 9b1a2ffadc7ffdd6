package device;

/**
 * Stand-in for the plug-in thermometer, which this machine lacks. Whoever runs the app (a test, a
 * check) connects it and gives it the four readings; while it is connected, read() hands the
 * last reading given again and again, one every INTERVAL_MS.
 */
public class Thermometer {
    public static final long INTERVAL_MS = 100;

    private static volatile boolean connected;
    private static volatile int firmwareVersion;
    private static volatile float[] reading;

    public static void connect(int firmware) {
        firmwareVersion = firmware;
        connected = true;
    }

    public static void disconnect() {
        connected = false;
        reading = null;
    }

    public static boolean isConnected() {
        return connected;
    }

    public static int getFirmwareVersion() {
        return firmwareVersion;
    }

    /** The object raw value, the ambient, the object value and the KFDA object value. */
    public static void setReading(float objectRaw, float ambient, float object, float kfdaObject) {
        reading = new float[]{objectRaw, ambient, object, kfdaObject};
    }

    /** Waits one interval, then returns the reading, or null while disconnected or given none. */
    public static float[] read() throws InterruptedException {
        Thread.sleep(INTERVAL_MS);
        return connected ? reading : null;
    }
}
