package tomato.temperature200;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Intents are handled one at a time on a single worker thread: fetch the page, post a
 * notification, then release the alarm's wake lock.
 */
public class SchedulingService extends IntentService {
    // An ID used to post the notification.
    public static final int NOTIFICATION_ID = 1;
    // The string the app searches for in the Google home page content. If the app finds
    // the string, it indicates that Google has a doodle
    public static final String SEARCH_STRING = "doodle";
    // The Google home page URL as a string
    public static final String URL = "http://www.google.com";
    // A string to use for the log display
    public static final String TAG = "Scheduling Demo";
    // An object that manages Notifications
    private NotificationManager mNotificationManager;

    NotificationCompat.Builder builder;

    public SchedulingService() {
        super("SchedulingService");
    }

    /**
     * 이 메서드는 별도의 백그라운드 스레드에서 실행됩니다.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // If the fetch throws, result stays empty, indexOf returns -1 and the not-found branch
        // runs.
        String result = "";
        try {
            result = loadFromNetwork(URL);
        } catch (IOException e) {}

        if (result.indexOf(SEARCH_STRING) != -1) {
            sendNotification(getString(R.string.doodle_alert));
            Log.i(TAG, "Found doodle!!");
        }
        else {
            sendNotification(getString(R.string.doodle_alert));
            Log.i(TAG, "No doodle found. :-(");
        }

        // 알람에 의해 트리거된 명시적 깨우기 잠금을 해제합니다.
        AlarmReceiver.completeWakefulIntent(intent);
    }

    // Post a notification with the given message.
    private void sendNotification(String msg) {
        mNotificationManager = (NotificationManager)this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26. Checking first creates the channel once; later runs
        // reuse it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "PTD200";
            String CHANNEL_NAME = "PTD200";
            NotificationChannel channel = null;
            if (mNotificationManager.getNotificationChannel(CHANNEL_ID) == null) {
                channel = new NotificationChannel(CHANNEL_ID,
                        CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_DEFAULT);
                mNotificationManager.createNotificationChannel(channel);
            }
        }

        // This id has to match the channel created above, or on API 26 and later the notification
        // is not shown.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "PTD200");

        Intent notificationIntent = new Intent(Intent.ACTION_MAIN);

        notificationIntent.setClass(getApplicationContext(), MainActivity.class);
        // Together these reuse a MainActivity already on top (delivering onNewIntent) and finish
        // any activities above it, rather than stacking a new copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pending = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.app_icon))
                .setSmallIcon(R.drawable.normal_off)
                .setContentTitle(getString(R.string.app_name)).setSound(soundUri).setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setContentText(msg);

        mBuilder.setContentIntent(pending);

        // A fixed id makes each post replace the previous notification instead of adding another.
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    /*
     *  지정된 URL에서 httpurlconnection을 사용하여 스트림을 연 다음
     *  URL의 HTML 콘텐츠를 String 형식으로 가져옵니다.
     */
    private String loadFromNetwork(String urlString) throws IOException {
        // The finally block closes the stream even when reading fails; the IOException still
        // reaches the caller.
        InputStream stream = null;
        String str ="";

        try {
            stream = downloadUrl(urlString);
            str = readIt(stream);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
        return str;
    }

    /*
     * 주어진 문자열이 나타내는 URL을 사용 HTTP urlconnection 가져오기
     */
    private InputStream downloadUrl(String urlString) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Read stalls over 10 s or connects over 15 s throw SocketTimeoutException, which is an
        // IOException.
        conn.setReadTimeout(10000 /* milliseconds */);
        conn.setConnectTimeout(15000 /* milliseconds */);
        conn.setRequestMethod("GET");
        conn.setDoInput(true);
        // Starts the query
        conn.connect();
        return conn.getInputStream();
    }

    /*
     *  입력 스트림을 문자열로 변환 가져옵니다.
     */
    private String readIt(InputStream stream) throws IOException{
        StringBuilder sb = new StringBuilder();
        // readLine drops line breaks, so lines are joined directly: "a\nb" becomes "ab". Bytes are
        // decoded with the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        for (String line = reader.readLine(); line != null; line = reader.readLine())
            sb.append(line);
        reader.close();
        return sb.toString();
    }
}
