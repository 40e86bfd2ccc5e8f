// Stand-in for Google Fit's Field (not served here): a named int or float field of a data type.
package com.google.android.gms.fitness.data;

public final class Field {

    public static final Field FIELD_STEPS = new Field("steps", true);
    public static final Field FIELD_DISTANCE = new Field("distance", false);
    public static final Field FIELD_CALORIES = new Field("calories", false);
    public static final Field FIELD_WEIGHT = new Field("weight", false);
    public static final Field FIELD_HEIGHT = new Field("height", false);
    public static final Field FIELD_AVERAGE = new Field("average", false);
    public static final Field FIELD_MAX = new Field("max", false);
    public static final Field FIELD_MIN = new Field("min", false);

    private final String name;
    private final boolean intFormat;

    private Field(String name, boolean intFormat) {
        this.name = name;
        this.intFormat = intFormat;
    }

    public String getName() {
        return name;
    }

    /**
     * Google Fit's Field has getFormat, which returns a format constant, instead of this boolean.
     */
    boolean isInt() {
        return intFormat;
    }

    @Override
    public String toString() {
        return name;
    }
}
