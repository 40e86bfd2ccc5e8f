/*
 * Shows the sleep card: the sleep points and REM, deep and light values for one night from the
 * user-health database, plus a step-shaped sleep graph drawn with achartengine. It also switches
 * the wearable between active and sleep mode by starting DeviceMainActivity for a result and
 * reacting in onActivityResult. Leaving sleep mode, or re-fetching a night, returns index and
 * response arrays. SleepMethods splits these into two ranges, addSleepData stores them, and
 * displaySleepPoints redraws the card. The mode is kept in the "loginPrefs" preferences and in
 * static fields that every instance and the nested DatePickerFragment share. Moving between days
 * goes through MainActivity's activepointsfragmentM.displayAll.
 */
package com.talsatra.remfitactive;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint.Align;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.Chronometer.OnChronometerTickListener;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.talsatra.remfitactive.DBContact.ContactGoal;
import com.talsatra.remfitactive.DBContact.ContactPedometer;
import com.talsatra.remfitactive.DBContact.ContactUser_Helth;
import com.talsatra.remfitactive.Database.DB_Goal;
import com.talsatra.remfitactive.Database.DB_Pedometer;
import com.talsatra.remfitactive.Database.DB_User_Health;
import com.talsatra.remfitactive.adapter.AnimationFactory;
import com.talsatra.remfitactive.adapter.AnimationFactory.FlipDirection;
import com.talsatra.remfitactive.adapter.CustomDialogClass;
import com.talsatra.remfitactive.bluetooth.le.DeviceMainActivity;
import com.talsatra.remfitactive.bluetooth.le.ResolveData;
import com.talsatra.remfitactive.googleanalytics.MyApplication;
import com.talsatra.remfitactive.model.Constants;
import com.talsatra.remfitactive.networkconnection.ConnectionDetector;
import com.talsatra.remfitactive.service.ServerSync;
import com.talsatra.remfitactive.sessionmanager.SessionManager;
import com.talsatra.remfitactive.sync.BatteryIndicatorReceiver;
import com.talsatra.remfitactive.sync.SleepNotStopReceiver;
import com.talsatra.remfitactive.tools.ConversionMethods;
import com.talsatra.remfitactive.tools.SleepMethods;
import com.talsatra.remfitactive.tools.Tools;
import com.talsatra.remfitactive.tooltips.ActionItem;
import com.talsatra.remfitactive.tooltips.QuickAction;
import com.talsatra.remfitactive.widget.UpdateWidget;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.CombinedXYChart.XYCombinedChartDef;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

