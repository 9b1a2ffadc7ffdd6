package tomato.temperature200;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

/**
 * Fired by the reminder alarm; SchedulingService posts the notification and releases the wake
 * lock through completeWakefulIntent.
 */
public class AlarmReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        startWakefulService(context, new Intent(context, SchedulingService.class));
    }
}
