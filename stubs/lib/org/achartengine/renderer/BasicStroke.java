// Stand-in for AChartEngine's BasicStroke (not served here): a line's dash pattern.
package org.achartengine.renderer;

public class BasicStroke {

    public static final BasicStroke SOLID = new BasicStroke(null);
    public static final BasicStroke DASHED = new BasicStroke(new float[]{10, 10});
    public static final BasicStroke DOTTED = new BasicStroke(new float[]{2, 8});

    private final float[] intervals;

    private BasicStroke(float[] intervals) {
        this.intervals = intervals;
    }

    /** Stand-in plumbing for GraphicalView: on/off lengths, or null for a solid line. */
    public float[] getIntervals() {
        return intervals == null ? null : intervals.clone();
    }
}