@SuppressLint("ValidFragment")
public class SleepCardFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Static flag that previesDisplay sets to true when the card shows today and the AM/PM test
     * passes; nothing in this class sets it back to false.
     */
    public static Boolean isComeFromSleepPreviesToday = false;
    public static boolean switched;
    /**
     * Static and not persisted: onActivityResult sets it true on entering sleep mode and false on
     * leaving. onCreateView uses it for the first button states, and the date label opens the
     * picker only while it is false.
     */
    public static boolean stopped;
    /**
     * The inflated view; onCreateView detaches an earlier one from its parent before inflating a
     * new one.
     */
    private View rootView;
    /**
     * The activity that created this fragment.
     */
    private static MainActivity mmainActivity;
    /**
     * "y" when onCreateView ran in the morning and "n" in the afternoon; DatePickerFragment reads
     * it to pick the latest selectable date, and while it is still empty the morning (yesterday)
     * limit applies.
     */
    private static String is_noon = "";
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor loginPrefsEditor;
    SessionManager session;
    /**
     * user_id comes from the session and is parsed with Integer.valueOf on every database call, so
     * a null or non-numeric value throws at the first query.
     */
    private String user_id = "", deviceAddress;
    /**
     * These five lists are filled by getRemDeepLightMinFromDB with one entry per stored health
     * record, or by initialiseArrayList with seven "0" entries when the user has no records.
     */
    private ArrayList<String> totalSleepPointList;
    private ArrayList<String> remPointList;
    private ArrayList<String> deepPointList;
    private ArrayList<String> lightPointList;
    private ArrayList<String> dateList;
    // getting time and date
    private Calendar c;
    private SimpleDateFormat dateFormat;
    ConversionMethods conInsatance = new ConversionMethods();
    private int pickItemIndex = 0;
    private ImageView previous_item;
    private ImageView next_item, imageViewSleepToolTip, imageViewSleepTutorial;
    private TextView tv_day;
    private TextView todayDay;
    private TextView noonToNoonDate;
    private TextView tv_rem;
    private TextView tv_deep;
    private TextView tv_light;
    private TextView tv_head;
    private TextView sleepPointTextView;
    private TextView tv_sleepGraphs;
    private GraphicalView mChart;
    private Button btn_month;
    private Button btn_year;
    private Button startButton;
    private Button stopButton;
    private Button btn_backFlip;
    private View btnLayout;
    private ImageView im_full_graph;
    private ViewAnimator viewAnimator;
    /**
     * startTime, endTime and diffTime are cached by openWeeklyChart for the full-graph activity;
     * stoppedValue is the persisted "stopped" preference, "active" or "sleep", read once in
     * sharedPreferences().
     */
    private String startTime, endTime, diffTime, stoppedValue;
    /**
     * Last sample array charted; it stays null until openWeeklyChart has run once, and the
     * full-graph button does nothing until then.
     */
    private ArrayList<Integer> sleepDataForDay;
    private ImageView im_regenerate;
    /**
     * Request codes for startActivityForResult; onActivityResult branches on them, so each value
     * must stay distinct.
     */
    private static final int ACTIVE_TO_SLEEP = 1;
    private static final int SLEEP_TO_ACTIVE = 2;
    private static final int FETCHED_AGAIN_SLEEP_GRAPH = 3;
    /**
     * Used for the system Bluetooth-enable prompt; a RESULT_OK for it continues into the same
     * start-sleep launch as the start button.
     */
    private static final int IS_BLUETOOTH_ENABLE = 4;
    private Chronometer chronometer;
    /**
     * Time of the last tutorial tap in elapsedRealtime milliseconds, used to ignore a second tap
     * within 1000 ms.
     */
    private long mLastClickTime = 0;
    private SwipeRefreshLayout swipeLayout;
    /**
     * AM/PM marker set by displaySleepPoints. previesDisplay and nextDisplay read it, and it is
     * null until displaySleepPoints has run; onCreateView always calls that before it attaches the
     * click listeners.
     */
    String testForNoonDate;
    private LinearLayout sleepRelativeLayout;
    private LinearLayout sleepChart;

    @SuppressLint("ValidFragment")
    public SleepCardFragment(MainActivity sleepPoints) {
        mmainActivity = sleepPoints;
    }

    /**
     * Leaves the static mmainActivity as an earlier construction set it; initView and the click
     * handlers depend on that reference.
     */
    public SleepCardFragment() {
    }

    /**
     * Builds the card in a fixed order. Preferences are read first, because user_id and
     * stoppedValue are needed by everything after. Then the views are bound, the AM/PM flag and
     * the day are set, the data is shown, the listeners are attached, and the buttons are matched
     * to the stored mode. The whole body is inside one try whose catch is empty, so any exception
     * returns a view that is only partly set up.
     */
    @SuppressWarnings("static-access")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // removeAllViews on the old parent removes every child of that container, not only the
        // previous rootView.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
        // Everything below runs inside this try; an exception at any step skips all later steps,
        // including the listener wiring.
        try {
            rootView = inflater.inflate(R.layout.sleep_card_fragment, container, false);
            sharedPreferences();
            initView();
            // Initializing year month day
            setCurrentDate();
            // Pattern "a" in Locale.US gives "AM" or "PM", whatever the device locale, to set
            // is_noon.
            String timeForNoonDate = new SimpleDateFormat("a", Locale.US).format(c.getTime());
            if (timeForNoonDate.equalsIgnoreCase("PM")) {
                is_noon = "n";
            } else if (timeForNoonDate.equalsIgnoreCase("AM")) {
                is_noon = "y";
            }
            // The card for the current day is drawn in both branches; with stored records it also
            // checks whether today's record is valid.
            DB_User_Health db = new DB_User_Health();
            int numberOfHealthData = db.UserHealthCount(getActivity(), Integer.valueOf(user_id));
            if (numberOfHealthData == 0) {
                getRemDeepLightMinFromDB();
                displaySleepPoints(0);
            } else {

                getRemDeepLightMinFromDB();
                displaySleepPoints(0);
                // getIsDataValidForDate is asked about today's yyyy-MM-dd date; a false answer
                // moves the display back one stored day.
                boolean isvalidForCurrentDay = db.getIsDataValidForDate(getActivity(), Integer.valueOf(user_id),
                        ConversionMethods.getNowTime("yyyy-MM-dd"));
                if (!isvalidForCurrentDay) {
                    // Goes through the fragment instance that the activity holds, which in turn
                    // calls activepointsfragmentM.displayAll with the previous date.
                    mmainActivity.sleepcardfragmentM.previesDisplay();
                }
            }

            // One shared Onclick handles all of these views, branching on the view id.
            previous_item.setOnClickListener(Onclick);
            next_item.setOnClickListener(Onclick);
            btn_month.setOnClickListener(Onclick);
            btn_year.setOnClickListener(Onclick);
            noonToNoonDate.setOnClickListener(Onclick);
            tv_sleepGraphs.setOnClickListener(Onclick);
            im_regenerate.setOnClickListener(Onclick);
            imageViewSleepToolTip.setOnClickListener(Onclick);
            imageViewSleepTutorial.setOnClickListener(Onclick);
            im_full_graph.setOnClickListener(Onclick);

            startButton.setOnClickListener(Onclick);
            stopButton.setOnClickListener(Onclick);
            // First pass sets the enabled state from the static flag; the stoppedValue check below
            // then sets visibility and may override these states.
            if (stopped) {
                startButton.setEnabled(false);
                im_regenerate.setEnabled(false);
                im_regenerate.setVisibility(View.INVISIBLE);
                im_full_graph.setEnabled(false);
                im_full_graph.setVisibility(View.INVISIBLE);
                stopButton.setEnabled(true);
                // While in sleep mode, the 9:00 reminder alarm is scheduled again each time the
                // view is created.
                createAlarmForSleepNotStopReceiver(getActivity());

            } else {
                startButton.setEnabled(true);
                im_regenerate.setEnabled(true);
                im_regenerate.setVisibility(View.VISIBLE);
                im_full_graph.setEnabled(true);
                im_full_graph.setVisibility(View.VISIBLE);
                stopButton.setEnabled(false);
            }
            // When the "stopped" preference was never written, stoppedValue defaults to "active".
            if (stoppedValue.equalsIgnoreCase("active")) {
                showSleepPoint();
                startButton.setEnabled(true);
                startButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.GONE);
                im_regenerate.setEnabled(true);
                im_regenerate.setVisibility(View.VISIBLE);
                im_full_graph.setEnabled(true);
                im_full_graph.setVisibility(View.VISIBLE);
            } else if (stoppedValue.equalsIgnoreCase("sleep")) {
                createAlarmForSleepNotStopReceiver(getActivity());
                showChronometer();
                startButton.setVisibility(View.GONE);
                stopButton.setEnabled(true);
                stopButton.setVisibility(View.VISIBLE);
                im_regenerate.setEnabled(false);
                im_regenerate.setVisibility(View.INVISIBLE);
                im_full_graph.setEnabled(true);
                im_full_graph.setVisibility(View.VISIBLE);
                // StartingTime is wall-clock milliseconds saved when sleep mode began; it defaults
                // to 0 when missing, which makes the difference the whole epoch time.
                long stratingTime = sharedPreferences.getLong("StartingTime", 0);
                long tempCurrentTime = new Date().getTime();
                long difference = tempCurrentTime - stratingTime;
                // Rebuilds the timer from the wall-clock gap: started two hours ago gives
                // difference 7,200,000 ms, base = elapsedRealtime − 7,200,000, and the next tick
                // shows 02 : 00 : 00.
                chronometer.setBase(SystemClock.elapsedRealtime() - difference);
                chronometer.start();
            }

        } catch (Exception e) {
        }

        return rootView;
    }

    /**
     * Creates the shared Calendar c used later by onCreateView and labels the card "Today"; the
     * formatted date on the next line is discarded.
     */
    private void setCurrentDate() {
        c = Calendar.getInstance();
        // Result of this format call is not stored anywhere.
        new SimpleDateFormat("MMM dd, yyyy").format(c.getTime());

        todayDay.setText("Today");
        tv_day.setText("Today");
    }

    /**
     * Binds the views, wires the swipe-to-refresh and flip listeners, sets up the timer's tick
     * format, and adjusts sizes for short screens. The swipe spinner colours are all transparent,
     * so a pull shows no visible progress and onRefresh hands off to the activity right away.
     */
    private void initView() {
        // Get the Refresh Layout from the xml
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        // Set up Listener on swipe on the refresh layout
        swipeLayout.setOnRefreshListener(this);
        // Define the colors of the progress animation
        swipeLayout.setColorSchemeResources(android.R.color.transparent, android.R.color.transparent,
                android.R.color.transparent, android.R.color.transparent);

        // Tapping the points area flips the card through the shared Onclick.
        sleepRelativeLayout = (LinearLayout) rootView.findViewById(R.id.sleepRelativeLayout);
        startButton = (Button) rootView.findViewById(R.id.btnStart);
        stopButton = (Button) rootView.findViewById(R.id.btnPause);
        viewAnimator = (ViewAnimator) rootView.findViewById(R.id.viewFlipper7);
        tv_sleepGraphs = (TextView) rootView.findViewById(R.id.tv_sleepGraphs);
        noonToNoonDate = (TextView) rootView.findViewById(R.id.tv_date);
        tv_rem = (TextView) rootView.findViewById(R.id.tv_rem);
        tv_deep = (TextView) rootView.findViewById(R.id.tv_deep);
        tv_light = (TextView) rootView.findViewById(R.id.tv_light);
        sleepPointTextView = (TextView) rootView.findViewById(R.id.tv_point);
        tv_head = (TextView) rootView.findViewById(R.id.tv_head);
        todayDay = (TextView) rootView.findViewById(R.id.tv);
        tv_day = (TextView) rootView.findViewById(R.id.tv_day);
        previous_item = (ImageView) rootView.findViewById(R.id.previous_item);
        next_item = (ImageView) rootView.findViewById(R.id.next_item);
        imageViewSleepToolTip = (ImageView) rootView.findViewById(R.id.imageViewSleepToolTip);
        imageViewSleepTutorial = (ImageView) rootView.findViewById(R.id.imageViewSleepTutorial);
        im_full_graph = (ImageView) rootView.findViewById(R.id.im_full_graph);
        btn_month = (Button) rootView.findViewById(R.id.btn_month);
        btn_year = (Button) rootView.findViewById(R.id.btn_year);
        btn_backFlip = (Button) rootView.findViewById(R.id.btn_backFlip);

        // Back face of the card: flipping back to the front shows the activity's share button
        // again, undoing the hide done when the card flips to the graph.
        btn_backFlip.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AnimationFactory.flipTransition(viewAnimator, FlipDirection.LEFT_RIGHT);
                mmainActivity.shareActionBtn.setVisibility(View.VISIBLE);

            }
        });

        chronometer = (Chronometer) rootView.findViewById(R.id.chronometer);
        // Replaces the default text on each tick with "hh : mm : ss" from elapsedRealtime minus
        // base. Example: 3,725,000 ms gives h = 1, m = 125,000 / 60000 = 2, s = (125,000 −
        // 120,000) / 1000 = 5, shown as "01 : 02 : 05". Past 99 hours the hour field grows to
        // three digits.
        chronometer.setOnChronometerTickListener(new OnChronometerTickListener() {

            @Override
            public void onChronometerTick(Chronometer chronometer) {

                // Cast binds before the division in m and s, so these are int divisions of the
                // remaining milliseconds.
                long time = SystemClock.elapsedRealtime() - chronometer.getBase();
                int h = (int) (time / 3600000);
                int m = (int) (time - h * 3600000) / 60000;
                int s = (int) (time - h * 3600000 - m * 60000) / 1000;
                String hh = h < 10 ? "0" + h : h + "";
                String mm = m < 10 ? "0" + m : m + "";
                String ss = s < 10 ? "0" + s : s + "";
                chronometer.setText(hh + " : " + mm + " : " + ss);

            }
        });
        // Starting text has no spaces around the colons, unlike the tick format, until the first
        // tick rewrites it.
        chronometer.setText("00:00:00");
        chronometer.setTextColor(getResources().getColor(R.color.text_color));

        total_slept_time = (TextView) rootView.findViewById(R.id.total_slept_time);

        // The sleep card turns on share and help in the activity's bar and hides add-friend;
        // flipping to the graph hides share again.
        mmainActivity.shareActionBtn.setVisibility(View.VISIBLE);
        mmainActivity.helpActionBtn.setVisibility(View.VISIBLE);
        mmainActivity.addFriendBtn.setVisibility(View.GONE);

        im_regenerate = (ImageView) rootView.findViewById(R.id.im_regenerate);
        sleepRelativeLayout.setOnClickListener(Onclick);
        // Tools.getHeightPixels below 790 marks a short screen: larger text is shrunk and the
        // regenerate icon is set to 20 raw pixels.
        if (Tools.getHeightPixels(getActivity()) < 790) {
            sleepPointTextView.setTextSize(40);
            chronometer.setTextSize(40);
            noonToNoonDate.setTextSize(13);
            im_regenerate.getLayoutParams().height = 20;
            im_regenerate.getLayoutParams().width = 20;
        }

        // The chart container is also clickable, so a tap on an empty graph area flips the card
        // too.
        sleepChart = (LinearLayout) rootView.findViewById(R.id.sleepChart);
        sleepChart.setOnClickListener(Onclick);

    }

    /**
     * Must run before anything that uses user_id, deviceAddress or stoppedValue; the editor
     * created here is the one later code commits with.
     */
    private void sharedPreferences() {
        // getting prefences from shared preferences
        session = new SessionManager(getActivity());
        sharedPreferences = getActivity().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        loginPrefsEditor = sharedPreferences.edit();
        HashMap<String, String> user = session.getUserDetails();
        user_id = user.get("user_id");
        deviceAddress = session.getUserDeviceAddress(getActivity());
        // Read once per view creation; onActivityResult updates it with the preference.
        stoppedValue = sharedPreferences.getString("stopped", "active");
    }

    /**
     * Handles results in two groups. RESULT_OK applies a finished mode switch, a re-fetch or a
     * Bluetooth enable; RESULT_CANCELED puts back the UI from before the attempt and shows a
     * connection error dialog.
     */
    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            // Device entered sleep mode: the timer replaces the points, re-fetch and full graph
            // are hidden, and the start time and mode are persisted.
            if (requestCode == ACTIVE_TO_SLEEP) {
                startButton.setVisibility(View.GONE);
                stopButton.setVisibility(View.VISIBLE);
                startButton.setEnabled(false);
                stopButton.setEnabled(true);
                im_regenerate.setEnabled(false);
                im_regenerate.setVisibility(View.INVISIBLE);
                im_full_graph.setEnabled(false);
                im_full_graph.setVisibility(View.INVISIBLE);
                Toast.makeText(getActivity(), "Sleep Mode", Toast.LENGTH_SHORT).show();
                // Any exception while reading the pedometer row, such as a missing row, skips the
                // battery check without affecting the mode switch.
                DB_Pedometer db = new DB_Pedometer();
                try {
                    ContactPedometer contactPedometer = db.getOneUserPedometer(Integer.valueOf(user_id), getActivity());
                    // Only the stored status strings "25" or "0" trigger the battery alarm; other
                    // values or null do nothing.
                    if (contactPedometer.getPedometerBatteryStatus() != null
                            && (contactPedometer.getPedometerBatteryStatus().equalsIgnoreCase("25")
                            || contactPedometer.getPedometerBatteryStatus().equalsIgnoreCase("0"))) {
                        createNotificationForBattery();
                    }
                } catch (Exception e) {
                }

                // Wall-clock start time is saved so onCreateView and the cancelled-stop path can
                // rebuild the timer later; elapsedRealtime alone would not survive a reboot.
                long tempCurrentTime = new Date().getTime();
                loginPrefsEditor.putLong("StartingTime", tempCurrentTime);
                loginPrefsEditor.commit();

                // Base of now makes the timer count from zero.
                chronometer.setBase(SystemClock.elapsedRealtime());
                chronometer.start();
                // Static flag and persisted "sleep" are set together; onCreateView reads both to
                // restore the buttons.
                stopped = true;
                stoppedValue = "sleep";
                loginPrefsEditor.putString("stopped", "sleep");
                loginPrefsEditor.commit();
                new UpdateWidget().updatewidget(getActivity());
            }
            // Device left sleep mode: the UI returns to active, then the returned night is split,
            // stored and redrawn.
            if (requestCode == SLEEP_TO_ACTIVE) {
                Toast.makeText(getActivity(), "Active Mode", Toast.LENGTH_SHORT).show();
                startButton.setEnabled(true);
                stopButton.setEnabled(false);
                startButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.GONE);
                im_regenerate.setEnabled(true);
                im_regenerate.setVisibility(View.VISIBLE);
                im_full_graph.setEnabled(true);
                im_full_graph.setVisibility(View.VISIBLE);
                // Points view comes back before the data is processed, so even a failed store
                // leaves the active layout.
                showSleepPoint();
                stopped = false;
                stoppedValue = "active";
                loginPrefsEditor.putString("stopped", "active");
                loginPrefsEditor.commit();

                // Extras come in date_0 and date_1 pairs of index and response arrays, plus point
                // and minute arrays where entry 2 is used in the morning and entry 0 in the
                // afternoon. Missing extras give null lists, and the isEmpty call below then
                // throws into the empty catch, so nothing is stored.
                ArrayList<Integer> date_1_TotalIndexArray = data.getIntegerArrayListExtra("date_1_TotalIndexArray");
                ArrayList<Integer> date_1_TotalResponseArray = data
                        .getIntegerArrayListExtra("date_1_TotalResponseArray");
                ArrayList<Integer> date_0_TotalIndexArray = data.getIntegerArrayListExtra("date_0_TotalIndexArray");
                ArrayList<Integer> date_0_TotalResponseArray = data
                        .getIntegerArrayListExtra("date_0_TotalResponseArray");

                ArrayList<Integer> totalSleepPointFromDeviceArray = data
                        .getIntegerArrayListExtra("totalSleepPointFromDeviceArray");
                ArrayList<Integer> remPointFromDeviceArray = data
                        .getIntegerArrayListExtra("remPointFromDeviceArray");

                ArrayList<Integer> deepPointFromDeviceArray = data
                        .getIntegerArrayListExtra("deepPointFromDeviceArray");

                ArrayList<Integer> lightPointFromDeviceArray = data
                        .getIntegerArrayListExtra("lightPointFromDeviceArray");

                ArrayList<Integer> remMinFromDeviceArray = data.getIntegerArrayListExtra("remMinFromDeviceArray");
                ArrayList<Integer> deepMinFromDeviceArray = data.getIntegerArrayListExtra("deepMinFromDeviceArray");
                ArrayList<Integer> lightMinFromDeviceArray = data.getIntegerArrayListExtra("lightMinFromDeviceArray");
                // Errors anywhere in the split and store below end in the empty catch after this
                // block, so the widget update still runs.
                try {
                    Calendar c = Calendar.getInstance();
                    String timeForNoonDate = new SimpleDateFormat("a", Locale.US).format(c.getTime());
                    SimpleDateFormat serverSendDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    // tempCalTimeZero is yesterday: a stop in the morning files the night under
                    // the previous calendar day, and a stop in the afternoon files it under today
                    // (c).
                    Calendar tempCalTimeZero = Calendar.getInstance();
                    tempCalTimeZero.add(Calendar.DATE, -1);

                    // Morning stops use the date_1 arrays and entry 2; afternoon stops use date_0
                    // and entry 0.
                    if (timeForNoonDate.equalsIgnoreCase("AM")) {

                        if (!date_1_TotalIndexArray.isEmpty()) {
                            // finding today sleepPoint
                            ArrayList<Integer> date_pmTillTwelve = new ArrayList<Integer>();
                            ArrayList<Integer> date_twelveTillEndingAm = new ArrayList<Integer>();
                            ArrayList<Integer> date_pmTillTwelve_respons = new ArrayList<Integer>();
                            ArrayList<Integer> date_twelveTillEndingAm_respons = new ArrayList<Integer>();
                            ArrayList<Integer> date_pmTillTwelve_responsNew = new ArrayList<Integer>();
                            ArrayList<Integer> date_twelveTillEndingAm_responsNew = new ArrayList<Integer>();

                            // Element 0 of the result goes to date_pmTillTwelve and element 1 to
                            // date_twelveTillEndingAm; each range then gets its own graph array
                            // and start and end strings.
                            ArrayList<ArrayList<Integer>> finalSetOfDatePmAndAmArray = SleepMethods
                                    .longestAndLatestSleepRange(date_1_TotalIndexArray);
                            date_pmTillTwelve = finalSetOfDatePmAndAmArray.get(0);
                            date_twelveTillEndingAm = finalSetOfDatePmAndAmArray.get(1);
                            // split index count response to sleep and wake
                            ArrayList<List<Integer>> sleepWakeArray = SleepMethods
                                    .responseArray(date_1_TotalResponseArray);
                            // Each range is turned into its graph array from the full index list
                            // and the sleep/wake split; start and end strings come from the same
                            // split.
                            date_pmTillTwelve_responsNew = SleepMethods.finalResultForSleepGraphs(
                                    date_1_TotalIndexArray, date_pmTillTwelve, sleepWakeArray);
                            String starting_sleepPointResponse = SleepMethods.getStartingTime(date_pmTillTwelve,
                                    sleepWakeArray);
                            String ending_sleepPointResponse = SleepMethods.getEndingTime(date_pmTillTwelve,
                                    sleepWakeArray);
                            date_twelveTillEndingAm_responsNew = SleepMethods.finalResultForSleepGraphs(
                                    date_1_TotalIndexArray, date_twelveTillEndingAm, sleepWakeArray);
                            String starting_sleepPointResponse12th = SleepMethods.getStartingTime(
                                    date_twelveTillEndingAm, sleepWakeArray);
                            String ending_sleepPointResponse12th = SleepMethods.getEndingTime(date_twelveTillEndingAm,
                                    sleepWakeArray);

                            // The latest range's end goes into addSleepData's syncDateTime slot
                            // (the latest end time), as on the re-fetch paths.
                            String lastSuccessFullSync = ConversionMethods.getTodaysDatewithTime() + " +0000";
                            Log.e("need to check ", "here");
                            try {
                                // final Object data (value :2) holds the
                                // context of the actual sleep
                                Constants.SLEEP_DAY = 0;
                                // SLEEP_DAY is reset to 0 before storing, so the
                                // displaySleepPoints call at the end of addSleepData redraws
                                // today's card.
                                addSleepData(totalSleepPointFromDeviceArray.get(2) + "",
                                        remPointFromDeviceArray.get(2) + "", deepPointFromDeviceArray.get(2) + "",
                                        lightPointFromDeviceArray.get(2) + "", remMinFromDeviceArray.get(2) + "",
                                        deepMinFromDeviceArray.get(2) + "", lightMinFromDeviceArray.get(2) + "",
                                        SleepMethods.arrayListStringConvert(date_pmTillTwelve_responsNew),
                                        SleepMethods.arrayListStringConvert(date_twelveTillEndingAm_responsNew),
                                        starting_sleepPointResponse, starting_sleepPointResponse12th,
                                        ending_sleepPointResponse, ending_sleepPointResponse12th,
                                        serverSendDateFormat.format(tempCalTimeZero.getTime()));

                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        } else {
                            // No index data for the night: the chart is cleared and the caption
                            // asks for a re-fetch, which the chart tap does not start on its own.
                            LinearLayout sleepChartLinearLayout = (LinearLayout) rootView
                                    .findViewById(R.id.sleepChart);
                            sleepChartLinearLayout.removeAllViews();
                            total_slept_time.setText("No Sleep Graph \n\n Please CLICK HERE! \n To Fetch Sleep Data Once Again\n\n");
                        }
                    } else if (timeForNoonDate.equalsIgnoreCase("PM")) {
                        // for next day at 12:00
                        if (!date_0_TotalIndexArray.isEmpty()) {

                            // finding today sleepPoint
                            ArrayList<Integer> date_pmTillTwelve = new ArrayList<Integer>();
                            ArrayList<Integer> date_twelveTillEndingAm = new ArrayList<Integer>();
                            ArrayList<Integer> date_pmTillTwelve_respons = new ArrayList<Integer>();
                            ArrayList<Integer> date_twelveTillEndingAm_respons = new ArrayList<Integer>();
                            ArrayList<Integer> date_pmTillTwelve_responsNew = new ArrayList<Integer>();
                            ArrayList<Integer> date_twelveTillEndingAm_responsNew = new ArrayList<Integer>();

                            // Afternoon stop: the same steps as the morning branch, but over
                            // date_0 arrays, and the record is dated today via c.
                            ArrayList<ArrayList<Integer>> finalSetOfDatePmAndAmArray = SleepMethods
                                    .longestAndLatestSleepRange(date_0_TotalIndexArray);
                            date_pmTillTwelve = finalSetOfDatePmAndAmArray.get(0);
                            date_twelveTillEndingAm = finalSetOfDatePmAndAmArray.get(1);
                            // split index count response to sleep and wake
                            ArrayList<List<Integer>> sleepWakeArray = SleepMethods
                                    .responseArray(date_0_TotalResponseArray);
                            date_pmTillTwelve_responsNew = SleepMethods.finalResultForSleepGraphs(
                                    date_0_TotalIndexArray, date_pmTillTwelve, sleepWakeArray);
                            String starting_sleepPointResponse = SleepMethods.getStartingTime(date_pmTillTwelve,
                                    sleepWakeArray);
                            String ending_sleepPointResponse = SleepMethods.getEndingTime(date_pmTillTwelve,
                                    sleepWakeArray);
                            date_twelveTillEndingAm_responsNew = SleepMethods.finalResultForSleepGraphs(
                                    date_0_TotalIndexArray, date_twelveTillEndingAm, sleepWakeArray);
                            String starting_sleepPointResponse12th = SleepMethods.getStartingTime(
                                    date_twelveTillEndingAm, sleepWakeArray);
                            String ending_sleepPointResponse12th = SleepMethods.getEndingTime(date_twelveTillEndingAm,
                                    sleepWakeArray);

                            String lastSuccessFullSync = ConversionMethods.getTodaysDatewithTime() + " +0000";
                            Log.e("need to check ", "here");
                            // Reset before storing so addSleepData redraws today's card.
                            Constants.SLEEP_DAY = 0;
                            // final Object data (value :0) holds the
                            // context of the actual sleep
                            try {
                                // Entry 0 of each device array is used here, and the record date
                                // is today in yyyy-MM-dd.
                                addSleepData(totalSleepPointFromDeviceArray.get(0) + "",
                                        remPointFromDeviceArray.get(0) + "", deepPointFromDeviceArray.get(0) + "",
                                        lightPointFromDeviceArray.get(0) + "", remMinFromDeviceArray.get(0) + "",
                                        deepMinFromDeviceArray.get(0) + "", lightMinFromDeviceArray.get(0) + "",
                                        SleepMethods.arrayListStringConvert(date_pmTillTwelve_responsNew),
                                        SleepMethods.arrayListStringConvert(date_twelveTillEndingAm_responsNew),
                                        starting_sleepPointResponse, starting_sleepPointResponse12th,
                                        ending_sleepPointResponse, ending_sleepPointResponse12th,
                                        serverSendDateFormat.format(c.getTime()));
                            } catch (Exception e) {

                                e.printStackTrace();
                            }

                        } else {
                            LinearLayout sleepChartLinearLayout = (LinearLayout) rootView
                                    .findViewById(R.id.sleepChart);
                            sleepChartLinearLayout.removeAllViews();
                            total_slept_time.setText("No Sleep Graph \n\n Please CLICK HERE! \n To Fetch Sleep Data Once Again\n\n");
                        }
                    }
                } catch (Exception e) {
                }
                // Widget is refreshed whether or not the store succeeded.
                new UpdateWidget().updatewidget(getActivity());
            }
            // Re-fetch result for the card's day: Constants.SLEEP_DAY holds how many days back the
            // im_regenerate tap chose, with 0 for today.
            if (requestCode == FETCHED_AGAIN_SLEEP_GRAPH) {

                // AM/PM is taken at result time, not at tap time, so a result that arrives after
                // noon takes the afternoon path.
                String timeForNoonDate = new SimpleDateFormat("a", Locale.US).format(Calendar.getInstance().getTime());
                ArrayList<Integer> date_1_TotalIndexArray = data.getIntegerArrayListExtra("date_1_TotalIndexArray");
                ArrayList<Integer> date_1_TotalResponseArray = data
                        .getIntegerArrayListExtra("date_1_TotalResponseArray");
                ArrayList<Integer> date_0_TotalIndexArray = data.getIntegerArrayListExtra("date_0_TotalIndexArray");
                ArrayList<Integer> date_0_TotalResponseArray = data
                        .getIntegerArrayListExtra("date_0_TotalResponseArray");

                ArrayList<Integer> totalSleepPointFromDeviceArray = data
                        .getIntegerArrayListExtra("totalSleepPointFromDeviceArray");
                ArrayList<Integer> remPointFromDeviceArray = data
                        .getIntegerArrayListExtra("remPointFromDeviceArray");

                ArrayList<Integer> deepPointFromDeviceArray = data
                        .getIntegerArrayListExtra("deepPointFromDeviceArray");

                ArrayList<Integer> lightPointFromDeviceArray = data
                        .getIntegerArrayListExtra("lightPointFromDeviceArray");

                ArrayList<Integer> remMinFromDeviceArray = data.getIntegerArrayListExtra("remMinFromDeviceArray");
                ArrayList<Integer> deepMinFromDeviceArray = data.getIntegerArrayListExtra("deepMinFromDeviceArray");
                ArrayList<Integer> lightMinFromDeviceArray = data.getIntegerArrayListExtra("lightMinFromDeviceArray");

                try {
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat serverSendDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar tempCalTimeZero = Calendar.getInstance();
                    // Past day: c moves back SLEEP_DAY days and tempCalTimeZero one day further.
                    // For SLEEP_DAY 3, c is three days back and tempCalTimeZero four days back.
                    if (Constants.SLEEP_DAY != 0) {

                        // -x != x holds for every nonzero int except Integer.MIN_VALUE, so inside
                        // this branch c is moved for all practical values.
                        if (-Constants.SLEEP_DAY != Constants.SLEEP_DAY) {

                            c.add(Calendar.DATE, -Constants.SLEEP_DAY);
                        }
                        // Morning results file the night under this day, one earlier than c.
                        tempCalTimeZero.add(Calendar.DATE, -Constants.SLEEP_DAY - 1);

                        // Both halves of this past-day branch read the date_1 arrays; the morning
                        // half uses entry 2 with tempCalTimeZero, and the afternoon half uses
                        // entry 0 with c.
                        if (timeForNoonDate.equalsIgnoreCase("AM")) {
                            if (!date_1_TotalIndexArray.isEmpty()) {
                                // finding today sleepPoint
                                ArrayList<Integer> date_pmTillTwelve = new ArrayList<Integer>();
                                ArrayList<Integer> date_twelveTillEndingAm = new ArrayList<Integer>();
                                ArrayList<Integer> date_pmTillTwelve_respons = new ArrayList<Integer>();
                                ArrayList<Integer> date_twelveTillEndingAm_respons = new ArrayList<Integer>();
                                ArrayList<Integer> date_pmTillTwelve_responsNew = new ArrayList<Integer>();
                                ArrayList<Integer> date_twelveTillEndingAm_responsNew = new ArrayList<Integer>();

                                ArrayList<ArrayList<Integer>> finalSetOfDatePmAndAmArray = SleepMethods
                                        .longestAndLatestSleepRange(date_1_TotalIndexArray);
                                date_pmTillTwelve = finalSetOfDatePmAndAmArray.get(0);
                                date_twelveTillEndingAm = finalSetOfDatePmAndAmArray.get(1);
                                // split index count response to sleep and wake
                                ArrayList<List<Integer>> sleepWakeArray = SleepMethods
                                        .responseArray(date_1_TotalResponseArray);
                                date_pmTillTwelve_responsNew = SleepMethods.finalResultForSleepGraphs(
                                        date_1_TotalIndexArray, date_pmTillTwelve, sleepWakeArray);
                                // Re-fetch paths use the ForPreviousDay variants for the start and
                                // end strings.
                                String starting_sleepPointResponse = SleepMethods.getStartingTimeForPreviousDay(
                                        date_pmTillTwelve, sleepWakeArray);
                                String ending_sleepPointResponse = SleepMethods.getEndingTimeForPreviousDay(
                                        date_pmTillTwelve, sleepWakeArray);
                                date_twelveTillEndingAm_responsNew = SleepMethods.finalResultForSleepGraphs(
                                        date_1_TotalIndexArray, date_twelveTillEndingAm, sleepWakeArray);
                                String starting_sleepPointResponse12th = SleepMethods.getStartingTimeForPreviousDay(
                                        date_twelveTillEndingAm, sleepWakeArray);
                                // In the addSleepData call that follows, SLEEP_DAY is still the
                                // past offset, so the redraw shows that day. The slot addSleepData
                                // names syncDateTime receives the second range's ending time here,
                                // and with no inner try an exception falls to the outer empty
                                // catch.
                                String ending_sleepPointResponse12th = SleepMethods.getEndingTimeForPreviousDay(
                                        date_twelveTillEndingAm, sleepWakeArray);

                                // final Object data (value :2) holds the
                                // context of the actual sleep
                                addSleepData(totalSleepPointFromDeviceArray.get(2) + "",
                                        remPointFromDeviceArray.get(2) + "",
                                        deepPointFromDeviceArray.get(2) + "",
                                        lightPointFromDeviceArray.get(2) + "",
                                        remMinFromDeviceArray.get(2) + "", deepMinFromDeviceArray.get(2) + "",
                                        lightMinFromDeviceArray.get(2) + "",
                                        SleepMethods.arrayListStringConvert(date_pmTillTwelve_responsNew),
                                        SleepMethods.arrayListStringConvert(date_twelveTillEndingAm_responsNew),
                                        starting_sleepPointResponse, starting_sleepPointResponse12th,
                                        ending_sleepPointResponse, ending_sleepPointResponse12th,
                                        serverSendDateFormat.format(tempCalTimeZero.getTime()));
                            } else {
                                LinearLayout sleepChartLinearLayout = (LinearLayout) rootView
                                        .findViewById(R.id.sleepChart);
                                sleepChartLinearLayout.removeAllViews();
                                total_slept_time.setText("No Sleep Graph \n\n Please CLICK HERE! \n To Fetch Sleep Data Once Again\n\n");
                            }

                        } else if (timeForNoonDate.equalsIgnoreCase("PM")) {

                            // for next day at 12:00
                            if (!date_1_TotalIndexArray.isEmpty()) {

                                // finding today sleepPoint
                                ArrayList<Integer> date_pmTillTwelve = new ArrayList<Integer>();
                                ArrayList<Integer> date_twelveTillEndingAm = new ArrayList<Integer>();
                                ArrayList<Integer> date_pmTillTwelve_respons = new ArrayList<Integer>();
                                ArrayList<Integer> date_twelveTillEndingAm_respons = new ArrayList<Integer>();
                                ArrayList<Integer> date_pmTillTwelve_responsNew = new ArrayList<Integer>();
                                ArrayList<Integer> date_twelveTillEndingAm_responsNew = new ArrayList<Integer>();

                                // Afternoon re-fetch of a past day still draws from the date_1
                                // arrays, not date_0.
                                ArrayList<ArrayList<Integer>> finalSetOfDatePmAndAmArray = SleepMethods
                                        .longestAndLatestSleepRange(date_1_TotalIndexArray);
                                date_pmTillTwelve = finalSetOfDatePmAndAmArray.get(0);
                                date_twelveTillEndingAm = finalSetOfDatePmAndAmArray.get(1);
                                // split index count response to sleep and wake
                                ArrayList<List<Integer>> sleepWakeArray = SleepMethods
                                        .responseArray(date_1_TotalResponseArray);
                                date_pmTillTwelve_responsNew = SleepMethods.finalResultForSleepGraphs(
                                        date_1_TotalIndexArray, date_pmTillTwelve, sleepWakeArray);
                                String starting_sleepPointResponse = SleepMethods.getStartingTimeForPreviousDay(
                                        date_pmTillTwelve, sleepWakeArray);
                                String ending_sleepPointResponse = SleepMethods.getEndingTimeForPreviousDay(
                                        date_pmTillTwelve, sleepWakeArray);
                                date_twelveTillEndingAm_responsNew = SleepMethods.finalResultForSleepGraphs(
                                        date_1_TotalIndexArray, date_twelveTillEndingAm, sleepWakeArray);
                                String starting_sleepPointResponse12th = SleepMethods.getStartingTimeForPreviousDay(
                                        date_twelveTillEndingAm, sleepWakeArray);
                                String ending_sleepPointResponse12th = SleepMethods.getEndingTimeForPreviousDay(
                                        date_twelveTillEndingAm, sleepWakeArray);
                                // final Object data (value :0) holds the
                                // context of the actual sleep
                                try {
                                    // Entry 0 of each device array, filed under c, the day
                                    // SLEEP_DAY days back.
                                    addSleepData(totalSleepPointFromDeviceArray.get(0) + "",
                                            remPointFromDeviceArray.get(0) + "",
                                            deepPointFromDeviceArray.get(0) + "",
                                            lightPointFromDeviceArray.get(0) + "",
                                            remMinFromDeviceArray.get(0) + "", deepMinFromDeviceArray.get(0) + "",
                                            lightMinFromDeviceArray.get(0) + "",
                                            SleepMethods.arrayListStringConvert(date_pmTillTwelve_responsNew),
                                            SleepMethods.arrayListStringConvert(date_twelveTillEndingAm_responsNew),
                                            starting_sleepPointResponse, starting_sleepPointResponse12th,
                                            ending_sleepPointResponse, ending_sleepPointResponse12th,
                                            serverSendDateFormat.format(c.getTime()));
                                } catch (Exception e) {

                                    e.printStackTrace();
                                }

                            } else {
                                LinearLayout sleepChartLinearLayout = (LinearLayout) rootView
                                        .findViewById(R.id.sleepChart);
                                sleepChartLinearLayout.removeAllViews();
                                // Text here comes from a string resource, while the morning branch
                                // uses a literal.
                                total_slept_time.setText(this.getResources().getString(
                                        R.string.tv_click_sleep_graphs_error));
                            }

                        }

                    } else if (Constants.SLEEP_DAY == 0) {
                        // Today's re-fetch: tempCalTimeZero is yesterday, so morning results are
                        // filed under yesterday and afternoon results under today (c).
                        tempCalTimeZero.add(Calendar.DATE, -1);
                        if (timeForNoonDate.equalsIgnoreCase("AM")) {

                            // Morning re-fetch for today reads date_1 arrays, entry 2, like the
                            // stop path but with the ForPreviousDay time helpers.
                            if (!date_1_TotalIndexArray.isEmpty()) {
                                // finding today sleepPoint
                                ArrayList<Integer> date_pmTillTwelve = new ArrayList<Integer>();
                                ArrayList<Integer> date_twelveTillEndingAm = new ArrayList<Integer>();
                                ArrayList<Integer> date_pmTillTwelve_respons = new ArrayList<Integer>();
                                ArrayList<Integer> date_twelveTillEndingAm_respons = new ArrayList<Integer>();
                                ArrayList<Integer> date_pmTillTwelve_responsNew = new ArrayList<Integer>();
                                ArrayList<Integer> date_twelveTillEndingAm_responsNew = new ArrayList<Integer>();

                                ArrayList<ArrayList<Integer>> finalSetOfDatePmAndAmArray = SleepMethods
                                        .longestAndLatestSleepRange(date_1_TotalIndexArray);
                                date_pmTillTwelve = finalSetOfDatePmAndAmArray.get(0);
                                date_twelveTillEndingAm = finalSetOfDatePmAndAmArray.get(1);
                                // split index count response to sleep and wake
                                ArrayList<List<Integer>> sleepWakeArray = SleepMethods
                                        .responseArray(date_1_TotalResponseArray);
                                date_pmTillTwelve_responsNew = SleepMethods.finalResultForSleepGraphs(
                                        date_1_TotalIndexArray, date_pmTillTwelve, sleepWakeArray);
                                String starting_sleepPointResponse = SleepMethods.getStartingTimeForPreviousDay(
                                        date_pmTillTwelve, sleepWakeArray);
                                String ending_sleepPointResponse = SleepMethods.getEndingTimeForPreviousDay(
                                        date_pmTillTwelve, sleepWakeArray);
                                date_twelveTillEndingAm_responsNew = SleepMethods.finalResultForSleepGraphs(
                                        date_1_TotalIndexArray, date_twelveTillEndingAm, sleepWakeArray);
                                String starting_sleepPointResponse12th = SleepMethods.getStartingTimeForPreviousDay(
                                        date_twelveTillEndingAm, sleepWakeArray);
                                String ending_sleepPointResponse12th = SleepMethods.getEndingTimeForPreviousDay(
                                        date_twelveTillEndingAm, sleepWakeArray);
                                // Kept at 0 so the redraw after storing shows today's card.
                                Constants.SLEEP_DAY = 0;
                                // final Object data (value :2) holds the
                                // context of the actual sleep
                                addSleepData(totalSleepPointFromDeviceArray.get(2) + "",
                                        remPointFromDeviceArray.get(2) + "",
                                        deepPointFromDeviceArray.get(2) + "",
                                        lightPointFromDeviceArray.get(2) + "",
                                        remMinFromDeviceArray.get(2) + "", deepMinFromDeviceArray.get(2) + "",
                                        lightMinFromDeviceArray.get(2) + "",
                                        SleepMethods.arrayListStringConvert(date_pmTillTwelve_responsNew),
                                        SleepMethods.arrayListStringConvert(date_twelveTillEndingAm_responsNew),
                                        starting_sleepPointResponse, starting_sleepPointResponse12th,
                                        ending_sleepPointResponse, ending_sleepPointResponse12th,
                                        serverSendDateFormat.format(tempCalTimeZero.getTime()));

                            } else {
                                LinearLayout sleepChartLinearLayout = (LinearLayout) rootView
                                        .findViewById(R.id.sleepChart);
                                sleepChartLinearLayout.removeAllViews();
                                total_slept_time.setText("No Sleep Graph \n\n Please CLICK HERE! \n To Fetch Sleep Data Once Again\n\n");
                            }

                        } else if (timeForNoonDate.equalsIgnoreCase("PM")) {
                            // for next day at 12:00
                            if (!date_0_TotalIndexArray.isEmpty()) {

                                // finding today sleepPoint
                                ArrayList<Integer> date_pmTillTwelve = new ArrayList<Integer>();
                                ArrayList<Integer> date_twelveTillEndingAm = new ArrayList<Integer>();
                                ArrayList<Integer> date_pmTillTwelve_respons = new ArrayList<Integer>();
                                ArrayList<Integer> date_twelveTillEndingAm_respons = new ArrayList<Integer>();
                                ArrayList<Integer> date_pmTillTwelve_responsNew = new ArrayList<Integer>();
                                ArrayList<Integer> date_twelveTillEndingAm_responsNew = new ArrayList<Integer>();

                                // Afternoon re-fetch for today reads date_0 arrays and entry 0,
                                // filed under today.
                                ArrayList<ArrayList<Integer>> finalSetOfDatePmAndAmArray = SleepMethods
                                        .longestAndLatestSleepRange(date_0_TotalIndexArray);
                                date_pmTillTwelve = finalSetOfDatePmAndAmArray.get(0);
                                date_twelveTillEndingAm = finalSetOfDatePmAndAmArray.get(1);
                                // split index count response to sleep and wake
                                ArrayList<List<Integer>> sleepWakeArray = SleepMethods
                                        .responseArray(date_0_TotalResponseArray);
                                date_pmTillTwelve_responsNew = SleepMethods.finalResultForSleepGraphs(
                                        date_0_TotalIndexArray, date_pmTillTwelve, sleepWakeArray);
                                String starting_sleepPointResponse = SleepMethods.getStartingTimeForPreviousDay(
                                        date_pmTillTwelve, sleepWakeArray);
                                String ending_sleepPointResponse = SleepMethods.getEndingTimeForPreviousDay(
                                        date_pmTillTwelve, sleepWakeArray);
                                date_twelveTillEndingAm_responsNew = SleepMethods.finalResultForSleepGraphs(
                                        date_0_TotalIndexArray, date_twelveTillEndingAm, sleepWakeArray);
                                String starting_sleepPointResponse12th = SleepMethods.getStartingTimeForPreviousDay(
                                        date_twelveTillEndingAm, sleepWakeArray);
                                String ending_sleepPointResponse12th = SleepMethods.getEndingTimeForPreviousDay(
                                        date_twelveTillEndingAm, sleepWakeArray);
                                // Set to 0 before storing so addSleepData redraws today.
                                Constants.SLEEP_DAY = 0;
                                // final Object data (value :0) holds the
                                // context of the actual sleep
                                try {
                                    addSleepData(totalSleepPointFromDeviceArray.get(0) + "",
                                            remPointFromDeviceArray.get(0) + "",
                                            deepPointFromDeviceArray.get(0) + "",
                                            lightPointFromDeviceArray.get(0) + "",
                                            remMinFromDeviceArray.get(0) + "", deepMinFromDeviceArray.get(0) + "",
                                            lightMinFromDeviceArray.get(0) + "",
                                            SleepMethods.arrayListStringConvert(date_pmTillTwelve_responsNew),
                                            SleepMethods.arrayListStringConvert(date_twelveTillEndingAm_responsNew),
                                            starting_sleepPointResponse, starting_sleepPointResponse12th,
                                            ending_sleepPointResponse, ending_sleepPointResponse12th,
                                            serverSendDateFormat.format(c.getTime()));
                                } catch (Exception e) {

                                    e.printStackTrace();
                                }

                            } else {
                                LinearLayout sleepChartLinearLayout = (LinearLayout) rootView
                                        .findViewById(R.id.sleepChart);
                                sleepChartLinearLayout.removeAllViews();
                                total_slept_time.setText(this.getResources().getString(
                                        R.string.tv_click_sleep_graphs_error));
                            }

                        }
                    }

                } catch (Exception e) {
                }

            }
            // The user accepted the Bluetooth prompt, so the start-sleep launch from the start
            // button continues here.
            if (requestCode == IS_BLUETOOTH_ENABLE) {

                chronometer.setText("00:00:00");
                showChronometer();
                Intent i = new Intent(getActivity(), DeviceMainActivity.class);
                i.putExtra("DEVICE_NAME", "ActiveToSleep");
                i.putExtra("DEVICE_ADDRESS", sharedPreferences.getString("DEVICE_ADDRESS", null));
                // The ACTIVE_TO_SLEEP result then lands in the first branch of this method.
                startActivityForResult(i, ACTIVE_TO_SLEEP);
            }

        }
        // Cancelled results undo the optimistic UI changes made before the device activity was
        // started; the preferences are not touched.
        if (resultCode == Activity.RESULT_CANCELED) {
            // Start failed: back to the points view and start button, and the stored mode stays
            // "active".
            if (requestCode == ACTIVE_TO_SLEEP) {
                showSleepPoint();
                startButton.setEnabled(true);
                startButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.GONE);
                im_regenerate.setEnabled(true);
                im_regenerate.setVisibility(View.VISIBLE);
                new CustomDialogClass(getActivity(), this.getResources().getString(R.string.connection_error), this
                        .getResources().getString(R.string.mesg_for_sleep_mode_changed_error)).show();
            }
            // Stop failed: the device is still asleep, so the timer, paused by the stop tap, is
            // resumed from the saved StartingTime.
            if (requestCode == SLEEP_TO_ACTIVE) {
                showChronometer();
                startButton.setVisibility(View.GONE);
                stopButton.setEnabled(true);
                stopButton.setVisibility(View.VISIBLE);
                // Same rebuild as in onCreateView: wall-clock time since StartingTime is
                // subtracted from elapsedRealtime.
                long stratingTime = sharedPreferences.getLong("StartingTime", 0);
                long tempCurrentTime = new Date().getTime();
                long difference = tempCurrentTime - stratingTime;
                chronometer.setBase(SystemClock.elapsedRealtime() - difference);
                chronometer.start();
                new CustomDialogClass(getActivity(), this.getResources().getString(R.string.connection_error), this
                        .getResources().getString(R.string.mesg_for_for_sleep_mode_connection_error)).show();
            }
            if (resultCode == 4) {
                return;
            }
            if (resultCode == 1000) {
                return;
            }
        }

    }

    // Adding sleepData
    private void addSleepData(String totalSleepPoint, String remPoint, String deepPoint, String lightPoint,
                              String date_1_remSleep, String date_1_deepSleep, String date_1_lightSleep, String date_1_s,
                              String date_1_m, String sleepStartPointResponse, String sleepStartPointApp,
                              String sleepEndPointResponse, String syncDateTime, String dateForSavingData) {
        // Builds one health row for dateForSavingData. The activity fields are "0" and the sleep
        // values are the arguments; the goal, weight and unit fields are copied from the user's
        // goal row. The row is stored, sent to the server when there is a connection, and then the
        // card is redrawn.
        DB_Goal dbg = new DB_Goal();
        ContactGoal contactGoal = dbg.getOneGoal(Integer.valueOf(user_id), getActivity());
        // Positional constructor: the argument order must match ContactUser_Helth's parameter list
        // exactly, since most fields are Strings and a swap would still compile.
        ContactUser_Helth contact = new ContactUser_Helth(Integer.valueOf(user_id), "0", "0", "0", "0", "0", "0", "0",
                "0", dateForSavingData, totalSleepPoint, remPoint, deepPoint, lightPoint, date_1_remSleep,
                date_1_deepSleep, date_1_lightSleep, "", "No", contactGoal.getStartingWeight(), contactGoal.getWeight(),
                contactGoal.getStep(), contactGoal.getCalories(), contactGoal.getDistance(), date_1_s, date_1_m,
                sleepStartPointResponse, sleepStartPointApp, sleepEndPointResponse, syncDateTime,
                contactGoal.getActivePoints(), contactGoal.getMainGoal(), "0", contactGoal.getWeightUnit(),
                contactGoal.getDistanceUnit());
        DB_User_Health dbu = new DB_User_Health();
        // "SleepStop" is passed through to addUser_Helth as given.
        dbu.addUser_Helth(contact, getActivity(), "SleepStop");
        // Sync data on server
        ConnectionDetector cd = new ConnectionDetector(getActivity());
        // Sync is attempted only when ConnectionDetector reports a connection; otherwise the row
        // stays local.
        Boolean isInternetPresent = cd.isConnectingToInternet(); // true or false
        if (isInternetPresent) {
            // Internet Connection is Present
            new ServerSync().serverSync(getActivity());

        }

        // SLEEP_DAY 0 redraws today; a nonzero value takes displaySleepPoints' past-day branch for
        // that many days back.
        displaySleepPoints(Constants.SLEEP_DAY);
    }

    private void showSleepLayout() {
        LinearLayout sleepRelativeLayout = (LinearLayout) rootView.findViewById(R.id.sleepRelativeLayout);
        sleepRelativeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Timer and the points view with its arrows are shown as alternatives; showSleepPoint is the
     * reverse of this method.
     */
    private void showChronometer() {
        chronometer.setVisibility(View.VISIBLE);
        next_item.setVisibility(View.GONE);
        previous_item.setVisibility(View.GONE);
        sleepPointTextView.setVisibility(View.GONE);

    }

    /**
     * Active-mode face: arrows and points visible, timer hidden.
     */
    private void showSleepPoint() {
        next_item.setVisibility(View.VISIBLE);
        previous_item.setVisibility(View.VISIBLE);
        chronometer.setVisibility(View.GONE);
        sleepPointTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Caption under the chart; besides the total slept time it also carries the "no graph" and
     * "coming" messages.
     */
    private TextView total_slept_time;

    /**
     * Draws the night as a stepped line. Each stored code maps to a row height, four dashed
     * reference lines mark the rows, and the white data series is filled below. The arguments are
     * cached for the full-graph activity, and the chart is added to sleepChart without clearing
     * it, so callers clear that layout first.
     */
    private void openWeeklyChart(ArrayList<Integer> sleepData, String startTime, String endTime, String diffetencetime) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.diffTime = diffetencetime;
        this.sleepDataForDay = sleepData;

        showSleepLayout();

        XYSeries seriesSec = new XYSeries("SleepValue");

        XYSeries dummySeries1 = new XYSeries("Mid");
        XYSeries dummySeries2 = new XYSeries("Deep");

        XYSeries dummySeries3 = new XYSeries("Light");
        XYSeries dummySeries4 = new XYSeries("Restless");

        // Codes map to rows: 0 → 60 (Restless), 150 → 5 (Deep), 200 → 20 (Mid), 250 → 40 (Light).
        // Any other code adds no point. Example: [0, 150, 250] gives points (0,60), (1,5), (2,40).
        for (int i = 0; i < sleepData.size(); i++) {

            if (sleepData.get(i) == 0) {
                seriesSec.add(i, 60);
            } else if (sleepData.get(i) == 150) {
                seriesSec.add(i, 5);
            } else if (sleepData.get(i) == 200) {
                seriesSec.add(i, 20);
            } else if (sleepData.get(i) == 250) {
                seriesSec.add(i, 40);
            }
        }
        // Reference lines run from x = −2 to size + 100, past the visible range of −2 to size + 2,
        // so they always span the whole plot.
        for (double x = -2; x <= sleepData.size() + 100; x += 1) {
            dummySeries4.add(x, 60);
            dummySeries2.add(x, 5);
            dummySeries1.add(x, 20);
            dummySeries3.add(x, 40);
        }
        // Series order (Mid, Deep, Light, Restless, data) must match the renderer order and the
        // type indexes 0–4 below.
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

        dataset.addSeries(dummySeries1);

        dataset.addSeries(dummySeries2);
        dataset.addSeries(dummySeries3);
        dataset.addSeries(dummySeries4);

        // Data series is added last so it is drawn above the dashed lines.
        dataset.addSeries(seriesSec);

        XYSeriesRenderer rendererSeries = new XYSeriesRenderer();
        rendererSeries.setColor(getResources().getColor(R.color.white)); // Color
        // of
        // the
        // graph
        // line
        rendererSeries.setFillPoints(true);
        // Widths go through chartTextValue, so they scale with the display's text scaling.
        rendererSeries.setLineWidth(chartTextValue(2.5f));
        rendererSeries.setDisplayChartValues(false);
        rendererSeries.setChartValuesTextSize(15.0f);
        rendererSeries.setDisplayChartValuesDistance(15); // Distance of labels
        // from Points
        rendererSeries.setFillBelowLine(true);
        rendererSeries.setFillBelowLineColor(getResources().getColor(R.color.glass_effect_graphs_fill));

        XYSeriesRenderer dummyRendererSeries1 = new XYSeriesRenderer();
        dummyRendererSeries1.setColor(getResources().getColor(R.color.glass_effect_graphs_x_axis)); // Color of the
        // graph line
        dummyRendererSeries1.setFillPoints(true);
        dummyRendererSeries1.setLineWidth(chartTextValue(2));
        dummyRendererSeries1.setDisplayChartValues(false);
        dummyRendererSeries1.setChartValuesTextSize(15.0f);
        dummyRendererSeries1.setDisplayChartValuesDistance(15); // Distance of
        // labels from
        // Points
        dummyRendererSeries1.setStroke(BasicStroke.DASHED);
        XYSeriesRenderer dummyRendererSeries2 = new XYSeriesRenderer();

        dummyRendererSeries2.setColor(getResources().getColor(R.color.glass_effect_graphs_x_axis)); // Color of the
        // graph line
        dummyRendererSeries2.setFillPoints(true);
        dummyRendererSeries2.setLineWidth(chartTextValue(2));
        dummyRendererSeries2.setDisplayChartValues(false);
        dummyRendererSeries2.setChartValuesTextSize(15.0f);
        dummyRendererSeries2.setDisplayChartValuesDistance(15); // Distance of
        // labels from
        // Points
        dummyRendererSeries2.setStroke(BasicStroke.DASHED);
        XYSeriesRenderer dummyRendererSeries3 = new XYSeriesRenderer();

        dummyRendererSeries3.setColor(getResources().getColor(R.color.glass_effect_graphs_x_axis)); // Color of the
        // graph line
        dummyRendererSeries3.setFillPoints(true);
        dummyRendererSeries3.setLineWidth(chartTextValue(2));
        dummyRendererSeries3.setDisplayChartValues(false);
        dummyRendererSeries3.setChartValuesTextSize(15.0f);
        dummyRendererSeries3.setDisplayChartValuesDistance(15); // Distance of
        // labels from
        // Points
        dummyRendererSeries3.setStroke(BasicStroke.DASHED);
        XYSeriesRenderer dummyRendererSeries4 = new XYSeriesRenderer();

        dummyRendererSeries4.setColor(getResources().getColor(R.color.glass_effect_graphs_x_axis)); // Color of the
        // graph line

        dummyRendererSeries4.setFillPoints(true);
        dummyRendererSeries4.setLineWidth(chartTextValue(2));
        dummyRendererSeries4.setDisplayChartValues(false);
        dummyRendererSeries4.setChartValuesTextSize(15.0f);
        dummyRendererSeries4.setDisplayChartValuesDistance(15); // Distance of
        // labels from
        // Points

        // Main Chart graph
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

        renderer.setLabelsColor(getResources().getColor(R.color.white));
        renderer.setXLabelsColor(getResources().getColor(R.color.white));
        renderer.setYLabelsColor(0, getResources().getColor(R.color.white));

        renderer.setApplyBackgroundColor(true);
        renderer.setBackgroundColor(Color.TRANSPARENT);
        renderer.setMarginsColor(getResources().getColor(R.color.glass_effect_graphs));

        // Clicks are needed for the chart's own listener that flips the card.
        renderer.setClickEnabled(true);

        // 0x0000 has zero alpha, so the grid is invisible.
        renderer.setGridColor(0x0000);
        renderer.setShowGrid(true);
        renderer.setShowGridY(false);
        // Zero numeric labels hide the default tick labels; only the text labels added below
        // appear.
        renderer.setXLabels(0);
        renderer.setYLabels(0);

        // x runs from −2 to size + 2 to leave a margin on both ends of the line.
        renderer.setXAxisMin(-2);
        renderer.setXAxisMax(sleepData.size() + 2);
        // y from 5 to 70 puts the Deep row on the bottom edge and leaves room above Restless at
        // 60.
        renderer.setYAxisMax(70);
        renderer.setYAxisMin(5);

        renderer.setYLabelsPadding(chartTextValue(2));
        renderer.setAxisTitleTextSize(chartTextValue(8));
        renderer.setChartTitleTextSize(chartTextValue(20));
        renderer.setLabelsTextSize(chartTextValue(8));
        renderer.setLegendTextSize(20);
        // Pan and zoom are off, so the card shows the whole night at once.
        renderer.setPanEnabled(false, false);
        renderer.setZoomEnabled(false, false);

        renderer.setShowLegend(false);

        renderer.setYLabelsAlign(Align.RIGHT);

        // achartengine margins are top, left, bottom, right; the wide left margin fits the row
        // names, and the bottom is negative.
        renderer.setMargins(new int[]{(int) chartTextValue(5), (int) chartTextValue(36), (int) chartTextValue(-3),
                (int) chartTextValue(15)});

        // Start label is at x = 0, the first sample.
        renderer.addXTextLabel(0, "" + startTime); // what to show on x-axis
        // End label sits at size − 2. For 100 samples it is at x = 98; for the empty placeholder
        // array it lands at −2.
        renderer.addXTextLabel(sleepData.size() - 2, "" + endTime); // what to
        // show
        // on
        // x-axis

        renderer.addYTextLabel(60, "Restless");
        // These text labels name the row heights used in the code mapping above.
        renderer.addYTextLabel(40, "Light");
        renderer.addYTextLabel(5, "Deep");
        renderer.addYTextLabel(20, "Mid");// what to show on y-axis

        // Renderer order mirrors the dataset order; index 4 is the data series.
        renderer.addSeriesRenderer(dummyRendererSeries1);
        renderer.addSeriesRenderer(dummyRendererSeries2);
        renderer.addSeriesRenderer(dummyRendererSeries3);
        renderer.addSeriesRenderer(dummyRendererSeries4);
        renderer.addSeriesRenderer(rendererSeries); // Line color
        LinearLayout linearFlipViewSec = (LinearLayout) rootView.findViewById(R.id.sleepChart);

        // All five series are drawn as plain lines; the second argument is the series index.
        XYCombinedChartDef[] types = new XYCombinedChartDef[5];
        types[0] = new XYCombinedChartDef("Line", 0);
        types[1] = new XYCombinedChartDef("Line", 1);
        types[2] = new XYCombinedChartDef("Line", 2);
        types[3] = new XYCombinedChartDef("Line", 3);
        types[4] = new XYCombinedChartDef("Line", 4);

        // Caption is set before the chart is built, so it is shown even if building the chart
        // throws.
        total_slept_time.setText(getResources().getString(R.string.total_slept_time) + " " + diffetencetime);
        mChart = (GraphicalView) ChartFactory.getCombinedXYChartView(getActivity(), dataset, renderer, types);

        // Tapping the chart flips to the card's back face and hides share; btn_backFlip reverses
        // this.
        mChart.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                AnimationFactory.flipTransition(viewAnimator, FlipDirection.LEFT_RIGHT);
                mmainActivity.shareActionBtn.setVisibility(View.GONE);

            }
        });
        // Appends to sleepChart; the callers' removeAllViews calls keep charts from stacking.
        linearFlipViewSec.addView(mChart);

    }

    // ////////////////////////////GETTING data from DB
    // ///////////////////////////////////////////////
    private void getRemDeepLightMinFromDB() {

        // Lists are recreated on each call, so earlier contents never carry over.
        totalSleepPointList = new ArrayList<String>();
        remPointList = new ArrayList<String>();
        deepPointList = new ArrayList<String>();
        lightPointList = new ArrayList<String>();
        dateList = new ArrayList<String>();
        DB_User_Health db = new DB_User_Health();
        // Record count for the user; zero falls back to seven zero entries.
        int count = db.getUserDataCount(getActivity(), Integer.valueOf(user_id));
        if (count >= 1) {

            List<ContactUser_Helth> tempcontact = db.getAllContacts(Integer.valueOf(user_id), getActivity());
            for (ContactUser_Helth cn : tempcontact) {

                totalSleepPointList.add(cn.getSleepPoint());
                remPointList.add(cn.getRemSleepPoint());
                deepPointList.add(cn.getDeepSleepPoint());
                lightPointList.add(cn.getLightSleepPoint());

                dateList.add(cn.getDate());
            }

        } else {
            // No records: placeholder zeros so that readers of these lists have entries.
            initialiseArrayList();
        }

    }

    /**
     * Converts an sp size to pixels with the display metrics; at a scaled density of 2.0,
     * chartTextValue(8) returns 16.
     */
    @SuppressWarnings("unused")
    private float chartTextValue(float value) {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // applyDimension multiplies by the metrics' scaledDensity, so the user's font-size setting
        // changes chart sizes.
        float converted = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, metrics);
        return converted;

    }

    /**
     * Seven "0" entries (indexes 0 to 6) in each list.
     */
    private void initialiseArrayList() {
        totalSleepPointList = new ArrayList<String>();
        remPointList = new ArrayList<String>();
        deepPointList = new ArrayList<String>();
        lightPointList = new ArrayList<String>();
        dateList = new ArrayList<String>();

        int i = 0;

        // i runs from 0 to 6 inclusive, giving seven entries.
        for (i = 0; i <= 6; i++) {
            totalSleepPointList.add(i, "0");
            remPointList.add(i, "0");
            deepPointList.add(i, "0");
            lightPointList.add(i, "0");
            dateList.add(i, "0");
        }

    }

    /**
     * SleepDayAgo 0 draws today's card with the mode buttons; any other value draws a past card,
     * stepping back −SleepDayAgo days and hiding the buttons. In the morning the card shows the
     * night that began the previous day (c2); in the afternoon it shows the night of c. Past cards
     * chart the stored "longest" range, while today's card charts the "latest" range.
     */
    public void displaySleepPoints(int SleepDayAgo) {
        // Tools.isAmOrPm decides, and "A.M."/"P.M." forms are accepted below.
        testForNoonDate = Tools.isAmOrPm();

        // dateFormat and c are fields reset here; previesDisplay and nextDisplay later read the
        // card label that these produce.
        dateFormat = new SimpleDateFormat("MMM dd, yyyy");
        SimpleDateFormat fromDayFormat = new SimpleDateFormat("EEEE");
        SimpleDateFormat fromDateFormat = new SimpleDateFormat("MMM dd, yyyy");
        SimpleDateFormat toDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        c = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        Calendar c1 = Calendar.getInstance();
        tv_sleepGraphs.setText(this.getResources().getString(R.string.tv_sleep_graphs));
        // Today's card: the button states follow the stored mode.
        if (SleepDayAgo == 0) {
            try {
                // Null stoppedValue throws here; the catch just below keeps the rest of the method
                // running.
                if (stoppedValue.equalsIgnoreCase("active")) {
                    showSleepPoint();
                    startButton.setEnabled(true);
                    startButton.setVisibility(View.VISIBLE);
                    stopButton.setVisibility(View.GONE);
                    stopButton.setEnabled(false);
                    im_regenerate.setEnabled(true);
                    im_regenerate.setVisibility(View.VISIBLE);
                } else if (stoppedValue.equalsIgnoreCase("sleep")) {
                    startButton.setEnabled(false);
                    startButton.setVisibility(View.GONE);
                    stopButton.setEnabled(true);
                    stopButton.setVisibility(View.VISIBLE);
                    im_regenerate.setEnabled(false);
                    im_regenerate.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // SleepDayAgo is 0 in this branch, so c stays today, c2 becomes yesterday and c1
            // tomorrow.
            if (SleepDayAgo != 0)
                c.add(Calendar.DATE, SleepDayAgo);
            c2.add(Calendar.DATE, SleepDayAgo - 1);
            c1.add(Calendar.DATE, SleepDayAgo + 1);

            todayDay.setText("Today");
            tv_day.setText("Today");

            try {
                // Morning: the card shows last night, stored under yesterday's date.
                if (testForNoonDate.equalsIgnoreCase("AM") || testForNoonDate.equalsIgnoreCase("A.M.")) {

                    // setting noon to noon date
                    noonToNoonDate.setText("Night of " + fromDateFormat.format(c2.getTime()));
                    DB_User_Health db = new DB_User_Health();
                    // Returns null when no row exists for that date; the points then show 0.
                    ContactUser_Helth dbu = db.getOneUserHealth(Integer.valueOf(user_id), getActivity(),
                            toDateFormat.format(c2.getTime()));
                    if (dbu != null) {
                        sleepPointTextView.setText(dbu.getSleepPoint() + "");
                        tv_rem.setText(dbu.getRemSleepPoint() + "");
                        tv_deep.setText(dbu.getDeepSleepPoint() + "");

                        tv_light.setText(dbu.getLightSleepPoint() + "");
                    } else {
                        sleepPointTextView.setText("0");
                        tv_rem.setText("0");
                        tv_deep.setText("0");
                        tv_light.setText("0");
                    }

                    LinearLayout SleepChart = (LinearLayout) rootView.findViewById(R.id.sleepChart);
                    SleepChart.removeAllViews();
                    // Only the "latest" range is charted on today's card; a null string leaves the
                    // chart area empty.
                    if (dbu != null && dbu.getSleepLatest() != null) {
                        ArrayList<Integer> sleepArray = SleepMethods.stringToArrayListIntConvert(dbu.getSleepLatest());

                        // A single sample is not drawn; the caption says the graph is coming
                        // instead.
                        if (sleepArray.size() > 1) {
                            total_slept_time.setVisibility(View.VISIBLE);
                            openWeeklyChart(
                                    sleepArray,
                                    ConversionMethods.dateConvertor(dbu.getSleepLatestStartTime(), "yyyy-MM-dd HH:mm:ss",
                                            "hh:mm aaa"),
                                    ConversionMethods.dateConvertor(dbu.getSleepLatestEndTime(), "yyyy-MM-dd HH:mm:ss",
                                            "hh:mm aaa"),
                                    ConversionMethods.diffBetweenTimes(dbu.getSleepLatestStartTime(),
                                            dbu.getSleepLatestEndTime()));

                        } else {
                            total_slept_time.setVisibility(View.VISIBLE);
                            total_slept_time.setText(this.getResources().getString(R.string.tv_sleep_graphs_coming));
                            LinearLayout sleepChartLinearLayout = (LinearLayout) rootView
                                    .findViewById(R.id.sleepChart);
                            sleepChartLinearLayout.removeAllViews();
                        }
                    }
                } else if (testForNoonDate.equalsIgnoreCase("PM") || testForNoonDate.equalsIgnoreCase("P.M.")) {
                    // setting noon to noon date
                    noonToNoonDate.setText("Night of " + fromDateFormat.format(c.getTime()));

                    // Afternoon: the card shows the night of today, looked up under today's date.
                    DB_User_Health db = new DB_User_Health();
                    ContactUser_Helth dbu = db.getOneUserHealth(Integer.valueOf(user_id), getActivity(),
                            toDateFormat.format(c.getTime()));

                    // A null row throws here; the catch shows 0 and draws an empty placeholder
                    // chart with converted blank times.
                    try {
                        sleepPointTextView.setText(dbu.getSleepPoint());
                        tv_rem.setText(dbu.getRemSleepPoint() + "");
                        tv_deep.setText(dbu.getDeepSleepPoint() + "");
                        tv_light.setText(dbu.getLightSleepPoint() + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        sleepPointTextView.setText("0");
                        tv_rem.setText("0");
                        tv_deep.setText("0");
                        tv_light.setText("0");
                        ArrayList<Integer> sleepArray = new ArrayList<Integer>();
                        total_slept_time.setVisibility(View.VISIBLE);
                        openWeeklyChart(
                                sleepArray,
                                ConversionMethods.dateConvertor("", "yyyy-MM-dd HH:mm:ss", "hh:mm aaa"),
                                ConversionMethods.dateConvertor("", "yyyy-MM-dd HH:mm:ss", "hh:mm aaa"),
                                ConversionMethods.diffBetweenTimes("", ""));
                    }
                    // Clearing here also removes any placeholder the catch above added.
                    LinearLayout SleepChart = (LinearLayout) rootView.findViewById(R.id.sleepChart);
                    SleepChart.removeAllViews();
                    if (dbu != null && dbu.getSleepLatest() != null) {
                        ArrayList<Integer> sleepArray = SleepMethods.stringToArrayListIntConvert(dbu.getSleepLatest());

                        // Same rule as the morning branch: more than one sample is needed to
                        // chart.
                        if (sleepArray.size() > 1) {
                            total_slept_time.setVisibility(View.VISIBLE);
                            openWeeklyChart(
                                    sleepArray,
                                    ConversionMethods.dateConvertor(dbu.getSleepLatestStartTime(), "yyyy-MM-dd HH:mm:ss",
                                            "hh:mm aaa"),
                                    ConversionMethods.dateConvertor(dbu.getSleepLatestEndTime(), "yyyy-MM-dd HH:mm:ss",
                                            "hh:mm aaa"),
                                    ConversionMethods.diffBetweenTimes(dbu.getSleepLatestStartTime(),
                                            dbu.getSleepLatestEndTime()));

                        } else {
                            total_slept_time.setVisibility(View.VISIBLE);
                            // Afternoon uses the error text rather than the "coming" text for a
                            // short array.
                            total_slept_time.setText(this.getResources().getString(R.string.tv_sleep_graphs_error));
                            LinearLayout sleepChartLinearLayout = (LinearLayout) rootView
                                    .findViewById(R.id.sleepChart);
                            sleepChartLinearLayout.removeAllViews();

                        }

                    }

                }
            } catch (IndexOutOfBoundsException e) {

                // Index errors anywhere above reset all values to "0" and draw an empty chart.
                sleepPointTextView.setText("0");
                tv_rem.setText("0");
                tv_deep.setText("0");
                tv_light.setText("0");
                total_slept_time.setText(this.getResources().getString(R.string.tv_sleep_graphs_error));

                ArrayList<Integer> sleepArray = new ArrayList<Integer>();
                total_slept_time.setVisibility(View.VISIBLE);
                openWeeklyChart(
                        sleepArray,
                        ConversionMethods.dateConvertor("", "yyyy-MM-dd HH:mm:ss", "hh:mm aaa"),
                        ConversionMethods.dateConvertor("", "yyyy-MM-dd HH:mm:ss", "hh:mm aaa"),
                        ConversionMethods.diffBetweenTimes("", ""));
            }

            // this variable use for social sharing (Only for Sleep Card)
            Constants.SleepCard_Massage = "I earned " + sleepPointTextView.getText().toString()
                    + " SleepPoints for Night of " + todayDay.getText().toString()
                    + " on my REM-Fit Active. " + "How many did you earn? ";
            // Today's share text uses the label "Today" as the night, and the subject comes from a
            // string resource.
            Constants.SleepCard_Subject = this.getResources().getString(R.string.social_sharing_subject);

        } else {
            // setting to visibility of buttons to gone
            startButton.setVisibility(View.GONE);
            // Past cards cannot switch modes, so both buttons are hidden.
            stopButton.setVisibility(View.GONE);
            // Moves back by −SleepDayAgo days: SleepDayAgo 3 puts c three days back, c2 four days
            // back and c1 two days back.
            if (-SleepDayAgo != 0)
                c.add(Calendar.DATE, -SleepDayAgo);
            c2.add(Calendar.DATE, -SleepDayAgo - 1);
            c1.add(Calendar.DATE, -SleepDayAgo + 1);

            // setting day of card
            todayDay.setText(dateFormat.format(c.getTime()));
            // Weekday name for the day label, made by reformatting the yyyy-MM-dd string with
            // pattern "EEEE".
            tv_day.setText(ConversionMethods.dateConvertor(toDateFormat.format(c.getTime()), "yyyy-MM-dd", "EEEE"));

            try {
                // Morning past card: the night is filed under c2, the day before the card's day.
                if (testForNoonDate.equalsIgnoreCase("AM") || testForNoonDate.equalsIgnoreCase("A.M.")) {

                    noonToNoonDate.setText("Night of " + fromDateFormat.format(c2.getTime()));
                    DB_User_Health db = new DB_User_Health();
                    ContactUser_Helth dbu = db.getOneUserHealth(Integer.valueOf(user_id), getActivity(),
                            toDateFormat.format(c2.getTime()));
                    // Missing row is replaced by a zero-filled one dated c2, so the labels read 0
                    // and no chart is drawn.
                    if (dbu == null) {
                        dbu = new ContactUser_Helth();
                        dbu.setSleepPoint("0");
                        dbu.setRemSleepPoint("0");
                        dbu.setDeepSleepPoint("0");
                        dbu.setLightSleepPoint("0");
                        dbu.setSleepLatest(null);
                        dbu.setSleepLongest(null);
                        dbu.setDate(toDateFormat.format(c2.getTime()));
                    }
                    sleepPointTextView.setText(dbu.getSleepPoint());
                    tv_rem.setText(dbu.getRemSleepPoint() + "");
                    tv_deep.setText(dbu.getDeepSleepPoint() + "");
                    tv_light.setText(dbu.getLightSleepPoint() + "");

                    LinearLayout SleepChart = (LinearLayout) rootView.findViewById(R.id.sleepChart);
                    SleepChart.removeAllViews();
                    // Checks the "latest" field but charts the "longest" range with its own start
                    // and end times.
                    if (dbu.getSleepLatest() != null) {
                        ArrayList<Integer> sleepArray = SleepMethods.stringToArrayListIntConvert(dbu.getSleepLongest());

                        if (sleepArray.size() > 1) {
                            total_slept_time.setVisibility(View.VISIBLE);
                            openWeeklyChart(
                                    sleepArray,
                                    ConversionMethods.dateConvertor(dbu.getSleepLongestStartTime(),
                                            "yyyy-MM-dd HH:mm:ss", "hh:mm aaa"),
                                    ConversionMethods.dateConvertor(dbu.getSleepLongestEndTime(), "yyyy-MM-dd HH:mm:ss",
                                            "hh:mm aaa"),
                                    ConversionMethods.diffBetweenTimes(dbu.getSleepLongestStartTime(),
                                            dbu.getSleepLongestEndTime()));

                        } else {
                            total_slept_time.setVisibility(View.VISIBLE);
                            total_slept_time.setText(this.getResources().getString(R.string.tv_sleep_graphs_error));
                            LinearLayout sleepChartLinearLayout = (LinearLayout) rootView
                                    .findViewById(R.id.sleepChart);
                            sleepChartLinearLayout.removeAllViews();
                        }
                    }
                } else if (testForNoonDate.equalsIgnoreCase("PM") || testForNoonDate.equalsIgnoreCase("P.M.")) {

                    // setting noon to noon date
                    noonToNoonDate.setText("Night of " + fromDateFormat.format(c.getTime()));

                    // Afternoon past card: the row filed under the card's own day.
                    DB_User_Health db = new DB_User_Health();
                    ContactUser_Helth dbu = db.getOneUserHealth(Integer.valueOf(user_id), getActivity(),
                            toDateFormat.format(c.getTime()));

                    // A null row gives zeros and the error caption instead of leaving the old
                    // values.
                    try {
                        sleepPointTextView.setText(dbu.getSleepPoint() + "");
                        tv_rem.setText(dbu.getRemSleepPoint() + "");
                        tv_deep.setText(dbu.getDeepSleepPoint() + "");
                        tv_light.setText(dbu.getLightSleepPoint() + "");
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        sleepPointTextView.setText("0");
                        tv_rem.setText("0");
                        tv_deep.setText("0");
                        tv_light.setText("0");
                        total_slept_time.setText(this.getResources().getString(R.string.tv_sleep_graphs_error));
                    }

                    LinearLayout SleepChart = (LinearLayout) rootView.findViewById(R.id.sleepChart);
                    SleepChart.removeAllViews();
                    // Null row or any conversion failure ends in the empty catch below, leaving
                    // the chart area cleared.
                    try {
                        if (dbu.getSleepLatest() != null) {
                            ArrayList<Integer> sleepArray = SleepMethods.stringToArrayListIntConvert(dbu
                                    .getSleepLongest());
                            if (sleepArray.size() > 1) {
                                total_slept_time.setVisibility(View.VISIBLE);
                                openWeeklyChart(
                                        sleepArray,
                                        ConversionMethods.dateConvertor(dbu.getSleepLongestStartTime(),
                                                "yyyy-MM-dd HH:mm:ss", "hh:mm aaa"),
                                        ConversionMethods.dateConvertor(dbu.getSleepLongestEndTime(),
                                                "yyyy-MM-dd HH:mm:ss", "hh:mm aaa"),
                                        ConversionMethods.diffBetweenTimes(dbu.getSleepLongestStartTime(),
                                                dbu.getSleepLongestEndTime()));

                            } else {
                                total_slept_time.setVisibility(View.VISIBLE);
                                total_slept_time
                                        .setText(this.getResources().getString(R.string.tv_sleep_graphs_error));
                                LinearLayout sleepChartLinearLayout = (LinearLayout) rootView
                                        .findViewById(R.id.sleepChart);
                                sleepChartLinearLayout.removeAllViews();
                            }
                        } else {
                            // No "latest" data: an empty chart is drawn, labelled with the stored
                            // longest-range times.
                            ArrayList<Integer> sleepArray = new ArrayList<Integer>();

                            total_slept_time.setVisibility(View.VISIBLE);
                            openWeeklyChart(
                                    sleepArray,
                                    ConversionMethods.dateConvertor(dbu.getSleepLongestStartTime(),
                                            "yyyy-MM-dd HH:mm:ss", "hh:mm aaa"),
                                    ConversionMethods.dateConvertor(dbu.getSleepLongestEndTime(), "yyyy-MM-dd HH:mm:ss",
                                            "hh:mm aaa"),
                                    ConversionMethods.diffBetweenTimes(dbu.getSleepLongestStartTime(),
                                            dbu.getSleepLongestEndTime()));
                        }
                    } catch (Exception e) {

                    }

                }
            } catch (IndexOutOfBoundsException e) {
                // Same fallback as today's card: zeros and an empty chart.
                sleepPointTextView.setText("0");
                tv_rem.setText("0");
                tv_deep.setText("0");
                tv_light.setText("0");
                total_slept_time.setText(this.getResources().getString(R.string.tv_sleep_graphs_error));

                ArrayList<Integer> sleepArray = new ArrayList<Integer>();
                total_slept_time.setVisibility(View.VISIBLE);
                openWeeklyChart(
                        sleepArray,
                        ConversionMethods.dateConvertor("", "yyyy-MM-dd HH:mm:ss", "hh:mm aaa"),
                        ConversionMethods.dateConvertor("", "yyyy-MM-dd HH:mm:ss", "hh:mm aaa"),
                        ConversionMethods.diffBetweenTimes("", ""));
            }

            // this variable use for social sharing (Only for Sleep Card)
            Constants.SleepCard_Massage = "I earned " + sleepPointTextView.getText().toString()
                    + " SleepPoints for Night of " + todayDay.getText().toString()
                    + " on my REM-Fit Active. " + "How many did you earn? ";
            // Past cards set the subject from a literal rather than from the string resource.
            Constants.SleepCard_Subject = "Check out my REM-Fit Active stats";
        }
    }

    /**
     * Turns a card label such as "MMM dd, yyyy" into yyyy-MM-dd and gets the day gap from
     * ConversionMethods.getTwoDay; Integer.valueOf throws on a non-numeric result.
     */
    private int getSleepDayAgo(String days) {
        String todayDate = ConversionMethods.getNowTime("yyyy-MM-dd");
        String getDate = ConversionMethods.dateConvertor(days, "MMM dd, yyyy", "yyyy-MM-dd");
        String dayAgo = ConversionMethods.getTwoDay(todayDate, getDate);
        return Integer.valueOf(dayAgo);
    }

    /**
     * Date picker opened from the card's date label; a chosen past date is sent to all cards
     * through the activity's activepointsfragmentM.
     */
    @SuppressLint("ValidFragment")
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @SuppressLint("NewApi")
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dp = new DatePickerDialog(getActivity(), this, year, month, day);

            // add min date
            Calendar minDate = Calendar.getInstance();
            // Zeroing the milliseconds first means the set below gives exactly midnight of the
            // configured minimum day.
            minDate.setTimeInMillis(0);
            minDate.set(Constants.calenderMinDateYear, Constants.calenderMinDateMonth, Constants.calenderMinDateDay, 0,
                    0, 0);
            // Lower bound comes from Constants.calenderMinDateYear, calenderMinDateMonth and
            // calenderMinDateDay.
            dp.getDatePicker().setMinDate(minDate.getTimeInMillis());

            // add max date
            if (is_noon.equalsIgnoreCase("n")) {

                // Afternoon: today can be picked, with the limit one second before now.
                dp.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
            } else {
                // Morning, or is_noon not yet set: the latest pick is the same time yesterday.
                Calendar max = Calendar.getInstance();
                max.add(Calendar.DATE, -1);

                dp.getDatePicker().setMaxDate(max.getTimeInMillis());
            }

            return dp;
        }

        /**
         * Checks the picked day against today at day precision and forwards it as yyyy-MM-dd.
         */
        @Override
        public void onDateSet(DatePicker dp, int year, int month, int day) {

            Calendar c = Calendar.getInstance();
            // Keeps the current time of day; only the date part matters once formatted. Month is
            // zero-based, as both DatePicker and Calendar use.
            c.set(year, month, day);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String fdate = format.format(c.getTime());
            String tdate = ConversionMethods.getTodaysDate();
            Date date1 = null;
            Date date2 = null;
            try {
                // Both strings are parsed back so the comparison ignores the time of day.
                date1 = format.parse(fdate);
                date2 = format.parse(tdate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // A day after today is refused with a toast; today itself passes, since after() is
            // false for equal dates.
            if (date1.after(date2)) {
                Toast.makeText(getActivity(), this.getResources().getString(R.string.selectvaliddate),
                        Toast.LENGTH_SHORT).show();
            } else {
                // pass the selected date to all cards
                mmainActivity.activepointsfragmentM.displayAll(fdate);

            }

        }
    }

    /**
     * Fires BatteryIndicatorReceiver at once through a one-shot alarm set to the current time.
     * Request code 0 and flags 0 mean a later call reuses the same PendingIntent, and RTC does not
     * wake a sleeping device.
     */
    private void createNotificationForBattery() {

        Calendar updateTime = Calendar.getInstance();
        updateTime.setTimeInMillis(System.currentTimeMillis());
        Intent batteryIntent = new Intent(getActivity(), BatteryIndicatorReceiver.class);
        PendingIntent batteryPendingIntent = PendingIntent.getBroadcast(getActivity(), 0, batteryIntent, 0);
        AlarmManager batteryAlarm = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);

        // A trigger time equal to now makes AlarmManager deliver as soon as possible.
        batteryAlarm.set(AlarmManager.RTC, updateTime.getTimeInMillis(), batteryPendingIntent);
    }

    /**
     * One listener for every control on the card. The first switch handles actions that need no
     * device. The address check then runs on every click, including month, year and tooltip taps,
     * and the second switch runs only when a device address is set.
     */
    protected OnClickListener Onclick = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // Tooltip item and popup are built on every click, though only the tooltip case shows
            // them.
            ActionItem helpItem = new ActionItem(1, SleepCardFragment.this.getResources().getString(
                    R.string.tooltip_for_sleepcard));
            helpItem.setSticky(true);

            final QuickAction helpQuickAction = new QuickAction(getActivity(), 2);
            switch (v.getId()) {

                // Monthly and yearly graphs replace this fragment through the activity, passing
                // fragment_name 2.
                case R.id.btn_month:
                    Bundle arguments = new Bundle();
                    int fragment_name = 2;
                    arguments.putInt("fragment_name", fragment_name);
                    Fragment sleepFragmentM = new GraphsMonthlyFragment();
                    sleepFragmentM.setArguments(arguments);
                    mmainActivity.replaceFragment(mmainActivity, (Fragment) sleepFragmentM, "GraphsMonthly");

                    break;
                case R.id.btn_year:

                    Bundle arguments1 = new Bundle();
                    int fragment_name1 = 2;
                    arguments1.putInt("fragment_name", fragment_name1);
                    Fragment sleepFragmentY = new GraphsYearlyFragment();
                    sleepFragmentY.setArguments(arguments1);
                    mmainActivity.replaceFragment(mmainActivity, (Fragment) sleepFragmentY, "GraphsYearly");
                    break;

                case R.id.im_full_graph:
                    // The full graph opens only after openWeeklyChart has stored sleep data, and
                    // it reuses the cached times and the card's date label.
                    if (sleepDataForDay != null) {
                        Intent i = new Intent(getActivity(), DailyExtendGraphActivity.class);
                        i.putExtra("Fragment", "TalsaTra");
                        i.putIntegerArrayListExtra("Data", sleepDataForDay);
                        i.putExtra("StartTime", startTime);
                        i.putExtra("EndTime", endTime);
                        i.putExtra("Diff", diffTime);
                        i.putExtra("Date", noonToNoonDate.getText().toString());
                        startActivity(i);
                    }
                    break;

                case R.id.imageViewSleepToolTip:
                    helpQuickAction.addActionItem(helpItem);
                    helpQuickAction.show(v);
                    break;

                case R.id.imageViewSleepTutorial:
                    // A second tutorial tap within 1000 ms is ignored.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    Intent i = new Intent(getActivity(), OverlayAll.class);
                    i.putExtra("activity", "sleeppoints");
                    startActivity(i);
                    break;

                // A tap on the chart area or on the points area flips the card and hides share,
                // the same as tv_sleepGraphs.
                case R.id.sleepChart:
                    AnimationFactory.flipTransition(viewAnimator, FlipDirection.LEFT_RIGHT);
                    mmainActivity.shareActionBtn.setVisibility(View.GONE);
                    break;

                case R.id.sleepRelativeLayout:
                    AnimationFactory.flipTransition(viewAnimator, FlipDirection.LEFT_RIGHT);
                    mmainActivity.shareActionBtn.setVisibility(View.GONE);
                    break;
            }

            // Null, the literal text "null" or an empty address all count as no paired device, and
            // a dialog is shown instead of any device action.
            Constants.USER_PEDOMETER_ADDRESS = session.getUserDeviceAddress(getActivity());
            if (Constants.USER_PEDOMETER_ADDRESS == null
                    || Constants.USER_PEDOMETER_ADDRESS.equalsIgnoreCase("null")
                    || Constants.USER_PEDOMETER_ADDRESS.equals("")) {
                new CustomDialogClass(getActivity(), getResources()
                        .getString(R.string.mesg_for_null_address), getResources().getString(
                        R.string.mesg_for_update_talsatra)).show();

            } else {
                // Device actions: mode switches, re-fetch and day navigation.
                switch (v.getId()) {

                    case R.id.btnStart:

                        BluetoothAdapter mBluetoothAdapter;

                        // Initializes a Bluetooth adapter. For API level
                        // 18 and above, get a reference
                        // to BluetoothAdapter through
                        // BluetoothManager.
                        final BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(
                                Context.BLUETOOTH_SERVICE);
                        mBluetoothAdapter = bluetoothManager.getAdapter();

                        // BLE Check
                        if (!mBluetoothAdapter.isEnabled()) {
                            // Bluetooth off: ask the system, and onActivityResult continues the
                            // start when the user agrees.
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(enableBtIntent, IS_BLUETOOTH_ENABLE);
                        } else {
                            // Timer is shown at zero before the device confirms; it only starts
                            // counting in onActivityResult.
                            chronometer.setText("00:00:00");
                            showChronometer();
                            Intent startIntent = new Intent(getActivity(), DeviceMainActivity.class);
                            startIntent.putExtra("DEVICE_NAME", "ActiveToSleep");
                            startIntent.putExtra("DEVICE_ADDRESS", sharedPreferences.getString("DEVICE_ADDRESS", null));
                            startActivityForResult(startIntent, ACTIVE_TO_SLEEP);
                        }
                        // The start event is tracked whether or not Bluetooth first had to be
                        // enabled.
                        MyApplication.getInstance().trackEvent("SleepPoints", "Start Sleep", "Start Sleep");
                        break;

                    case R.id.btnPause:
                        // StoppingTime is recorded and the timer paused; a cancelled stop resumes
                        // it from StartingTime.
                        long tempCurrentTime = new Date().getTime();
                        loginPrefsEditor.putLong("StoppingTime", tempCurrentTime);
                        loginPrefsEditor.commit();
                        chronometer.stop();
                        Intent pauseIntent = new Intent(getActivity(), DeviceMainActivity.class);
                        pauseIntent.putExtra("DEVICE_NAME", "SleepToActive");
                        pauseIntent.putExtra("DEVICE_ADDRESS", sharedPreferences.getString("DEVICE_ADDRESS", null));
                        // Result lands in the SLEEP_TO_ACTIVE branches of onActivityResult.
                        startActivityForResult(pauseIntent, SLEEP_TO_ACTIVE);
                        MyApplication.getInstance().trackEvent("SleepPoints", "Stop Sleep", "Stop Sleep");
                        break;

                    case R.id.im_regenerate:

                        // Past card: the day gap from its label picks which night to re-fetch. A
                        // card three days back gives 3, stored in Constants.SLEEP_DAY for
                        // onActivityResult to read.
                        if (!todayDay.getText().toString().equalsIgnoreCase("Today")) {
                            int day = getSleepDayAgo(todayDay.getText().toString());
                            // Re-fetch is offered only for gaps up to 29 days; older days get a
                            // dialog instead.
                            if (day <= 29) {
                                Constants.SLEEP_DAY = getSleepDayAgo(todayDay.getText().toString());
                                Intent i2 = new Intent(getActivity(), DeviceMainActivity.class);
                                i2.putExtra("DEVICE_NAME", "sleepDataFetechAgain");
                                i2.putExtra("DEVICE_ADDRESS", sharedPreferences.getString("DEVICE_ADDRESS", null));
                                startActivityForResult(i2, FETCHED_AGAIN_SLEEP_GRAPH);
                            } else {

                                CustomDialogClass cdd = new CustomDialogClass(getActivity(),
                                        "No Sleep Data To Show", "We are not able to fetch  Data from REM-Fit Active for "
                                        + todayDay.getText().toString()
                                        + " Date");
                                cdd.show();
                            }
                        } else {
                            // Today's card re-fetches with SLEEP_DAY 0.
                            Constants.SLEEP_DAY = 0;
                            Intent i2 = new Intent(getActivity(), DeviceMainActivity.class);
                            i2.putExtra("DEVICE_NAME", "sleepDataFetechAgain");
                            i2.putExtra("DEVICE_ADDRESS", sharedPreferences.getString("DEVICE_ADDRESS", null));
                            startActivityForResult(i2, FETCHED_AGAIN_SLEEP_GRAPH);
                        }
                        break;

                    case R.id.next_item:
                        // Navigation goes through the fragment instance the activity holds, not
                        // necessarily this one.
                        mmainActivity.sleepcardfragmentM.nextDisplay();
                        break;

                    case R.id.previous_item:
                        // Same delegation for stepping back a day.
                        mmainActivity.sleepcardfragmentM.previesDisplay();
                        break;

                    case R.id.tv_date:

                        Log.e("" + stopped, stoppedValue);
                        // Picker opens only while the static stopped flag is false, that is,
                        // outside sleep mode.
                        if (!stopped) {
                            DialogFragment newFragment = new DatePickerFragment();
                            newFragment.show(getFragmentManager(), "datePicker");

                        }

                        break;

                    // Caption tap flips to the back face like the chart tap.
                    case R.id.tv_sleepGraphs:
                        AnimationFactory.flipTransition(viewAnimator, FlipDirection.LEFT_RIGHT);
                        mmainActivity.shareActionBtn.setVisibility(View.GONE);
                        break;
                }
            }
        }
    };

    /**
     * Spinner is stopped at once; MainActivity.startProgress does the refresh work.
     */
    @Override
    public void onRefresh() {
        swipeLayout.setRefreshing(false);
        mmainActivity.startProgress();
    }

    /**
     * On each resume, today's sleep index is resolved if today's record is valid, and the screen
     * view is tracked.
     */
    @Override
    public void onResume() {

        super.onResume();
        DB_User_Health dbu = new DB_User_Health();
        // getIsDataValidForDate gates the ResolveData call on today's yyyy-MM-dd record.
        if (dbu.getIsDataValidForDate(getActivity(), Integer.valueOf(user_id),
                ConversionMethods.getNowTime("yyyy-MM-dd"))) {
            ResolveData.getSleepDataIndex(ConversionMethods.getNowTime("yyyy-MM-dd"));
        }
        MyApplication.getInstance().trackScreenView("SleepPoints Screen");
    }

    /**
     * Alarm for 9:00:00.000 to SleepNotStopReceiver. Until noon it is set for today, so after 9:00
     * it is delivered at once, within the receiver's 9:00 to 11:59 window; from noon on it is set
     * for 9:00 tomorrow.
     */
    private void createAlarmForSleepNotStopReceiver(Context context) {
        Calendar updateTime = Calendar.getInstance();
        // The date stays today unless today's reminder window has passed, then it moves to
        // tomorrow.
        updateTime.set(Calendar.HOUR_OF_DAY, 9);
        updateTime.set(Calendar.MINUTE, 0);
        updateTime.set(Calendar.SECOND, 0);
        updateTime.set(Calendar.MILLISECOND, 0);
        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 12) {
            updateTime.add(Calendar.DATE, 1);
        }
        // Request code 0 with flags 0 means repeat calls reuse one PendingIntent, so each call
        // replaces the earlier alarm instead of adding one.
        PendingIntent activePendingNotification = PendingIntent.getBroadcast(context, 0, new Intent(context,
                SleepNotStopReceiver.class), 0);
        AlarmManager activeAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        activeAlarm.set(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), activePendingNotification);
        // Re-setting with the same PendingIntent replaces the set() just above, leaving one exact
        // wake-up alarm.
        activeAlarm.setExact(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), activePendingNotification);

    }

    /**
     * Finds the stored date before the card's day and shows it on all cards. Outside a plain "AM"
     * marker the result is moved one day forward unless that lands on today.
     */
    public void previesDisplay() {
        SimpleDateFormat fromDateFormat = new SimpleDateFormat("MMM dd, yyyy");
        String day1 = todayDay.getText().toString().trim();
        DB_User_Health db = new DB_User_Health();

        // Card label "MMM dd, yyyy" is converted to yyyy-MM-dd to compare with today and to query
        // the database.
        String finalChange = ConversionMethods.dateConvertorForDeviceSync(day1, "MMM dd, yyyy", "yyyy-MM-dd");
        if (finalChange.equalsIgnoreCase(ConversionMethods.getNowTime("yyyy-MM-dd"))) {
            // True for any marker other than exactly "AM" (case-insensitive); "A.M." passes either
            // way.
            if (!testForNoonDate.equalsIgnoreCase("AM") || testForNoonDate.equalsIgnoreCase("A.M.")) {
                isComeFromSleepPreviesToday = true;
            }
        }

        // getPreviesDate gives the previous stored date before finalChange, and it may be null.
        finalChange = db.getPreviesDate(getActivity(), Integer.valueOf(user_id), finalChange);
        SimpleDateFormat toDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c2 = Calendar.getInstance();
        // Same marker test: the shift applies in the afternoon, and for "A.M." or "P.M." forms.
        if ((!testForNoonDate.equalsIgnoreCase("AM") || testForNoonDate.equalsIgnoreCase("A.M.")) && finalChange != null) {
            try {
                c2.setTime(toDateFormat.parse(finalChange));
            } catch (ParseException e) {
            }
            c2.add(Calendar.DATE, 1);
            String newDate = toDateFormat.format(c2.getTime());
            // One day forward is kept only when it is not today. A previous date three days back
            // becomes two days back; a previous date of yesterday stays yesterday.
            if (!ConversionMethods.getNowTime("yyyy-MM-dd").equalsIgnoreCase(newDate)) {
                finalChange = newDate;
            }

        }

        // Null means no earlier stored date, so nothing changes.
        if (finalChange != null) {
            mmainActivity.activepointsfragmentM.displayAll(finalChange);
        }

    }

    /**
     * Finds the next stored date after the card's day and shows it on all cards, moved one day
     * forward outside a plain "AM" marker unless the date is today.
     */
    public void nextDisplay() {
        String day1 = todayDay.getText().toString().trim();
        DB_User_Health db = new DB_User_Health();

        String finalChange = ConversionMethods.dateConvertorForDeviceSync(day1, "MMM dd, yyyy", "yyyy-MM-dd");
        // getNextDate may return null when no later record exists, and the checks below skip the
        // shift and the display in that case.
        finalChange = db.getNextDate(getActivity(), Integer.valueOf(user_id), finalChange);
        String todayDate = ConversionMethods.getNowTime("yyyy-MM-dd");
        // Shift applies only for a non-"AM" marker, a found date, and a date that is not today.
        if ((!testForNoonDate.equalsIgnoreCase("AM") || testForNoonDate.equalsIgnoreCase("A.M."))
                && finalChange != null && !todayDate.equalsIgnoreCase(finalChange)) {

            SimpleDateFormat toDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c2 = Calendar.getInstance();

            try {
                c2.setTime(toDateFormat.parse(finalChange));
            } catch (ParseException e) {
            }
            c2.add(Calendar.DATE, 1);
            String newDate = toDateFormat.format(c2.getTime());

            finalChange = newDate;
        }
        // Cards change only when a next date was found.
        if (finalChange != null) {
            mmainActivity.activepointsfragmentM.displayAll(finalChange);
        }

    }

    /**
     * On becoming visible, records the sleep tab's label in Constants.UserVisibleHint; this uses
     * the static mmainActivity for the resource lookup.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Text comes from R.string.tv_sleep through the activity's resources.
            Constants.UserVisibleHint = mmainActivity.getResources().getString(R.string.tv_sleep);
        }
    }
}
