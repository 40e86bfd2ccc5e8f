package com.talsatra.remfitactive.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Small static helpers shared by the screens.
 */
public class Tools {

    private static final String GOOGLE_FIT_PACKAGE = "com.google.android.apps.fitness";

    /**
     * True when the Google Fit app is installed on the device.
     */
    public static boolean appGoogleFitInstalledOrNot(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(GOOGLE_FIT_PACKAGE, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Hides the soft keyboard from the view that has the focus in the activity, if any.
     */
    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Maps the chip code the band reports ("00" for the first chip, anything else for Nordic, as
     * the OTA screens read it) to the chip-set name stored in the Pedometer table: "ti" or
     * "nordic". No code gives the table default "ti".
     */
    public static String getDeviceChipSet(String deviceWhichChip) {
        if (deviceWhichChip == null || deviceWhichChip.trim().equals("00")
                || deviceWhichChip.trim().length() == 0) {
            return "ti";
        }
        return "nordic";
    }

    /**
     * Screen height in pixels (the screens use a smaller layout below 790).
     */
    public static int getHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Position of a weight unit in R.array.weigthUnits: 0 kg, 1 lbs. (the default), 2 st.
     */
    public static int getSpinnerCurrentPositionForWeight(String weightUnit) {
        if (weightUnit == null) {
            return 1;
        }
        String unit = weightUnit.trim().toLowerCase(Locale.US);
        if (unit.startsWith("kg")) {
            return 0;
        } else if (unit.startsWith("st")) {
            return 2;
        }
        return 1;
    }

    /**
     * "AM" or "PM" for the current time.
     */
    public static String isAmOrPm() {
        return new SimpleDateFormat("a", Locale.US).format(Calendar.getInstance().getTime());
    }
}
