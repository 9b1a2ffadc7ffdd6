/*
 * Draws one user's temperature history as a chart. onCreate takes the user id and name from the
 * extras, finishing when there are none, wires the back, alarm and tip buttons, then runs
 * matchTempDB(userId) on an IO thread. On the main thread the subscriber shows the name and the
 * last reading, asks ChartManager for charts built from the list, and attaches the first one
 * through drawChart. A failed query shows a warning toast, and onDestroy asks ChartManager to drop
 * its single-chart data.
 */
package tomato.temperature200;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.achartengine.GraphicalView;

import tomato.temperature200.chart.Chart;
import tomato.temperature200.chart.ChartManager;
import tomato.temperature200.chart.SingleLineChart;
import tomato.temperature200.temperature.Utils;
import tomato.temperature200.util.MessageUtils;

public class TemperatureChart extends RecyclerViewActivity {


    private Chart mChart;
    private ViewGroup mGraphicViewLayout;
    private ChartManager mChartManager;
    private GraphicalView mGraphicalView;
    private final int X_AXIS_MAX = 11;
    private double X_ASIX_CENTER_VALUE = 5;
    private final static String HOUR_MINUTE_FORMAT = "HH:mm";
    private final static  String MONTH_DAY_FORMAT = "MM.dd";
    private long userId;
    private String user;

    private Utils mUtils;
    private int X_TOTAL_COUNT = 0;

    ImageView backBtnImageView;
    ImageView alarmBtnImageView;
    TextView userTitleView;
    TextView userTemperatureView;
    private ImageView tipBtn;

    /**
     * Created in the constructor so the subscriber in onCreate can format readings without a null
     * check.
     */
    public TemperatureChart(){
        mUtils = new Utils();
    }
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_temperature_chart);
        Intent intent = getIntent();
        if(intent != null){
            Bundle bundle = intent.getExtras();
            L.i("::::::bundle "+bundle);
            // Without extras there is no user to chart, so the activity finishes and returns
            // before any view or query is set up.
            if (bundle == null) {
                finish();
                return;
            }else {
                // getLong and getString return 0 and null when a key is missing.
                userId = bundle.getLong("EXTRA_USER_INDEX");
                user = bundle.getString("EXTRA_USER_NAME");
                L.i("::::::::::userId "+userId+ " user "+ user);
            }
        }


        mChartManager = ChartManager.getInstance(getApplicationContext());
        backBtnImageView = findViewById(R.id.main_menu_btn_image_view);
        backBtnImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        alarmBtnImageView = findViewById(R.id.alarm_btn_image_view);
        alarmBtnImageView.setImageResource(R.drawable.selector_alarm_btn);
        alarmBtnImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AlarmSettingActivity2.class);
                startActivity(intent);
            }
        });
        mGraphicViewLayout = findViewById(R.id.chart_container);
        userTitleView  = findViewById(R.id.user_text_view);
        userTemperatureView = findViewById(R.id.temperature_text_view);
        tipBtn = findViewById(R.id.tip_image_view);
        tipBtn.setOnClickListener(v -> {
            // The tip page address comes from the redirect_url string resource and is opened by
            // whichever app handles ACTION_VIEW for it.
            String tempTipURL = getResources().getString(R.string.redirect_url);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(tempTipURL)));
        });
        addDisposable(matchTempDB(userId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(result->{
                                L.e(":::::::result "+result);
                                userTitleView.setText(user);
                                // The last element is taken as the current reading, so the list
                                // must be non-empty. An empty list makes get throw inside onNext,
                                // and RxJava sends that to the error consumer, which shows the
                                // warning toast.
                                userTemperatureView.setText(mUtils.rtnTempUnitvalue(result.get(result.size() - 1).temperature, true));
                                mChart = mChartManager.getDataSet(result).get(0);
                                drawChart();
                            },e->{
                                L.e("::::::::error "+e.getMessage());
                                MessageUtils.showLongToast(getApplicationContext(), R.string.chart_no_select_body_warning);
                            })
        );

    }
    private void drawChart() {
        // Only a SingleLineChart is accepted; any other chart type throws before the view is
        // touched.
        if(!(mChart instanceof SingleLineChart)){ throw new IllegalArgumentException("chart instanceof SingleChart not compatible"); }
        mGraphicalView = (GraphicalView) mChart.getChartView();
        // A view can have only one parent, so the chart view is first detached from any earlier
        // layout; otherwise addView would throw IllegalStateException.
        if (mGraphicalView.getParent() != null) ((ViewGroup) mGraphicalView.getParent()).removeView(mGraphicalView);
        mGraphicViewLayout.addView(mGraphicalView);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        L.e("onDestroy");
        // mChartManager is still null when onCreate finished early because of missing extras,
        // hence the check.
        if(mChartManager != null) mChartManager.removeSingleData();
    }

}
