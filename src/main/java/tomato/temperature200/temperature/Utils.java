/*
 * Converts and formats Celsius readings in the unit stored in TemperaturePreference, rounds
 * values, reports the app and firmware versions, and saves PNG screenshots of views.
 * rtnTempUnitvalue and sendShealthTempUnitvalue convert only when the stored unit is 1. capture
 * draws a view into a bitmap. The two screenshot methods compress that bitmap at full quality, one
 * into the app's own pictures folder and one into the shared gallery.
 */
package tomato.temperature200.temperature;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;

import tomato.temperature200.Common.PTDCommon;
import tomato.temperature200.sharedpref.TemperaturePreference;
import tomato.temperature200.util.DateUtil;

/**
 * Unit conversion, rounding, version texts and screenshots.
 */
public class Utils {

    /**
     * The value in the stored unit (0 Celsius, 1 Fahrenheit) with one decimal; sign adds the unit.
     */
    public String rtnTempUnitvalue(float celsius, boolean sign) {
        boolean fahrenheit = TemperaturePreference.get().getTempUnit() == 1;
        // String.format uses the default locale, so the decimal separator may be a comma. With
        // Fahrenheit chosen, 36.6 Celsius gives 97.9, and with sign it gives 97.9˚F.
        String value = String.format("%.1f", fahrenheit ? toFahrenheit(celsius) : celsius);
        return sign ? value + (fahrenheit ? "˚F" : "˚C") : value;
    }

    /**
     * Returns the bare number in the stored unit, without rounding; SingleLineChart plots these
     * values.
     */
    public float sendShealthTempUnitvalue(float celsius) {
        return TemperaturePreference.get().getTempUnit() == 1 ? toFahrenheit(celsius) : celsius;
    }

    private static float toFahrenheit(float celsius) {
        // 0 gives 32, and 37 gives 98.6.
        return celsius * 9f / 5f + 32f;
    }

    /**
     * Rounds half up to the given number of decimals: 36.45 gives 36.5 with one decimal.
     */
    public float roundUp2(float value, int decimals) {
        // Going through Float.toString keeps the short decimal form, so the value is rounded as
        // written rather than as its exact binary value, which may lie just above or below it.
        return new BigDecimal(Float.toString(value)).setScale(decimals, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * This is the value that MainActivity.startGettingTemperature stored on its last successful
     * connection check.
     */
    public String getFirmwareVer() {
        return String.valueOf(PTDCommon.firmware_version);
    }

    public String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string if the package lookup fails.
            return "";
        }
    }

    private static Bitmap capture(View view) {
        // Uses the view's current size, so the view must already be laid out; a width or height of
        // zero makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Saves a PNG of the view in the app's pictures folder. Returns a content URI string from Q
     * on, else the file path.
     */
    public static String screenshot(Context context, View view) throws IOException {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // The name comes from DateUtil.getConvertTime of the current time, so two shots that get
        // the same name overwrite each other.
        File file = new File(dir, DateUtil.getConvertTime(System.currentTimeMillis()) + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            capture(view).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Q on, a FileProvider content URI is returned, under the authority of the
            // package name plus .provider. A provider with that authority must be declared for the
            // call to succeed.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file).toString();
        }
        return file.getAbsolutePath();
    }

    /**
     * Saves a PNG of the view to the device's pictures; throws when it cannot.
     */
    public static void screenshotGallery(Context context, View view) throws IOException {
        Bitmap bitmap = capture(view);
        String name = DateUtil.getConvertTime(System.currentTimeMillis()) + ".png";
        OutputStream out;
        // From Q on, the image is added through MediaStore under Pictures with its name and PNG
        // type, and a null row from insert becomes an IOException. Earlier versions write straight
        // into the public Pictures directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) throw new IOException("no gallery entry");
            out = context.getContentResolver().openOutputStream(uri);
        } else {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            out = new FileOutputStream(new File(dir, name));
        }
        // try-with-resources closes either kind of stream, even if compress throws.
        try (OutputStream stream = out) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
