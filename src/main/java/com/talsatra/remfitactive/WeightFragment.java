/*
 * Shows one day's weight on a two-sided card. The front has the weight, the goal, progress toward
 * the goal and the differences from the starting and goal weights; the back has a seven-day bar
 * chart with best and average figures. onCreateView reads the user id from the session, finds the
 * views and calls displayWeightValue. That method loads the day's health record (for today, the
 * user and goal tables instead), fills the text, runs goalCalculation and rebuilds the chart from
 * getLast7daysData. The static defaultWeightUnit and the four current* fields are shared state:
 * displayWeightValue sets the unit from stored data, the chart converts every day into that unit,
 * and the converter button cycles it through kg, st. and lbs. while rescaling the shown values.
 * Day navigation, the date picker and refresh go through the hosting activity held in the static
 * mmainActivity, and each display refresh rewrites the share message in Constants.
 */
package com.talsatra.remfitactive;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.talsatra.remfitactive.DBContact.ContactGoal;
import com.talsatra.remfitactive.DBContact.ContactUser;
import com.talsatra.remfitactive.DBContact.ContactUser_Helth;
import com.talsatra.remfitactive.Database.DB_Goal;
import com.talsatra.remfitactive.Database.DB_User;
import com.talsatra.remfitactive.Database.DB_User_Health;
import com.talsatra.remfitactive.adapter.AnimationFactory;
import com.talsatra.remfitactive.googleanalytics.MyApplication;
import com.talsatra.remfitactive.model.Constants;
import com.talsatra.remfitactive.sessionmanager.SessionManager;
import com.talsatra.remfitactive.tools.ConversionMethods;
import com.talsatra.remfitactive.tools.Tools;
import com.talsatra.remfitactive.tooltips.ActionItem;
import com.talsatra.remfitactive.tooltips.QuickAction;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.CombinedXYChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * This class contain the code for Weight card of REM-Fit Active App.
 */
