// Stand-in for Google Fit's DataSet (not served here): data points of one data type.
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DataSet {

    private final DataType dataType;
    private final List<DataPoint> points = new ArrayList<DataPoint>();

    /** Stand-in plumbing for the history store; the app uses DataSet.create(DataSource). */
    public DataSet(DataType dataType) {
        this.dataType = dataType;
    }

    public static DataSet create(DataSource source) {
        return new DataSet(source.getDataType());
    }

    public DataPoint createDataPoint() {
        return new DataPoint(dataType);
    }

    public void add(DataPoint point) {
        points.add(point);
    }

    public DataType getDataType() {
        return dataType;
    }

    public List<DataPoint> getDataPoints() {
        return Collections.unmodifiableList(points);
    }
}
