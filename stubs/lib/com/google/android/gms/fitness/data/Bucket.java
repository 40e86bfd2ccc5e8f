// Stand-in for Google Fit's Bucket (not served here): the data sets of one time bucket of a read.
package com.google.android.gms.fitness.data;

import java.util.List;

public final class Bucket {

    private final List<DataSet> dataSets;

    /** Stand-in plumbing for the history store. */
    public Bucket(List<DataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }
}
