/*
 * A single process-wide instance, holding the application context, builds a fresh one-element
 * chart list on each call to getDataSet. It keeps the latest SingleLineChart until
 * removeSingleData drops it.
 */
package tomato.temperature200.chart;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import tomato.temperature200.Temperature;

/**
 * Builds the charts of a user's readings; the first is the SingleLineChart of them.
 */
public class ChartManager {
    private static ChartManager instance;
    private final Context context;
    private SingleLineChart singleLineChart;

    private ChartManager(Context context) {
        this.context = context;
    }

    public static ChartManager getInstance(Context context) {
        if (instance == null) {
            // Holds the application context rather than the caller's, so the single instance does
            // not keep an activity alive.
            instance = new ChartManager(context.getApplicationContext());
        }
        return instance;
    }

    public List<Chart> getDataSet(List<Temperature> temperatures) {
        singleLineChart = new SingleLineChart(context, temperatures);
        List<Chart> charts = new ArrayList<>();
        charts.add(singleLineChart);
        return charts;
    }

    public void removeSingleData() {
        singleLineChart = null;
    }
}
