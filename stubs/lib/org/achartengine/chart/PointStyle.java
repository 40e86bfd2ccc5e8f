// Stand-in for AChartEngine's PointStyle (not served here): the point marks the app uses.
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE
}
