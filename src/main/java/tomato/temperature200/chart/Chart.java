/*
 * Any chart that can hand over one view to place on screen.
 */
package tomato.temperature200.chart;

import android.view.View;

public interface Chart {
    View getChartView();
}
