// Stand-in for AChartEngine's XYMultipleSeriesRenderer (not served here): how a whole chart is drawn; the setters store their values.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {

    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
    private final TreeMap<Double, String> xTextLabels = new TreeMap<Double, String>();
    private final TreeMap<Double, String> yTextLabels = new TreeMap<Double, String>();
    private int labelsColor = Color.LTGRAY;
    private int xLabelsColor = Color.LTGRAY;
    private int yLabelsColor = Color.LTGRAY;
    private boolean applyBackgroundColor;
    private int backgroundColor = Color.BLACK;
    private int marginsColor = Color.TRANSPARENT;
    private int gridColor = Color.DKGRAY;
    private boolean clickEnabled;
    private boolean showGrid;
    private boolean showGridY;
    private boolean showCustomTextGridY;
    private int xLabels = 5;
    private int yLabels = 5;
    private double xAxisMin = Double.NaN;
    private double xAxisMax = Double.NaN;
    private double yAxisMin = Double.NaN;
    private double yAxisMax = Double.NaN;
    private double barSpacing;
    private float barWidth = -1f;
    private float axisTitleTextSize = 12f;
    private float chartTitleTextSize = 15f;
    private float labelsTextSize = 10f;
    private float legendTextSize = 12f;
    private boolean panXEnabled = true;
    private boolean panYEnabled = true;
    private boolean zoomXEnabled = true;
    private boolean zoomYEnabled = true;
    private boolean showLegend = true;
    private Paint.Align yLabelsAlign = Paint.Align.CENTER;
    private Paint.Align xLabelsAlign = Paint.Align.CENTER;
    private float xLabelsPadding;
    private float yLabelsPadding;
    private int[] margins = new int[]{20, 30, 10, 20};
    private boolean inScroll;
    private double[] panLimits;
    private String chartTitle = "";
    private String xTitle = "";
    private String yTitle = "";

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    public void setLabelsColor(int color) {
        labelsColor = color;
    }

    public void setXLabelsColor(int color) {
        xLabelsColor = color;
    }

    /**
     * The scale argument is ignored in this stub, so one color serves every Y axis and
     * getYLabelsColor takes no scale; AChartEngine keeps a Y labels color for each scale and reads
     * it back by scale.
     */
    public void setYLabelsColor(int scale, int color) {
        yLabelsColor = color;
    }

    public void setApplyBackgroundColor(boolean apply) {
        applyBackgroundColor = apply;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setMarginsColor(int color) {
        marginsColor = color;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public void setClickEnabled(boolean enabled) {
        clickEnabled = enabled;
    }

    /**
     * Only the X grid flag is set in this stub, so the Y grid follows setShowGridY alone;
     * AChartEngine's setShowGrid turns both the X and the Y grid on or off.
     */
    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }

    public void setShowGridY(boolean showGrid) {
        this.showGridY = showGrid;
    }

    public void setShowCustomTextGridY(boolean showGrid) {
        this.showCustomTextGridY = showGrid;
    }

    public void setXLabels(int count) {
        xLabels = count;
    }

    public void setYLabels(int count) {
        yLabels = count;
    }

    public synchronized void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public synchronized void addYTextLabel(double y, String text) {
        yTextLabels.put(y, text);
    }

    public void setXAxisMin(double min) {
        xAxisMin = min;
    }

    public void setXAxisMax(double max) {
        xAxisMax = max;
    }

    public void setYAxisMin(double min) {
        yAxisMin = min;
    }

    public void setYAxisMax(double max) {
        yAxisMax = max;
    }

    public void setBarSpacing(double spacing) {
        barSpacing = spacing;
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }

    public void setAxisTitleTextSize(float size) {
        axisTitleTextSize = size;
    }

    public void setChartTitleTextSize(float size) {
        chartTitleTextSize = size;
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    public void setLegendTextSize(float size) {
        legendTextSize = size;
    }

    public void setPanEnabled(boolean enabledX, boolean enabledY) {
        panXEnabled = enabledX;
        panYEnabled = enabledY;
    }

    public void setZoomEnabled(boolean enabledX, boolean enabledY) {
        zoomXEnabled = enabledX;
        zoomYEnabled = enabledY;
    }

    public void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
    }

    public void setYLabelsAlign(Paint.Align align) {
        yLabelsAlign = align;
    }

    public void setXLabelsAlign(Paint.Align align) {
        xLabelsAlign = align;
    }

    public void setXLabelsPadding(float padding) {
        xLabelsPadding = padding;
    }

    public void setYLabelsPadding(float padding) {
        yLabelsPadding = padding;
    }

    /** Top, left, bottom, right, in pixels. */
    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public void setInScroll(boolean inScroll) {
        this.inScroll = inScroll;
    }

    public void setPanLimits(double[] panLimits) {
        this.panLimits = panLimits;
    }

    public void setChartTitle(String title) {
        chartTitle = title;
    }

    public void setXTitle(String title) {
        xTitle = title;
    }

    public void setYTitle(String title) {
        yTitle = title;
    }

    // Stand-in plumbing read by GraphicalView.
    public int getSeriesRendererCount() {
        return seriesRenderers.size();
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return seriesRenderers.get(index);
    }

    public synchronized SortedMap<Double, String> getXTextLabels() {
        return new TreeMap<Double, String>(xTextLabels);
    }

    public synchronized SortedMap<Double, String> getYTextLabels() {
        return new TreeMap<Double, String>(yTextLabels);
    }

    public int getXLabelsColor() {
        return xLabelsColor;
    }

    public int getYLabelsColor() {
        return yLabelsColor;
    }

    public boolean isApplyBackgroundColor() {
        return applyBackgroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getMarginsColor() {
        return marginsColor;
    }

    public int getGridColor() {
        return gridColor;
    }

    public boolean isShowGridX() {
        return showGrid;
    }

    public boolean isShowGridY() {
        return showGridY;
    }

    public double getXAxisMin() {
        return xAxisMin;
    }

    public double getXAxisMax() {
        return xAxisMax;
    }

    public double getYAxisMin() {
        return yAxisMin;
    }

    public double getYAxisMax() {
        return yAxisMax;
    }

    public float getBarWidth() {
        return barWidth;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public float getXLabelsPadding() {
        return xLabelsPadding;
    }

    public float getYLabelsPadding() {
        return yLabelsPadding;
    }

    public int[] getMargins() {
        return margins;
    }

    public boolean isPanXEnabled() {
        return panXEnabled;
    }

    /** {x min, x max, y min, y max}, or null when not set. */
    public double[] getPanLimits() {
        return panLimits;
    }
}
