/*
 * Converts dp to pixels and reports screen size and orientation, querying the window service via
 * the application context from TemperatureApplication. Display metrics are read once and cached in
 * a static field, so later calls reuse that first reading even after rotation. Screen size falls
 * back to a fixed guess when the lookup fails.
 */
package tomato.temperature200.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import tomato.temperature200.TemperatureApplication;

public class ScreenUtility {
    public static int getPixelFromDP(float dp) {
        // Example: with density 2.0, 10.5 dp scales to 21.0, and Math.round gives 21 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ScreenUtility.getDisplayMetrics()));
    }
    
    static DisplayMetrics displaymetrics;

    public static DisplayMetrics getDisplayMetrics() {
        if (displaymetrics == null) {
            displaymetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) TemperatureApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(displaymetrics);
        }
        return displaymetrics;
    }
    
    @SuppressWarnings("deprecation")
    public static Point getDisplaySize() {
        Point size = null;
        try {
            final WindowManager window = (WindowManager) TemperatureApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
            final Display display = window.getDefaultDisplay();
            size = new Point();
            display.getSize(size);
        } catch (Exception e) {
        }
        // A width under 100 px is treated like a thrown exception, and the current orientation
        // picks 800x480 or 480x800 as the fallback.
        if (size == null || size.x < 100) {
            if (ScreenUtility.isLandScape(TemperatureApplication.getAppContext())) {
                size = new Point(800, 480);
            } else {
                size = new Point(480, 800);
            }
        }
        return size;
    }
   
    public static boolean isLandScape(Context ctx) {
        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else {
            return false;
        }
    }
}
