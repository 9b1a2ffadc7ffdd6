/*
 * Shows a long-duration toast whose text comes from a string resource id.
 */
package tomato.temperature200.util;

import android.content.Context;
import android.widget.Toast;

public class MessageUtils {
    public static void showLongToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }
}
