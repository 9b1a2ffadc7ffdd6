package tomato.temperature200;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import device.Thermometer;
import tomato.temperature200.Common.PTDCommon;

/** Shared setup: the app started on its main screen, the thermometer stand-in reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity main;

    @Before
    public void resetState() {
        Thermometer.disconnect();
        PTDCommon.KFDA = false;
        PTDCommon.timerwork = 0;
        PTDCommon.displayTemperatureStatus = false;
        PTDCommon.surfaceMeasureStatus = false;
        PTDCommon.PTD200_FORCE = false;
    }

    @After
    public void stopApp() {
        Thermometer.disconnect();
        if (controller != null) controller.pause().stop().destroy();
    }

    protected MainActivity startMain() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle(0);
        return main;
    }

    /** Runs the main looper, moving its clock on by ms. */
    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the thermometer stand-in deliver about n readings, running each on the main looper. */
    protected static void readings(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            Thread.sleep(Thermometer.INTERVAL_MS + 20);
            idle(0);
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle(0);
    }

    /** Taps the middle of the view through its window, as a finger would, so views laid over it take their part. */
    protected static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }
}
