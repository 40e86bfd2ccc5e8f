// Stand-in for AChartEngine's XYSeriesRenderer (not served here): how one series is drawn; the setters store their values.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {

    private int color = Color.BLUE;
    private boolean fillPoints;
    private float lineWidth = 1f;
    private boolean displayChartValues;
    private float chartValuesTextSize = 10f;
    private int displayChartValuesDistance;
    private BasicStroke stroke = BasicStroke.SOLID;
    private boolean fillBelowLine;
    private int fillBelowLineColor = Color.TRANSPARENT;
    /**
     * Null until setPointStyle is called here, whereas AChartEngine starts it at PointStyle.POINT,
     * a style this stub's enum lacks.
     */
    private PointStyle pointStyle;
    private float chartValuesSpacing = 5f;
    private boolean showLegendItem = true;
    private Paint.Align chartValuesTextAlign = Paint.Align.CENTER;

    public void setColor(int color) {
        this.color = color;
    }

    public void setFillPoints(boolean fillPoints) {
        this.fillPoints = fillPoints;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setDisplayChartValues(boolean display) {
        this.displayChartValues = display;
    }

    public void setChartValuesTextSize(float textSize) {
        this.chartValuesTextSize = textSize;
    }

    public void setDisplayChartValuesDistance(int distance) {
        this.displayChartValuesDistance = distance;
    }

    public void setStroke(BasicStroke stroke) {
        this.stroke = stroke;
    }

    public void setFillBelowLine(boolean fill) {
        this.fillBelowLine = fill;
    }

    public void setFillBelowLineColor(int color) {
        this.fillBelowLineColor = color;
    }

    public void setPointStyle(PointStyle style) {
        this.pointStyle = style;
    }

    public void setChartValuesSpacing(float spacing) {
        this.chartValuesSpacing = spacing;
    }

    /**
     * Stored but never read: this stub has no isShowLegendItem, which AChartEngine provides for
     * its legend.
     */
    public void setShowLegendItem(boolean showLegend) {
        this.showLegendItem = showLegend;
    }

    public void setChartValuesTextAlign(Paint.Align align) {
        this.chartValuesTextAlign = align;
    }

    // Stand-in plumbing read by GraphicalView.
    public int getColor() {
        return color;
    }

    public boolean isFillPoints() {
        return fillPoints;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public boolean isDisplayChartValues() {
        return displayChartValues;
    }

    public float getChartValuesTextSize() {
        return chartValuesTextSize;
    }

    public int getDisplayChartValuesDistance() {
        return displayChartValuesDistance;
    }

    public BasicStroke getStroke() {
        return stroke;
    }

    public boolean isFillBelowLine() {
        return fillBelowLine;
    }

    public int getFillBelowLineColor() {
        return fillBelowLineColor;
    }

    public PointStyle getPointStyle() {
        return pointStyle;
    }

    public float getChartValuesSpacing() {
        return chartValuesSpacing;
    }

    public Paint.Align getChartValuesTextAlign() {
        return chartValuesTextAlign;
    }
}
