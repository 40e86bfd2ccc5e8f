// Stand-in for Google Fit's DataPoint (not served here): a time interval with one value per field of its type.
package com.google.android.gms.fitness.data;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class DataPoint {

    private final DataType dataType;
    private final Map<Field, Value> values = new LinkedHashMap<Field, Value>();
    private long startMillis;
    private long endMillis;

    /** Stand-in plumbing for the history store; the app makes points with DataSet.createDataPoint(). */
    public DataPoint(DataType dataType) {
        this.dataType = dataType;
        for (Field f : dataType.getFields()) {
            values.put(f, new Value(f.isInt()));
        }
    }

    public DataType getDataType() {
        return dataType;
    }

    public DataPoint setTimeInterval(long startTime, long endTime, TimeUnit unit) {
        startMillis = unit.toMillis(startTime);
        endMillis = unit.toMillis(endTime);
        return this;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public Value getValue(Field field) {
        Value v = values.get(field);
        if (v == null) {
            throw new IllegalArgumentException(field + " is not a field of " + dataType);
        }
        return v;
    }
}
