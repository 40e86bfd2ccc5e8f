/*
 * Shows a full-screen overlay image chosen by the activity string extra and closes it on a tap.
 * Each recognised key picks its own drawable and sets the matching flag in Constants to false. Any
 * other value falls back to the active points overlay and its flag.
 */
package com.talsatra.remfitactive;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.talsatra.remfitactive.model.Constants;

/**
 * <pre>
 *     This Activity is used to Overlay any screen as per requirements.
 * </pre>
 */

public class OverlayAll extends Activity {

    /**
     * Root layout whose background is swapped for the chosen overlay and which takes the
     * dismissing tap.
     */
    LinearLayout overlayactivePoints;
    /**
     * The default is replaced by the intent extra in onCreate before it is ever read.
     */
    String whichActivity = "activepoints";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be called before setContentView, or the window feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.overlayactive);

        // Keeps the display awake while this overlay is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        overlayactivePoints = (LinearLayout) findViewById(R.id.overlayactivePoints);

        whichActivity = getIntent().getStringExtra("activity");

        // Matching ignores case, so Steps and STEPS both select the steps overlay.
        if (whichActivity.equalsIgnoreCase("activepoints")) {

            overlayactivePoints.setBackgroundResource(R.drawable.activepoints_overlay);
            Constants.isActiveOverlayLoaded = false;

        } else if (whichActivity.equalsIgnoreCase("sleeppoints")) {

            overlayactivePoints.setBackgroundResource(R.drawable.sleep_overlay);
            Constants.isSleepOverlayLoaded = false;

        } else if (whichActivity.equalsIgnoreCase("360lifescore")) {

            overlayactivePoints.setBackgroundResource(R.drawable.lifescore_overlay);
            Constants.is360LifeScoreOverlayLoaded = false;

        } else if (whichActivity.equalsIgnoreCase("steps")) {

            overlayactivePoints.setBackgroundResource(R.drawable.steps_overlay);
            Constants.isStepsOverlayLoaded = false;

        } else if (whichActivity.equalsIgnoreCase("distance")) {

            overlayactivePoints.setBackgroundResource(R.drawable.distance_overlay);
            Constants.isDistanceOverlayLoaded = false;

        } else if (whichActivity.equalsIgnoreCase("calories")) {

            overlayactivePoints.setBackgroundResource(R.drawable.calories_overlay);
            Constants.isCaloriesOverlayLoaded = false;

        } else if (whichActivity.equalsIgnoreCase("weight")) {

            overlayactivePoints.setBackgroundResource(R.drawable.weight_overlay);
            Constants.isWeightOverlayLoaded = false;

        } else if (whichActivity.equalsIgnoreCase("medals")) {

            overlayactivePoints.setBackgroundResource(R.drawable.medals_overlay);
            Constants.isMedalOverlayLoaded = false;

        } else {

            // An unrecognised key shows the active points overlay and clears its flag, the same as
            // activepoints.
            overlayactivePoints.setBackgroundResource(R.drawable.activepoints_overlay);
            Constants.isActiveOverlayLoaded = false;

        }

        overlayactivePoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the layout closes the overlay.
                finish();

            }
        });
    }
}
