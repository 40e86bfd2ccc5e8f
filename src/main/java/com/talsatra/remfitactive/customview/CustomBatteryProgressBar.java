/*
 * A ProgressBar that swaps in the app's battery progress drawable as soon as it is constructed, so
 * both code-created and layout-inflated instances draw with it.
 */
package com.talsatra.remfitactive.customview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.talsatra.remfitactive.R;

public class CustomBatteryProgressBar extends ProgressBar {

    /**
     * Each shorter constructor delegates with null attributes and then a zero default style, so
     * every path ends in the three-argument constructor that installs the drawable.
     */
    public CustomBatteryProgressBar(Context context) {
        this(context, null);
    }

    public CustomBatteryProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomBatteryProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Build.VERSION.SDK_INT > 22) {
            setProgressDrawable(context.getResources().getDrawable(R.drawable.custom_battery_progress));
        } else {
            setProgressDrawable(context.getResources().getDrawable(R.drawable.custom_battery_progress));
        }
    }
}
