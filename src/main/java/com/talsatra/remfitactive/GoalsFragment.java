/*
 * Shows an editable daily goals form, fills it from the stored goal row and the user profile, and
 * on save sends the goals on to a paired device, Google Fit or a result activity. Submit
 * validation, or the back-press save dialog, leads to saveGoalInPedometer. That method copies the
 * fields into the send_* fields, converts distance to miles and builds cGoal and the database
 * helpers. Then it starts an activity with request code 9. onActivityResult persists through
 * saveGoal only when that activity returns RESULT_OK, so saveGoalInPedometer must run first in the
 * same instance. A separate path writes the current weight to Google Fit on background tasks.
 */
package com.talsatra.remfitactive;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.DataUpdateRequest;
import com.google.android.gms.fitness.result.DataReadResult;
import com.talsatra.remfitactive.DBContact.ContactGoal;
import com.talsatra.remfitactive.DBContact.ContactUser;
import com.talsatra.remfitactive.Database.DB_Goal;
import com.talsatra.remfitactive.Database.DB_User;
import com.talsatra.remfitactive.Database.DB_User_Health;
import com.talsatra.remfitactive.adapter.CustomDialogClass;
import com.talsatra.remfitactive.adapter.CustomDialogForGoogleFit;
import com.talsatra.remfitactive.bluetooth.le.WriteDataToDevice;
import com.talsatra.remfitactive.googleanalytics.MyApplication;
import com.talsatra.remfitactive.model.Constants;
import com.talsatra.remfitactive.sessionmanager.SessionManager;
import com.talsatra.remfitactive.tools.ConversionMethods;
import com.talsatra.remfitactive.tools.DecimalDigitsInputFilter;
import com.talsatra.remfitactive.tools.Tools;
import com.talsatra.remfitactive.tooltips.ActionItem;
import com.talsatra.remfitactive.tooltips.QuickAction;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The fragment registers itself as the connection and failure listener on both Google API clients
 * it builds; its callbacks only log.
 */
