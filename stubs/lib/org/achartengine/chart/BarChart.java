// Stand-in for AChartEngine's BarChart (not served here): only the bar type the app asks for; see GraphicalView.
package org.achartengine.chart;

public class BarChart {

    public enum Type {
        STACKED
    }

    private BarChart() {
    }
}
