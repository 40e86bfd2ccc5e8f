// Stand-in for Google Fit's DataSource (not served here): who wrote a data set, and its data type.
package com.google.android.gms.fitness.data;

import android.content.Context;

/**
 * Keeps only the data type: setAppPackageName, setName and setType ignore their arguments, which
 * Google Fit's DataSource records.
 */
public final class DataSource {

    public static final int TYPE_RAW = 0;

    private final DataType dataType;

    private DataSource(DataType dataType) {
        this.dataType = dataType;
    }

    DataType getDataType() {
        return dataType;
    }

    public static final class Builder {

        private DataType dataType;

        public Builder setAppPackageName(Context context) {
            return this;
        }

        public Builder setAppPackageName(String packageName) {
            return this;
        }

        public Builder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setName(String name) {
            return this;
        }

        public Builder setType(int type) {
            return this;
        }

        public DataSource build() {
            return new DataSource(dataType);
        }
    }
}
