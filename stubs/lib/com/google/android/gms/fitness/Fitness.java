// Stand-in for Google Fit's Fitness entry point (not served here): the History API, backed by an in-memory store.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.Api;

public final class Fitness {

    public static final Api HISTORY_API = new Api("Fitness.HISTORY_API");

    public static final HistoryApi HistoryApi = new HistoryApi();

    private Fitness() {
    }
}
