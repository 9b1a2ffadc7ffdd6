/* Stand-in for AChartEngine's renderer of one series: its colour. */
package org.achartengine.renderer;

public class XYSeriesRenderer {
    private int color;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
