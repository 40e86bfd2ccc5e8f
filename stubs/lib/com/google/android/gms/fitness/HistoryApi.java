// Stand-in for Google Fit's History API (not served here): a working in-memory history store, static for the process.
// Inserted and updated points are kept per data type and time; reads, buckets and daily totals are computed from them.
// Delta types (steps, distance, calories) sum, shared out by time overlap; weight and height average,
// and their summaries carry the average, max and min.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.DataUpdateRequest;
import com.google.android.gms.fitness.result.DailyTotalResult;
import com.google.android.gms.fitness.result.DataReadResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

public final class HistoryApi {

    /**
     * Points are keyed by data type alone, so the data source of an inserted set is not kept,
     * unlike Google Fit, which stores data per source.
     */
    private static final Map<DataType, List<DataPoint>> STORE = new HashMap<DataType, List<DataPoint>>();

    HistoryApi() {
    }

    /**
     * The client is ignored and status 0 comes back every time, whereas Google Fit can answer a
     * write with a failure status.
     */
    public PendingResult<Status> insertData(GoogleApiClient client, DataSet dataSet) {
        synchronized (STORE) {
            store(dataSet);
        }
        return new PendingResult<Status>(new Status(0));
    }

    /** Removes the stored points of the set's type that overlap the interval, then stores the set. */
    public PendingResult<Status> updateData(GoogleApiClient client, DataUpdateRequest request) {
        synchronized (STORE) {
            for (Iterator<DataPoint> it = points(request.dataSet.getDataType()).iterator(); it.hasNext(); ) {
                if (overlaps(it.next(), request.startMillis, request.endMillis)) {
                    it.remove();
                }
            }
            store(request.dataSet);
        }
        return new PendingResult<Status>(new Status(0));
    }

    public PendingResult<DataReadResult> readData(GoogleApiClient client, DataReadRequest request) {
        List<Bucket> buckets = new ArrayList<Bucket>();
        List<DataSet> dataSets = new ArrayList<DataSet>();
        long start = request.startMillis;
        long end = request.endMillis;
        synchronized (STORE) {
            if (request.bucketMillis > 0) {
                TreeMap<Long, List<DataSet>> byBucket = new TreeMap<Long, List<DataSet>>();
                for (DataType[] pair : request.aggregates) {
                    aggregateIntoBuckets(pair[0], pair[1], start, end, request.bucketMillis, byBucket);
                }
                for (DataType type : request.readTypes) {
                    readIntoBuckets(type, start, end, request.bucketMillis, byBucket);
                }
                for (List<DataSet> sets : byBucket.values()) {
                    buckets.add(new Bucket(sets));
                }
            } else {
                for (DataType[] pair : request.aggregates) {
                    DataSet set = new DataSet(pair[1]);
                    float[] acc = accumulate(pair[0], start, end);
                    if (acc[1] > 0) {
                        set.add(point(pair[1], start, end, acc));
                    }
                    dataSets.add(set);
                }
                for (DataType type : request.readTypes) {
                    dataSets.add(read(type, start, end, request.limit));
                }
            }
        }
        return new PendingResult<DataReadResult>(new DataReadResult(buckets, dataSets));
    }

    /** The total from local midnight until now, as one point (0 when nothing is stored). */
    public PendingResult<DailyTotalResult> readDailyTotal(GoogleApiClient client, DataType dataType) {
        Calendar cal = Calendar.getInstance();
        long now = cal.getTimeInMillis();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long midnight = cal.getTimeInMillis();
        DataSet total = new DataSet(dataType);
        synchronized (STORE) {
            total.add(point(dataType, midnight, now, value(dataType, accumulate(dataType, midnight, now))));
        }
        return new PendingResult<DailyTotalResult>(new DailyTotalResult(total));
    }

    private static void store(DataSet dataSet) {
        List<DataPoint> list = points(dataSet.getDataType());
        for (DataPoint p : dataSet.getDataPoints()) {
            // Only the interval and the first field's value are copied, so any other fields of an
            // inserted point are dropped. Google Fit keeps every field.
            list.add(point(p.getDataType(), p.getStartTime(TimeUnit.MILLISECONDS), p.getEndTime(TimeUnit.MILLISECONDS),
                    p.getValue(field(p.getDataType())).asFloat()));
        }
    }

    private static List<DataPoint> points(DataType type) {
        List<DataPoint> list = STORE.get(type);
        if (list == null) {
            list = new ArrayList<DataPoint>();
            STORE.put(type, list);
        }
        return list;
    }

    private static Field field(DataType type) {
        return type.getFields().get(0);
    }

    private static long start(DataPoint p) {
        return p.getStartTime(TimeUnit.MILLISECONDS);
    }

    private static long end(DataPoint p) {
        return p.getEndTime(TimeUnit.MILLISECONDS);
    }

    private static boolean overlaps(DataPoint p, long from, long to) {
        if (end(p) == start(p)) {
            return start(p) >= from && start(p) < to;
        }
        return start(p) < to && end(p) > from;
    }

