// Stand-in for AChartEngine's GraphicalView (not served here): draws each series plainly (bars, or a line for line
// series) in its renderer's colours, scaled to the view; answers touches from what it last drew, and a horizontal
// drag moves its X range within the pan limits when X panning is on.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.achartengine.chart.CombinedXYChart.XYCombinedChartDef;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Built straight from the dataset and renderer, not from a chart object as in AChartEngine, this
 * view draws no legend, titles or axis lines, and no labels but the renderer's text labels, where
 * AChartEngine also draws numeric axis labels by default.
 */
public class GraphicalView extends View {

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final XYCombinedChartDef[] types;   // null: every series is drawn as bars
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<double[]> drawn = new ArrayList<double[]>();  // {series, point, x, y, left, top, right, bottom}
    private float touchX = Float.NaN;
    private float touchY = Float.NaN;
    private float dragX;
    private boolean dragging;
    private float left, top, right, bottom;
    private double minX, maxX, minY, maxY;

    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
                  XYCombinedChartDef[] types) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        this.types = types;
    }

    public void repaint() {
        postInvalidate();
    }

    /** The series and point drawn nearest the last touch, or null when none is near. */
    public SeriesSelection getCurrentSeriesAndPoint() {
        if (Float.isNaN(touchX)) {
            return null;
        }
        float tolerance = 24 * getResources().getDisplayMetrics().density;
        double[] best = null;
        double bestDistance = Double.MAX_VALUE;
        synchronized (drawn) {
            for (double[] d : drawn) {
                double dx = Math.max(Math.max(d[4] - touchX, touchX - d[6]), 0);
                double dy = Math.max(Math.max(d[5] - touchY, touchY - d[7]), 0);
                double distance = Math.hypot(dx, dy);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = d;
                }
            }
        }
        if (best == null || bestDistance > tolerance) {
            return null;
        }
        return new SeriesSelection((int) best[0], (int) best[1], best[2], best[3]);
    }

    /** The last touch in chart values: {x, y}. */
    public double[] toRealPoint(int scale) {
        if (right <= left || bottom <= top) {
            return new double[]{Double.NaN, Double.NaN};
        }
        return new double[]{minX + (touchX - left) / (right - left) * (maxX - minX),
                minY + (bottom - touchY) / (bottom - top) * (maxY - minY)};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragX = touchX;
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && renderer.isPanXEnabled() && right > left
                && (dragging || Math.abs(touchX - dragX) > ViewConfiguration.get(getContext()).getScaledTouchSlop())) {
            dragging = true;
            panX((dragX - touchX) / (right - left) * (maxX - minX));
            dragX = touchX;
        }
        if (dragging && event.getActionMasked() == MotionEvent.ACTION_UP) {
            MotionEvent cancel = MotionEvent.obtain(event);  // a drag is no tap
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(event) || renderer.isPanXEnabled();
    }

    /** Moves the X range by the given amount, kept within the renderer's pan limits. */
    private void panX(double by) {
        double[] limits = renderer.getPanLimits();
        if (limits != null) {
            by = Math.max(limits[0] - minX, Math.min(limits[1] - maxX, by));
        }
        minX += by;
        maxX += by;
        renderer.setXAxisMin(minX);
        renderer.setXAxisMax(maxX);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        float textSize = renderer.getLabelsTextSize();
        int[] m = renderer.getMargins();
        Map<Double, String> xLabels = renderer.getXTextLabels();
        Map<Double, String> yLabels = renderer.getYTextLabels();
        paint.setTextSize(textSize);
        float yLabelsWidth = 0;
        for (String s : yLabels.values()) {
            yLabelsWidth = Math.max(yLabelsWidth, paint.measureText(s) + 4 + renderer.getYLabelsPadding());
        }
        top = Math.max(0, m[0]) + textSize;
        left = Math.max(0, m[1]) + yLabelsWidth;
        bottom = h - Math.max(0, m[2]) - (xLabels.isEmpty() ? 0 : textSize * 1.5f + renderer.getXLabelsPadding());
        right = w - Math.max(0, m[3]);
        if (right <= left || bottom <= top) {
            return;
        }
        computeRanges();

        paint.setStyle(Paint.Style.FILL);
        if (renderer.getMarginsColor() != 0) {
            canvas.drawColor(renderer.getMarginsColor());
        }
        if (renderer.isApplyBackgroundColor()) {
            paint.setColor(renderer.getBackgroundColor());
            canvas.drawRect(left, top, right, bottom, paint);
        }
        paint.setColor(renderer.getGridColor());
        paint.setStrokeWidth(1);
        if (renderer.isShowGridX()) {
            for (double x : xLabels.keySet()) {
                canvas.drawLine(sx(x), top, sx(x), bottom, paint);
            }
        }
        if (renderer.isShowGridY()) {
            for (double y : yLabels.keySet()) {
                canvas.drawLine(left, sy(y), right, sy(y), paint);
            }
        }

        List<double[]> items = new ArrayList<double[]>();
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeriesRenderer sr = s < renderer.getSeriesRendererCount() ? renderer.getSeriesRendererAt(s) : new XYSeriesRenderer();
            XYSeries series = dataset.getSeriesAt(s);
            if (isBar(s)) {
                drawBars(canvas, s, series, sr, items);
            } else {
                drawLine(canvas, s, series, sr, items);
            }
        }
        synchronized (drawn) {
            drawn.clear();
            drawn.addAll(items);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        paint.setTextSize(textSize);
        paint.setColor(renderer.getXLabelsColor());
        paint.setTextAlign(Paint.Align.CENTER);
        for (Map.Entry<Double, String> e : xLabels.entrySet()) {
            if (e.getKey() >= minX && e.getKey() <= maxX) {
                canvas.drawText(e.getValue(), sx(e.getKey()), bottom + textSize * 1.2f + renderer.getXLabelsPadding(), paint);
            }
        }
        paint.setColor(renderer.getYLabelsColor());
        paint.setTextAlign(Paint.Align.RIGHT);
        for (Map.Entry<Double, String> e : yLabels.entrySet()) {
            if (e.getKey() >= minY && e.getKey() <= maxY) {
                canvas.drawText(e.getValue(), left - 4, sy(e.getKey()) + textSize / 3, paint);
            }
        }
    }

    private boolean isBar(int series) {
        if (types == null) {
            return true;
        }
        for (XYCombinedChartDef def : types) {
            if (def != null && def.drawsAsBars(series)) {
                return true;
            }
        }
        return false;
    }

    /** The renderer's axis limits, or the data's when a limit is not set; bars stand on 0. */
    private void computeRanges() {
        double dMinX = Double.MAX_VALUE, dMaxX = -Double.MAX_VALUE, dMinY = 0, dMaxY = -Double.MAX_VALUE;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                dMinX = Math.min(dMinX, series.getX(i));
                dMaxX = Math.max(dMaxX, series.getX(i));
                dMinY = Math.min(dMinY, series.getY(i));
                dMaxY = Math.max(dMaxY, series.getY(i));
            }
        }
        minX = pick(renderer.getXAxisMin(), dMinX == Double.MAX_VALUE ? 0 : dMinX - 0.5);
        maxX = pick(renderer.getXAxisMax(), dMaxX == -Double.MAX_VALUE ? 1 : dMaxX + 0.5);
        minY = pick(renderer.getYAxisMin(), dMinY);
        maxY = pick(renderer.getYAxisMax(), dMaxY == -Double.MAX_VALUE ? 1 : dMaxY);
        if (maxX <= minX) {
            maxX = minX + 1;
        }
        if (maxY <= minY) {
            maxY = minY + 1;
        }
    }

    private static double pick(double set, double fromData) {
        return Double.isNaN(set) ? fromData : set;
    }

    private float sx(double x) {
        return (float) (left + (x - minX) / (maxX - minX) * (right - left));
    }

    private float sy(double y) {
        return (float) (bottom - (y - minY) / (maxY - minY) * (bottom - top));
    }

    private void drawBars(Canvas canvas, int s, XYSeries series, XYSeriesRenderer sr, List<double[]> items) {
        // The default width is a fixed share of one X unit, and the renderer's bar spacing, which
        // AChartEngine's bar chart applies, is ignored here.
        float width = renderer.getBarWidth() > 0 ? renderer.getBarWidth()
                : (float) ((right - left) / (maxX - minX) * 0.6);
        float base = sy(Math.max(minY, Math.min(0, maxY)));
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        paint.setColor(sr.getColor());
        for (int i = 0; i < series.getItemCount(); i++) {
            double x = series.getX(i);
            double y = series.getY(i);
            RectF r = new RectF(sx(x) - width / 2, Math.min(sy(y), base), sx(x) + width / 2, Math.max(sy(y), base));
            canvas.drawRect(r, paint);
            items.add(new double[]{s, i, x, y, r.left, r.top, r.right, r.bottom});
        }
        drawValues(canvas, series, sr);
    }

    private void drawLine(Canvas canvas, int s, XYSeries series, XYSeriesRenderer sr, List<double[]> items) {
        int n = series.getItemCount();
        if (n == 0) {
            return;
        }
        Path path = new Path();
        for (int i = 0; i < n; i++) {
            float px = sx(series.getX(i));
            float py = sy(series.getY(i));
            if (i == 0) {
                path.moveTo(px, py);
            } else {
                path.lineTo(px, py);
            }
            items.add(new double[]{s, i, series.getX(i), series.getY(i), px, py, px, py});
        }
        if (sr.isFillBelowLine()) {
            Path fill = new Path(path);
            fill.lineTo(sx(series.getX(n - 1)), bottom);
            fill.lineTo(sx(series.getX(0)), bottom);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setPathEffect(null);
            paint.setColor(sr.getFillBelowLineColor());
            canvas.drawPath(fill, paint);
        }
        float[] dashes = sr.getStroke() == null ? null : sr.getStroke().getIntervals();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(sr.getLineWidth());
        paint.setPathEffect(dashes == null ? null : new DashPathEffect(dashes, 0));
        paint.setColor(sr.getColor());
        canvas.drawPath(path, paint);
        paint.setPathEffect(null);
        // Only CIRCLE markers are drawn; the other point styles, which AChartEngine draws as
        // squares, triangles and other shapes, give no markers here.
        if (sr.getPointStyle() == PointStyle.CIRCLE) {
            paint.setStyle(sr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
            for (int i = 0; i < n; i++) {
                canvas.drawCircle(sx(series.getX(i)), sy(series.getY(i)), Math.max(3, sr.getLineWidth() * 2), paint);
            }
        }
        drawValues(canvas, series, sr);
    }

    private void drawValues(Canvas canvas, XYSeries series, XYSeriesRenderer sr) {
        if (!sr.isDisplayChartValues()) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        paint.setColor(sr.getColor());
        paint.setTextSize(sr.getChartValuesTextSize());
        paint.setTextAlign(sr.getChartValuesTextAlign());
        float lastX = -Float.MAX_VALUE;
        for (int i = 0; i < series.getItemCount(); i++) {
            float px = sx(series.getX(i));
            if (px - lastX < sr.getDisplayChartValuesDistance()) {
                continue;
            }
            lastX = px;
            double y = series.getY(i);
            String text = y == Math.rint(y) ? String.valueOf((long) y) : String.valueOf(Math.round(y * 100) / 100.0);
            canvas.drawText(text, px, sy(y) - sr.getChartValuesSpacing(), paint);
        }
    }
}
