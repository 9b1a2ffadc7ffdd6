/*
 * Starts Sugar ORM through SugarApp, then keeps itself in a static weak reference and its
 * application context in a static field for static access.
 */
package tomato.temperature200;

import android.content.Context;

import com.orm.SugarApp;

import java.lang.ref.WeakReference;

public class TemperatureApplication extends SugarApp {
    protected static WeakReference<TemperatureApplication> instance;
    private static Context context;
    @Override
    public void onCreate() {
        super.onCreate();
        setCurrentApplication(this);
        context = getApplicationContext();
        L.initialize("ptd_", false);

    }

    // current application
    public static TemperatureApplication getCurrentApplication() {
        // Returns null before onCreate has stored the instance, or once the weak reference has
        // been cleared.
        return (instance != null) ? instance.get() : null;
    }
    public static void setCurrentApplication(Context context) {
        instance = new WeakReference<>((TemperatureApplication) context.getApplicationContext());
    }
    public static TemperatureApplication getCurrentApplication(Context context) {
        setCurrentApplication(context);
        return (TemperatureApplication) context.getApplicationContext();
    }

    /**
     * Null until onCreate has run.
     */
    public static Context getAppContext() {
        return TemperatureApplication.context;
    }

}