    /** The part of a summed point's value that falls in [from, to). */
    private static float share(DataPoint p, long from, long to) {
        float v = p.getValue(field(p.getDataType())).asFloat();
        long length = end(p) - start(p);
        if (length <= 0) {
            return v;
        }
        long overlap = Math.min(end(p), to) - Math.max(start(p), from);
        return v * overlap / length;
    }

    /** {sum, number of points, max, min} of the type's points that overlap [from, to). */
    private static float[] accumulate(DataType type, long from, long to) {
        float[] acc = newAcc();
        for (DataPoint p : points(type)) {
            if (overlaps(p, from, to)) {
                add(acc, type.isAveraged() ? p.getValue(field(type)).asFloat() : share(p, from, to));
            }
        }
        return acc;
    }

    private static float[] newAcc() {
        return new float[]{0f, 0f, -Float.MAX_VALUE, Float.MAX_VALUE};
    }

    private static void add(float[] acc, float v) {
        acc[0] += v;
        acc[1]++;
        acc[2] = Math.max(acc[2], v);
        acc[3] = Math.min(acc[3], v);
    }

    private static float value(DataType outputType, float[] acc) {
        return outputType.isAveraged() ? (acc[1] > 0 ? acc[0] / acc[1] : 0f) : acc[0];
    }

    private static DataPoint point(DataType type, long from, long to, float value) {
        DataPoint p = new DataPoint(type).setTimeInterval(from, to, TimeUnit.MILLISECONDS);
        p.getValue(field(type)).setFloat(value);
        return p;
    }

    /** An aggregate's point: the sum or average in the output type's first field, and a summary's max and min. */
    private static DataPoint point(DataType type, long from, long to, float[] acc) {
        DataPoint p = point(type, from, to, value(type, acc));
        if (type.getFields().contains(Field.FIELD_MAX)) {
            p.getValue(Field.FIELD_MAX).setFloat(acc[2]);
            p.getValue(Field.FIELD_MIN).setFloat(acc[3]);
        }
        return p;
    }

    private static void aggregateIntoBuckets(DataType input, DataType output, long start, long end, long size,
                                             TreeMap<Long, List<DataSet>> byBucket) {
        TreeMap<Long, float[]> accs = new TreeMap<Long, float[]>();
        for (DataPoint p : points(input)) {
            if (!overlaps(p, start, end)) {
                continue;
            }
            long first = Math.max(0, (start(p) - start) / size);
            long last = (Math.min(Math.max(end(p), start(p) + 1), end) - 1 - start) / size;
            for (long i = first; i <= last; i++) {
                long from = start + i * size;
                long to = Math.min(from + size, end);
                if (!overlaps(p, from, to)) {
                    continue;
                }
                float[] acc = accs.get(i);
                if (acc == null) {
                    acc = newAcc();
                    accs.put(i, acc);
                }
                add(acc, output.isAveraged() ? p.getValue(field(input)).asFloat() : share(p, from, to));
            }
        }
        for (Map.Entry<Long, float[]> e : accs.entrySet()) {
            long from = start + e.getKey() * size;
            DataSet set = new DataSet(output);
            set.add(point(output, from, Math.min(from + size, end), e.getValue()));
            bucket(byBucket, e.getKey()).add(set);
        }
    }

    private static void readIntoBuckets(DataType type, long start, long end, long size,
                                        TreeMap<Long, List<DataSet>> byBucket) {
        TreeMap<Long, DataSet> sets = new TreeMap<Long, DataSet>();
        for (DataPoint p : sorted(type, start, end)) {
            long i = Math.max(0, (start(p) - start) / size);
            DataSet set = sets.get(i);
            if (set == null) {
                set = new DataSet(type);
                sets.put(i, set);
            }
            set.add(p);
        }
        for (Map.Entry<Long, DataSet> e : sets.entrySet()) {
            bucket(byBucket, e.getKey()).add(e.getValue());
        }
    }

    private static List<DataSet> bucket(TreeMap<Long, List<DataSet>> byBucket, long index) {
        List<DataSet> list = byBucket.get(index);
        if (list == null) {
            list = new ArrayList<DataSet>();
            byBucket.put(index, list);
        }
        return list;
    }

    /** The type's points that overlap the range, oldest first; with a limit, only the latest ones. */
    private static DataSet read(DataType type, long start, long end, int limit) {
        List<DataPoint> found = sorted(type, start, end);
        if (limit > 0 && found.size() > limit) {
            found = found.subList(found.size() - limit, found.size());
        }
        DataSet set = new DataSet(type);
        for (DataPoint p : found) {
            set.add(p);
        }
        return set;
    }

    private static List<DataPoint> sorted(DataType type, long start, long end) {
        List<DataPoint> found = new ArrayList<DataPoint>();
        for (DataPoint p : points(type)) {
            if (overlaps(p, start, end)) {
                found.add(p);
            }
        }
        Collections.sort(found, new Comparator<DataPoint>() {
            @Override
            public int compare(DataPoint a, DataPoint b) {
                return Long.compare(end(a), end(b));
            }
        });
        return found;
    }
}