@SuppressLint("ValidFragment")
public class WeightFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Pull-to-refresh container; initView makes all of its indicator colours transparent, so a
     * pull gesture only triggers onRefresh.
     */
    private SwipeRefreshLayout swipeLayout;

    private TextView tv_date, tv_point, tv_head, tv, goalTV, tv_goalSet;
    /**
     * Kept across onCreateView calls so the earlier root can be detached from its old parent
     * before a new one is inflated.
     */
    private View rootView;
    /**
     * Static, so every instance and the static DatePickerFragment share it. Only the one-argument
     * constructor assigns it; the no-argument constructor leaves whatever value was set last. All
     * navigation, progress display and action-bar changes go through this reference.
     */
    private static MainActivity mmainActivity;
    private Calendar c;
    private SimpleDateFormat dateFormat;
    /**
     * Filled by getWeeklyWeightList with one entry per health row, or with seven "0" placeholders
     * when the user has no rows.
     */
    private ArrayList<String> weightList;
    private ArrayList<String> dateList = new ArrayList<String>();
    /**
     * Short weekday names built by openWeeklyChart for the chart's x labels, in the same order as
     * the reversed date list.
     */
    private ArrayList<String> dateToDay;
    /**
     * Kept as the string read from the session; every database call parses it with
     * Integer.valueOf, so a null or non-numeric id makes those calls throw.
     */
    private String user_id;
    private Button btn_backFlip, btn_month, btn_year,btnWeightConverter;
    private View btnLayout;
    private ViewAnimator viewAnimator;
    private GraphicalView mChart;
    /**
     * Current weight minus the goal starting weight, in the unit of the stored record. For a
     * weight of 75 and a start of 80 it holds -5.0. On a unit switch getConvertedWeight multiplies
     * it by the same factor as the weight.
     */
    private Double currentStartWeightDiff;
    /**
     * Current weight minus the goal weight, in the stored unit. For a weight of 75 and a goal of
     * 70 it holds 5.0.
     */
    private Double currentGoalWeightDiff;
    /**
     * Average and best of the seven-day chart, set by openWeeklyChart from the unshifted values
     * rounded to one decimal, and rescaled by getConvertedWeight when the unit changes.
     */
    private Double currentGraphAverage;
    private Double currentGraphBest;
    /**
     * Reset to false by displayWeightValue and by the date click. Only the converter button sets
     * it to true, which makes getConvertedWeight advance the display unit.
     */
    private Boolean needToConvert = false;
    /**
     * for storing the static values
     */
    public static String defaultWeightUnit = "kg";
    private String TAG = "WeightFragment:";
    /**
     * Card date as month abbreviation and day, set by displayWeightValue and placed in the share
     * message.
     */
    private String datetoShare;

    //imageviews
    private ImageView imageViewWeightToolTip,imageViewWeightTutorial;

    //imageviews
    private ImageView previous_item;

    //imageviews
    private ImageView next_item;
    /**
     * Its maximum is set to 100 by goalCalculation, so its progress is the percentage toward the
     * goal; tapping it opens the goal screens.
     */
    private ProgressBar goalWeightProgressbar;
    private TextView diff_from_start;
    private TextView diff_from_goal;
    private TextView tv_best;
    private TextView tv_average;
    /**
     * elapsedRealtime of the last accepted tutorial click; a press within 1000 ms of it is
     * dropped.
     */
    private long mLastClickTime = 0;
    /**
     * Created in sharedPreferences() and used only to read the user id.
     */
    SessionManager session;
    SharedPreferences.Editor loginPrefsEditor;
    SharedPreferences sharedPreferences;

    /**
     * @param mainActivity reference of the main activity
     */
    public WeightFragment(MainActivity mainActivity) {
        // Stores the activity in the static field, so a later no-argument instance still reaches
        // it.
        mmainActivity = mainActivity;
    }

    /**
     * Android needs a public no-argument constructor to recreate a fragment; such an instance uses
     * the activity stored by an earlier one-argument call.
     */
    public WeightFragment() {
    }

    /**
     * The steps must run in this order: the user id is read first, then the views are found, and
     * only then are listeners set and data displayed.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        /**
         * Checking if the rootView is already assigned or not.
         */
        if (rootView != null) {
            /**
             * If already assigned, remove it from the parent layout.
             * To prevent Duplication from happening
             */
            ViewGroup parent = (ViewGroup) rootView.getParent();
            // removeAllViews clears every child of the old parent, not only the earlier root.
            if (parent != null) {
                parent.removeAllViews();
            }
        }

        /**
         * Assign the layout to the root view.
         */
        try {
            // A fresh view is inflated each time, so initView below rebinds every view field to
            // it.
            rootView = inflater.inflate(R.layout.weight_fragment, container, false);
            // Must run first: getWeeklyWeightList and every later database call parse user_id.
            sharedPreferences();
            getWeeklyWeightList();
            // Must run before setCurrentDate and the listener wiring, which use the views it
            // finds.
            initView();
            // Shows today's date at once; displayWeightValue below rewrites tv_date in the same
            // format.
            setCurrentDate();

            /**
             * Adding onClick listener on all widgets.
             */
            previous_item.setOnClickListener(Onclick);
            next_item.setOnClickListener(Onclick);
            btn_month.setOnClickListener(Onclick);
            btn_year.setOnClickListener(Onclick);
            btn_backFlip.setOnClickListener(Onclick);
            tv_date.setOnClickListener(Onclick);

            // tips button
            imageViewWeightToolTip.setOnClickListener(Onclick);

            // tutorial button
            imageViewWeightTutorial.setOnClickListener(Onclick);

            btnWeightConverter.setOnClickListener(Onclick);

            /**
             * UserHealth Table operation.
             */
            DB_User_Health userHealth = new DB_User_Health();

            /**
             * Checking the user has data in the table or not.
             *
             * No : If user has no data in table, then pass current date as the default date
             * for displaying the weight card.
             *
             * Yes : If user has data in the table, then pass current date as the default date
             * for displaying the weight card,if current date data is valid.
             */
            if (userHealth.UserHealthCount(getActivity(), Integer.valueOf(user_id)) == 0) {
                // With no rows at all, today is still shown. Whatever displayWeightValue's main
                // path cannot load is filled by its catch from the user and goal tables.
                displayWeightValue(ConversionMethods.getNowTime("yyyy-MM-dd"));

            } else {

                displayWeightValue(ConversionMethods.getNowTime("yyyy-MM-dd"));

                // Asks whether today's record counts as valid for display.
                Boolean check = userHealth.getIsDataValidForDate(getActivity(), Integer.valueOf(user_id), ConversionMethods.getNowTime("yyyy-MM-dd"));

                // When today's record is not valid, the card steps back to the nearest earlier
                // recorded day. previesDisplay reads the date that displayWeightValue just wrote
                // to tv_date.
                if (!check) {
                    /**
                     * If current date data is not valid, then display the previous
                     * day data of the table.
                     */
                    mmainActivity.weightfragmentM.previesDisplay();
                }

            }

            /**
             * Setting the textsize of the weight for small devices.
             */
            if (Tools.getHeightPixels(getActivity()) < 790) {

                // setTextSize without a unit uses scaled pixels, so this is 40 sp.
                tv_point.setTextSize(40);
            }


        } catch (Exception e) {

            /**
             * Setup errors are logged.
             */
            Log.e(TAG, "Weight card setup failed", e);
        }


        // Returned even when setup threw partway; views found and wired before the exception keep
        // working.
        return rootView;
    }

    /**
     * Setting the current date for the weight card.
     */
    private void setCurrentDate() {

        // The "MMM dd, yyyy" pattern here is the same one that previesDisplay, nextDisplay and the
        // converter button parse back from tv_date.
        c = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("MMM dd, yyyy");
        String front_date = dateFormat.format(c.getTime());
        tv_date.setText(front_date);
    }

    /**
     * Initialising the member variables to the layouts present in the XMl files.
     */
    private void initView() {

        /**
         * To hide the swipe layout.
         */
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);

        // onRefresh still fires on a pull even though the indicator is invisible.
        swipeLayout.setOnRefreshListener(this);

        swipeLayout.setColorSchemeResources(android.R.color.transparent,
                android.R.color.transparent, android.R.color.transparent,
                android.R.color.transparent);

        // Holds the card's two faces, the weight front and the chart back; flipTransition switches
        // between them.
        viewAnimator = (ViewAnimator) rootView.findViewById(R.id.viewFlipper5);

        /**
         * Flip Layout to switch between weight card and graphs.
         */
        rootView.findViewById(R.id.ll_flip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flipping through ll_flip leaves the share button as it is, unlike btn_backFlip
                // and the chart click.
                AnimationFactory.flipTransition(viewAnimator, AnimationFactory.FlipDirection.LEFT_RIGHT);
            }
        });

        /**
         * Layouts to switch between the pervious day and next day of the table
         * Shows their values on the weight card.
         */
        previous_item = (ImageView) rootView.findViewById(R.id.previous_item);
        next_item = (ImageView) rootView.findViewById(R.id.next_item);

        /**
         * The textviews to show the current or Previous or Next day data for weight card.
         */
        tv_date = (TextView) rootView.findViewById(R.id.tv_date);
        tv_point = (TextView) rootView.findViewById(R.id.tv_point);

        /**
         * Remaining views of the weight card.
         */
        tv_head = (TextView) rootView.findViewById(R.id.tv_head);
        tv = (TextView) rootView.findViewById(R.id.tv);
        goalTV = (TextView) rootView.findViewById(R.id.goalTV);
        // The goal text gets the shared click listener here, rather than in onCreateView.
        goalTV.setOnClickListener(Onclick);

        tv_goalSet = (TextView) rootView.findViewById(R.id.tv_goalSet);
        btn_backFlip = (Button) rootView.findViewById(R.id.btn_backFlip);
        btn_month = (Button) rootView.findViewById(R.id.btn_month);
        btn_year = (Button) rootView.findViewById(R.id.btn_year);
        btnWeightConverter = (Button) rootView.findViewById(R.id.btnWeightConverter);
        imageViewWeightToolTip = (ImageView) rootView.findViewById(R.id.imageViewWeightToolTip);
        imageViewWeightTutorial = (ImageView) rootView.findViewById(R.id.imageViewWeightTutorial);
        goalWeightProgressbar = (ProgressBar) rootView.findViewById(R.id.goalWeightProgressbar);
        goalWeightProgressbar.setOnClickListener(Onclick);
        diff_from_start = (TextView) rootView.findViewById(R.id.tv_diff_from_start);
        diff_from_goal = (TextView) rootView.findViewById(R.id.tv_diff_from_goal);
        tv_best = (TextView) rootView.findViewById(R.id.tv_best);
        tv_average = (TextView) rootView.findViewById(R.id.tv_average);

        // Each time the view is built, the activity's share and help buttons are shown and the
        // static add-friend button is hidden.
        mmainActivity.shareActionBtn.setVisibility(View.VISIBLE);
        mmainActivity.helpActionBtn.setVisibility(View.VISIBLE);
        MainActivity.addFriendBtn.setVisibility(View.GONE);
    }

    /**
     * Fetching last 7 weight values from Database and storing it in ArrayList
     */
    private void getWeeklyWeightList() {

        // New lists on every call, so repeated calls replace the previous contents instead of
        // appending to them.
        weightList = new ArrayList<String>();
        dateList = new ArrayList<String>();

        DB_User_Health userHealthTable = new DB_User_Health();

        // With no rows, seven "0" placeholders are used instead.
        if (userHealthTable.getUserDataCount(getActivity(), Integer.valueOf(user_id)) < 1) {

            /**
             * ArrayList for storing respective dates
             */
            initialiseArrayList();
        } else {
            // One entry per health row in the order getAllContacts returns them; the weight and
            // date lists stay index-aligned.
            for (ContactUser_Helth user_Helth : userHealthTable.getAllContacts(Integer.valueOf(user_id), getActivity())) {

                weightList.add(user_Helth.getWeight());
                dateList.add(user_Helth.getDate());
            }
        }
        Log.e("", "");
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        // Only forwards to the superclass; all setup happens in onCreateView.
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Function to calculate the difference between the starting weight and the current weight and
     * between the goal weight and the starting weight.
     */
    private void goalCalculation(String currentWeight, String date) {
        // Fills the progress bar and both difference texts for one weight. The goal and starting
        // weights come from the health row for the date, or from the goal table when that lookup
        // throws.
        String goalWeight;
        String startingWeight;

        DB_User_Health user_Health = new DB_User_Health();
        try {
            // The health row stores the goal and starting weight that applied on that date.
            ContactUser_Helth userHealth = user_Health.getOneUserHealth(Integer.valueOf(user_id), getActivity(), date);
            goalWeight = userHealth.getGoalWeight();
            startingWeight = userHealth.getGoalStartingWeight();
        } catch (Exception e) {
            e.printStackTrace();
            // In this fallback the display unit is also reset to the goal table's unit, which
            // changes the unit later labels use.
            DB_Goal dbGoal = new DB_Goal();
            ContactGoal goalTableContact = dbGoal.getOneGoal(Integer.valueOf(user_id), getActivity());
            goalWeight = goalTableContact.getWeight();
            startingWeight = goalTableContact.getStartingWeight();
            defaultWeightUnit = goalTableContact.getWeightUnit();
            Log.e("222222", "" +defaultWeightUnit);

        }

        try {
            // If any of the three strings fails to parse, the outer catch skips everything below.
            // The progress bar then keeps whatever value the caller set.
            double sw = Double.parseDouble(startingWeight);
            double cw = Double.parseDouble(currentWeight);
            double gw = Double.parseDouble(goalWeight);

            double sw1 = Double.parseDouble(startingWeight);
            double cw1 = Double.parseDouble(currentWeight);
            double gw1 = Double.parseDouble(goalWeight);

            Double persentage = 0.00;
            // Losing weight: the goal is at or below the start. With start 80 and goal 70, a
            // weight of 75 gives (80-75)/(80-70)*100 = 50, and 68 gives 100. A weight above the
            // start, such as 82, matches neither branch and leaves 0.
            if (sw1 >= gw1) {

                // At or past the goal: the bar is full.
                if (sw1 > cw1) {
                    if (cw1 <= gw1) {
                        persentage = 100.0;
                    }
                }

                if (sw1 > cw1) {
                    if (cw1 >= gw1) {

                        double sw2 = sw1 - cw1;
                        double gw2 = sw1 - gw1;

                        // Fraction of the planned loss already made.
                        persentage = sw2 / gw2 * 100;
                    }
                }

            } else if (sw1 < gw1) {

                // Gaining weight: the goal is above the start. With start 60 and goal 70, a weight
                // of 65 gives (65-60)/(70-60)*100 = 50, and 72 gives 100.
                if (sw1 < cw1) {
                    if (cw1 >= gw1) {
                        persentage = 100.0;
                    }
                }

                if (sw1 < cw1) {
                    if (cw1 <= gw1) {
                        double cw2 = cw1 - sw1;
                        double gw2 = gw1 - sw1;

                        persentage = cw2 / gw2 * 100;
                    }
                }

            }

            goalWeightProgressbar.setMax(100);
            // The cast truncates, so 66.67 shows as 66.
            goalWeightProgressbar.setProgress((int) (persentage + 0));

            try {

                // Negative values mean below the start or goal. A weight of 75 with start 80 and
                // goal 70 shows "-5.0" and "5.0".
                diff_from_start.setText(String.format("%.1f", (cw - sw)));
                diff_from_goal.setText(String.format("%.1f", (cw - gw)));

                // The raw differences are kept in the stored unit so that a later unit switch can
                // rescale them.
                currentStartWeightDiff = Double.parseDouble(String.valueOf(cw - sw));
                currentGoalWeightDiff = Double.parseDouble(String.valueOf(cw - gw));

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {

        }
    }

    /**
     * SharedPreferences for getting user credentials
     */
    private void sharedPreferences() {

        session = new SessionManager(getActivity());

        // The session map value is cast to String and stored unparsed.
        user_id = (String) session.getUserDetails().get("user_id");
    }

    /**
     * ArrayList for storing respective dates
     */
    private void initialiseArrayList() {

        // Seven "0" entries, indices 0 to 6, stand in for a week with no data.
        weightList = new ArrayList<String>();
        dateList = new ArrayList<String>();
        for (int i = 0; i <= 6; i++) {
            weightList.add(i, "0");
            dateList.add(i, "0");
        }

    }

    @Override
    public void onRefresh() {
        // The swipe spinner is hidden at once; loading feedback comes from the activity's
        // startProgress instead.
        swipeLayout.setRefreshing(false);
        mmainActivity.startProgress();
    }

    /**
     * Defines the text dimension of the graphs
     */
    private float chartTextValue(float textsize) {
        // Converts a size in sp to pixels using the display's scaled density, so a scaledDensity
        // of 2.0 turns 12 sp into 24 px. The chart also uses it for line widths, bar width and bar
        // spacing, not only for text.
        DisplayMetrics metrics = new DisplayMetrics();
        /**
         * Assigning the device metrics to the member object.
         */
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        /**
         * Converting the size to the pixels.
         */
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textsize, metrics);
    }

    @Override
    public void onResume() {
        // Reloads the card only when today's record is valid; otherwise the card keeps the date it
        // already shows.
        super.onResume();
        /**
         * Gets the data for the current date.
         * If the data is available.
         */
        DB_User_Health userHealthTable = new DB_User_Health();
        Boolean check = userHealthTable.getIsDataValidForDate(getActivity(), Integer.valueOf(user_id), ConversionMethods.getNowTime("yyyy-MM-dd"));
        if (check) {

            try {

                displayWeightValue(ConversionMethods.getNowTime("yyyy-MM-dd"));

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        //Google Analytical Call
        MyApplication.getInstance().trackScreenView("Weight Screen");

        // The share message reuses the weight text as shown, unit included, and the date set by
        // the last displayWeightValue call.
        try {
            Constants.WeightCard_Massage = "I logged " + tv_point.getText().toString() + "  on " + datetoShare + " with my REM-Fit Active. How about you? ";
            Constants.WeightCard_Subject = getResources().getString(R.string.social_sharing_subject);

        } catch (Exception e) {

        }
    }

    /**
     * This function is called at the onCreateView, when this function will be executed it show sthe
     * data for the weight card on every screen.
     *
     * @param date weight card date
     */
    public void displayWeightValue(String date) {

        // The date must be "yyyy-MM-dd". The main path reads the health row for that date. Any
        // exception in it sends control to the catch, which rebuilds the card from the goal and
        // user tables.
        DB_User_Health dbHealthTable = new DB_User_Health();
        // Each new date starts in its stored unit, so a unit chosen with the converter button does
        // not carry over.
        needToConvert = false;

        try {
            // The header shows "Today" or the full weekday name from the "EEEE" pattern, such as
            // "Monday".
            if (date.equalsIgnoreCase(ConversionMethods.getNowTime("yyyy-MM-dd"))) {

                tv.setText(getResources().getString(R.string.tv_today));

            } else {
                tv.setText(ConversionMethods.dateConvertor(date, "yyyy-MM-dd", "EEEE"));
            }

            // tv_date is the date source for previesDisplay, nextDisplay and the converter button,
            // so it must keep the "MMM dd, yyyy" form.
            tv_date.setText(ConversionMethods.dateConvertor(date, "yyyy-MM-dd", "MMM dd, yyyy"));

            /**
             * Getting data for the respective date
             */
            ContactUser_Helth contactUser_helth = dbHealthTable.getOneUserHealth(Integer.valueOf(user_id), getActivity(), date);

            /**
             * Dynamic display for the weight card
             */

            if (ConversionMethods.getTodaysDate().equals(date)) {
                // For today, the shown weight and goal come from the user and goal tables rather
                // than the health row; the goal starting weight still comes from the health row.
                DB_Goal dbGoal = new DB_Goal();
                ContactGoal contactGoal = dbGoal.getOneGoal(Integer.valueOf(user_id), getActivity());

                DB_User dbGoalUser = new DB_User();
                ContactUser contactGoalUser = dbGoalUser.getOneUser(Integer.valueOf(user_id), getActivity());

                contactUser_helth.setGoalWeightUnit(contactGoalUser.getWeightUnit());
                contactUser_helth.setGoalWeight(contactGoal.getWeight());
                contactUser_helth.setWeight(contactGoalUser.getWeight());

                // Weight 75 with a starting weight of 80 stores -5.0; with a goal of 70 the next
                // line stores 5.0.
                currentStartWeightDiff = Double.parseDouble(String.valueOf(Double.valueOf(contactUser_helth.getWeight()) - Double.valueOf(contactUser_helth.getGoalStartingWeight())));
                currentGoalWeightDiff = Double.parseDouble(String.valueOf(Double.valueOf(contactUser_helth.getWeight()) - Double.valueOf(contactUser_helth.getGoalWeight())));
                // Must be set before getLast7daysData, because the graph converts every day into
                // this unit.
                defaultWeightUnit = contactUser_helth.getGoalWeightUnit();

                // needToConvert is false on every new date, so values are shown in their stored
                // unit.
                getConvertedWeight(contactUser_helth.getWeight(), contactUser_helth.getGoalWeight(), needToConvert, contactUser_helth.getGoalWeightUnit());
            } else {
                // Other days use the health row as stored, including its own goal and unit.
                currentStartWeightDiff = Double.parseDouble(String.valueOf(Double.valueOf(contactUser_helth.getWeight()) - Double.valueOf(contactUser_helth.getGoalStartingWeight())));
                currentGoalWeightDiff = Double.parseDouble(String.valueOf(Double.valueOf(contactUser_helth.getWeight()) - Double.valueOf(contactUser_helth.getGoalWeight())));
                defaultWeightUnit = contactUser_helth.getGoalWeightUnit();

                getConvertedWeight(contactUser_helth.getWeight(), contactUser_helth.getGoalWeight(), needToConvert, contactUser_helth.getGoalWeightUnit());
            }

            // Cleared first because goalCalculation returns silently when parsing fails, and would
            // otherwise leave the previous date's progress.
            goalWeightProgressbar.setProgress(0);
            // goalCalculation parses the values again and rewrites both difference texts with one
            // decimal.
            goalCalculation(contactUser_helth.getWeight(), date);

            /**
             * Removes all the Views from the Container : (Graphs).
             */
            ((LinearLayout) rootView.findViewById(R.id.chart_container3)).removeAllViews();

            // These empty lists are replaced by the result of getLast7daysData.
            ArrayList<String> weekWeightList = new ArrayList<>();
            ArrayList<String> weekDateList = new ArrayList<>();
            ArrayList<ArrayList<String>> weightDateList = new ArrayList<>();

            /**
             * Get last 7 days value from DB
             */

            weightDateList = getLast7daysData(date);

            // Index 0 holds the converted weights and index 1 the dates.
            weekWeightList = weightDateList.get(0);
            weekDateList = weightDateList.get(1);

            // A chart is drawn only when the week has at least one record.
            if (!weekWeightList.isEmpty()) {
                openWeeklyChart(weekWeightList,weekDateList);
            }
            // Turns the displayed date back into month and day for the share text.
            datetoShare = ConversionMethods.dateConvertor(tv_date.getText().toString(), "MMM dd, yyyy", "MMM dd");
            Constants.WeightCard_Massage = "I logged " + tv_point.getText().toString() + "  on " + datetoShare + " with my REM-Fit Active. How about you? ";
            Constants.WeightCard_Subject = getResources().getString(R.string.social_sharing_subject);

        } catch (final Exception e) {
            e.printStackTrace();

            // The fallback starts here: the goal text is set from the goal table as stored, with
            // no reformatting.
            final DB_Goal dbgoalTable = new DB_Goal();
            if (dbgoalTable != null) {
                final ContactGoal contactGoal = dbgoalTable.getOneGoal(Integer.valueOf(user_id), getActivity());
                goalTV.setText("of " + contactGoal.getWeight());
            }

            DB_User goalTable = new DB_User();
            // The user table row supplies today's weight in this fallback.
            ContactUser contactUser_helth = goalTable.getOneUser(Integer.valueOf(user_id), getActivity());

            /**
             *If current date is today
             */

            if (ConversionMethods.getTodaysDate().equals(date)) {
                // "70" shows as "70.0 kg" and "70.5" as "70.5 kg". The unit is whatever
                // defaultWeightUnit holds at this point, which may still come from an earlier
                // date.
                if (contactUser_helth.getWeight().contains(".")) {

                    tv_point.setText(contactUser_helth.getWeight() + " " + defaultWeightUnit);
                } else {
                    tv_point.setText(contactUser_helth.getWeight() + ".0" + " " + defaultWeightUnit);
                }
            } else {
                // Other dates have no weight to show in this fallback.
                tv_point.setText("0.0" + " " + defaultWeightUnit);
            }

            goalWeightProgressbar.setProgress(0);
            // Best and average are reset until the chart rebuild below, if it succeeds, writes new
            // values.
            tv_average.setText("0.0");
            tv_best.setText("0.0");

            // Only today has a weight, from the user table, to compute goal progress with.
            if (ConversionMethods.getTodaysDate().equals(date)) {

                try {

                    goalWeightProgressbar.setProgress(0);
                    goalCalculation(contactUser_helth.getWeight(), date);
                    if (contactUser_helth.getWeight().contains(".")) {

                        try {
                            goalWeightProgressbar.setProgress(Math.round(Float.valueOf(contactUser_helth.getWeight())));
                            goalCalculation(contactUser_helth.getWeight(), date);
                        } catch (NumberFormatException e1) {
                            e1.printStackTrace();

                        }
                    } else {

                        goalWeightProgressbar.setProgress(Integer.valueOf(contactUser_helth.getWeight()));
                        goalCalculation(contactUser_helth.getWeight(), date);
                    }
                } catch (final NumberFormatException e1) {
                    e1.printStackTrace();

                }

            } else {
                // Other dates compute the goal figures from a weight of "0".
                try {
                    goalWeightProgressbar.setProgress(0);
                    goalCalculation("0", date);
                    goalWeightProgressbar.setProgress(Integer.valueOf("0"));
                } catch (final NumberFormatException e1) {
                    e1.printStackTrace();

                }
            }

            // The chart rebuild has its own try, so a failure here does not leave the method.
            try {
                ((LinearLayout) rootView.findViewById(R.id.chart_container3)).removeAllViews();

                ArrayList<String> weekWeightList = new ArrayList<>();
                ArrayList<String> weekDateList = new ArrayList<>();
                ArrayList<ArrayList<String>> weightDateList = new ArrayList<>();

                /**
                 * Get last 7 days value from DB
                 */

                weightDateList = getLast7daysData(date);

                weekWeightList = weightDateList.get(0);
                weekDateList = weightDateList.get(1);

                if (!weekWeightList.isEmpty()) {
                    openWeeklyChart(weekWeightList,weekDateList);
                }

            } catch (final Exception e1) {
                e1.printStackTrace();

            }
        }

    }

    /**
     * Returns two index-aligned lists for the week that getOneUserHealthWeeklyGraph returns for
     * the date: weights converted to defaultWeightUnit at index 0 and dates at index 1.
     */
    private ArrayList<ArrayList<String>> getLast7daysData(String date) {

        ArrayList<ArrayList<String>> weightDateList = new ArrayList<>();
        ArrayList<String> weekWeightList = new ArrayList<>();
        ArrayList<String> weekDateList = new ArrayList<>();
        ArrayList<String> unitWeightList = new ArrayList<>();


        DB_User_Health dbHealthTable = new DB_User_Health();
        for (ContactUser_Helth contactUser_Helth : dbHealthTable.getOneUserHealthWeeklyGraph(Integer.valueOf(user_id), getActivity(), date)) {

            // Today's row takes its unit from the user table, which matches the card showing
            // today's values from the user and goal tables; other rows use the unit stored with
            // them.
            if (ConversionMethods.getTodaysDate().equalsIgnoreCase(contactUser_Helth.getDate())) {
                DB_User goalTable = new DB_User();
                ContactUser contactUser_helth = goalTable.getOneUser(Integer.valueOf(user_id), getActivity());
                weekWeightList.add(contactUser_Helth.getWeight());
                weekDateList.add(contactUser_Helth.getDate());
                unitWeightList.add(contactUser_helth.getWeightUnit());

            } else {

                weekWeightList.add(contactUser_Helth.getWeight());
                weekDateList.add(contactUser_Helth.getDate());
                unitWeightList.add(contactUser_Helth.getGoalWeightUnit());
            }
        }

        // The weight and unit lists were filled in the same loop, so entry i of one matches entry
        // i of the other.
        weekWeightList = convertSevendayWeightListForCurrentUnit(weekWeightList, unitWeightList);
        /**
         * Converted weights at index 0, dates at index 1
         */
        weightDateList.add(0, weekWeightList);
        weightDateList.add(1, weekDateList);

        return weightDateList;
    }

    /**
     * Converts each weight from its own unit into defaultWeightUnit. An entry becomes "" when its
     * string fails to parse or the display unit is unrecognised.
     */
    private ArrayList<String> convertSevendayWeightListForCurrentUnit(ArrayList<String> weekWeightList, ArrayList<String> unitWeightList) {
        ArrayList<String> weightList = new ArrayList<>();

        for(int i = 0; i < weekWeightList.size(); i++) {
            weightList.add(getConvertedWeightForGraph(weekWeightList.get(i), unitWeightList.get(i)));
        }

        return weightList;
    }

    /**
     * @param weekWeightList week weight list from DB
     */
    private void openWeeklyChart(ArrayList<String> weekWeightList,ArrayList<String> weekDateList) {
        // The lists are reversed in place, so the caller's lists change too; the label loop below
        // treats the last entry as the latest day.
        System.out.println("Before Reversing : " + weekWeightList);
        Collections.reverse(weekWeightList);
        System.out.println("After Reversing : " + weekWeightList);

        System.out.println("Before Reversing : " + weekDateList);
        Collections.reverse(weekDateList);
        System.out.println("After Reversing : " + weekDateList);

        String[] dateArray = new String[weekDateList.size()];
        dateArray = weekDateList.toArray(dateArray);

        dateToDay = new ArrayList<>();
        // Builds one weekday label per date, in the same order as the values.
        for (int i = 0; i < dateArray.length; i++) {
            SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
            String strDate = null;
            Date date;

            try {
                date = simpledateformat.parse(dateArray[i]);
                // The "E" pattern gives the short weekday name in the default locale, such as
                // "Mon". If parsing fails, null is added so the labels stay aligned with the
                // values.
                simpledateformat = new SimpleDateFormat("E");
                strDate = simpledateformat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            dateToDay.add(strDate);
        }

        String[] dates = new String[dateToDay.size()];
        dates = dateToDay.toArray(dates);

        double[] values = null;
        ArrayList<String> arrayListString = (ArrayList<String>) weekWeightList.clone();
        String stringArray[] = new String[arrayListString.size()];
        stringArray = arrayListString.toArray(stringArray);
        values = new double[stringArray.length];
        for (int i = 0; i < stringArray.length; i++) {
            // An empty converted weight makes parseDouble throw here; displayWeightValue's catch
            // then handles it.
            values[i] = Double.parseDouble(stringArray[i]);
        }

        // Keeps the unshifted weights for the best and average texts, while values is shifted for
        // drawing.
        double[] correctValues = values.clone();

        // smallest weight of the week
        double minWeight = 1000;
        // days without a weight (0) are left out of the average
        int daysWithWeight = 0;

        // A single pass finds the smallest weight and counts the days with a weight.
        for (int i = 0; i < values.length; i++) {
            double v = values[i];
            correctValues[i] = v;
            if (minWeight > v) {
                minWeight = v;
            }
            if (v != 0) {
                daysWithWeight++;
            }
        }
        // Prevents division by zero; a week of all zeros then averages to 0.
        if (daysWithWeight == 0) {
            daysWithWeight = 1;
        }

        // shift the bars down so the smallest weight stays just above the axis
        int lastVisibleStepValue = 20;
        double offset = lastVisibleStepValue;
        // If minWeight is still 1000, no value was below the starting value of 1000 (for example an
        // empty list), so nothing is shifted. If the smallest value is 0, the offset stays at 20,
        // and every value of 20 or less is clamped to 0 below.
        if (minWeight == 1000) {
            offset = 0;
        } else if (minWeight != 0) {
            // For weights 70, 72 and 75 the offset is 50, so the bars are drawn at 20, 22 and 25.
            // A minimum below 20 gives a negative offset, which moves the bars up.
            offset = minWeight - lastVisibleStepValue;
        }

        // Shifted values below zero are drawn as empty bars.
        for (int i = 0; i < values.length; i++) {
            double v = values[i];
            double newValue = v - offset;
            if (newValue < 0) {
                newValue = 0;
            }
            values[i] = newValue;
        }

        // The series titles are never shown, because the legend is turned off below.
        XYSeries weightSeries = new XYSeries("Active Points");
        XYSeries bestSeries = new XYSeries("Best");
        XYSeries averageSeries = new XYSeries("Average");


        double sum = 0;
        double best = 0;
        double average = 0;
        // Bars sit at x = 0, 1, 2, … in list order, and the sum uses the shifted values.
        for (int i = 0; i < values.length; i++) {
            sum = sum + values[i];
            weightSeries.add(i, values[i]);

        }

        // best is the tallest shifted bar; it sets the y-axis height and the best line.
        best = ConversionMethods.maxValueInArray(values);

        // The loop runs from -1 to values.length, one point past each end, so the flat best and
        // average lines cross the whole visible x range of -0.5 to 6.5.
        for (int i = -1; i < values.length + 1; i++) {
            // The sum is divided by the days with a weight, so the line shows the mean of their
            // shifted values.
            average = sum / daysWithWeight;
            bestSeries.add(i, best);
            averageSeries.add(i, average);
        }

        // The text figures use the real weights, not the shifted ones.
        double sum_correctValues = 0;
        for (int i = 0; i < correctValues.length; i++) {
            sum_correctValues = sum_correctValues + correctValues[i];
        }

        double best_correctValues = ConversionMethods.maxValueInArray(correctValues);

        // Each value is rounded to one decimal before formatting, so the text and the stored
        // fields used for unit conversion agree. String.format uses Locale.US, so parseDouble
        // always receives a dot as the decimal separator.
        best_correctValues = Double.parseDouble(String.format(Locale.US, "%.1f", best_correctValues));
        // This also divides by the days with a weight. For weights 70, 72 and 75 and four days
        // without one it shows 72.3.
        sum_correctValues = sum_correctValues / daysWithWeight;
        sum_correctValues = Double.parseDouble(String.format(Locale.US, "%.1f", sum_correctValues));

        // "#,###.0" prints 72.3 as "72.3" and 1234.5 as "1,234.5".
        DecimalFormat cleanFormat = new DecimalFormat("#,###.0");
        tv_best.setText(cleanFormat.format(best_correctValues));
        tv_average.setText(cleanFormat.format(sum_correctValues));

        /**
         * Storing values of average and best to the global variable to preform conversion over it
         */
        currentGraphAverage = sum_correctValues;
        currentGraphBest = best_correctValues;

        /**
         * create dataset for chart
         */
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        // The order in which series are added must match the indices 0, 1 and 2 in the chart types
        // below and the order in which renderers are added.
        dataset.addSeries(weightSeries);
        dataset.addSeries(averageSeries);
        dataset.addSeries(bestSeries);

        /**
         * declare renderer
         */
        XYSeriesRenderer weightSeriesRenderer = new XYSeriesRenderer();
        weightSeriesRenderer.setColor(Color.WHITE);
        weightSeriesRenderer.setFillPoints(true);
        weightSeriesRenderer.setLineWidth(1f);
        weightSeriesRenderer.setDisplayChartValues(false);

        //change values as per your chart
        weightSeriesRenderer.setChartValuesTextSize(18);
        weightSeriesRenderer.setDisplayChartValuesDistance(18);

        XYSeriesRenderer bestSeriesRenderer = new XYSeriesRenderer();
        // Drawn in a transparent colour, so a best line using this renderer is invisible.
        bestSeriesRenderer.setColor(Color.TRANSPARENT);
        bestSeriesRenderer.setFillPoints(true);
        // Line widths go through the same sp-to-pixel conversion, so they scale like the text.
        bestSeriesRenderer.setLineWidth(chartTextValue(1.5f));
        bestSeriesRenderer.setDisplayChartValues(false);

        //change values as per your chart
        bestSeriesRenderer.setChartValuesTextSize(18);
        bestSeriesRenderer.setDisplayChartValuesDistance(18);

        XYSeriesRenderer averageSeriesRenderer = new XYSeriesRenderer();
        averageSeriesRenderer.setColor(Color.WHITE);
        averageSeriesRenderer.setFillPoints(true);
        averageSeriesRenderer.setLineWidth(chartTextValue(1.5f));
        averageSeriesRenderer.setDisplayChartValues(false);

        //change values as per your chart
        averageSeriesRenderer.setChartValuesTextSize(18);
        averageSeriesRenderer.setDisplayChartValuesDistance(18);
        averageSeriesRenderer.setStroke(BasicStroke.DASHED);

        XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();
        multiRenderer.setLabelsColor(getResources().getColor(R.color.white));
        multiRenderer.setXLabelsColor(getResources().getColor(R.color.white));
        multiRenderer.setYLabelsColor(0, getResources().getColor(R.color.white));
        multiRenderer.setApplyBackgroundColor(true);
        multiRenderer.setBackgroundColor(Color.TRANSPARENT);
        multiRenderer.setMarginsColor(getResources().getColor(R.color.glass_effect_graphs));
        // Click handling must be on for the chart view's click listener to receive taps.
        multiRenderer.setClickEnabled(true);

        multiRenderer.setGridColor(Color.TRANSPARENT);
        multiRenderer.setShowGrid(true);
        multiRenderer.setShowGridY(true);

        // Zero automatic labels: the x axis shows only the weekday text labels added below, and
        // the y axis shows no numbers.
        multiRenderer.setXLabels(0);
        multiRenderer.setYLabels(0);

        // The range from -0.5 to 6.5 fits seven bar slots, 0 to 6, with half a slot of margin on
        // each side.
        multiRenderer.setXAxisMin(-.5);
        multiRenderer.setXAxisMax(6.5);

        multiRenderer.setBarSpacing(chartTextValue(0.5f));
        multiRenderer.setBarWidth(chartTextValue(10f));

        // Y-axis max 10% above the highest bar
        multiRenderer.setYAxisMax(0.1 * best + best);

        // The axis starts at zero, so the 20-unit offset above leaves the smallest bar visible.
        multiRenderer.setYAxisMin(0d);
        multiRenderer.setAxisTitleTextSize(chartTextValue(12));
        multiRenderer.setChartTitleTextSize(20);
        multiRenderer.setLabelsTextSize(chartTextValue(12));
        multiRenderer.setLegendTextSize(18);
        // Panning and zooming are off, so the chart stays fixed.
        multiRenderer.setPanEnabled(false, false);
        multiRenderer.setZoomEnabled(false, false);
        multiRenderer.setShowLegend(false);
        multiRenderer.setYLabelsAlign(Paint.Align.CENTER);
        multiRenderer.setMargins(new int[]{5, 1, -10, 5});

        /***** Setting the label on the graph ******/
        for (int i = 1; i < weekDateList.size(); i++) {
            // The last entry is read as the last day of the week. When it is today, the label for slot i
            // is "Today" until the next step overwrites slot i-1 with the weekday name.
            if (weekDateList.get(weekDateList.size() - 1).equalsIgnoreCase(ConversionMethods.getNowTime("yyyy-MM-dd"))) {

                multiRenderer.addXTextLabel(i, getResources().getString(R.string.tv_today));
            } else {
                multiRenderer.addXTextLabel(i, dates[dates.length - 1]);
            }
            try {
                if (i < dates.length) {

                    multiRenderer.addXTextLabel(i - 1, dates[i - 1]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The weight renderer goes first, to match the "Bar" type for series 0.
        multiRenderer.addSeriesRenderer(weightSeriesRenderer);
        // When average and best coincide, both lines are drawn dashed; otherwise the best line is hidden
        if ((int) average == (int) best) {

            multiRenderer.addSeriesRenderer(averageSeriesRenderer);
            multiRenderer.addSeriesRenderer(averageSeriesRenderer);
        } else {
            multiRenderer.addSeriesRenderer(averageSeriesRenderer);
            multiRenderer.addSeriesRenderer(bestSeriesRenderer);
        }

        // displayWeightValue empties this container before calling here, so it holds only this one
        // chart.
        final LinearLayout mainLayout = (LinearLayout) rootView.findViewById(R.id.chart_container3);

        CombinedXYChart.XYCombinedChartDef[] type = new CombinedXYChart.XYCombinedChartDef[]{new CombinedXYChart.XYCombinedChartDef("Bar", 0),
                new CombinedXYChart.XYCombinedChartDef("Line", 1),
                new CombinedXYChart.XYCombinedChartDef("Line", 2)};
        // Series 0 is drawn as bars, and series 1 and 2 as lines.
        mChart = ChartFactory.getCombinedXYChartView(getActivity(), dataset, multiRenderer, type);

        // Tapping the chart flips back to the weight face and hides the share button.
        mChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationFactory.flipTransition(viewAnimator, AnimationFactory.FlipDirection.LEFT_RIGHT);
                mmainActivity.shareActionBtn.setVisibility(View.GONE);
            }
        });
        mainLayout.addView(mChart);

    }


    /**
     * Called when the card's page becomes visible or hidden; only becoming visible does any work.
     */
    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {

            // Marks the weight card as the visible one. Only a card showing today
            // reloads its data when it becomes visible.
            Constants.UserVisibleHint = mmainActivity.getResources().getString(R.string.tv_weight);

            // tv is null until initView has run, so the check keeps this from touching views
            // before onCreateView.
            if (tv != null && tv.getText().toString().trim().equalsIgnoreCase(mmainActivity.getResources().getString(R.string.tv_today))) {


                try {

                    displayWeightValue(ConversionMethods.getNowTime("yyyy-MM-dd"));


                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The share message is refreshed only when the card is on today.
                Constants.WeightCard_Massage = "I logged " + tv_point.getText().toString() + "  on " + datetoShare + " with my REM-Fit Active. How about you? ";
                Constants.WeightCard_Subject = getResources().getString(R.string.social_sharing_subject);

            }
        }
    }

    /**
     * functionality for click events of views
     */
    protected View.OnClickListener Onclick = new View.OnClickListener() {

        // One listener serves every clickable view, dispatching on the view id. The tooltip
        // objects are built on each click but only shown for the tips icon.
        @Override
        public void onClick(final View v) {

            Bundle bundle;
            Fragment fragment_year;
            Fragment fragment_month;
            /**
             * For showing the tooltip of the weight card
             */

            ActionItem pedometerTip = new ActionItem(1, getResources().getString(R.string.tooltip_for_weight_card));
            pedometerTip.setSticky(true);
            QuickAction tipQuickAction = new QuickAction(getActivity(), 2);


            switch (v.getId()) {

                // Moves to the nearest earlier recorded day through the fragment held by the
                // activity.
                case R.id.previous_item:


                        /**
                         * To go to previous day data on  weight card
                         */
                        mmainActivity.weightfragmentM.previesDisplay();


                    break;

                // Moves to the nearest later recorded day.
                case R.id.next_item:


                     /**
                         * To go to next day data on  weight card
                         */

                    mmainActivity.weightfragmentM.nextDisplay();


                    break;

                // Hides the share button, then opens the settings screen and then the goals screen
                // through the activity.
                case R.id.goalTV:
                    mmainActivity.shareActionBtn.setVisibility(View.GONE);
                    mmainActivity.replaceFragment(mmainActivity, new SettingFragment(), "Settings");

                    GoalsFragment fragment = new GoalsFragment();
                    mmainActivity.replaceFragment(mmainActivity, fragment, "Goals");

                    break;

                // The progress bar opens the same pair of screens as the goal text.
                case R.id.goalWeightProgressbar:
                    mmainActivity.shareActionBtn.setVisibility(View.GONE);
                    mmainActivity.replaceFragment(mmainActivity, new SettingFragment(), "Settings");

                    GoalsFragment fragment1 = new GoalsFragment();
                    mmainActivity.replaceFragment(mmainActivity, fragment1, "Goals");

                    break;
                // Flips back to the weight face and shows the share button that the chart click
                // hid.
                case R.id.btn_backFlip:
                    AnimationFactory.flipTransition(viewAnimator, AnimationFactory.FlipDirection.LEFT_RIGHT);
                    //Show share button
                    mmainActivity.shareActionBtn.setVisibility(View.VISIBLE);
                    break;

                // Opens the monthly graph with a fragment_name argument of 6, the same value the
                // yearly button passes.
                case R.id.btn_month:


                    bundle = new Bundle();
                    bundle.putInt("fragment_name", 6);
                    fragment_month = new GraphsMonthlyFragment();
                    fragment_month.setArguments(bundle);
                    /*
                     * Call to replace Fragment method that is defined in main activity class
					 */
                    mmainActivity.replaceFragment(mmainActivity, fragment_month, "GraphsMonthly");

                    break;

                case R.id.btn_year:

                    bundle = new Bundle();
                    bundle.putInt("fragment_name", 6);
                    fragment_year = new GraphsYearlyFragment();
                    fragment_year.setArguments(bundle);
                    /*
                     * Call to replace Fragment method that is defined in main activity class
					 */
                    mmainActivity.replaceFragment(mmainActivity, fragment_year, "GraphsYearly");
                    break;

                // The date picker's choice reaches this card through the activity. needToConvert
                // is cleared so the new date shows in its stored unit.
                case R.id.tv_date:
                    needToConvert = false;
                    new DatePickerFragment().show(getFragmentManager(), "datePicker");


                    break;

                // The tooltip is sticky and anchored to the tapped icon.
                case R.id.imageViewWeightToolTip:

                    tipQuickAction.addActionItem(pedometerTip);
                    tipQuickAction.show(v);
                    break;

                case R.id.imageViewWeightTutorial:
                    // A second tap within one second is ignored. The early return also skips the
                    // address check after the switch.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    Intent intent = new Intent(getActivity(), OverlayAll.class);
                    // The "activity" extra set to "weight" tells the overlay screen which card
                    // opened it.
                    intent.putExtra("activity", "weight");
                    startActivity(intent);
                    break;
                // Each press advances the unit one step. A stored 70 kg shows as 11.0 st., then
                // 154.3 lbs., then 70.0 kg again.
                case R.id.btnWeightConverter:
                    try {

                        needToConvert = true;
                        // The date is read back from the card text, which relies on the "MMM dd,
                        // yyyy" form set by displayWeightValue.
                        String dateSTR = ConversionMethods.dateConvertor(tv_date.getText().toString(), "MMM dd, yyyy", "yyyy-MM-dd");

                        DB_User_Health dbHealthUserTable = new DB_User_Health();
                        ContactUser_Helth user_Healthcontact = new ContactUser_Helth();

                        /**
                         * If the date of current card is same as current date then display the
                         * data of user from the goal table.
                         */
                        if (ConversionMethods.getTodaysDate().equals(dateSTR)) {

                            // Today uses the goal and user tables, matching how displayWeightValue
                            // fills today's card.
                            DB_Goal dbgoalTable = new DB_Goal();
                            ContactGoal contactGoal = new ContactGoal();
                            contactGoal = dbgoalTable.getOneGoal(Integer.valueOf(user_id), getActivity());

                            DB_User dbUserTable = new DB_User();
                            ContactUser contactUser = new ContactUser();
                            contactUser = dbUserTable.getOneUser(Integer.valueOf(user_id), getActivity());
                            getConvertedWeight(contactUser.getWeight(), contactGoal.getWeight(), needToConvert, contactUser.getWeightUnit());
                        } else {
                            /**
                             * dbHealthUserTable -> To get one UserHealth from user_health table
                             */

                            user_Healthcontact = dbHealthUserTable.getOneUserHealth(Integer.valueOf(user_id), getActivity(), dateSTR);
                            // Other days convert the health row's values from the unit stored with
                            // them.
                            getConvertedWeight(user_Healthcontact.getWeight(), user_Healthcontact.getGoalWeight(), needToConvert, user_Healthcontact.getGoalWeightUnit());
                        }
                        // Rebuilt after the conversion so the shared text carries the new unit.
                        Constants.WeightCard_Massage = "I logged " + tv_point.getText().toString() + "  on " + datetoShare + " with my REM-Fit Active. How about you? ";
                        Constants.WeightCard_Subject = getResources().getString(R.string.social_sharing_subject);
                    } catch (Exception e) {
                        // Any failure is only logged; the unit may already have switched.
                        Log.e("", "" + e);
                    }

                    break;
            }

            if (Constants.USER_PEDOMETER_ADDRESS != null && (!Constants.USER_PEDOMETER_ADDRESS.equalsIgnoreCase("null")) && !Constants.USER_PEDOMETER_ADDRESS.equals("")) {


                switch (v.getId()) {
                    case R.id.goalTV:

                        break;
                }
            }

        }
    };

    /**
     * Static nested dialog, so it reaches the host only through the static mmainActivity.
     */
    @SuppressLint("ValidFragment")
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            // The picker opens on today's date.
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);



            /* create a instance of date dialog and return it setting the default date on it */
            DatePickerDialog datePickerDialog=new DatePickerDialog(getActivity(), this, year, month, day);

            /*
            to set the min date validation on the min date of the db records and
            set the maximum date of today to the date picker dialog
            */
            Calendar calendar = Calendar.getInstance();
            // set() below leaves milliseconds alone, so zeroing the time first makes the minimum
            // exactly midnight of the Constants date.
            calendar.setTimeInMillis(0);
            calendar.set(Constants.calenderMinDateYear, Constants.calenderMinDateMonth, Constants.calenderMinDateDay, 0, 0, 0);
            datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
            // The latest selectable moment is one second before now.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);

            return datePickerDialog;

        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Do something with the date chosen by the user
            Calendar calendar = Calendar.getInstance();
            // DatePicker months are zero-based, the same as Calendar.set expects.
            calendar.set(year, month, day);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Formatting and then parsing back drops the time of day, so the comparison below is
            // by calendar day only.
            String selectedDate = dateFormat.format(calendar.getTime());

            String currentDate = ConversionMethods.getTodaysDate();
            Date dateSelected = null, dateCurrent = null;
            try {
                dateSelected = dateFormat.parse(selectedDate);
                dateCurrent = dateFormat.parse(currentDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // A date later than today is refused with a toast.
            if (dateSelected.after(dateCurrent)) {

                Toast.makeText(getActivity(), getResources().getString(R.string.selectvaliddate), Toast.LENGTH_SHORT).show();
            } else {


                // The chosen date is passed to the activity's activepointsfragmentM.displayAll,
                // not to this card directly.
                mmainActivity.activepointsfragmentM.displayAll(selectedDate);
            }
        }
    }

    /**
     * @param strWeight strWeight the value of weight from the user
     * @param unitWeight unit the weight was stored in
     * @return converted weight in the current display unit
     */
    private String getConvertedWeightForGraph(String strWeight, String unitWeight) {

        // Converts one stored weight from unitWeight into the current display unit, returning the
        // result as a string. When unitWeight already matches the display unit, or is not
        // recognised, the weight is returned unchanged.
        if (defaultWeightUnit.equalsIgnoreCase("kg")) {
            try {
                Double weight = Double.valueOf(strWeight);

                if (unitWeight.equalsIgnoreCase("st")
                        || unitWeight.equalsIgnoreCase("st.")) {
                    // Stone to kilograms: 11 st gives 69.85 kg.
                    return String.valueOf(Double.valueOf(weight) * 6.35029);

                } else  if (unitWeight.equalsIgnoreCase("lb")
                        || unitWeight.equalsIgnoreCase("lbs.")) {

                    // Pounds to kilograms: 154 lb gives 69.85 kg.
                    return String.valueOf(Double.valueOf(weight) * 0.453592);
                } else {

                    return String.valueOf(weight);
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                System.out.println(e);
            }

        } else if (defaultWeightUnit.equalsIgnoreCase("st")
                || defaultWeightUnit.equalsIgnoreCase("st.")) {
            try {
                Double weight = Double.valueOf(strWeight);
                if (unitWeight.equalsIgnoreCase("lbs.")
                        || unitWeight.equalsIgnoreCase("lb")) {

                    // Pounds to stone: 154 lb gives 11.0 st.
                    return String.valueOf(Double.valueOf(weight) * 0.0714286);
                } else if (unitWeight.equalsIgnoreCase("kg")) {
                    // Kilograms to stone: 70 kg gives 11.02 st.
                    return String.valueOf(Double.valueOf(weight) * 0.157473);
                } else {
                    return String.valueOf(weight);
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                System.out.println(e);
            }

        } else if (defaultWeightUnit.equalsIgnoreCase("lb")
                || defaultWeightUnit.equalsIgnoreCase("lbs.")) {
            try {
                Double weight = Double.valueOf(strWeight);

                if (unitWeight.equalsIgnoreCase("st")
                        || unitWeight.equalsIgnoreCase("st.")) {

                    // Stone to pounds: 11 st gives 154 lb.
                    return String.valueOf(Double.valueOf(weight) * 14.0);
                } else if (unitWeight.equalsIgnoreCase("kg")) {
                    // Kilograms to pounds: 70 kg gives 154.32 lb.
                    return String.valueOf(Double.valueOf(weight) * 2.20462);
                } else {
                    return String.valueOf(weight);
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                System.out.println(e);
            }

        } else {
            // A display unit outside kg, st and lb gives an empty string.
            return "";
        }

        // Reached only when parsing the weight threw inside one of the branches above.
        return "";
    }

    /**
     * Shows the weight and goal on the card; when needToConvert is set, switches the display
     * unit to the next one (kg -> st. -> lbs. -> kg) and converts all shown values.
     *
     * @param strWeight the value of weight from the user
     * @param strGoalWeight the goal weight
     * @param needToConvert whether to switch to the next unit
     * @param unitWeight unit the values are stored in
     */

    private void getConvertedWeight(final String strWeight,
                                    final String strGoalWeight,
                                    final Boolean needToConvert,
                                    final String unitWeight) {

        // Without conversion, the values are shown as given, labelled with the current
        // defaultWeightUnit.
        if (!needToConvert) {
            setWeightPointText(strWeight);

            setWeightGoalText(strGoalWeight);
        } else {
            // kg becomes st.: a stored 70 kg shows as 70 × 0.157473 = 11.0 st. A weight already
            // stored in stone falls to the last branch and is shown unchanged under the new label.
            if (defaultWeightUnit.equalsIgnoreCase("kg")) {
                try {
                    // The unit is switched before parsing, so the text set below carries the new
                    // label.
                    defaultWeightUnit = "st.";

                    Double weight = null;
                    Double goalWeight = null;
                    String cs = null, gs = null, as = null, bs = null;
                    if (unitWeight.equalsIgnoreCase("kg")) {
                        weight = Double.valueOf(strWeight) * 0.157473;
                        goalWeight = Double.valueOf(strGoalWeight) * 0.157473;
                        cs = String.valueOf(currentStartWeightDiff * 0.157473);
                        gs = String.valueOf(currentGoalWeightDiff * 0.157473);
                        as = String.valueOf(currentGraphAverage * 0.157473);
                        bs = String.valueOf(currentGraphBest * 0.157473);
                    } else if (unitWeight.equalsIgnoreCase("lb")
                            || unitWeight.equalsIgnoreCase("lbs.")) {
                        weight = Double.valueOf(strWeight) * 0.0714286;
                        goalWeight = Double.valueOf(strGoalWeight) * 0.0714286;
                        cs = String.valueOf(currentStartWeightDiff * 0.0714286);
                        gs = String.valueOf(currentGoalWeightDiff * 0.0714286);
                        as = String.valueOf(currentGraphAverage * 0.0714286);
                        bs = String.valueOf(currentGraphBest * 0.0714286);
                    } else {
                        weight = Double.valueOf(strWeight);
                        goalWeight = Double.valueOf(strGoalWeight);
                        cs = String.valueOf(currentStartWeightDiff);
                        gs = String.valueOf(currentGoalWeightDiff);
                        as = String.valueOf(currentGraphAverage);
                        bs = String.valueOf(currentGraphBest);
                    }
                    // The weight, goal, both differences and the chart's average and best are all
                    // rescaled by the same factor.
                    setWeightPointText(String.valueOf(weight));
                    setWeightGoalText(String.valueOf(goalWeight));
                    setWeightConvertedValues(cs, gs, as, bs);

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    System.out.println(e);
                }
            } else if (defaultWeightUnit.equalsIgnoreCase("st")
                    || defaultWeightUnit.equalsIgnoreCase("st.")) {
                // st. becomes lbs.: a stored 70 kg shows as 70 × 2.20462 = 154.3 lbs.
                try {
                    defaultWeightUnit = "lbs.";

                    Double weight = null;
                    Double goalWeight = null;
                    String cs = null, gs = null, as = null, bs = null;
                    if (unitWeight.equalsIgnoreCase("st")
                            || unitWeight.equalsIgnoreCase("st.")) {
                        weight = Double.valueOf(strWeight) * 14.0;
                        goalWeight = Double.valueOf(strGoalWeight) * 14.0;

                        cs = String.valueOf(currentStartWeightDiff * 14.0);
                        gs = String.valueOf(currentGoalWeightDiff * 14.0);
                        as = String.valueOf(currentGraphAverage * 14.0);
                        bs = String.valueOf(currentGraphBest * 14.0);
                    } else if (unitWeight.equalsIgnoreCase("kg")) {
                        weight = Double.valueOf(strWeight) * 2.20462;
                        goalWeight = Double.valueOf(strGoalWeight) * 2.20462;

                        cs = String.valueOf(currentStartWeightDiff * 2.20462);
                        gs = String.valueOf(currentGoalWeightDiff * 2.20462);
                        as = String.valueOf(currentGraphAverage * 2.20462);
                        bs = String.valueOf(currentGraphBest * 2.20462);
                    } else {
                        weight = Double.valueOf(strWeight);
                        goalWeight = Double.valueOf(strGoalWeight);
                        cs = String.valueOf(currentStartWeightDiff);
                        gs = String.valueOf(currentGoalWeightDiff);
                        as = String.valueOf(currentGraphAverage);
                        bs = String.valueOf(currentGraphBest);
                    }
                    setWeightPointText(String.valueOf(weight));
                    setWeightGoalText(String.valueOf(goalWeight));
                    setWeightConvertedValues(cs, gs, as, bs);

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    System.out.println(e);
                }
            } else if (defaultWeightUnit.equalsIgnoreCase("lb")
                    || defaultWeightUnit.equalsIgnoreCase("lbs.")) {
                try {
                    // lbs. becomes kg: a weight stored in kilograms falls to the last branch and
                    // shows as stored, such as 70.0 kg.
                    defaultWeightUnit = "kg";

                    Double weight = null;
                    Double goalWeight = null;
                    String cs = null, gs = null, as = null, bs = null;

                    if (unitWeight.equalsIgnoreCase("st")
                            || unitWeight.equalsIgnoreCase("st.")) {
                        weight = Double.valueOf(strWeight) * 6.35029;
                        goalWeight = Double.valueOf(strGoalWeight) * 6.35029;

                        cs = String.valueOf(currentStartWeightDiff * 6.35029);
                        gs = String.valueOf(currentGoalWeightDiff * 6.35029);
                        as = String.valueOf(currentGraphAverage * 6.35029);
                        bs = String.valueOf(currentGraphBest * 6.35029);
                    } else if (unitWeight.equalsIgnoreCase("lb")
                            || unitWeight.equalsIgnoreCase("lbs.")) {
                        weight = Double.valueOf(strWeight) * 0.453592;
                        goalWeight = Double.valueOf(strGoalWeight) * 0.453592;

                        cs = String.valueOf(currentStartWeightDiff * 0.453592);
                        gs = String.valueOf(currentGoalWeightDiff * 0.453592);
                        as = String.valueOf(currentGraphAverage * 0.453592);
                        bs = String.valueOf(currentGraphBest * 0.453592);
                    } else {
                        weight = Double.valueOf(strWeight);
                        goalWeight = Double.valueOf(strGoalWeight);

                        cs = String.valueOf(currentStartWeightDiff);
                        gs = String.valueOf(currentGoalWeightDiff);
                        as = String.valueOf(currentGraphAverage);
                        bs = String.valueOf(currentGraphBest);
                    }
                    setWeightPointText(String.valueOf(weight));
                    setWeightGoalText(String.valueOf(goalWeight));
                    setWeightConvertedValues(cs, gs, as, bs);

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    System.out.println(e);
                }
            }
        }
    }

    /**
     * Strings with a decimal point go through "#,###.0" with half-even rounding, so "11.023"
     * becomes "11.0". Strings without one get ".0" appended, so "70" becomes "70.0". The current
     * defaultWeightUnit follows as the label.
     */
    private void setWeightPointText(String weight) {
        try {
            if(weight.contains(".") ) {
                    Double doble = Double.valueOf(weight);
                    DecimalFormat cleanFormat = new DecimalFormat("#,###.0");
                    String aftConverted = cleanFormat.format(doble);

                    tv_point.setText(aftConverted + " " + defaultWeightUnit);

            } else {

                tv_point.setText(weight + ".0 " + defaultWeightUnit);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the four values the same way as setWeightPointText. Each has its own try, so one
     * that fails to parse leaves the other three unaffected.
     */
    private void setWeightConvertedValues(String cs, String gs, String as, String bs) {
        try {
            // Start difference: "-0.787365" shows as "-.8", because the pattern has no required
            // leading digit.
            if(cs.contains(".") ) {
                    Double doble = Double.valueOf(cs);
                    DecimalFormat cleanFormat = new DecimalFormat("#,###.0");
                    String aftConverted = cleanFormat.format(doble);
                    diff_from_start.setText(aftConverted);

            } else {
                diff_from_start.setText(cs + ".0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Goal difference, with the same pattern and the same ".0" suffix rule.
            if(gs.contains(".") ) {
                Double doble = Double.valueOf(gs);
                DecimalFormat cleanFormat = new DecimalFormat("#,###.0");
                String aftConverted = cleanFormat.format(doble);
                diff_from_goal.setText(aftConverted);

            } else {
                diff_from_goal.setText(gs + ".0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Chart average.
            if(as.contains(".") ) {
                Double doble = Double.valueOf(as);
                DecimalFormat cleanFormat = new DecimalFormat("#,###.0");
                String aftConverted = cleanFormat.format(doble);
                tv_average.setText(aftConverted);

            } else {
                tv_average.setText(as + ".0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Chart best.
            if(bs.contains(".") ) {
                Double doble = Double.valueOf(bs);
                DecimalFormat cleanFormat = new DecimalFormat("#,###.0");
                String aftConverted = cleanFormat.format(doble);
                tv_best.setText(aftConverted);

            } else {
                tv_best.setText(bs + ".0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "11.02" shows as "of 11.0". A value without a decimal point is shown as given, so "70" shows
     * as "of 70".
     */
    private void setWeightGoalText(String goal) {
        try {
            if(goal.contains(".") ) {
                Double doble = Double.valueOf(goal);
                DecimalFormat cleanFormat = new DecimalFormat("#,###.0");
                String aftConverted = cleanFormat.format(doble);
                goalTV.setText("of " + aftConverted);

            } else {
                goalTV.setText("of " + goal);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Displays one previous day data
     */
    public void previesDisplay() {

        // Finds the nearest earlier day that has a record, starting from the date the card shows.
        String preDate;
        String date = null;

        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");

        // The shown date must still be in "MMM dd, yyyy" form for the conversion below.
        date = tv_date.getText().toString().trim();
        DB_User_Health userHealth = new DB_User_Health();
        preDate = ConversionMethods.dateConvertorForDeviceSync(date, "MMM dd, yyyy", "yyyy-MM-dd");
        // Returns the previous recorded date in "yyyy-MM-dd" form, or null when there is none.
        preDate = userHealth.getPreviesDate(getActivity(), Integer.valueOf(user_id), preDate);
        // With no earlier record the card stays as it is.
        if (preDate != null) {

            // The date is passed to the activity's activepointsfragmentM.displayAll rather than
            // shown here directly.
            mmainActivity.activepointsfragmentM.displayAll(preDate);
        }

    }

    /**
     * Displays one next day data
     */
    public void nextDisplay() {

        // Mirror of previesDisplay, moving to the nearest later recorded day.
        String nextDay;
        String date = null;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");

        date = tv_date.getText().toString().trim();
        DB_User_Health userHealth = new DB_User_Health();
        nextDay = ConversionMethods.dateConvertorForDeviceSync(date, "MMM dd, yyyy", "yyyy-MM-dd");
        // Returns the next recorded date, or null when there is none.
        nextDay = userHealth.getNextDate(getActivity(), Integer.valueOf(user_id), nextDay);

        // With no later record the card stays as it is.
        if (nextDay != null) {
            mmainActivity.activepointsfragmentM.displayAll(nextDay);
        }
    }

}
