// Stand-in for Google Fit's DataReadResult (not served here): buckets for a bucketed read, data sets otherwise.
package com.google.android.gms.fitness.result;

import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataSet;

import java.util.List;

public final class DataReadResult {

    private final List<Bucket> buckets;
    private final List<DataSet> dataSets;

    /** Stand-in plumbing for the history store. */
    public DataReadResult(List<Bucket> buckets, List<DataSet> dataSets) {
        this.buckets = buckets;
        this.dataSets = dataSets;
    }

    public List<Bucket> getBuckets() {
        return buckets;
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }
}
