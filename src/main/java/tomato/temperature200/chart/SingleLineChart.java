/*
 * Turns a list of readings into an achartengine line-chart view. The view is built once, in the
 * constructor, and getChartView returns it.
 */
package tomato.temperature200.chart;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import org.achartengine.ChartFactory;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tomato.temperature200.Temperature;
import tomato.temperature200.temperature.Utils;

/**
 * One user's readings as a line, oldest first, in the chosen unit.
 */
public class SingleLineChart implements Chart {
    private final View chartView;

    public SingleLineChart(Context context, List<Temperature> temperatures) {
        // Sorts a copy, so the caller's list keeps its original order.
        List<Temperature> sorted = new ArrayList<>(temperatures);
        Collections.sort(sorted, (a, b) -> Long.compare(a.date, b.date));
        Utils utils = new Utils();
        XYSeries series = new XYSeries("temperature");
        // The x value is the reading's position after sorting, not its date, so points are evenly
        // spaced: readings dated on days 1, 2 and 10 land at x 0, 1 and 2. Each value goes through
        // sendShealthTempUnitvalue, so the unit stored when the chart is built applies until a new
        // chart is made.
        for (int i = 0; i < sorted.size(); i++) {
            series.add(i, utils.sendShealthTempUnitvalue(sorted.get(i).temperature));
        }
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        dataset.addSeries(series);
        XYSeriesRenderer seriesRenderer = new XYSeriesRenderer();
        seriesRenderer.setColor(Color.rgb(0x15, 0x65, 0xC0));
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        renderer.addSeriesRenderer(seriesRenderer);
        chartView = ChartFactory.getLineChartView(context, dataset, renderer);
    }

    @Override
    public View getChartView() {
        return chartView;
    }
}
