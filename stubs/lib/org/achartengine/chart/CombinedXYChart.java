// Stand-in for AChartEngine's CombinedXYChart (not served here): which series a combined chart draws as "Bar" or "Line".
package org.achartengine.chart;

public class CombinedXYChart {

    private CombinedXYChart() {
    }

    public static class XYCombinedChartDef {

        private final String type;
        private final int[] seriesIndex;

        public XYCombinedChartDef(String type, int... seriesIndex) {
            this.type = type;
            this.seriesIndex = seriesIndex;
        }

        /** Stand-in plumbing for GraphicalView: whether this definition draws the series as bars. */
        public boolean drawsAsBars(int series) {
            for (int i : seriesIndex) {
                if (i == series) {
                    return "Bar".equalsIgnoreCase(type);
                }
            }
            return false;
        }
    }
}
