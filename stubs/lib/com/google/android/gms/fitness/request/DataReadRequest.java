// Stand-in for Google Fit's DataReadRequest (not served here): what to read, over which time range, how bucketed.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The builder's settings are kept in public fields for the history store to read.
 */
public final class DataReadRequest {

    // Stand-in plumbing read by the history store: types read as stored, and (input, output) pairs aggregated.
    public final List<DataType> readTypes;
    public final List<DataType[]> aggregates;
    public final long startMillis;
    public final long endMillis;
    public final long bucketMillis;
    public final int limit;

    private DataReadRequest(Builder b) {
        readTypes = b.readTypes;
        aggregates = b.aggregates;
        startMillis = b.startMillis;
        endMillis = b.endMillis;
        bucketMillis = b.bucketMillis;
        limit = b.limit;
    }

    public static final class Builder {

        private final List<DataType> readTypes = new ArrayList<DataType>();
        private final List<DataType[]> aggregates = new ArrayList<DataType[]>();
        private long startMillis;
        private long endMillis;
        private long bucketMillis;
        private int limit;

        public Builder read(DataType dataType) {
            readTypes.add(dataType);
            return this;
        }

        public Builder aggregate(DataType inputType, DataType outputType) {
            aggregates.add(new DataType[]{inputType, outputType});
            return this;
        }

        public Builder bucketByTime(int duration, TimeUnit unit) {
            bucketMillis = unit.toMillis(duration);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            startMillis = unit.toMillis(start);
            endMillis = unit.toMillis(end);
            return this;
        }

        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        /**
         * No checks are made here, whereas Google Fit's build throws IllegalStateException when
         * nothing is read or aggregated or the time range is unset.
         */
        public DataReadRequest build() {
            return new DataReadRequest(this);
        }
    }
}
