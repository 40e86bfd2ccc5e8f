// Stand-in for Google Fit's Value (not served here): one field's number; prints as an int or a float.
package com.google.android.gms.fitness.data;

public final class Value {

    private final boolean intFormat;
    private float value;

    Value(boolean intFormat) {
        this.intFormat = intFormat;
    }

    public void setInt(int value) {
        this.value = value;
    }

    public void setFloat(float value) {
        this.value = value;
    }

    /** The number held (stand-in plumbing for the history store). */
    public float asFloat() {
        return value;
    }

    @Override
    public String toString() {
        return intFormat ? String.valueOf(Math.round(value)) : String.valueOf(value);
    }
}
