// Stand-in for Google Fit's DailyTotalResult (not served here): today's total as a data set of one point.
package com.google.android.gms.fitness.result;

import com.google.android.gms.fitness.data.DataSet;

public final class DailyTotalResult {

    private final DataSet total;

    /** Stand-in plumbing for the history store. */
    public DailyTotalResult(DataSet total) {
        this.total = total;
    }

    public DataSet getTotal() {
        return total;
    }
}