public class GoalsFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private View btnLayout;
    private Button btn_submit;
    private EditText et_Staweight, et_Weiweight, et_steps, et_calories, et_distance, et_Curweight,et_active_points;
    private TextView tv_head, text_Vibaration,textView6;
    private Spinner spinner_WeiWeight, spinner_DistanceWeight, spinner_MainGoal,spinner_CurrentWeight,spinner_StartWeight;
    private ArrayAdapter<CharSequence> mAdapter_spinner_Weight, mAdapter_spinner_Distance,mAdapter_spinner_MainGoal;
    SessionManager session;
    private String user_id;
    private Context context;
    private ImageView imageViewMainGoal,imageViewmainGoal,imageViewWeight, imageViewSteps, imageViewCalories, imageViewDistance,imageViewCurweight,imageViewStaweight,
            imageViewVibaration, imageViewActivePoints,mainGoal_Step,mainGoal_Dis,mainGoal_Cal,mainGoal_Act;
    private MenuItem shareItem;
    private View rootView;
    private Switch switch_Vibaration;

    /**
     * The save date in yyyy-MM-dd form, set in saveGoalInPedometer and passed to the weight
     * history update in saveGoal.
     */
    String strDate;
    /**
     * The send_* fields hold the raw text of the form fields at save time; getMainGoalValue and
     * saveGoal read them afterwards, so they must be filled first.
     */
    private String send_weight;
    private String send_steps;
    private String send_calories;
    private String send_distance;
    private String send_active_points;
    /**
     * userWeight and userWeightUnit come from the profile rows in onCreateView; the last row read
     * wins, and userWeight is parsed as a double when a goal row exists.
     */
    private String userWeight,send_currentWeight;
    private String userWeightUnit,googleFitWeight,googleFitHeight;
    private String send_startWeight,send_profile_weight;
    /**
     * deviceSyncOption holds the DEVICE_SYNC_OPTION preference; "on", "off" and null each pick
     * different branches in onCreateView and saveGoalInPedometer.
     */
    private String deviceSyncOption, mainGoal,mainGoalText;
    /**
     * defaultMainGoalValue is set as a side effect of getMainGoalValue and is sent instead of the
     * chosen goal when that field is empty.
     */
    private String mainGoalValue,defaultMainGoalValue;
    ContactUser contact;
    /**
     * deviceAddressManual is read from preferences; null, the literal text "null" and the empty
     * string all count as no paired device throughout this class.
     */
    private String deviceNameManual = null,deviceAddressManual = null;
    Date date;
    SimpleDateFormat sdf;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor loginPrefsEditor;
    /**
     * The watcher and the vibration switch set this flag to true on any change, and nothing here
     * resets it. The back key reads it to decide whether to offer the save dialog.
     */
    private boolean showPopUp = false;
    /**
     * cGoal and the database helpers below are created in saveGoalInPedometer and used later by
     * saveGoal, after the device or result activity answers.
     */
    ContactGoal cGoal;
    DB_Goal db;
    DB_User_Health dbuserhealth,dbuserhealth1;
    DB_User dbUser,db1;
    /**
     * The weight handed to the background Google Fit task as text; the task parses it with
     * Float.valueOf only when it runs.
     */
    private String addValue = "0";
    private static final int ID_UP = 1;
    private static final int ID_DOWN = 2;
    private static final int ID_SEARCH = 3;
    private static final int ID_INFO = 4;
    private static final int ID_ERASE = 5;
    private static final int ID_OK = 6;
    /**
     * Request code used when asking for location permissions
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Set from the hosting activity in onCreateView and used as the app package of the Google Fit
     * data source when weight is written.
     */
    public static String PACKAGE_NAME;
    /**
     * A static second client, built in onCreateView with the same API and scopes as
     * mGoogleApiClient; in this class it is only released in onDestroy.
     */
    public static GoogleApiClient mClient = null;
    private GoogleApiClient mGoogleApiClient;
    /**
     * One listener shared by the submit button and every info icon. It dispatches on the clicked
     * view's id.
     */
    protected View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tip items are rebuilt on every click, so each popup gets its own item objects.
            final ActionItem actionItem = new ActionItem(ID_DOWN, "If you want to track the progress of your weight goal, enter the weight you were when you started your target weight journey. This number will be used to show your progress on the weight card in the REM-Fit Active app.");
            actionItem.setSticky(true);
            final ActionItem actionItem2 = new ActionItem(ID_DOWN, "Log your current weight here after each weigh in. This number will be used to show your progress on the weight card in the REM-Fit Active app.");
            actionItem2.setSticky(true);
            final ActionItem actionItem3 = new ActionItem(ID_DOWN, " What weight are you trying to achieve? Write it here and we can show your progress on the weight card in the REM-Fit Active app.");
            actionItem3.setSticky(true);
            final ActionItem actionItem4 = new ActionItem(ID_DOWN, " How many steps would you like to take in a day? The average global citizen walks about 10,000 steps per day. If you feel like 10,000 may be too much to start with, we recommend starting with a goal of 5,000 per day, and working your way up to 10,000 by raising the goal every month by 1,000 steps until you hit 10,000 steps per day.");
            actionItem4.setSticky(true);
            final ActionItem actionItem5 = new ActionItem(ID_UP, "Based on your activity throughout the day, the REM-Fit Active will calculate your calories burned. If you are trying to burn a specific amount each day, enter it here. Consult your physician on what the right calorie burn goal is for you.");
            actionItem5.setSticky(true);
            final ActionItem actionItem6 = new ActionItem(ID_UP, "How far would you like to go today? In miles, tell us how far you would like to goal and you can see your progress in the REM-Fit Active app.");
            actionItem6.setSticky(true);
            final ActionItem actionItem7 = new ActionItem(ID_UP, "You earn ActivePoints based on the duration and intensity of your moment.  We recommend a daily goal of 300-400 ActivePoints per day.  What will your goal be?");
            actionItem7.setSticky(true);
            final ActionItem actionItem8 = new ActionItem(ID_UP, "Your REM-Fit Active will vibrate when you achieve a goal of your choosing.  Pick which activity's goal you would like the REM-Fit Active to respond to from the list.");
            actionItem8.setSticky(true);

            // A new popup for each click, so a popup never holds more than the one tip added
            // below.
            final QuickAction quickAction = new QuickAction(getActivity(), 2);
            switch (v.getId()) {
                // The fields are checked in form order and only the first empty one gets focus and
                // an error. For example, if steps and calories are both empty, only steps is
                // flagged. A lone "." counts as empty because it cannot be parsed as a number
                // later.
                case R.id.btn_submit:
                    // Old errors are cleared first so a field fixed since the last attempt no
                    // longer shows its message.
                    et_Staweight.setError(null);
                    et_Curweight.setError(null);
                    et_Weiweight.setError(null);
                    et_steps.setError(null);
                    et_calories.setError(null);
                    et_distance.setError(null);
                    et_active_points.setError(null);
                    if (et_Staweight.getText().toString().equalsIgnoreCase("") || et_Staweight.getText().toString().equalsIgnoreCase(".")) {
                        et_Staweight.requestFocus();
                        et_Staweight.setError("Please enter starting weight.");
                    } else if (et_Curweight.getText().toString().equalsIgnoreCase("") || et_Curweight.getText().toString().equalsIgnoreCase(".")) {
                        et_Curweight.requestFocus();
                        et_Curweight.setError("Please enter your current weight.");
                    } else if (et_Weiweight.getText().toString().equalsIgnoreCase("") || et_Weiweight.getText().toString().equalsIgnoreCase(".")) {
                        et_Weiweight.requestFocus();
                        et_Weiweight.setError("Please enter your weight goal.");
                    } else if (et_steps.getText().toString().equals("") || et_steps.getText().toString().equals(".")) {
                        et_steps.requestFocus();
                        et_steps.setError("Please enter your steps goal.");
                    } else if (et_calories.getText().toString().equals("") || et_calories.getText().toString().equals(".")) {
                        et_calories.requestFocus();
                        et_calories.setError("Please enter your calories goal.");
                    } else if (et_distance.getText().toString().equals("") || et_distance.getText().toString().equals(".")) {
                        et_distance.requestFocus();
                        et_distance.setError("Please enter your distance goal.");
                    } else if (et_active_points.getText().toString().equals("") || et_active_points.getText().toString().equals(".")) {
                        et_active_points.requestFocus();
                        et_active_points.setError("Please enter your activepoints goal.");
                    } else {
                        // Reached only when all seven fields hold more than an empty string or a
                        // single dot.
                        saveGoalInPedometer();
                    }
                    break;

                case R.id.imageViewStaweight:
                    quickAction.addActionItem(actionItem);
                    quickAction.show(v);
                    break;
                case R.id.imageViewCurweight:
                    quickAction.addActionItem(actionItem2);
                    quickAction.show(v);
                    break;
                case R.id.imageViewWeight:
                    quickAction.addActionItem(actionItem3);
                    quickAction.show(v);
                    break;
                case R.id.imageViewSteps:
                    quickAction.addActionItem(actionItem4);
                    quickAction.show(v);
                    break;
                case R.id.imageViewCalories:
                    quickAction.addActionItem(actionItem5);
                    quickAction.show(v);
                    break;
                case R.id.imageViewDistance:
                    quickAction.addActionItem(actionItem6);
                    quickAction.show(v);
                    break;
                case R.id.imageViewActivePoints:
                    quickAction.addActionItem(actionItem7);
                    quickAction.show(v);
                    break;
                // The main goal icon and the vibration icon show the same tip.
                case R.id.imageViewMainGoal:
                    quickAction.addActionItem(actionItem8);
                    quickAction.show(v);
                    break;
                case R.id.imageViewVibaration:
                    quickAction.addActionItem(actionItem8);
                    quickAction.show(v);
                    break;
            }
        }
    };

    /**
     * Every callback sets the flag, so any edit marks the form as changed. The listeners are
     * attached before onCreateView loads the stored goal, so those setText calls also set the
     * flag.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            showPopUp = true;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            showPopUp = true;
        }
        @Override
        public void afterTextChanged(Editable s) {
            showPopUp = true;
        }
    };
    /**
     * 1 when the vibration switch is on and 0 otherwise; set in saveGoalInPedometer, stored in the
     * goal and sent to the device as text.
     */
    int isVibarate = 0;
    /**
     * Builds a plain TextView for a tip, with 8dp of padding turned into pixels by screen density;
     * for example, a density of 2.0 gives 16 pixels on each side.
     */
    public View createToolTipView(String msg , int txtColor , int backColor){

        int padding = (int)(8 * getResources().getDisplayMetrics().density);

        TextView tv = new TextView(getActivity());
        tv.setPadding(padding, padding, padding, padding);
        tv.setText(msg);
        tv.setTextColor(txtColor);
        tv.setBackgroundColor(backColor);

        return tv;
    }

    /**
     * Hook the back key to check whether to show pop up or not*/
    protected View.OnKeyListener backPress = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            int id = v.getId();
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                {
                    if (showPopUp) {
                        // The same three-way test for a missing address used elsewhere in this
                        // class.
                        if ((deviceAddressManual != null && !deviceAddressManual.equalsIgnoreCase("null") && !deviceAddressManual.equals(""))) {
                            showPopUpMessage();
                        }else {
                            new CustomDialogClass(getActivity(),getResources().getString(R.string.mesg_for_null_address), getResources().getString(R.string.mesg_for_update_talsatra)).show();
                        }
                    }
                }
                return true;
            }
            return false;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreenView("Goals Screen");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for SelectSpinnerItemByValue, which reads string resources through it.
        context = getActivity();
        // When a view from an earlier creation exists, every child of its old parent is removed so
        // the old view is detached before a new one is inflated.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeAllViews();
        }
        try {
            // Inflated without attaching; the fragment manager adds the returned view to the
            // container.
            rootView = inflater.inflate(R.layout.goals_fragment, container, false);
            session = new SessionManager(getActivity());
            // Must run before the next line, because it sets the sharedPreferences field and also
            // loads deviceAddressManual, which later steps read.
            sharedPreferences();
            deviceSyncOption = sharedPreferences.getString("DEVICE_SYNC_OPTION", null);
            // The session's user id is parsed with Integer.valueOf below, which throws if the
            // stored value is null or not numeric.
            user_id = session.getUserDetails().get("user_id");
            DB_User user = new DB_User();
            List users = user.getAllUserDetails(Integer.valueOf(user_id), getActivity());
            Iterator userItr = users.iterator();
            // If several profile rows come back, the last one's weight and unit are kept.
            while (userItr.hasNext()) {
                ContactUser c = (ContactUser) userItr.next();
                userWeight = c.getWeight();
                userWeightUnit = c.getWeightUnit();
            }

            text_Vibaration = (TextView) rootView.findViewById(R.id.text_Vibaration);
            textView6 = (TextView) rootView.findViewById(R.id.textView6);
            imageViewmainGoal = (ImageView) rootView.findViewById(R.id.mainGoal);
            tv_head = (TextView) rootView.findViewById(R.id.tv_head);

            btn_submit = (Button) rootView.findViewById(R.id.btn_submit);

            et_Staweight = (EditText) rootView.findViewById(R.id.et_Staweight);
            et_Staweight.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(1)});
            // Each field shares the change watcher and the back-key listener, so any of them can
            // mark the form changed and catch the back press.
            et_Staweight.addTextChangedListener(watcher);
            et_Staweight.setOnKeyListener(backPress);
            et_Curweight = (EditText) rootView.findViewById(R.id.et_Curweight);
            et_Curweight.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(1)});
            et_Curweight.addTextChangedListener(watcher);
            et_Curweight.setOnKeyListener(backPress);
            et_Weiweight = (EditText) rootView.findViewById(R.id.et_Weiweight);
            et_Weiweight.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(1)});
            et_Weiweight.addTextChangedListener(watcher);
            et_Weiweight.setOnKeyListener(backPress);
            et_steps = (EditText) rootView.findViewById(R.id.et_steps);
            et_steps.addTextChangedListener(watcher);
            et_steps.setOnKeyListener(backPress);
            et_calories = (EditText) rootView.findViewById(R.id.et_calories);
            et_calories.addTextChangedListener(watcher);
            et_calories.setOnKeyListener(backPress);
            et_distance = (EditText) rootView.findViewById(R.id.et_distance);
            et_distance.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
            et_distance.addTextChangedListener(watcher);
            et_distance.setOnKeyListener(backPress);
            et_active_points = (EditText) rootView.findViewById(R.id.et_active_points);
            et_active_points.addTextChangedListener(watcher);
            et_active_points.setOnKeyListener(backPress);
            switch_Vibaration = (Switch) rootView.findViewById(R.id.switch_Vibaration);
            switch_Vibaration.setOnKeyListener(backPress);
            // Switch toggles do not pass through the text watcher, so the click marks the form
            // changed directly.
            switch_Vibaration.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     showPopUp = true;
                 }
             }
            );

            // ImageViews
            imageViewStaweight = (ImageView) rootView.findViewById(R.id.imageViewStaweight);
            imageViewCurweight = (ImageView) rootView.findViewById(R.id.imageViewCurweight);
            imageViewWeight = (ImageView) rootView.findViewById(R.id.imageViewWeight);
            imageViewSteps = (ImageView) rootView.findViewById(R.id.imageViewSteps);
            imageViewCalories = (ImageView) rootView.findViewById(R.id.imageViewCalories);
            imageViewDistance = (ImageView) rootView.findViewById(R.id.imageViewDistance);
            imageViewActivePoints = (ImageView) rootView.findViewById(R.id.imageViewActivePoints);
            imageViewMainGoal = (ImageView) rootView.findViewById(R.id.imageViewMainGoal);
            imageViewVibaration = (ImageView) rootView.findViewById(R.id.imageViewVibaration);
            mainGoal_Step = (ImageView) rootView.findViewById(R.id.mainGoal_Step);
            mainGoal_Act = (ImageView) rootView.findViewById(R.id.mainGoal_Act);
            mainGoal_Cal = (ImageView) rootView.findViewById(R.id.mainGoal_Cal);
            mainGoal_Dis = (ImageView) rootView.findViewById(R.id.mainGoal_Dis);

            spinner_MainGoal = (Spinner) rootView.findViewById(R.id.spinner_MainGoal);
            // The main goal spinner's positions 0 to 3 are read as steps, distance, calories and
            // active points by getMainGoalValue and showMainGoalIcon.
            mAdapter_spinner_MainGoal = ArrayAdapter.createFromResource(getActivity(),
                    R.array.maingoal, R.layout.spinner_listitem);
            mAdapter_spinner_MainGoal.setDropDownViewResource(R.layout.spinner_listitem_dropdown);
            spinner_MainGoal.setAdapter(mAdapter_spinner_MainGoal);

            // One adapter serves all three weight spinners, so they list the same units at the
            // same positions; setSpinnerSelected relies on this.
            mAdapter_spinner_Weight = ArrayAdapter.createFromResource(getActivity(),
                    R.array.weigthUnits, R.layout.spinner_listitem);
            mAdapter_spinner_Weight.setDropDownViewResource(R.layout.spinner_listitem_dropdown);
            spinner_WeiWeight = (Spinner) rootView.findViewById(R.id.spinner_WeiWeight);
            spinner_WeiWeight.setAdapter(mAdapter_spinner_Weight);

            spinner_CurrentWeight = (Spinner) rootView.findViewById(R.id.spinner_CurrentWeight);
            spinner_CurrentWeight.setAdapter(mAdapter_spinner_Weight);

            spinner_StartWeight = (Spinner) rootView.findViewById(R.id.spinner_StartWeight);
            spinner_StartWeight.setAdapter(mAdapter_spinner_Weight);

            spinner_DistanceWeight = (Spinner) rootView.findViewById(R.id.spinner_DistanceWeight);
            mAdapter_spinner_Distance = ArrayAdapter.createFromResource(getActivity(),
                    R.array.distanceUnits, R.layout.spinner_listitem);
            mAdapter_spinner_Distance.setDropDownViewResource(R.layout.spinner_listitem_dropdown);
            spinner_DistanceWeight.setAdapter(mAdapter_spinner_Distance);

            // Picking a unit on any weight spinner moves all three to that position, so start,
            // current and target weight always share one unit.
            spinner_WeiWeight.setOnItemSelectedListener(new OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int pos, long id) {
                        setSpinnerSelected(pos);
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                }
            );

            spinner_CurrentWeight.setOnItemSelectedListener(new OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> parent,
                                                   View view, int pos, long id) {
                            setSpinnerSelected(pos);
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    }
            );

            spinner_StartWeight.setOnItemSelectedListener(new OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> parent,
                                                   View view, int pos, long id) {
                            setSpinnerSelected(pos);
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    }
            );
            // Changing the main goal shows the matching goal icon.
            spinner_MainGoal.setOnItemSelectedListener(new OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> parent,
                                                   View view, int pos, long id) {
                            showMainGoalIcon(pos);
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    }
            );

            // The submit button and all info icons route to the shared onClick listener.
            btn_submit.setOnClickListener(onClick);
            imageViewStaweight.setOnClickListener(onClick);
            imageViewCurweight.setOnClickListener(onClick);
            imageViewWeight.setOnClickListener(onClick);
            imageViewSteps.setOnClickListener(onClick);
            imageViewCalories.setOnClickListener(onClick);
            imageViewDistance.setOnClickListener(onClick);
            imageViewActivePoints.setOnClickListener(onClick);
            imageViewMainGoal.setOnClickListener(onClick);
            imageViewVibaration.setOnClickListener(onClick);

            // A local DB_Goal used only for loading, separate from the db field that saveGoal
            // writes through.
            DB_Goal db = new DB_Goal();
            List goal = db.getAllUserGoals(Integer.valueOf(user_id), getActivity());
            Iterator itr = goal.iterator();
            // Each goal row overwrites the form, so the last row returned is what the user sees;
            // with no rows the fields stay empty.
            while (itr.hasNext()) {
                ContactGoal c = (ContactGoal) itr.next();
                et_Staweight.setText(c.getStartingWeight());
                // The current weight shown comes from the user profile, not the goal row, and is
                // rounded to one decimal with a dot separator, e.g. 70.04 becomes "70.0".
                String weight = String.format(Locale.US, "%.1f", Double.parseDouble(userWeight));
                // All three weight spinners move to the position Tools returns for the profile's
                // weight unit.
                setSpinnerSelected(Tools.getSpinnerCurrentPositionForWeight(userWeightUnit));
                // Stored distance is in miles. It is shown as is for a "mi" unit and otherwise
                // converted to kilometres for display. For example, 3.1 mi becomes 4.989 and shows
                // as "4.99", and 0.5 mi shows as ".80" because the pattern has no required integer
                // digit.
                if (c.getDistanceUnit().equalsIgnoreCase("mi") || c.getDistanceUnit().equalsIgnoreCase("mi.")) {
                    spinner_DistanceWeight.setSelection(1);//Setting 1 for miles
                    et_distance.setText(c.getDistance());
                } else {
                    spinner_DistanceWeight.setSelection(0);//Setting 0 for KM
                    Double dis = Double.valueOf(c.getDistance()) * 1.60934;
                    DecimalFormat df2 = new DecimalFormat("####.00", DecimalFormatSymbols.getInstance(Locale.US));
                    String distance = df2.format(dis);
                    et_distance.setText(distance);

                }
                et_Curweight.setText(weight);
                et_Weiweight.setText(c.getWeight());
                et_steps.setText(c.getStep());
                et_calories.setText(c.getCalories());
                et_active_points.setText(c.getActivePoints());
                // A null or "0" flag leaves vibration off; any other value turns it on.
                if (c.getIsVibrationActivated() != null) {
                    if (c.getIsVibrationActivated()=="0" || c.getIsVibrationActivated().equals("0")) {
                        switch_Vibaration.setChecked(false);
                    } else {
                        switch_Vibaration.setChecked(true);
                    }
                } else {
                    switch_Vibaration.setChecked(false);
                }
                // Restores the main goal by matching the stored text against the spinner's
                // entries; with no match the spinner keeps its current position.
                SelectSpinnerItemByValue(spinner_MainGoal, c.getMainGoal());
            }
        } catch (InflateException e) {
            Log.e("InflateException", "" + e);
        }
        //hide view for VIBARATION and MAINGOAL view
        if (deviceSyncOption != null) {
            if (deviceSyncOption.equalsIgnoreCase("on")){
                hideMainGoalViews();
            }else {
                 if (deviceAddressManual == null || deviceAddressManual.equalsIgnoreCase("null") || deviceAddressManual.equals("")){
                    hideMainGoalViews();
                }
            }
        }else{
            hideMainGoalViews();
        }

        PACKAGE_NAME = getActivity().getPackageName();

        // Google Fit clients are built only when Tools reports the Google Fit app installed.
        if (Tools.appGoogleFitInstalledOrNot(getActivity())){
            try {
                // The shared counter is bumped before each enableAutoManage call, so the two
                // clients get different client ids within the same activity, as auto-management
                // requires.
                com.talsatra.remfitactive.model.Constants.googleApi++;
                mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                        .addApi(Fitness.HISTORY_API)
                        .addScope(new Scope(Scopes.FITNESS_ACTIVITY_READ_WRITE))
                        .addScope(new Scope(Scopes.FITNESS_BODY_READ_WRITE))
                        .addScope(new Scope(Scopes.FITNESS_LOCATION_READ_WRITE))
                        .addConnectionCallbacks(this)
                        .enableAutoManage(getActivity(), com.talsatra.remfitactive.model.Constants.googleApi, this)
                        .build();
                // The first client is connected here as well as in onStart, so it may be connected
                // before the fragment starts.
                mGoogleApiClient.connect();
                com.talsatra.remfitactive.model.Constants.googleApi++;
                // The second client is stored in the static mClient with the next id from the
                // counter.
                mClient = new GoogleApiClient.Builder(getActivity()).addApi(Fitness.HISTORY_API)
                        .addScope(new Scope(Scopes.FITNESS_ACTIVITY_READ_WRITE))
                        .addScope(new Scope(Scopes.FITNESS_BODY_READ_WRITE))
                        .addScope(new Scope(Scopes.FITNESS_LOCATION_READ_WRITE))
                        .addConnectionCallbacks(this).enableAutoManage(getActivity(), com.talsatra.remfitactive.model.Constants.googleApi, this)
                        .build();
            }catch (Exception e){
                Log.e("","");
            }
        }

        // The root view takes focus so its key listener gets the back key when no form field holds
        // focus.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        // Back on the root view pops the back stack on key release without any save prompt; both
        // press and release are consumed.
        rootView.setOnKeyListener(new View.OnKeyListener(){
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if( keyCode == KeyEvent.KEYCODE_BACK )
                {
                    if( event.getAction() == KeyEvent.ACTION_UP )
                    {
                        getFragmentManager().popBackStack();
                    }
                    return true;
                }
                return false;
            }
        });
        return rootView;
    }

    /**
     * Opens the "loginPrefs" store, prepares an editor and loads the stored device address, which
     * is null when none was saved.
     */
    private void sharedPreferences() {
        sharedPreferences = getActivity().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        loginPrefsEditor = sharedPreferences.edit();
           deviceAddressManual= sharedPreferences.getString("DEVICE_ADDRESS",null);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Packs the profile values and the main goal into an intent for WriteDataToDevice. Stride
     * length is always "0" and the device name is fixed.
     */
    private void writeData(String goal,String height,String weight,String age,String gender,String mainGoal,String isVibaration){
        Intent writeDataToDevice = new Intent(getActivity(), WriteDataToDevice.class);
        writeDataToDevice.putExtra("DEVICE_NAME", "REM-Fit Active");
        writeDataToDevice.putExtra("DEVICE_ADDRESS", deviceAddressManual);
        writeDataToDevice.putExtra("write_height", height);
        writeDataToDevice.putExtra("write_weight", weight);
        writeDataToDevice.putExtra("write_strideL", "0");
        writeDataToDevice.putExtra("write_age", age);
        writeDataToDevice.putExtra("write_gender", gender);
        // Calories ("2") are sent multiplied by 100 as an integer, for example "2000" becomes
        // "200000"; Integer.valueOf throws on text with a decimal point.
        if (mainGoal.equals("2")){
            int goalVal = Integer.valueOf(goal);
            goal = String.valueOf(goalVal*100);
            writeDataToDevice.putExtra("write_goal",goal );
        }else if (mainGoal.equals("1")){
            double dis = Double.valueOf(goal);
            int goalVal = (int) (dis*100);
            goal = String.valueOf(goalVal);
            writeDataToDevice.putExtra("write_goal",goal );
        }else{
            writeDataToDevice.putExtra("write_goal",goal );
        }

        // Tells the device activity which screen started it; it also gets the main goal index and
        // the vibration flag.
        writeDataToDevice.putExtra("class_name", "Goal_Fragment");
        writeDataToDevice.putExtra("maingoal", mainGoal);
        writeDataToDevice.putExtra("isGoalVibrate", isVibaration);
        // Request code 9 ties this call to the branch in onActivityResult that saves or leaves.
        startActivityForResult(writeDataToDevice, 9);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 9 is handled. RESULT_OK saves the goal and leaves the screen, RESULT_CANCELED
        // leaves without saving, and other results keep the fragment open.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == 9)) {
            saveGoal();//add in database
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == 9){
                getFragmentManager().popBackStack();
            }


        }
    }

    /**
     * Maps the main goal index to the matching send_* value and, as a side effect, sets
     * defaultMainGoalValue. For example, "3" returns send_active_points and sets the default to
     * "360". An index outside 0 to 3 returns null and leaves the default unchanged, so the send_*
     * fields must be filled before the call.
     */
    private String getMainGoalValue(String mainGoal) {
        String mainGoalValue = null;

        if (mainGoal.equals("0")){
            mainGoalValue = send_steps;
            defaultMainGoalValue = "10000";
        }else if (mainGoal.equals("1")){
            mainGoalValue = send_distance;
            defaultMainGoalValue = "5";
        }else if (mainGoal.equals("2")){
            mainGoalValue = send_calories;
            defaultMainGoalValue = "2000";
        }else if (mainGoal.equals("3")){
            mainGoalValue = send_active_points;
            defaultMainGoalValue = "360";
        }

        return mainGoalValue;
    }

    /**
     * Searches R.array.maingoal case-insensitively and selects the first match. The goal icon is
     * refreshed only when a device address is stored, matching the rule that hides the main goal
     * views otherwise.
     */
    public void SelectSpinnerItemByValue(Spinner spnr, String value) {
        Resources res = context.getResources();
        String [] units = res.getStringArray(R.array.maingoal);
        for (int i = 0; i < units.length; i++) {
            if (units[i].equalsIgnoreCase(value)) {
                spnr.setSelection(i);
                if (deviceAddressManual != null && !deviceAddressManual.equalsIgnoreCase("null") && !deviceAddressManual.equals("")) {
                    showMainGoalIcon(i);
                }
                break;
            }
        }
    }



    /**
     * Asks whether to save on a back press with unsaved changes. No pops the back stack and drops
     * the edits; Yes runs saveGoalInPedometer without the submit button's empty-field checks.
     */
    private void showPopUpMessage() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_dialogforfriends, null);
        dialogBuilder.setView(dialogView);
        TextView txt_title = (TextView) dialogView.findViewById(R.id.txt_title);
        txt_title.setText("Message");
        TextView tv_message_link = (TextView) dialogView.findViewById(R.id.tv_message_link);
        tv_message_link.setText(getResources().getString(R.string.save_pop_up_message));
        Button btn_yes = (Button) dialogView.findViewById(R.id.btn_yes);
        Button btn_no = (Button) dialogView.findViewById(R.id.btn_no);
        // The dialog is created before the listeners, so both buttons can dismiss it through the
        // final reference.
        final AlertDialog dialog = dialogBuilder.create();
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
                dialog.dismiss();
            }
        });

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveGoalInPedometer();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Called only from onActivityResult, after saveGoalInPedometer has built cGoal, db and the
     * health and user helpers. It writes the goal, today's goal, a dated weight entry and the
     * profile weight, then leaves the screen.
     */
    private void saveGoal() {
        Toast.makeText(getActivity(),"Goals Updated",Toast.LENGTH_SHORT).show();
        db.addGoal(cGoal,getActivity());
        dbuserhealth.updateTodaysGoal(cGoal, getActivity());
        // The weight entry uses the current weight text and the goal's weight unit, dated with
        // strDate from the same save.
        dbuserhealth1.updateUserWeight(Integer.valueOf(user_id), send_currentWeight, cGoal.getWeightUnit(),strDate, getActivity());
        dbUser.updateUserWeight(Integer.valueOf(user_id), send_currentWeight, cGoal.getWeightUnit(), getActivity());
        getFragmentManager().popBackStack();
    }

    /**
     * Snapshots the form, normalises distance to miles, builds the goal record and the database
     * helpers, then picks a route. The route is the device writer, the result activity or a
     * message, depending on device address, sync option and whether the main goal field is empty.
     */
    public void saveGoalInPedometer() {
        send_steps = et_steps.getText().toString();
        send_calories = et_calories.getText().toString();
        send_weight = et_Weiweight.getText().toString();
        send_currentWeight = et_Curweight.getText().toString();
        send_distance = et_distance.getText().toString();
        send_startWeight = et_Staweight.getText().toString();
        send_active_points = et_active_points.getText().toString();
        // The main goal is kept two ways: its position as text ("0" to "3") for getMainGoalValue
        // and writeData, and its label in the goal row so onCreateView can restore it by value.
        mainGoal = String.valueOf(spinner_MainGoal.getSelectedItemPosition());
        mainGoalText =String.valueOf(spinner_MainGoal.getSelectedItem());
         String startWeightUnit = spinner_StartWeight.getSelectedItem().toString();
         String distanceUnit = spinner_DistanceWeight.getSelectedItem().toString();
        // Kilometres are converted to miles and rounded to two decimals, for example 10 km gives
        // 6.21371 and is stored as "6.21". A miles value is only normalised through Double, so "5"
        // becomes "5.0". Either way Double.valueOf throws if the text is not a number.
        if (distanceUnit.equalsIgnoreCase("km")){
            Double dis = Double.valueOf(send_distance);
            Double disInMile = dis * 0.621371;
            DecimalFormat df2 = new DecimalFormat("####.00", DecimalFormatSymbols.getInstance(Locale.US));
            String distanceInMile = df2.format(disInMile);
            send_distance =distanceInMile;
        }else {
            send_distance = String.valueOf(Double.valueOf(send_distance));
        }
        // Read after the conversion, so a distance goal reaches the device in miles, as stored.
        mainGoalValue = getMainGoalValue(mainGoal);
        date = new Date();
        sdf= new SimpleDateFormat("yyyy-MM-dd");
        strDate = sdf.format(date);
        isVibarate=0;
        if (switch_Vibaration.isChecked()){
            isVibarate =1;
        }else{
            isVibarate =0;
        }
        db = new DB_Goal();
        // The row carries the start weight unit from its spinner; because the weight spinners are
        // kept in sync, it is also the unit of the target and current weights.
        cGoal = new ContactGoal(Integer.valueOf(user_id), send_startWeight, send_weight, send_steps,send_calories, send_distance, strDate, "", "No",send_active_points,mainGoalText,String.valueOf(isVibarate),startWeightUnit,distanceUnit);
        dbuserhealth = new DB_User_Health();
        dbuserhealth1 = new DB_User_Health();// to Update weight in db
        dbUser = new DB_User();//to Update weight in db
        db1 = new DB_User();
          // The profile supplies age, height and gender for the device; weight is the current
          // weight field converted from the start weight unit.
          contact = db1.getOneUser(Integer.valueOf(user_id), getActivity());
        String age =  ConversionMethods.convertDobToAge(contact.getDateOfBirth());
        String height = ConversionMethods.convertHeight(contact.getHeight(), contact.getHeightUnit());
        String weight = ConversionMethods.convertWeight(send_currentWeight, startWeightUnit);
        String gender = ConversionMethods.convertGender(contact.getGender());

        // The Google Fit weight write runs only when the app is installed and the
        // PERSONAL_DATA_OPTION preference is "on". It is independent of the device branches below.
        if (Tools.appGoogleFitInstalledOrNot(getActivity()) && "on".equalsIgnoreCase(sharedPreferences.getString("PERSONAL_DATA_OPTION",null))){
            writeDataInGoogleFit();
        }
        // With a stored device address, sync option "off" writes straight to the device. Any other
        // option, including null, opens the result activity with code 9, because
        // "off".equalsIgnoreCase(null) is false.
        if ((deviceAddressManual != null && !deviceAddressManual.equalsIgnoreCase("null") && !deviceAddressManual.equals(""))) {
            if (!mainGoalValue.equalsIgnoreCase("")) {

                if ("off".equalsIgnoreCase(deviceSyncOption)) {
                    writeData(mainGoalValue,height,weight,age,gender,mainGoal,String.valueOf(isVibarate));
                } else {
                    Intent intentFitApp = new Intent(getActivity(), ActivityForResult.class);
                    startActivityForResult(intentFitApp, 9);
                }

            } else if (mainGoalValue.equalsIgnoreCase("")){
                if ("off".equalsIgnoreCase(deviceSyncOption)) {
                    // An empty main goal field falls back to its default, for example an empty
                    // steps field sends "10000" to the device.
                    writeData(defaultMainGoalValue,height,weight,age,gender,mainGoal,String.valueOf(isVibarate));
                } else {
                    // With sync not "off" and an empty goal, a missing Google Fit app stops the
                    // save with an install prompt, and onActivityResult is never reached.
                    if (!Tools.appGoogleFitInstalledOrNot(getActivity())) {
                        new CustomDialogForGoogleFit(getActivity(),"Google Fit is required","Do you want to install Google Fit").show();
                    } else {
                        Intent intentFitApp = new Intent(getActivity(), ActivityForResult.class);
                        startActivityForResult(intentFitApp, 9);
                    }
                }

            }
        } else {
            // Without a device address, sync option "off" only shows a message and nothing is
            // saved; otherwise the result activity decides whether saveGoal runs.
            if (!mainGoalValue.equalsIgnoreCase("")) {
                if ("off".equalsIgnoreCase(deviceSyncOption)){
                    new CustomDialogClass(getActivity(), "No REM-Fit Active device or Google Fit","No REM-Fit Active device or Google Fit configuredwith your account or your device is not in range. Please try to sync from device setting  or google fit page.").show();
                } else {
                    Intent intentFitApp = new Intent(getActivity(), ActivityForResult.class);
                    startActivityForResult(intentFitApp, 9);
                }
            } else if (mainGoalValue.equalsIgnoreCase("")){
                if ("off".equalsIgnoreCase(deviceSyncOption)){
                    new CustomDialogClass(getActivity(), "No REM-Fit Active device or Google Fit","No REM-Fit Active device or Google Fit configuredwith your account or your device is not in range. Please try to sync from device setting  or google fit page.").show();
                } else {
                    Intent intentFitApp = new Intent(getActivity(), ActivityForResult.class);
                    startActivityForResult(intentFitApp, 9);
                }
            }
        }
    }

    /**
     * Makes exactly one of the four goal icons visible for positions 0 to 3. INVISIBLE keeps the
     * hidden icons' space in the layout. Any other position leaves the icons as they are.
     */
    private void showMainGoalIcon(int pos) {
        switch (pos){
            case 0:
                mainGoal_Step.setVisibility(View.VISIBLE);
                mainGoal_Dis.setVisibility(View.INVISIBLE);
                mainGoal_Cal.setVisibility(View.INVISIBLE);
                mainGoal_Act.setVisibility(View.INVISIBLE);
            break;

            case 1:
                mainGoal_Step.setVisibility(View.INVISIBLE);
                mainGoal_Dis.setVisibility(View.VISIBLE);
                mainGoal_Cal.setVisibility(View.INVISIBLE);
                mainGoal_Act.setVisibility(View.INVISIBLE);
            break;

            case 2:
                mainGoal_Step.setVisibility(View.INVISIBLE);
                mainGoal_Dis.setVisibility(View.INVISIBLE);
                mainGoal_Cal.setVisibility(View.VISIBLE);
                mainGoal_Act.setVisibility(View.INVISIBLE);
            break;

            case 3:
                mainGoal_Step.setVisibility(View.INVISIBLE);
                mainGoal_Dis.setVisibility(View.INVISIBLE);
                mainGoal_Cal.setVisibility(View.INVISIBLE);
                mainGoal_Act.setVisibility(View.VISIBLE);
            break;
        }
    }

    /**
     * Moves the three weight unit spinners together so every weight field uses one unit.
     */
    private void setSpinnerSelected(int pos) {
        spinner_WeiWeight.setSelection(pos);
        spinner_CurrentWeight.setSelection(pos);
        spinner_StartWeight.setSelection(pos);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.e("HistoryAPI", "onConnectionSuspended");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        Log.e("HistoryAPI", "onConnectionFailed");
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.e("HistoryAPI", "onConnected");

    }

    /**
     * The client exists only when Google Fit was installed and building did not throw, hence the
     * null check.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (Tools.appGoogleFitInstalledOrNot(getActivity())) {
            // Connect to the Fitness API
            if (mGoogleApiClient != null) {
                mGoogleApiClient.connect();
            }
        }
    }

    @Override
    public void onStop() {
        // Disconnects before the superclass stops, and only when the client is connected.
        if (Tools.appGoogleFitInstalledOrNot(getActivity())) {
            if (mGoogleApiClient != null) {
                if (mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.disconnect();
                }
            }
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Auto-management is stopped before disconnecting, so the activity no longer manages these
        // clients.
        super.onDestroy();
        // The Fit-installed test is repeated, so if the app was removed while the screen was open,
        // the clients are left as they are.
        if (Tools.appGoogleFitInstalledOrNot(getActivity())) {
            if (mGoogleApiClient != null) {
                mGoogleApiClient.stopAutoManage(getActivity());
                if (mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.disconnect();
                }
            }
            if (mClient != null) {
                mClient.stopAutoManage(getActivity());
            }
        }
    }

    /**
     * Runs Google Fit history reads and writes off the main thread, because each call below blocks
     * on await for up to one minute. The first parameter selects the action. The height add and
     * update tags do nothing, and an unknown tag returns without work.
     */
    private class ViewTodayStepCountTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            String type = params[0];
            if (type.equalsIgnoreCase("btn_view_today_height")) {
                displayWeightAndHeightDataForToday("btn_view_today_height");
            } else if (type.equalsIgnoreCase("btn_view_today_weight")) {
                displayWeightAndHeightDataForToday("btn_view_today_weight");
            } else if (type.equalsIgnoreCase("btn_view_today_height_add")) {
            } else if (type.equalsIgnoreCase("btn_view_today_weight_add")) {
                // addValue is parsed when the task runs, not when it was queued.
                addWeightDataForToday(Float.valueOf(addValue));
            }else if (type.equalsIgnoreCase("btn_view_today_height_update")) {
            } else if (type.equalsIgnoreCase("btn_view_today_weight_update")) {
                updateWeightDataForToday(Float.valueOf(addValue));
            }
            return null;
        }
    }

    /**
     * Reads the latest height or weight point from 1 ms after the epoch up to now, limited to one
     * result, and passes each returned data set to showDataSet. Results can come back as buckets
     * or as flat data sets, so both shapes are walked. It blocks, so it must run off the main
     * thread.
     */
    private void displayWeightAndHeightDataForToday(String type) {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        Date now = new Date();
        cal.setTime(now);
        long endTime = cal.getTimeInMillis();
        cal.add(java.util.Calendar.WEEK_OF_YEAR, -1);
        long startTime = cal.getTimeInMillis();
        DataReadRequest readRequest = null;
        if (type.equalsIgnoreCase("btn_view_today_height")) {
            readRequest = new DataReadRequest.Builder()
                    .read(DataType.TYPE_HEIGHT)
                    .setTimeRange(1, endTime, TimeUnit.MILLISECONDS)
                    .setLimit(1)
                    .build();
        } else if (type.equalsIgnoreCase("btn_view_today_weight")) {
            readRequest = new DataReadRequest.Builder()
                    .read(DataType.TYPE_WEIGHT)
                    .setTimeRange(1, endTime, TimeUnit.MILLISECONDS)
                    .setLimit(1)
                    .build();
        }

        // Invoke the History API to fetch the data with the query and await the result of
        // the read request.
        DataReadResult dataReadResult =
                Fitness.HistoryApi.readData(mGoogleApiClient, readRequest).await(1, TimeUnit.MINUTES);
        // Buckets take priority; the flat data sets are read only when no bucket came back.
        if (dataReadResult.getBuckets().size() > 0) {
            Log.e("History", "Number of buckets: " + dataReadResult.getBuckets().size());
            for (Bucket bucket : dataReadResult.getBuckets()) {
                List<DataSet> dataSets = bucket.getDataSets();
                for (DataSet dataSet : dataSets) {
                    showDataSet(dataSet);
                }
            }
        } else if (dataReadResult.getDataSets().size() > 0) {
            Log.e("History", "Number of returned DataSets: " + dataReadResult.getDataSets().size());
            for (DataSet dataSet : dataReadResult.getDataSets()) {
                showDataSet(dataSet);
            }
        }
    }

    /**
     * Logs every point in the set and keeps the value of any field named height or weight in
     * googleFitHeight or googleFitWeight. With several points, the last one read wins.
     */
    private void showDataSet(DataSet dataSet) {
        Log.e("History", "Data returned for Data type: " + dataSet.getDataType().getName());
        DateFormat dateFormat = DateFormat.getDateInstance();
        DateFormat timeFormat = DateFormat.getTimeInstance();

        for (DataPoint dp : dataSet.getDataPoints()) {
            Log.e("History", "Data point:");
            Log.e("History", "\tType: " + dp.getDataType().getName());
            Log.e("History", "\tStart: " + dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)) + " "
                    + timeFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)));
            Log.e("History", "\tEnd: " + dateFormat.format(dp.getEndTime(TimeUnit.MILLISECONDS)) + " "
                    + timeFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)));


            for (Field field : dp.getDataType().getFields()) {
                Log.e("History", "\tField: " + field.getName() + " Value: " + dp.getValue(field));
                String value = "" + dp.getValue(field);
                String dataType = dp.getDataType().getName() + "";
                String start = dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)) + " "
                        + timeFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS));
             String  end = dateFormat.format(dp.getEndTime(TimeUnit.MILLISECONDS)) + " "
                        + timeFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS));
                String fieldName = field.getName() + "";
                if (fieldName.equalsIgnoreCase("height")) {
                    googleFitHeight =value;
                }
                if (fieldName.equalsIgnoreCase("weight")) {
                    googleFitWeight = value;
                }
            }
        }
    }

    /**
     * Inserts one raw weight point covering the minute before now, under a data source named for
     * this app's package. Any exception is logged and the weight is not written.
     */
    private void addWeightDataForToday(float weight) {
        Log.e("","");
        try {
            java.util.Calendar cal = java.util.Calendar.getInstance();
            Date now = new Date();
            cal.setTime(now);
            long endTime = cal.getTimeInMillis();
            cal.add(java.util.Calendar.MINUTE, -1);
            long startTime = cal.getTimeInMillis();

            DataSource dataSource = new DataSource.Builder()
                    .setAppPackageName(PACKAGE_NAME)
                    .setDataType(DataType.TYPE_WEIGHT)
                    .setName("Weight Count")
                    .setType(DataSource.TYPE_RAW)
                    .build();

            DataSet dataSet = DataSet.create(dataSource);
            // a single data point over the last minute holding the weight
            DataPoint dataPoint = dataSet.createDataPoint().setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
            dataPoint.getValue(Field.FIELD_WEIGHT).setFloat(weight);
            dataSet.add(dataPoint);


            // await blocks for up to one minute, so this method must run on a background thread.
            PendingResult<Status> pendingResult = Fitness.HistoryApi.insertData(mGoogleApiClient, dataSet);
            final Status status = pendingResult.await(1, TimeUnit.MINUTES);
        }catch (Exception e){
            Log.e("",""+e);
        }

    }
    /**
     * Builds the same one-minute weight point as addWeightDataForToday, but sends it as an update
     * request over that interval. The float argument becomes the weight field's value.
     */
    private void updateWeightDataForToday(float height) {
        Log.e("","");
        try {
            java.util.Calendar cal = java.util.Calendar.getInstance();
            Date now = new Date();
            cal.setTime(now);
            long endTime = cal.getTimeInMillis();
            cal.add(java.util.Calendar.MINUTE, -1);
            long startTime = cal.getTimeInMillis();
            DataSource dataSource = new DataSource.Builder()
                    .setAppPackageName(PACKAGE_NAME)
                    .setDataType(DataType.TYPE_WEIGHT)
                    .setName("Weight Count")
                    .setType(DataSource.TYPE_RAW)
                    .build();

            DataSet dataSet = DataSet.create(dataSource);
            // a single data point over the last minute holding the weight
            DataPoint dataPoint = dataSet.createDataPoint().setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
            dataPoint.getValue(Field.FIELD_WEIGHT).setFloat(height);
            dataSet.add(dataPoint);
            DataUpdateRequest request = new DataUpdateRequest.Builder()
                    .setDataSet(dataSet)
                    .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
                    .build();
            // Blocks for up to one minute, like the insert; failures are only logged.
            com.google.android.gms.common.api.PendingResult<Status> pendingResult = Fitness.HistoryApi.updateData(mGoogleApiClient, request);
            final Status status = pendingResult.await(1, TimeUnit.MINUTES);
        }catch (Exception e){
            Log.e("","");
        }
    }

    /**
     * Starts two tasks that read the latest height and weight into googleFitHeight and
     * googleFitWeight. The values appear only after the tasks finish.
     */
    private void getGoogleFitUserData() {
        ViewTodayStepCountTask getHeightData = new ViewTodayStepCountTask();
        ViewTodayStepCountTask getWeightData = new ViewTodayStepCountTask();
        getHeightData.execute("btn_view_today_height");
        getWeightData.execute("btn_view_today_weight");
    }

    /**
     * Requests location permission only when neither fine nor coarse location is granted. The
     * answer arrives in onRequestPermissionsResult with PERMISSION_REQUEST_CODE.
     */
    private void setPermission() {
        int permissionCheckLoc_Fine = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCheckLoc_Coarse = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION);
        if (permissionCheckLoc_Fine != PackageManager.PERMISSION_GRANTED && permissionCheckLoc_Coarse != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE);
        }
    }
    /**
     * Only the first grant result is checked, and a grant is only logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("","");
                }
                break;
        }
    }

    /**
     * Turns the current weight and its spinner unit into a Google Fit value through
     * ConversionMethods, then alternates between adding and updating today's weight. A null marker
     * adds and sets "true", "true" updates and sets "false", and "false" adds and sets "true". The
     * marker is static, so the alternation carries across screen visits within one process: first
     * save adds, second updates, third adds.
     */
    private void writeDataInGoogleFit(){
       addValue = String.valueOf(ConversionMethods.getGoogleFitWritableWeight(et_Curweight.getText().toString(), spinner_CurrentWeight.getSelectedItem().toString()));

        if (Constants.googleFitADDUpdateDate ==null){
            ViewTodayStepCountTask addWeightData = new ViewTodayStepCountTask();
            addWeightData.execute("btn_view_today_weight_add");
            Constants.googleFitADDUpdateDate="true";
        }else {
            if (Constants.googleFitADDUpdateDate.equalsIgnoreCase("true")){
                ViewTodayStepCountTask updateWeightData = new ViewTodayStepCountTask();
                updateWeightData.execute("btn_view_today_weight_update");
                Constants.googleFitADDUpdateDate ="false";
            }else {
                ViewTodayStepCountTask addWeightData = new ViewTodayStepCountTask();
                addWeightData.execute("btn_view_today_weight_add");
                Constants.googleFitADDUpdateDate="true";
            }
        }
    }

    /**
     * Hides the vibration and main goal controls with GONE, which frees their space. The goal
     * icons and the active points info icon use INVISIBLE, which keeps the layout's spacing.
     */
    private void hideMainGoalViews(){
        //hide view for VIBARATION and MAINGOAL view
        imageViewVibaration.setVisibility(View.GONE);
        switch_Vibaration.setVisibility(View.GONE);
        text_Vibaration.setVisibility(View.GONE);
        imageViewMainGoal.setVisibility(View.GONE);
        imageViewmainGoal.setVisibility(View.GONE);
        spinner_MainGoal.setVisibility(View.GONE);
        textView6.setVisibility(View.GONE);
        imageViewActivePoints.setVisibility(View.INVISIBLE);
        mainGoal_Dis.setVisibility(View.INVISIBLE);
        mainGoal_Cal.setVisibility(View.INVISIBLE);
        mainGoal_Step.setVisibility(View.INVISIBLE);
        mainGoal_Act.setVisibility(View.INVISIBLE);
    }
}
