/*
 * Shows one day's distance against the user's goal on a flip card, with a seven-day bar chart,
 * best and average figures, and 7-day, 30-day and lifetime totals read from the local health
 * database. displayDistanceCover fills the card for one date: it picks the unit into the static
 * defaultDistanceUnit, writes the day's distance and goal through getConvertedDistance, sets the
 * goal progress bar, loads the week through getLast7daysData, draws it in openWeeklyChart and
 * builds the share text in Constants. Stored distances are multiplied by 1.609344, the kilometres
 * in a mile, whenever the unit is km. The converter button flips defaultDistanceUnit and rescales
 * the numbers already on screen instead of reading the database again. Date stepping, the date
 * picker and swipe refresh hand the work to MainActivity and the fragments it holds.
 */
package com.talsatra.remfitactive;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.Display;
import android.view.InflateException;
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
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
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
 * Fragment for the distance card; it is its own swipe-refresh listener, and it reaches
 * MainActivity through a static field that only the one-argument constructor sets.
 */
@SuppressLint("ValidFragment")
public class DistanceCoverFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Static, so every instance shares one unit: getDeafaultDistanceUnit sets it from the data,
     * the converter button toggles it between "km" and "mi.", and both getConvertedDistance
     * overloads and getConvertedDistanceForGraph read it to choose their factor.
     */
    public static String defaultDistanceUnit = "km";
    private View rootView;
    /**
     * Set only by the one-argument constructor; the no-argument constructor leaves whatever an
     * earlier instance stored, and initView, the click handlers, the chart tap, setUserVisibleHint
     * and the date picker all dereference it.
     */
    private static MainActivity mmainActivity;
    /**
     * tv_point holds "<number> <unit>" and goalTV holds "of <number>"; the converter button splits
     * both texts on a space and parses them back, so this format is shared with
     * getConvertedDistance.
     */
    private TextView tv, goalTV, tv_average, tv_best, tv_goalSet, tv_head, tv_point, tv_date, tv_last7distance, tv_last30distance, tv_lifetimedistance;
    private Button btnDistanceConverter, btn_backFlip, btn_month, btn_year;
    private ImageView previous_item, next_item, imageViewDistanceToolTip, imageViewDistanceTutorial;
    SharedPreferences.Editor loginPrefsEditor;
    SharedPreferences sharedPreferences;
    private GraphicalView mChart;
    private View btnLayout;
    private String user_id;
    /**
     * distanceList and dateList are parallel lists, one entry per stored day, filled by
     * getWeeklyDistanceList; dateToDay is rebuilt by each chart method as the weekday names for
     * the x-axis labels.
     */
    private ArrayList<String> dateList, distanceList, dateToDay;
    private Calendar calendar;
    private SwipeRefreshLayout swipeLayout;
    int day = 7;
    private ViewAnimator viewAnimator;
    private ProgressBar goalDistanceProgressbar;
    /**
     * False when the values come straight from the database, true when the converter rescales
     * values already on screen; passed to the getConvertedDistance overloads to pick their branch.
     */
    private Boolean needToConvert = false;
    private String TAG = "DistanceCover:";
    SessionManager session;

    /**
     * Kept in fields so the converter click can rebuild the share message with the same wording
     * after the numbers change.
     */
    private String datetoShare = "";
    private String textForShare = "";
    /**
     * Elapsed-realtime milliseconds of the last tutorial tap that was accepted, used to drop taps
     * less than one second apart.
     */
    private long mLastClickTime = 0;

    /**
     * Goal unit of the record being shown; displayDistanceCover sets it before drawing the chart
     * because openWeeklyChart reads it to scale best and average, and it is null until the first
     * display.
     */
    private String CurrentDistanceUnit;

    /**
     * Leaves the static mmainActivity as an earlier instance set it.
     */
    public DistanceCoverFragment() {

    }

    /**
     * Stores the activity in the static field, so the last instance built this way wins for every
     * instance.
     */
    public DistanceCoverFragment(MainActivity mainactivity) {

        mmainActivity = mainactivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // rootView may still hold an earlier inflation, so its old parent is emptied first.
        // Otherwise the previous view tree would stay attached to a container the fragment no
        // longer owns.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) parent.removeAllViews();
        }
        // Order matters here: user_id must be read before any database call, initView must bind
        // the views before listeners are set, and setCurrentDate must fill tv_date before
        // displayDistanceCover, because getDeafaultDistanceUnit parses the date back out of
        // tv_date.
        try {
            rootView = inflater.inflate(R.layout.distance_cover_fragment, container, false);
            // Loads user_id from the session; every later Integer.valueOf(user_id) depends on it.
            sharedPreferences();
            getWeeklyDistanceList();
            initView();
            setCurrentDate();
            previous_item.setOnClickListener(Onclick);
            next_item.setOnClickListener(Onclick);
            btn_month.setOnClickListener(Onclick);
            btn_year.setOnClickListener(Onclick);
            btn_backFlip.setOnClickListener(Onclick);
            imageViewDistanceToolTip.setOnClickListener(Onclick);
            imageViewDistanceTutorial.setOnClickListener(Onclick);
            btnDistanceConverter.setOnClickListener(Onclick);
            tv_date.setOnClickListener(Onclick);
            //------------ To Display Card -------------

            DB_User_Health contact_user_health = new DB_User_Health();
            // Both branches draw today's card; when the user has stored days but today's data is
            // not valid, the card then steps back to an earlier date through the instance
            // MainActivity holds.
            if (contact_user_health.UserHealthCount(getActivity(), Integer.valueOf(user_id)) == 0) {
                displayDistanceCover(ConversionMethods.getNowTime("yyyy-MM-dd"));
            } else {
                displayDistanceCover(ConversionMethods.getNowTime("yyyy-MM-dd"));
                if (!contact_user_health.getIsDataValidForDate(getActivity(), Integer.valueOf(user_id), ConversionMethods.getNowTime("yyyy-MM-dd"))) {
                    mmainActivity.distancecoverfragmentM.previesDisplay();
                }
            }

            // On screens shorter than 790 pixels the large distance figure is shrunk to 40 so it
            // fits.
            if (Tools.getHeightPixels(getActivity()) < 790) {
                tv_point.setTextSize(40f);
            }

        } catch (InflateException e) {
            // Inflation and setup failures are only logged; the view is returned as far as it was
            // built, and if inflation failed on the first call rootView is still null.
            Log.i("InflateException", "" + e);

        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
        return rootView;
    }

    /**
     * Loads every stored distance and date for the user into the parallel lists in the order the
     * database returns them.
     */
    private void getWeeklyDistanceList() {
        distanceList = new ArrayList<>();
        dateList = new ArrayList<>();
        DB_User_Health contact_user_health = new DB_User_Health();

        int userDataCount = contact_user_health.getUserDataCount(getActivity(), Integer.valueOf(user_id));
        // With no stored rows the lists get seven "0" placeholders so the chart still has a week
        // to draw.
        if (userDataCount < 1) {
            initialiseArrayList();
        } else {
            List<ContactUser_Helth> contactUserHelths = contact_user_health.getAllContacts(Integer.valueOf(user_id), getActivity());
            for (ContactUser_Helth contactuserhealth : contactUserHelths) {
                distanceList.add(contactuserhealth.getDistance());
                dateList.add(contactuserhealth.getDate());
            }
        }
    }


    /**
     * Draws a seven-bar window starting at index p of the full distanceList and sets best and
     * average from that window.
     */
    private void openWeeklyChart(int p) {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String[] getDate = dateList.toArray(new String[dateList.size()]);

        dateToDay = new ArrayList<>();
        // Each date is parsed as yyyy-MM-dd and turned into a short weekday name; a date that
        // fails to parse, such as the "0" placeholders, leaves null in that slot.
        for (int i = 0; i < getDate.length; i++) {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
            Date date;
            String dayOfTheWeek = null;

            try {
                date = fmt.parse(getDate[i]);
                SimpleDateFormat fmtOut = new SimpleDateFormat("E");
                dayOfTheWeek = fmtOut.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            dateToDay.add(dayOfTheWeek);
        }

        String[] dayArray = dateToDay.toArray(new String[dateToDay.size()]);

        // Every stored distance is parsed here, so one non-numeric entry throws
        // NumberFormatException out of the method.
        ArrayList clone = (ArrayList) distanceList.clone();
        String[] array = (String[]) clone.toArray(new String[clone.size()]);
        double[] values = new double[array.length];
        for (int i = 0; i < array.length; i++) {
            values[i] = Double.parseDouble(array[i]);
        }
        XYSeries xySeries = new XYSeries("Distance");
        XYSeries bestseries = new XYSeries("Best");
        XYSeries averageSeries = new XYSeries("Average");

        String[] arrayIntScore = (String[]) clone.toArray(new String[clone.size()]);

        // The array is p + 7 long and only indices p to p + 6 are filled; for p = 3 it has 10
        // slots, slots 3 to 9 take list entries 3 to 9 and slots 0 to 2 stay zero.
        double data[] = new double[p + 7];
        for (int i = p; i < p + 7; i++) {
            try {
                data[i] = Double.parseDouble(arrayIntScore[i]);
            } catch (Exception e) {
                e.printStackTrace();
                // Stops at the first index the list cannot supply, leaving the rest of the window
                // at zero.
                break;
            }
        }

        double sum = 0;
        double best = 0;
        // Every slot becomes a bar at its own index and adds to the sum; the zero slots before p
        // add nothing.
        for (int i = 0; i < data.length; i++) {
            double tempData = data[i];
            sum += tempData;
            xySeries.add(i, tempData);
        }

        best = maxValueInArray(data);
        double average = 0;
        // The best and average lines get points from -1 to one past the list size so they run past
        // both edges of the visible window; average is always sum / 7, so a week summing 14 gives
        // 2.
        for (int i = -1; i < distanceList.size() + 1; i++) {

            average = sum / 7;
            bestseries.add(i, best);
            averageSeries.add(i, average);
        }
        NumberFormat formatCount = NumberFormat.getNumberInstance(Locale.US);

        // Best and average are rounded to two decimals first, then scaled from miles to kilometres
        // when the unit is km; CurrentDistanceUnit must be non-null here.
        double bestDistance = Double.parseDouble(String.format(Locale.US, "%.2f", best));
        double averageDistance = Double.parseDouble(String.format(Locale.US, "%.2f", average));

        if (CurrentDistanceUnit.equalsIgnoreCase("km")) {
            bestDistance = bestDistance * 1.609344;
            averageDistance = averageDistance * 1.609344;
        }

        tv_best.setText(formatCount.format(bestDistance));
        tv_average.setText(formatCount.format(averageDistance));
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        dataset.addSeries(xySeries);
        dataset.addSeries(averageSeries);
        dataset.addSeries(bestseries);
        /*------- Set Series and Renderer for Dots on a LongTerm graph---------*/
        XYSeriesRenderer renderer = new XYSeriesRenderer();
        renderer.setColor(Color.WHITE);
        renderer.setFillPoints(true);
        renderer.setLineWidth(1f);
        renderer.setDisplayChartValues(false);
        renderer.setChartValuesTextSize(15f);
        renderer.setDisplayChartValuesDistance(15);

        /*------- Set Series and Renderer for Dots On a Best Line On a LongTerm graph---------*/
        XYSeriesRenderer bestSeriesRenderer = new XYSeriesRenderer();
        // The best-line renderer is transparent, so the best series sets no visible line while the
        // dashed white average line shows.
        bestSeriesRenderer.setColor(Color.TRANSPARENT);
        bestSeriesRenderer.setFillPoints(true);
        bestSeriesRenderer.setLineWidth(chartTextValue(1.5f));
        bestSeriesRenderer.setDisplayChartValues(false);
        bestSeriesRenderer.setChartValuesTextSize(15f);
        bestSeriesRenderer.setDisplayChartValuesDistance(15);

        /*------- Set Series and Renderer for Dots On a Average Line On a LongTerm graph----------*/
        XYSeriesRenderer averageSeriesRenderer = new XYSeriesRenderer();
        averageSeriesRenderer.setColor(Color.WHITE);
        averageSeriesRenderer.setFillPoints(true);
        averageSeriesRenderer.setLineWidth(chartTextValue(1.5f));
        averageSeriesRenderer.setDisplayChartValues(false);
        averageSeriesRenderer.setChartValuesTextSize(18f);
        averageSeriesRenderer.setDisplayChartValuesDistance(18);
        averageSeriesRenderer.setStroke(BasicStroke.DASHED);

        XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();

        mRenderer.setLabelsColor(getResources().getColor(R.color.white));
        mRenderer.setXLabelsColor(getResources().getColor(R.color.white));
        mRenderer.setYLabelsColor(0, getResources().getColor(R.color.white));
        mRenderer.setApplyBackgroundColor(true);
        mRenderer.setBackgroundColor(Color.TRANSPARENT);
        mRenderer.setMarginsColor(getResources().getColor(R.color.glass_effect_graphs));
        mRenderer.setClickEnabled(true);
        mRenderer.setGridColor(Color.TRANSPARENT);
        mRenderer.setShowGrid(true);
        mRenderer.setShowGridY(true);
        // Zero numeric labels on both axes, so only the day names added through addXTextLabel
        // appear.
        mRenderer.setXLabels(0);
        mRenderer.setYLabels(0);
        // The x range p - 0.5 to p + 6.5 frames exactly the seven bars of the window.
        mRenderer.setXAxisMin(p - .5);
        mRenderer.setXAxisMax(p + 6.5);
        mRenderer.setBarSpacing(chartTextValue(0.5f));
        mRenderer.setBarWidth(chartTextValue(10f));
        // The y axis tops out 10% above the best day, so best 5.0 gives 5.5; with every value zero
        // the axis range collapses to 0.
        mRenderer.setYAxisMax(best + (best * 0.1));
        mRenderer.setYAxisMin(0);
        mRenderer.setAxisTitleTextSize(chartTextValue(12));
        mRenderer.setChartTitleTextSize(20);
        mRenderer.setLabelsTextSize(chartTextValue(12));
        mRenderer.setLegendTextSize(18);
        // Panning and zooming are off so the fixed seven-day window stays put.
        mRenderer.setPanEnabled(false, false);
        mRenderer.setZoomEnabled(false, false);
        mRenderer.setShowLegend(false);
        mRenderer.setYLabelsAlign(Paint.Align.CENTER);
        mRenderer.setMargins(new int[]{5, 1, -10, 5});

        // Label 0 reads "Today" when the window's first date is today and the first weekday
        // otherwise; labels 1 onward take dayArray at the same index, not offset by p.
        for (int i = 1; i < dateList.size(); i++) {

            if (dateList.get(p).equalsIgnoreCase(ConversionMethods.getNowTime("yyyy-MM-dd"))) {
                mRenderer.addXTextLabel(0, getResources().getString(R.string.tv_today));
            } else {
                mRenderer.addXTextLabel(0, dayArray[0]);
            }

            try {
                mRenderer.addXTextLabel(i, dayArray[i]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        DecimalFormat decimalFormat = new DecimalFormat("#,###,##0.00");
        mRenderer.addSeriesRenderer(renderer);
        // Average and best are compared as two-decimal strings; when they match, the average
        // renderer is added twice and the best series is drawn with it.
        if (!decimalFormat.format(average).equalsIgnoreCase(decimalFormat.format(best))) {
            mRenderer.addSeriesRenderer(averageSeriesRenderer);
            mRenderer.addSeriesRenderer(bestSeriesRenderer);
        } else {
            mRenderer.addSeriesRenderer(averageSeriesRenderer);
            mRenderer.addSeriesRenderer(averageSeriesRenderer);
        }

        LinearLayout chartContainer = (LinearLayout) rootView.findViewById(R.id.chart_container3);

        // Series 0 is drawn as bars and series 1 and 2 as lines, matching the order the series
        // were added to the dataset and the order of the renderers.
        CombinedXYChart.XYCombinedChartDef[] types = new CombinedXYChart.XYCombinedChartDef[]
                {new CombinedXYChart.XYCombinedChartDef("Bar", 0), new CombinedXYChart.XYCombinedChartDef("Line", 1), new CombinedXYChart.XYCombinedChartDef("Line", 2)};
        mChart = ChartFactory.getCombinedXYChartView(getActivity(), dataset, mRenderer, types);

        // Tapping the chart flips the card to its back face and hides the share button.
        mChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationFactory.flipTransition(viewAnimator, AnimationFactory.FlipDirection.LEFT_RIGHT);
                mmainActivity.shareActionBtn.setVisibility(View.GONE);
            }
        });

        // Nothing here removes an earlier chart from the container.
        chartContainer.addView(mChart);


    }

    /**
     * Fills the goal progress bar in hundredths of a unit, using the stored goal for the date and
     * the raw value passed in.
     */
    private void goalCalculation(String value, String date) {
        DB_User_Health contact_user_health = new DB_User_Health();
        String goal = "";
        try {
            // A missing record or failed lookup leaves goal empty, so the parse below throws and
            // the bar keeps whatever progress the caller set.
            goal = contact_user_health.getOneUserHealth(Integer.valueOf(user_id), getActivity(), date).getGoalDistance();
        } catch (Exception e) {
            e.printStackTrace();
            goal = "";
        }

        try {

            NumberFormat formatCount = NumberFormat.getNumberInstance(Locale.US);
            double goalset1 = Double.parseDouble(goal);
            String formate = String.format(Locale.US, "%.2f", goalset1);
            double goalset = Double.parseDouble(formate);

            DecimalFormat formatter = new DecimalFormat("#,###.00");

            double goal1 = Double.parseDouble(goal);
            double goal2 = Double.parseDouble(value);

            // Scaling by 100 keeps two decimals in integer progress: goal 5.0 and value 2.357 give
            // max 500 and progress 235, the cast dropping the rest.
            goalDistanceProgressbar.setMax((int) (goal1 * 100));
            goalDistanceProgressbar.setProgress((int) (goal2 * 100));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts from the first element, so an empty array throws; with all values negative it returns
     * the largest of them.
     */
    private static double maxValueInArray(double array[]) {
        double max = array[0];
        for (int i = 0; i < array.length; i++) {
            if (array[i] > max) {
                max = array[i];
            }
        }
        return max;
    }

    /**
     * Converts a size in sp to pixels with the display's metrics, so chart text and line widths
     * scale with font settings; needs the fragment attached to an activity.
     */
    private float chartTextValue(float value) {

        DisplayMetrics metrics = new DisplayMetrics();
        Activity activity = getActivity();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        float fpixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, metrics);
        return fpixels;
    }

    /**
     * Reads the logged-in user's id as a string; every database call parses it with
     * Integer.valueOf, so a missing or non-numeric id fails there.
     */
    private void sharedPreferences() {

        session = new SessionManager(getActivity());
        HashMap<String, String> user = session.getUserDetails();
        user_id = user.get("user_id");

    }

    /**
     * Binds all views from rootView; goalTV and the progress bar get their click listener here,
     * the other views in onCreateView.
     */
    private void initView() {

        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);

        // All four colours are transparent, so the refresh spinner does not show; onRefresh also
        // stops it at once.
        swipeLayout.setColorSchemeResources(android.R.color.transparent, android.R.color.transparent, android.R.color.transparent, android.R.color.transparent);

        viewAnimator = (ViewAnimator) rootView.findViewById(R.id.viewFlipper4);
        previous_item = (ImageView) rootView.findViewById(R.id.previous_item);
        next_item = (ImageView) rootView.findViewById(R.id.next_item);
        tv_date = (TextView) rootView.findViewById(R.id.tv_date);
        tv_point = (TextView) rootView.findViewById(R.id.tv_point);
        tv_head = (TextView) rootView.findViewById(R.id.tv_head);
        tv = (TextView) rootView.findViewById(R.id.tv);
        goalTV = (TextView) rootView.findViewById(R.id.goalTV);

        goalTV.setOnClickListener(Onclick);

        tv_best = (TextView) rootView.findViewById(R.id.tv_best);
        tv_average = (TextView) rootView.findViewById(R.id.tv_average);
        tv_goalSet = (TextView) rootView.findViewById(R.id.tv_goalSet);

        btn_backFlip = (Button) rootView.findViewById(R.id.btn_backFlip);
        btn_month = (Button) rootView.findViewById(R.id.btn_month);
        btn_year = (Button) rootView.findViewById(R.id.btn_year);

        btnDistanceConverter = (Button) rootView.findViewById(R.id.btnDistanceConverter);

        imageViewDistanceToolTip = (ImageView) rootView.findViewById(R.id.imageViewDistanceToolTip);
        imageViewDistanceTutorial = (ImageView) rootView.findViewById(R.id.imageViewDistanceTutorial);

        goalDistanceProgressbar = (ProgressBar) rootView.findViewById(R.id.goalDistanceProgressbar);
        goalDistanceProgressbar.setOnClickListener(Onclick);

        tv_last7distance = (TextView) rootView.findViewById(R.id.tv_last7distance);
        tv_last30distance = (TextView) rootView.findViewById(R.id.tv_last30distance);
        tv_lifetimedistance = (TextView) rootView.findViewById(R.id.tv_lifetimedistance);

        // This card shows the share and help buttons in MainActivity's header and hides the
        // add-friend button.
        mmainActivity.shareActionBtn.setVisibility(View.VISIBLE);
        mmainActivity.helpActionBtn.setVisibility(View.VISIBLE);
        MainActivity.addFriendBtn.setVisibility(View.GONE);
    }
/*
***************************************************************
* Chek For Showing Current Date
***************************************************************
*/

    private void setCurrentDate() {

        // Fills tv_date with the device's date; other methods convert this text back with the
        // pattern "MMM dd, yyyy", so the pattern must stay the same as theirs.
        calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy");
        String date = format.format(calendar.getTime());
        tv_date.setText(date);


    }

    /**
     * Fills the whole card for a yyyy-MM-dd date; if any step throws, the fallback below redraws
     * the card with zeros, and if that throws too the card is left as it is.
     */
    public void displayDistanceCover(String date) {

        /*
         * If Check Distance unit by Default to display.
         * */
        try {
            // The unit comes from the date currently in tv_date, which here is still the
            // previously shown date, since tv_date is updated only further down.
            getDeafaultDistanceUnit();

            DB_User_Health contact_user_health = new DB_User_Health();

            try {

                /*
                 * If Today then display name today into Text view.
                 * */
                if (date.equalsIgnoreCase(ConversionMethods.getNowTime("yyyy-MM-dd"))) {
                    // Today's date shows the word for today; any other date shows its full weekday
                    // name.
                    tv.setText(getResources().getString(R.string.tv_today));
                } else {
                    tv.setText(ConversionMethods.dateConvertor(date, "yyyy-MM-dd", "EEEE"));
                }
                // From here on, methods that read tv_date see the requested date.
                tv_date.setText(ConversionMethods.dateConvertor(date, "yyyy-MM-dd", "MMM dd, yyyy"));

                ContactUser_Helth contactUserHealth = null;
                try {
                    // A failed lookup is logged and treated like a missing record.
                    contactUserHealth = contact_user_health.getOneUserHealth(Integer.valueOf(user_id), getActivity(), date);
                } catch (Exception e) {
                    Log.e("", "" + e);
                }

                // No record for the date: a placeholder is built from the goal settings with
                // distance "0.0" so the rest of the card still fills; if no goal exists the call
                // throws and the fallback runs.
                if (contactUserHealth == null) {
                    DB_Goal contact_goal = new DB_Goal();
                    ContactGoal contact_goal_one = contact_goal.getOneGoal(Integer.valueOf(user_id), getActivity());
                    contactUserHealth = new ContactUser_Helth();
                    contactUserHealth.setGoalDistanceUnit(contact_goal_one.getDistanceUnit());
                    contactUserHealth.setGoalDistance(contact_goal_one.getDistance());
                    contactUserHealth.setDistance("0.0");
                    Log.e("", "");
                }

                try {
                    Double distance;
                    distance = Double.parseDouble(contactUserHealth.getDistance());
                    // The values come from the database, so the unconverted branch of
                    // getConvertedDistance is used.
                    needToConvert = false;
                    getConvertedDistance(distance, Double.parseDouble(contactUserHealth.getGoalDistance()), needToConvert);

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Progress is reset first so that if goalCalculation cannot parse the goal, the
                // bar shows 0 and not the previous date's progress.
                goalDistanceProgressbar.setProgress(0);
                goalCalculation(contactUserHealth.getDistance(), date);
                // The container is emptied before openWeeklyChart adds a new chart, otherwise
                // charts would stack up on each display.
                LinearLayout chart = (LinearLayout) rootView.findViewById(R.id.chart_container3);
                chart.removeAllViews();

                ArrayList<String> previousDistanceWeeklyGraph = new ArrayList<String>();
                ArrayList<String> dateWeeklyGraph = new ArrayList<String>();
                ArrayList<String> goalDistUnit = new ArrayList<String>();

                // Index 0 holds the week's distances already converted to defaultDistanceUnit,
                // index 1 the matching dates.
                ArrayList<ArrayList<String>> lstContainer = getLast7daysData(date);

                previousDistanceWeeklyGraph = lstContainer.get(0);
                dateWeeklyGraph = lstContainer.get(1);

                // Set before the chart is drawn because openWeeklyChart reads it to scale best and
                // average.
                CurrentDistanceUnit = contactUserHealth.getGoalDistanceUnit();

                // With no weekly rows no chart is drawn and the best and average texts keep their
                // previous values.
                if (previousDistanceWeeklyGraph.isEmpty()) {
                } else {
                    openWeeklyChart(previousDistanceWeeklyGraph, dateWeeklyGraph);
                }

                // Set distances of last 7, 30 days and Life time...To be used on fragment landing page.
                Double last7DayDist, last30DayDist, lifetimeDist;
                // Reads the date back from tv_date, which now holds the requested date.
                String datefull = ConversionMethods.dateConvertor(tv_date.getText().toString(), "MMM dd, yyyy", "yyyy-MM-dd");

                if (datefull != "") {
                    DB_User_Health did = new DB_User_Health();
                    // The offsets -7, -30 and 0 ask getCountUptoDate for the totals over those
                    // ranges ending at the date; a non-numeric result throws and sends the card to
                    // the fallback.
                    last7DayDist = Double.parseDouble(did.getCountUptoDate(getActivity(), Integer.valueOf(user_id), datefull, "Distance", -7));
                    last30DayDist = Double.parseDouble(did.getCountUptoDate(getActivity(), Integer.valueOf(user_id), datefull, "Distance", -30));
                    lifetimeDist = Double.parseDouble(did.getCountUptoDate(getActivity(), Integer.valueOf(user_id), datefull, "Distance", 0));
                    DecimalFormat formatter = new DecimalFormat("#,###.00");
                    // Totals are scaled from miles to kilometres when the record's goal unit is
                    // km, e.g. 10 becomes 16.09; the pattern "#,###.00" has no leading zero, so
                    // 0.42 shows as ".42".
                    if (contactUserHealth.getGoalDistanceUnit().equalsIgnoreCase("km")) {
                        last7DayDist = last7DayDist * 1.609344;
                        last30DayDist = last30DayDist * 1.609344;
                        lifetimeDist = lifetimeDist * 1.609344;
                    }
                    tv_last7distance.setText(String.valueOf(formatter.format(last7DayDist)));
                    tv_last30distance.setText(String.valueOf(formatter.format(last30DayDist)));
                    tv_lifetimedistance.setText(String.valueOf(formatter.format(lifetimeDist)));
                }

                // Today is shared as "Today"; other dates are shared as the month and day from
                // tv_date.
                if (date.equalsIgnoreCase(ConversionMethods.getNowTime("yyyy-MM-dd"))) {
                    datetoShare = "Today";
                    textForShare = "have gone";
                } else {
                    datetoShare = ConversionMethods.dateConvertor(tv_date.getText().toString(), "MMM dd, yyyy", "MMM dd");
                    textForShare = "got";
                }
                // Built from tv_point's text, so the message carries the distance and unit on
                // screen at this moment; the converter click rebuilds it after a unit change.
                Constants.DistanceCard_Massage = "I " + textForShare + " " + tv_point.getText().toString() + " for " + datetoShare + " with my REM-Fit Active. How far have you gone? ";
                Constants.DistanceCard_Subject = getResources().getString(R.string.social_sharing_subject);

            } catch (Exception e) {
                // Fallback: the card is reset to zeros in the current unit, then the chart and
                // totals are drawn again in the same way as above.
                try {
                    e.printStackTrace();
                    getDeafaultDistanceUnit();
                    tv_point.setText("0.00" + " " + defaultDistanceUnit);
                    // A missing record makes the next line throw, which skips the rest of the
                    // fallback.
                    ContactUser_Helth one = new DB_User_Health().getOneUserHealth(Integer.valueOf(user_id), getActivity(), date);
                    // Here the goal is shown as stored, without unit conversion or formatting.
                    goalTV.setText("of" + " " + one.getGoalDistance());
                    goalDistanceProgressbar.setProgress(0);
                    tv_average.setText("0");
                    tv_best.setText("0");
                    try {
                        goalDistanceProgressbar.setProgress(0);
                        // Passing "0" sets the bar to zero progress against the stored goal.
                        goalCalculation("0", date);
                        goalDistanceProgressbar.setProgress(Integer.valueOf("0"));
                        LinearLayout chart = (LinearLayout) rootView.findViewById(R.id.chart_container3);
                        chart.removeAllViews();

                        ArrayList<String> previousDistanceWeeklyGraph = new ArrayList<String>();
                        ArrayList<String> dateWeeklyGraph = new ArrayList<String>();
                        ArrayList<String> goalDistUnit = new ArrayList<String>();

                        ArrayList<ArrayList<String>> lstContainer = getLast7daysData(date);

                        previousDistanceWeeklyGraph = lstContainer.get(0);
                        dateWeeklyGraph = lstContainer.get(1);

                        CurrentDistanceUnit = one.getGoalDistanceUnit();

                        if (previousDistanceWeeklyGraph.isEmpty()) {
                        } else {
                            openWeeklyChart(previousDistanceWeeklyGraph, dateWeeklyGraph);
                        }

                        // Set distances of last 7, 30 days and Life time...To be used on fragment landing page.
                        Double last7DayDist, last30DayDist, lifetimeDist;
                        String datefull = ConversionMethods.dateConvertor(tv_date.getText().toString(), "MMM dd, yyyy", "yyyy-MM-dd");

                        if (datefull != "") {
                            DB_User_Health did = new DB_User_Health();
                            last7DayDist = Double.parseDouble(did.getCountUptoDate(getActivity(), Integer.valueOf(user_id), datefull, "Distance", -7));
                            last30DayDist = Double.parseDouble(did.getCountUptoDate(getActivity(), Integer.valueOf(user_id), datefull, "Distance", -30));
                            lifetimeDist = Double.parseDouble(did.getCountUptoDate(getActivity(), Integer.valueOf(user_id), datefull, "Distance", 0));
                            DecimalFormat formatter = new DecimalFormat("#,###.00");
                            if (one.getGoalDistanceUnit().equalsIgnoreCase("km")) {
                                last7DayDist = last7DayDist * 1.609344;
                                last30DayDist = last30DayDist * 1.609344;
                                lifetimeDist = lifetimeDist * 1.609344;
                            }
                            tv_last7distance.setText(String.valueOf(formatter.format(last7DayDist)));
                            tv_last30distance.setText(String.valueOf(formatter.format(last30DayDist)));
                            tv_lifetimedistance.setText(String.valueOf(formatter.format(lifetimeDist)));
                        }

                    } catch (NumberFormatException e1) {
                        // Only NumberFormatException is handled here; any other failure falls
                        // through to the outer handler.
                        e1.printStackTrace();
                    }
                } catch (Exception e2) {
                    // the empty card could not be filled either; leave it as it is
                }
            }
        } catch (Exception e) {
            // without a distance unit there is nothing to display
        }
    }

    /**
     * Seven "0" entries in both lists; the zero dates cannot be parsed, so the chart gets null
     * weekday names for them.
     */
    private void initialiseArrayList() {
        distanceList = new ArrayList<>();
        dateList = new ArrayList<>();
        for (int i = 0; i <= 6; i++) {
            distanceList.add(i, "0");
            dateList.add(i, "0");
        }
    }

    @Override
    public void onRefresh() {

        // The spinner is stopped at once and MainActivity takes over the refresh.
        swipeLayout.setRefreshing(false);
        mmainActivity.startProgress();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws today only when today's data is valid; on first show onCreateView has already
        // drawn it, and the redraw replaces that chart because displayDistanceCover clears the
        // container first.
        try {
            DB_User_Health contact_user_health = new DB_User_Health();
            if (contact_user_health.getIsDataValidForDate(getActivity(), Integer.valueOf(user_id), ConversionMethods.getNowTime("yyyy-MM-dd"))) {
                displayDistanceCover(ConversionMethods.getNowTime("yyyy-MM-dd"));
            }
        }catch (Exception e){e.printStackTrace();}

        // Reports the screen view under the name "Distance Screen".
        MyApplication.getInstance().trackScreenView("Distance Screen");
    }

    /**
     * Loads the weekly-graph rows for gdate and returns two parallel lists: distances converted to
     * the current unit, then dates.
     */
    private ArrayList<ArrayList<String>> getLast7daysData(String gdate) {

        ArrayList<ArrayList<String>> lstContainer = new ArrayList<ArrayList<String>>();
        ArrayList<String> lstPreviousDistance = new ArrayList<String>();
        ArrayList<String> lstDate = new ArrayList<String>();
        ArrayList<String> lstGoalDt = new ArrayList<String>();
        DB_User_Health contact_user_health = new DB_User_Health();
        // Each row carries its own goal unit, kept so each day can be converted from the unit it
        // was stored in.
        List<ContactUser_Helth> contactUserHelths = contact_user_health.getOneUserHealthWeeklyGraph(Integer.valueOf(user_id), getActivity(), gdate);
        for (ContactUser_Helth contactuserhealth : contactUserHelths) {
            lstPreviousDistance.add(contactuserhealth.getDistance());
            lstDate.add(contactuserhealth.getDate());
            lstGoalDt.add(contactuserhealth.getGoalDistanceUnit());
        }

        // getConvertedDistanceForGraph reads defaultDistanceUnit, so getDeafaultDistanceUnit must
        // have run before this.
        lstContainer.add(0, convertSevendayDistanceListForCurrentUnit(lstPreviousDistance, lstGoalDt));
        lstContainer.add(1, lstDate);


        return lstContainer;
    }


    /**
     * Pairs the lists by index, so lstGoalDt must be at least as long as the distance list; both
     * are filled in the same loop.
     */
    private ArrayList<String> convertSevendayDistanceListForCurrentUnit(ArrayList<String> lstPreviousDistance, ArrayList<String> lstGoalDt) {

        ArrayList<String> ArrayList = new ArrayList<String>();

        for (int i = 0; i < lstPreviousDistance.size(); i++) {

            ArrayList.add(getConvertedDistanceForGraph(lstPreviousDistance.get(i), lstGoalDt.get(i)));
        }

        return ArrayList;
    }

    /**
     * Draws the seven-day bar chart with a dashed average line and fills the best and average
     * texts.
     */
    private void openWeeklyChart(ArrayList<String> previousDistanceWeeklyGraph, ArrayList<String> dateWeeklyGraph) {

        // reverse the order of the distances
        System.out.println("Before Reversing : " + previousDistanceWeeklyGraph);
        // Reverses the caller's lists in place, and both of them, so each distance stays paired
        // with its date; what was last in the query result becomes the first bar.
        Collections.reverse(previousDistanceWeeklyGraph);
        System.out.println("After Reversing : " + previousDistanceWeeklyGraph);

        // reverse the order of the dates
        System.out.println("Before Reversing : " + dateWeeklyGraph);
        Collections.reverse(dateWeeklyGraph);
        System.out.println("After Reversing : " + dateWeeklyGraph);

        String[] getDate = dateWeeklyGraph.toArray(new String[dateWeeklyGraph.size()]);
        dateToDay = new ArrayList<>();

        // Each date becomes a short weekday name for the labels; a date that fails to parse leaves
        // null.
        for (int i = 0; i < getDate.length; i++) {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
            Date date;
            String dayOfTheWeek = null;
            try {
                date = fmt.parse(getDate[i]);
                SimpleDateFormat fmtOut = new SimpleDateFormat("E");
                dayOfTheWeek = fmtOut.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            dateToDay.add(dayOfTheWeek);
        }

        String[] dayArray = dateToDay.toArray(new String[dateToDay.size()]);

        ArrayList clone = (ArrayList) previousDistanceWeeklyGraph.clone();
        String[] array = (String[]) clone.toArray(new String[clone.size()]);

        // An empty string from getConvertedDistanceForGraph, returned when the unit matches
        // neither km nor mi., throws NumberFormatException here.
        double[] values = new double[array.length];
        for (int i = 0; i < array.length; i++) {
            values[i] = Double.parseDouble(array[i]);
        }
        XYSeries xySeries = new XYSeries("Active Points");
        XYSeries bestseries = new XYSeries("Best");
        XYSeries averageSeries = new XYSeries("Average");
        double sum = 0;
        double best = 0;
        int numbersOfZero = 0;
        // Each day becomes a bar at its index and adds to the sum; zero days are counted for the
        // average below.
        for (int i = 0; i < values.length; i++) {
            double tempData = values[i];
            sum += tempData;
            xySeries.add(i, tempData);
            if (values[i] == 0) {
                numbersOfZero++;
            }


        }

        best = ConversionMethods.maxValueInArray(values);

        // days without distance are left out of the average
        int dividingBy = (7 - numbersOfZero);
        // With distances 0, 2, 0, 4, 0, 0, 0 the sum 6 is divided by 2, giving 3; an all-zero week
        // divides by 1 and gives 0. Fewer than seven rows stay in the divisor, so 1, 2, 3 alone
        // give 6 / 7.
        if (dividingBy == 0)
            dividingBy = 1;
        double average = 0;
        // The lines get points from -1 to one past the last bar so they span the whole axis.
        for (int i = -1; i < values.length + 1; i++) {

            average = sum / dividingBy;
            bestseries.add(i, best);
            averageSeries.add(i, average);
        }
        NumberFormat formatCount = NumberFormat.getNumberInstance(Locale.US);

        // Rounded to two decimals and then scaled when the unit is km: best 3.456 becomes 3.46 and
        // then 5.5683, shown as "5.57"; CurrentDistanceUnit must be non-null here.
        double bestDistance = Double.parseDouble(String.format(Locale.US, "%.2f", best));
        double averageDistance = Double.parseDouble(String.format(Locale.US, "%.2f", average));

        DecimalFormat formatter = new DecimalFormat("#,###.00");

        Double shownBestDistance = Double.parseDouble(String.format(Locale.US, "%.2f", best));
        Double shownAverageDistance = Double.parseDouble(String.format(Locale.US, "%.2f", average));

        if (CurrentDistanceUnit.equalsIgnoreCase("km")) {
            shownBestDistance = bestDistance * 1.609344;
            shownAverageDistance = averageDistance * 1.609344;
        }

        tv_best.setText(formatter.format(shownBestDistance));
        tv_average.setText(formatter.format(shownAverageDistance));
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        dataset.addSeries(xySeries);
        dataset.addSeries(averageSeries);
        dataset.addSeries(bestseries);

        /*------- Set Series and Renderer for Dots on a LongTerm graph---------*/
        XYSeriesRenderer renderer = new XYSeriesRenderer();
        renderer.setColor(Color.WHITE);
        renderer.setFillPoints(true);
        renderer.setLineWidth(1f);
        renderer.setDisplayChartValues(false);
        renderer.setChartValuesTextSize(18f);
        renderer.setDisplayChartValuesDistance(18);

        /*------- Set Series and Renderer for Dots On a Best Line On a LongTerm graph---------*/
        XYSeriesRenderer bestSeriesRenderer = new XYSeriesRenderer();
        bestSeriesRenderer.setColor(Color.TRANSPARENT);
        bestSeriesRenderer.setFillPoints(true);
        bestSeriesRenderer.setLineWidth(chartTextValue(1.5f));
        bestSeriesRenderer.setDisplayChartValues(false);
        bestSeriesRenderer.setChartValuesTextSize(18f);
        bestSeriesRenderer.setDisplayChartValuesDistance(18);

        /*------- Set Series and Renderer for Dots On a Average Line On a LongTerm graph----------*/
        XYSeriesRenderer averageSeriesRenderer = new XYSeriesRenderer();
        averageSeriesRenderer.setColor(Color.WHITE);
        averageSeriesRenderer.setFillPoints(true);
        averageSeriesRenderer.setLineWidth(chartTextValue(1.5f));
        averageSeriesRenderer.setDisplayChartValues(false);
        averageSeriesRenderer.setChartValuesTextSize(18f);
        averageSeriesRenderer.setDisplayChartValuesDistance(18);
        averageSeriesRenderer.setStroke(BasicStroke.DASHED);

        XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();

        mRenderer.setLabelsColor(getResources().getColor(R.color.white));
        mRenderer.setXLabelsColor(getResources().getColor(R.color.white));
        mRenderer.setYLabelsColor(0, getResources().getColor(R.color.white));
        mRenderer.setApplyBackgroundColor(true);
        mRenderer.setBackgroundColor(Color.TRANSPARENT);
        mRenderer.setMarginsColor(getResources().getColor(R.color.glass_effect_graphs));
        mRenderer.setClickEnabled(true);
        mRenderer.setGridColor(Color.TRANSPARENT);
        mRenderer.setShowGrid(true);
        mRenderer.setShowGridY(true);
        mRenderer.setXLabels(0);
        mRenderer.setYLabels(0);
        // The fixed range shows bars 0 to 6; any further values fall outside the view.
        mRenderer.setXAxisMin(-.5);
        mRenderer.setXAxisMax(6.5);
        mRenderer.setBarSpacing(chartTextValue(0.5f));
        mRenderer.setBarWidth(chartTextValue(10f));
        // The y axis tops out 10% above the best day, so best 4.0 gives 4.4.
        mRenderer.setYAxisMax(best + (best * 0.1));
        mRenderer.setYAxisMin(0);
        mRenderer.setAxisTitleTextSize(chartTextValue(12));
        mRenderer.setChartTitleTextSize(20);
        mRenderer.setLabelsTextSize(chartTextValue(12));
        mRenderer.setLegendTextSize(18);
        mRenderer.setPanEnabled(false, false);
        mRenderer.setZoomEnabled(false, false);
        mRenderer.setShowLegend(false);
        mRenderer.setYLabelsAlign(Paint.Align.CENTER);
        mRenderer.setMargins(new int[]{5, 1, -10, 5});

        // Each pass labels position i with "Today" or the last weekday and then relabels position
        // i - 1 with its own weekday, so after seven dates positions 0 to 5 show dayArray 0 to 5
        // and position 6 shows "Today" when the last date is today.
        for (int i = 1; i < dateWeeklyGraph.size(); i++) {


            // Reading index 6 needs at least seven dates once the loop runs; with two to six dates
            // this throws out of the method to displayDistanceCover's handler.
            if (dateWeeklyGraph.get(6).equalsIgnoreCase(ConversionMethods.getNowTime("yyyy-MM-dd"))) {
                mRenderer.addXTextLabel(i, getResources().getString(R.string.tv_today));
            } else {
                mRenderer.addXTextLabel(i, dayArray[6]);
            }

            try {
                if (i < dayArray.length)
                    mRenderer.addXTextLabel(i - 1, dayArray[i - 1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mRenderer.addSeriesRenderer(renderer);
        // Average and best are compared as truncated integers: 2.4 and 2.9 both give 2, so the
        // average renderer is added twice and the best series is drawn with it.
        if ((int) average != (int) best) {
            mRenderer.addSeriesRenderer(averageSeriesRenderer);
            mRenderer.addSeriesRenderer(bestSeriesRenderer);
        } else {
            mRenderer.addSeriesRenderer(averageSeriesRenderer);
            mRenderer.addSeriesRenderer(averageSeriesRenderer);
        }

        LinearLayout chartContainer = (LinearLayout) rootView.findViewById(R.id.chart_container3);

        // Series 0 is drawn as bars, 1 as the average line and 2 as the best line, in the order of
        // the dataset and of the renderers.
        CombinedXYChart.XYCombinedChartDef[] types = new CombinedXYChart.XYCombinedChartDef[]
                {new CombinedXYChart.XYCombinedChartDef("Bar", 0), new CombinedXYChart.XYCombinedChartDef("Line", 1), new CombinedXYChart.XYCombinedChartDef("Line", 2)};
        mChart = ChartFactory.getCombinedXYChartView(getActivity(), dataset, mRenderer, types);

        // Tapping the chart flips to the back face and hides the share button; btn_backFlip flips
        // back and shows it again.
        mChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationFactory.flipTransition(viewAnimator, AnimationFactory.FlipDirection.LEFT_RIGHT);
                mmainActivity.shareActionBtn.setVisibility(View.GONE);
            }
        });

        // The caller empties the container first, so this chart replaces the earlier one.
        chartContainer.addView(mChart);

    }

    /**
     * One listener for every clickable view on the card, dispatched on the view id.
     */
    protected View.OnClickListener Onclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The tooltip item and popup are built on every click but only shown for the tooltip
            // icon.
            ActionItem mActionItem = new ActionItem(1, getResources().getString(R.string.tooltip_for_distance_card));
            mActionItem.setSticky(true);
            final QuickAction quickAction = new QuickAction(getActivity(), 2);
            switch (v.getId()) {
                case R.id.btn_backFlip:
                    AnimationFactory.flipTransition(viewAnimator, AnimationFactory.FlipDirection.LEFT_RIGHT);
                    mmainActivity.shareActionBtn.setVisibility(View.VISIBLE);
                    break;
                // The month and year graph screens both get fragment_name 4 in their arguments.
                case R.id.btn_month:
                    Bundle bundleProfile = new Bundle();
                    bundleProfile.putInt("fragment_name", 4);
                    GraphsMonthlyFragment secondFragmentProfile = new GraphsMonthlyFragment();
                    secondFragmentProfile.setArguments(bundleProfile);
                    mmainActivity.replaceFragment(mmainActivity, secondFragmentProfile, "GraphsMonthly");
                    break;
                case R.id.btn_year:
                    Bundle bundleQuickQuard = new Bundle();
                    bundleQuickQuard.putInt("fragment_name", 4);
                    GraphsYearlyFragment secondFragmentQuickQuard = new GraphsYearlyFragment();
                    secondFragmentQuickQuard.setArguments(bundleQuickQuard);
                    mmainActivity.replaceFragment(mmainActivity, secondFragmentQuickQuard, "GraphsYearly");
                    break;
                // Rescales the numbers on screen into the other unit without reading the database
                // again.
                case R.id.btnDistanceConverter:

                    try {

                        needToConvert = true;
                        // tv_point reads like "4.99 km", so the first token is the number.
                        String[] des_split = tv_point.getText().toString().split(" ");

                        String distance = des_split[0];

                        String setGoal = goalTV.getText().toString();

                        // goalTV reads "of 8.05", so the second token is the goal; its thousands
                        // separators are removed before parsing.
                        String seperateTal[] = setGoal.split(" ");
                        String seperateDec = seperateTal[1].replaceAll(",", "");
                        String goalSet = seperateDec;

                        String last7DistanceTxt = tv_last7distance.getText().toString().replaceAll(",", "");
                        String last30DistanceTxt = tv_last30distance.getText().toString().replaceAll(",", "");
                        String lifetimeDistanceTxt = tv_lifetimedistance.getText().toString().replaceAll(",", "");

                        String goalSetDistance = String.valueOf(goalSet);
                        String distanceBest = tv_best.getText().toString();
                        String distanceAverage = tv_average.getText().toString();

                        // The unit is flipped before converting, because getConvertedDistance
                        // picks its factor from the new unit: switching to km multiplies by
                        // 1.609344 and switching to mi. divides by it.
                        if (defaultDistanceUnit.equalsIgnoreCase("km")) {
                            defaultDistanceUnit = "mi.";
                        } else {
                            defaultDistanceUnit = "km";
                        }

                        // With "8.05 km" on screen the new unit is mi. and 8.05 / 1.609344 gives
                        // "5.00 mi.", and the goal and totals are rescaled the same way.
                        getConvertedDistance(Double.valueOf(distance), Double.valueOf(goalSetDistance), Double.valueOf(last7DistanceTxt), Double.valueOf(last30DistanceTxt), Double.valueOf(lifetimeDistanceTxt), Double.valueOf(distanceAverage), Double.valueOf(distanceBest), needToConvert);

                    } catch (NumberFormatException e) {

                        e.printStackTrace();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The share text is rebuilt so it carries the newly shown distance and unit.
                    Constants.DistanceCard_Massage = "I " + textForShare + " " + tv_point.getText().toString() + " for " + datetoShare + " with my REM-Fit Active. How far have you gone? ";
                    Constants.DistanceCard_Subject = getResources().getString(R.string.social_sharing_subject);
                    break;
                case R.id.tv_date:
                    // Opens the date picker, whose chosen date is passed on to MainActivity's
                    // fragment.
                    DialogFragment newFragment = new DatePickerFragment();
                    newFragment.show(getFragmentManager(), "datePicker");
                    break;
                case R.id.imageViewDistanceToolTip:
                    quickAction.addActionItem(mActionItem);
                    quickAction.show(v);
                    break;
                case R.id.imageViewDistanceTutorial:

                    // Taps less than 1000 ms apart are dropped: taps at 5000 and 5600 ms open the
                    // tutorial once.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();

                    Intent intent = new Intent(getActivity(), OverlayAll.class);
                    intent.putExtra("activity", "distance");
                    startActivity(intent);
                    break;
                case R.id.next_item:
                    // Date stepping goes through the fragment instance MainActivity holds, not
                    // necessarily this one.
                    mmainActivity.distancecoverfragmentM.nextDisplay();
                    break;
                case R.id.previous_item:
                    mmainActivity.distancecoverfragmentM.previesDisplay();
                    break;
                case R.id.goalTV:
                    // Tapping the goal replaces the screen with Settings and then at once with
                    // Goals.
                    mmainActivity.shareActionBtn.setVisibility(View.GONE);
                    mmainActivity.replaceFragment(mmainActivity, new SettingFragment(), "Settings");
                    GoalsFragment goalsFragment = new GoalsFragment();
                    mmainActivity.replaceFragment(mmainActivity, goalsFragment, "Goals");
                    break;
                case R.id.goalDistanceProgressbar:
                    mmainActivity.shareActionBtn.setVisibility(View.GONE);
                    mmainActivity.replaceFragment(mmainActivity, new SettingFragment(), "Settings");
                    GoalsFragment goalsFragmentTwo = new GoalsFragment();
                    mmainActivity.replaceFragment(mmainActivity, goalsFragmentTwo, "Goals");
                    break;
            }

            if (Constants.USER_PEDOMETER_ADDRESS != null && !Constants.USER_PEDOMETER_ADDRESS.equalsIgnoreCase("null") && !Constants.USER_PEDOMETER_ADDRESS.equals("")) {
                switch (v.getId()) {

                }
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {

            // Reads the resources through the static mmainActivity rather than getActivity, so
            // that field must already be set.
            Constants.UserVisibleHint = mmainActivity.getResources().getString(R.string.tv_distance);
        }
    }

    /**
     * Sets defaultDistanceUnit for the date shown in tv_date: the stored record's goal unit when
     * it has one, otherwise the unit from the user's goal settings.
     */
    private void getDeafaultDistanceUnit() {

        // The date comes from tv_date's text, so tv_date must be filled before this runs.
        String selecteddate = ConversionMethods.dateConvertor(tv_date.getText().toString(), "MMM dd, yyyy", "yyyy-MM-dd");

        DB_User_Health DB_UH = new DB_User_Health();
        ContactUser_Helth User_Health_details = DB_UH.getOneUserHealth(Integer.valueOf(user_id), getActivity(), selecteddate);
        String strUnit = null;

        if (User_Health_details != null) {
            strUnit = User_Health_details.getGoalDistanceUnit();
        }

        Log.e("selecteddate", "" + selecteddate);

        // A null unit, the text "null" or an empty unit all fall through to the goal settings.
        if (strUnit != null && !strUnit.equalsIgnoreCase("null") && !strUnit.equals("")) {

            defaultDistanceUnit = strUnit;

        } else {


            DB_User contact_user = new DB_User();
            contact_user.getOneUser(Integer.valueOf(user_id), getActivity());

            DB_Goal contact_goal = new DB_Goal();
            ContactGoal contact_goal_One = contact_goal.getOneGoal(Integer.valueOf(user_id), getActivity());


            // "km" or "km." in the goal settings gives km; any other value gives "mi.".
            if (contact_goal_One.getDistanceUnit().equalsIgnoreCase("km") || contact_goal_One.getDistanceUnit().equalsIgnoreCase("km.")) {
                defaultDistanceUnit = "km";
            } else {
                defaultDistanceUnit = "mi.";
            }
        }
    }

    /**
     * Converts one stored day into defaultDistanceUnit using that day's own unit: 5 mi with km
     * current gives 5 × 1.60934 = 8.0467, while a day already in the current unit is returned
     * unchanged.
     */
    private String getConvertedDistanceForGraph(String distanceValue, String goalStepsValue) {

        String convertedStepsString = "";
        String DistanceUnit = "";

        DistanceUnit = goalStepsValue;
        Double distanceCount = 0d;

        distanceCount = Double.valueOf(distanceValue);

        // If defaultDistanceUnit is neither km nor mi./mi, the result stays an empty string.
        if (defaultDistanceUnit.equalsIgnoreCase("km")) {

            if (DistanceUnit.equalsIgnoreCase("mi") || DistanceUnit.equalsIgnoreCase("mi.")) {

                Double stepsTemp;
                stepsTemp = (double) distanceCount * 1.60934;
                convertedStepsString = String.valueOf(stepsTemp);

            } else {
                Double stepsTemp;
                stepsTemp = (double) distanceCount;
                convertedStepsString = String.valueOf(stepsTemp);
            }

        } else if (defaultDistanceUnit.equalsIgnoreCase("mi") || defaultDistanceUnit.equalsIgnoreCase("mi.")) {

            if (DistanceUnit.equalsIgnoreCase("km")) {
                Double stepsTemp;
                stepsTemp = (double) distanceCount * 0.621371;
                convertedStepsString = String.valueOf(stepsTemp);
            } else {
                Double stepsTemp;
                stepsTemp = (double) distanceCount;
                convertedStepsString = String.valueOf(stepsTemp);
            }
        }

        return convertedStepsString;

    }

    /**
     * Writes the day's distance and goal into tv_point and goalTV in defaultDistanceUnit; the
     * caller passes the stored values.
     */
    private void getConvertedDistance(Double selecteddistance, Double goalSet, Boolean needToConvert) {

        String convertedStepsString = "";
        String convertedgoalSetString = "";
        Double goalSetConverted = goalSet;

        Double selectedDistanceTemp = selecteddistance;

        // Unconverted path: for km the stored values are multiplied by 1.609344, for mi. they are
        // shown as they are.
        if (!needToConvert) {
            if (defaultDistanceUnit.equalsIgnoreCase("km")) {


                selectedDistanceTemp = selecteddistance * 1.609344;
                convertedStepsString = String.valueOf(selectedDistanceTemp);
                goalSetConverted = (double) goalSet * 1.609344;
                convertedgoalSetString = String.valueOf(goalSetConverted);
                Log.e("", "");
            } else if (defaultDistanceUnit.equalsIgnoreCase("mi") || defaultDistanceUnit.equalsIgnoreCase("mi.")) {


                convertedStepsString = String.valueOf(selecteddistance);
                convertedgoalSetString = String.valueOf(goalSet);
                Log.e("", "");
            }
        } else {


            // Converted path: km again multiplies by 1.609344, while mi. multiplies by 0.621371,
            // the miles in a kilometre.
            if (defaultDistanceUnit.equalsIgnoreCase("km")) {

                selectedDistanceTemp = selecteddistance * 1.609344;
                convertedStepsString = String.valueOf(selectedDistanceTemp);
                goalSetConverted = (double) goalSet * 1.609344;
                convertedgoalSetString = String.valueOf(goalSetConverted);
                Log.e("", "");
            } else if (defaultDistanceUnit.equalsIgnoreCase("mi") || defaultDistanceUnit.equalsIgnoreCase("mi.")) {
                Double stepsTemp;
                stepsTemp = selecteddistance * 0.621371;
                selectedDistanceTemp = stepsTemp;
                convertedStepsString = String.valueOf(stepsTemp);
                goalSetConverted = (double) goalSet * 0.621371;
                convertedgoalSetString = String.valueOf(goalSetConverted);
                Log.e("", "");
            }
        }

        try {

            // "#,###.00" drops a zero integer part, so 0.42 becomes ".42"; the "0" prefix below
            // turns it into "0.42"; stored 3.1 with km becomes 4.989 and shows "4.99 km", goal 5
            // shows "of 8.05".
            DecimalFormat formatter = new DecimalFormat("#,###.00");

            String selectedDistanceString = formatter.format(selectedDistanceTemp) + " " + defaultDistanceUnit;

            if (selectedDistanceString.startsWith(".")) {
                selectedDistanceString = "0" + selectedDistanceString;
            }
            convertedStepsString = selectedDistanceString;

            String defaultGoalUnit = formatter.format(goalSetConverted);

            if (defaultGoalUnit.startsWith(".")) {
                defaultGoalUnit = "0" + defaultGoalUnit;
            }

            defaultGoalUnit = "of" + " " + defaultGoalUnit;
            convertedgoalSetString = defaultGoalUnit;

        } catch (NumberFormatException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // These two texts are what the converter click parses back, so their "<number> <unit>" and
        // "of <number>" shapes must stay.
        tv_point.setText(convertedStepsString);
        goalTV.setText(convertedgoalSetString);
    }

    /**
     * Like the two-value overload but also rescales the 7-day, 30-day and lifetime totals and the
     * best and average figures, and writes all seven texts.
     */
    private void getConvertedDistance(Double selecteddistance, Double goalSet, Double last7DayDist, Double last30DayDist, Double lifetimeDist, Double distanceAverage, Double distanceBest, Boolean needToConvert) {

        String last7DayDistance = "", last30DayDistance = "", lifetimeDistance = "", Average = "", Best = "";
        String distanceCount = "", convertGoalCount = "";
        Log.e("", "");

        DecimalFormat format = new DecimalFormat("#,###.00");
        Double distanceTemp = selecteddistance, goalSetConvertedTemp = goalSet;
        Double last7DayDistTemp = last7DayDist, last30DayDistTemp = last30DayDist, lifetimeDistTemp = lifetimeDist, distanceAverageTemp = distanceAverage, distanceBestTemp = distanceBest;
        // With the flag false, km multiplies everything by 1.609344 and mi. leaves the values
        // unchanged.
        if (!needToConvert) {
            if (defaultDistanceUnit.equalsIgnoreCase("km")) {


                distanceTemp = selecteddistance * 1.609344;
                distanceCount = String.valueOf(distanceTemp);
                goalSetConvertedTemp = (double) goalSet * 1.609344;
                convertGoalCount = String.valueOf(goalSetConvertedTemp);
                last7DayDistTemp = (double) last7DayDist * 1.609344;
                last30DayDistTemp = (double) last30DayDist * 1.609344;
                lifetimeDistTemp = (double) lifetimeDist * 1.609344;
                distanceAverageTemp = (double) distanceAverage * 1.609344;
                distanceBestTemp = (double) distanceBest * 1.609344;
            } else if (defaultDistanceUnit.equalsIgnoreCase("mi") || defaultDistanceUnit.equalsIgnoreCase("mi.")) {
                distanceCount = String.valueOf(selecteddistance);
                convertGoalCount = String.valueOf(goalSet);
                last7DayDistance = String.valueOf(last7DayDist);
                last30DayDistance = String.valueOf(last30DayDist);
                lifetimeDistance = String.valueOf(lifetimeDist);
                Average = String.valueOf(distanceAverage);
                Best = String.valueOf(distanceBest);
            }
        } else {


            // With the flag true the values are on-screen numbers in the old unit: km multiplies
            // by 1.609344 and mi. divides by it, so 5.00 mi becomes 8.05 km and back to 5.00 mi.
            if (defaultDistanceUnit.equalsIgnoreCase("km")) {

                distanceTemp = selecteddistance * 1.609344;
                distanceCount = String.valueOf(distanceTemp);
                goalSetConvertedTemp = (double) goalSet * 1.609344;
                convertGoalCount = String.valueOf(goalSetConvertedTemp);
                last7DayDistTemp = (double) last7DayDist * 1.609344;
                last30DayDistTemp = (double) last30DayDist * 1.609344;
                lifetimeDistTemp = (double) lifetimeDist * 1.609344;
                distanceAverageTemp = (double) distanceAverage * 1.609344;
                distanceBestTemp = (double) distanceBest * 1.609344;
            } else if (defaultDistanceUnit.equalsIgnoreCase("mi") || defaultDistanceUnit.equalsIgnoreCase("mi.")) {

                distanceTemp = selecteddistance / 1.609344;
                distanceCount = String.valueOf(distanceTemp);
                goalSetConvertedTemp = (double) goalSet / 1.609344;
                convertGoalCount = String.valueOf(goalSetConvertedTemp);
                last7DayDistTemp = (double) last7DayDist / 1.609344;
                last30DayDistTemp = (double) last30DayDist / 1.609344;
                lifetimeDistTemp = (double) lifetimeDist / 1.609344;
                distanceAverageTemp = (double) distanceAverage / 1.609344;
                distanceBestTemp = (double) distanceBest / 1.609344;
            }
        }

        try {

            String selectedDistanceString = format.format(distanceTemp) + " " + defaultDistanceUnit;
            if (selectedDistanceString.startsWith(".")) {
                selectedDistanceString = "0" + selectedDistanceString;
            }
            distanceCount = selectedDistanceString;

            String defaultGoalUnit = format.format(goalSetConvertedTemp);

            if (defaultGoalUnit.startsWith(".")) {
                defaultGoalUnit = "0" + defaultGoalUnit;
            }

            defaultGoalUnit = "of" + " " + defaultGoalUnit;
            convertGoalCount = defaultGoalUnit;

        } catch (NumberFormatException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The totals and figures use the same pattern without the "0" prefix, so a value under 1
        // shows without its leading zero.
        try {
            last7DayDistance = format.format(last7DayDistTemp);
            last30DayDistance = format.format(last30DayDistTemp);
            lifetimeDistance = format.format(lifetimeDistTemp);
            Average = format.format(distanceAverageTemp);
            Best = format.format(distanceBestTemp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tv_point.setText(distanceCount);
        goalTV.setText(convertGoalCount);
        tv_last7distance.setText(last7DayDistance);
        tv_last30distance.setText(last30DayDistance);
        tv_lifetimedistance.setText(lifetimeDistance);
        tv_average.setText(Average);
        tv_best.setText(Best);

    }

    /**
     * Finds the nearest earlier date with stored data before the date in tv_date and hands it to
     * MainActivity's fragment to show.
     */
    public void previesDisplay() {
        String previesDate;
        SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM dd, yyyy");
        String date = tv_date.getText().toString().trim();
        DB_User_Health contact_user_health = new DB_User_Health();
        String selecteddate = ConversionMethods.dateConvertorForDeviceSync(date, "MMM dd, yyyy", "yyyy-MM-dd");
        previesDate = contact_user_health.getPreviesDate(getActivity(), Integer.valueOf(user_id), selecteddate);
        // A null result means there is no earlier stored date, and the screen stays as it is.
        if (previesDate != null) {
            mmainActivity.activepointsfragmentM.displayAll(previesDate);
        }
    }

    /**
     * Finds the nearest later date with stored data after the date in tv_date and hands it on in
     * the same way as previesDisplay.
     */
    public void nextDisplay() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String nextDate;
        SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM dd, yyyy");
        String date = tv_date.getText().toString().trim();
        DB_User_Health contact_user_health = new DB_User_Health();
        String selecteddate = ConversionMethods.dateConvertorForDeviceSync(date, "MMM dd, yyyy", "yyyy-MM-dd");
        nextDate = contact_user_health.getNextDate(getActivity(), Integer.valueOf(user_id), selecteddate);
        if (nextDate != null) {
            mmainActivity.activepointsfragmentM.displayAll(nextDate);
        }
    }

    /**
     * Static nested dialog that reaches the screens through the outer class's static
     * mmainActivity.
     */
    @SuppressLint("ValidFragment")
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {


        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The picker opens on today's date.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
            Calendar mycal = Calendar.getInstance();
            // Calendar.set does not touch the millisecond field, so clearing the time first makes
            // the minimum exactly midnight of the configured day.
            mycal.setTimeInMillis(0);
            mycal.set(Constants.calenderMinDateYear, Constants.calenderMinDateMonth, Constants.calenderMinDateDay, 0, 0, 0);

            dialog.getDatePicker().setMinDate(mycal.getTimeInMillis());
            // The latest selectable date is one second before now.
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months count from 0, the same as Calendar, so month passes straight
            // through.
            Calendar mycal = Calendar.getInstance();
            mycal.set(year, month, day);
            String selectedDate = null;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            selectedDate = format.format(mycal.getTime());
            String todate = ConversionMethods.getTodaysDate();

            Date strDate = null;
            Date endDate = null;

            // Both dates are parsed with yyyy-MM-dd, so only the day is compared and the time of
            // day is dropped.
            try {
                strDate = format.parse(selectedDate);
                endDate = format.parse(todate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A date after today shows a toast; today or any earlier date is passed on for
            // display.
            if (strDate.after(endDate)) {
                Toast.makeText(getActivity(), getResources().getString(R.string.selectvaliddate), Toast.LENGTH_SHORT).show();
            } else {

                mmainActivity.activepointsfragmentM.displayAll(selectedDate);
            }
        }
    }
}
