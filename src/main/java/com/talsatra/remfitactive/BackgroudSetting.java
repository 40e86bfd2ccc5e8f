/*
 * Settings screen for periodic background sync, plus a 30-day catch-up import. Saving either
 * schedules or cancels a repeating AlarmManager broadcast to SyncReceiver and stores a settings
 * row. If the Bluetooth adapter is off, the save first goes through an enable request whose result
 * runs the save again. The catch-up button does one of two things. It starts DeviceMainActivity,
 * whose returned per-day lists onActivityResult stores, or it runs ViewLastSomeDayTask, which
 * reads daily Google Fit history into date-aligned lists, scores recent per-minute steps into
 * activity points, writes everything locally and then triggers a server sync. The Fit readers and
 * that task share many fields as scratch state, so reset, request and merge must run in that
 * order.
 */
package com.talsatra.remfitactive;

import android.app.ActionBar;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.DataUpdateRequest;
import com.google.android.gms.fitness.result.DailyTotalResult;
import com.google.android.gms.fitness.result.DataReadResult;
import com.talsatra.remfitactive.DBContact.ContactGoal;
import com.talsatra.remfitactive.DBContact.ContactPedometer;
import com.talsatra.remfitactive.DBContact.ContactSetting;
import com.talsatra.remfitactive.DBContact.ContactUser;
import com.talsatra.remfitactive.Database.DB_Goal;
import com.talsatra.remfitactive.Database.DB_Pedometer;
import com.talsatra.remfitactive.Database.DB_Setting;
import com.talsatra.remfitactive.Database.DB_User;
import com.talsatra.remfitactive.Database.DB_User_Health;
import com.talsatra.remfitactive.Database.DB_User_Sync_Information;
import com.talsatra.remfitactive.adapter.CustomDialogClass;
import com.talsatra.remfitactive.adapter.CustomDialogForGoogleFit;
import com.talsatra.remfitactive.bluetooth.le.DeviceMainActivity;
import com.talsatra.remfitactive.googleanalytics.MyApplication;
import com.talsatra.remfitactive.model.Constants;
import com.talsatra.remfitactive.networkconnection.ConnectionDetector;
import com.talsatra.remfitactive.service.ServerSync;
import com.talsatra.remfitactive.sessionmanager.SessionManager;
import com.talsatra.remfitactive.sync.BatteryIndicatorReceiver;
import com.talsatra.remfitactive.sync.SyncReceiver;
import com.talsatra.remfitactive.tools.ConversionMethods;
import com.talsatra.remfitactive.tools.Tools;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * The activity registers itself as connection and failure listener on every GoogleApiClient it
 * builds, so all Fitness clients report back here, although the three callback bodies at the end
 * of the class are empty.
 */
public class BackgroudSetting extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private Switch switch_btn, switch_btn_vibration;
    private ArrayAdapter<CharSequence> mAdapter_sp_interval;
    private Spinner spinner_interval;
    private Button btn_savesetting, btn_30dayssync;
    private Calendar c;
    private String formattedDate, formattedDatewithTime;
    private PendingIntent pendingIntent;
    /**
     * Maps each spinner label to its interval in minutes, held as text. saveBackgroundSetting
     * looks up the selected label here, and getIntervalLabel does the reverse lookup. The keys must
     * match the entries of R.array.syncinterval character for character. An unknown label yields
     * null from get, and Integer.valueOf then throws.
     */
    private HashMap<String, String> intervalkeyvalues = new HashMap<String, String>();
    /**
     * The client used by every History API read, insert and update in this class. onCreate builds
     * it only when Google Fit is installed. Otherwise it stays null until createGoogeClient builds
     * it.
     */
    private GoogleApiClient mGoogleApiClient1;
    private String user_id;
    private SharedPreferences.Editor loginPrefsEditor;
    /**
     * Bluetooth address read from the "DEVICE_ADDRESS" preference. When it is null, both the
     * manual sync and the settings save show the missing-device dialog instead of doing any work.
     */
    private String deviceAddressManual;
    /**
     * The *Recieves fields form a set of parallel per-day lists handed to AddUserHealth or
     * AddUserHealthForGoogleFit. The value at index i of each list belongs to the date at index i
     * of the matching date list, so every list must end up the same length.
     */
    private ArrayList<String> activePointsRecieves = null;
    private ArrayList<String> stepsRecieves = null;
    private ArrayList<String> caloriesRecieves = null;
    private ArrayList<String> distanceRecieves = null;
    private String weightRecieves = null;
    private ArrayList<String> stepsList = new ArrayList<String>();
    private ArrayList<String> year_activeList = new ArrayList<String>();
    private SharedPreferences sharedPreferences;
    private ArrayList<BluetoothDevice> mDeviceList = new ArrayList<BluetoothDevice>();
    private ArrayList<String> activeOneRecieves;
    private ArrayList<String> veryActiveRecieves;
    private ArrayList<String> extrameActiveRecieves = null;
    private ArrayList<Integer> totalSleepPointRecieves = null;
    private ArrayList<Integer> remPointArrayListRecieves;
    private ArrayList<Integer> deepPointArrayListRecieves;
    private ArrayList<Integer> lightPointArrayListRecieves = null;
    private ArrayList<Integer> remMinArrayRecieves;
    private ArrayList<Integer> deepMinArrayRecieves;
    private ArrayList<Integer> lightMinArrayRecieves = null;
    private ArrayList<String> dateArrayRecieves = new ArrayList<String>();
    private ArrayList<String> manualActivePointsRecieves = null;
    /**
     * Copy of the "DEVICE_SYNC_OPTION" preference. "off" (any case) and null route the 30-day
     * button to the Bluetooth path. In the Fit code, "off" zeroes the Fit totals, and "on" is
     * required before any add or update command runs.
     */
    private String deviceSyncOption = "";
    /**
     * Text values that ViewTodayStepCountTask parses with Integer.valueOf for its add and update
     * commands. A non-numeric value would throw NumberFormatException inside the background task.
     */
    private String addValue = "0", updateValue = "0";
    private Boolean isNeedArray = false;
    /**
     * Counts of minute entries per activity band. showArrayPerMin and ViewLastSomeDayTask only
     * increment them, so any reset must happen before scoring starts.
     */
    private int googleFitRestingPoints = 0, googleFitWalkingPoints = 0, googleFitActivePoints = 0, googleFitVeryActivePoints = 0, googleFitExtremlyActivePoints = 0;
    private Boolean isGoogleFitFullSync = true;
    /**
     * The latest single values picked out by showDataSet. Each matching field overwrites the
     * previous one, so after a multi-point read each field holds the value of the last point
     * processed.
     */
    private String googleFitSteps, googleFitDistance, googleFitCalories, googleFitHeight, googleFitWeight;
    /**
     * Dialog shown by AsyncTaskGoogleFitUserData and closed at the end of showArrayPerMin.
     * ViewLastSomeDayTask declares its own field with the same name, which hides this one inside
     * that task.
     */
    ProgressDialog progressDialog = null;
    /**
     * The googleFit*List fields are per-day lists aligned by index with googleFitDateList.
     * ViewLastSomeDayTask fills them oldest day first and later reverses them so that index 0 is
     * today.
     */
    ArrayList<String> googleFitActivePointList = new ArrayList<String>();
    ArrayList<String> googleFitStepsList = new ArrayList<String>();
    ArrayList<String> googleFitDistanceList = new ArrayList<String>();
    ArrayList<String> googleFitCaloriesList = new ArrayList<String>();
    ArrayList<String> googleFitWeightList = new ArrayList<String>();
    ArrayList<String> googleFitHeightList = new ArrayList<String>();
    ArrayList<String> googleFitDateList = new ArrayList<String>();
    /**
     * Date/value pairs that showDataSet appends for steps, distance and calories fields.
     * ViewLastSomeDayTask clears them before each metric's request and then matches their dates
     * against googleFitDateList.
     */
    ArrayList<String> googleFitDateSupportList = new ArrayList<String>();
    ArrayList<String> googleFitDataSupportList = new ArrayList<String>();
    /**
     * Shared list of per-minute strings in which the step value sits between "::" markers. It must
     * be created before showDataSetStepsPMin runs, because that method only appends to it.
     */
    public static ArrayList<String> arrayValues;
    /**
     * A second client built in onCreate with the same API and scopes as mGoogleApiClient1, under
     * the next auto-manage id.
     */
    public static GoogleApiClient mClient = null;
    public static String PACKAGE_NAME;
    int minutes = 3;
    /**
     * Evaluates to 3 * 60 * 1000 = 180,000 ms. This is the delay after which ViewLastSomeDayTask
     * force-closes its progress dialog.
     */
    long milliseconds = minutes * 60 * 1000;

    /*Google Analytic Setup*/
    @Override
    protected void onResume() {
        super.onResume();
        // Reports a screen view to analytics on every resume, not only on the first creation.
        MyApplication.getInstance().trackScreenView("BackGround Sync Setting Screen");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backgroundsetting);
        // Keeps the display on while this window is visible, so the screen does not time out
        // during a long sync from this screen.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ActionBar actionBar = getActionBar();
        actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        c = Calendar.getInstance();
        // Both date strings are fixed at creation time in local time, formatted as yyyy-MM-dd and
        // yyyy-MM-dd HH:mm:ss.
        formattedDate = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        formattedDatewithTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
        /*****for getting sharedPreferences data****/
        sharedPreferences();
        // sharedPreferences() has already run, so user_id and deviceAddressManual are set before
        // initialise reads the stored settings row with Integer.valueOf(user_id).
        deviceSyncOption = sharedPreferences.getString("DEVICE_SYNC_OPTION", null);
        initialise();
        PACKAGE_NAME = getApplicationContext().getPackageName();
        // Both clients are built only when Google Fit is installed. Otherwise the Fit paths depend
        // on createGoogeClient to build mGoogleApiClient1 later.
        if (Tools.appGoogleFitInstalledOrNot(getApplicationContext())) {
            // The shared counter is bumped before each enableAutoManage call because one activity
            // cannot auto-manage two clients under the same id. The second build repeats the
            // increment for the same reason.
            Constants.googleApi++;
            mGoogleApiClient1 = new GoogleApiClient.Builder(this)
                    .addApi(Fitness.HISTORY_API)
                    .addScope(new Scope(Scopes.FITNESS_ACTIVITY_READ_WRITE))
                    .addScope(new Scope(Scopes.FITNESS_BODY_READ_WRITE))
                    .addScope(new Scope(Scopes.FITNESS_LOCATION_READ_WRITE))
                    .addConnectionCallbacks(this)
                    .enableAutoManage(this, Constants.googleApi, this)
                    .build();
            Constants.googleApi++;
            mClient = new GoogleApiClient.Builder(this)
                    .addApi(Fitness.HISTORY_API)
                    .addScope(new Scope(Scopes.FITNESS_ACTIVITY_READ_WRITE))
                    .addScope(new Scope(Scopes.FITNESS_BODY_READ_WRITE))
                    .addScope(new Scope(Scopes.FITNESS_LOCATION_READ_WRITE))
                    .addConnectionCallbacks(this)
                    .enableAutoManage(this, Constants.googleApi, this)
                    .build();
        }
        // Any exception from the save is printed and swallowed, so a failure leaves the screen
        // open with no message to the user.
        btn_savesetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    saveBackgroundSetting();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        btn_30dayssync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 29 means a 30-day window, because the Fit task loops from day 29 down to day 0
                // inclusive and requestForSteps reaches 29 days back from now.
                Constants.SYNCING_DAY = 29;
                // Routing: a null or "off" option goes to the Bluetooth sync. Any other value
                // requires Google Fit, which is either offered for install through a dialog or
                // read by ViewLastSomeDayTask.
                if (deviceSyncOption != null) {
                    if (deviceSyncOption.equalsIgnoreCase("off")) {
                        manualSyncMethod();
                    } else {
                        if (!Tools.appGoogleFitInstalledOrNot(getApplicationContext())) {
                            CustomDialogForGoogleFit cdd = new CustomDialogForGoogleFit(BackgroudSetting.this, "Google Fit is required", "Do you want to install Google Fit");
                            cdd.show();
                        } else {
                            new ViewLastSomeDayTask().execute();
                        }
                    }
                } else {
                    manualSyncMethod();
                }
            }
        });
    }

    public void initialise() {
        btn_savesetting = (Button) findViewById(R.id.btn_savesetting);
        btn_30dayssync = (Button) findViewById(R.id.btn_30dayssync);
        switch_btn = (Switch) findViewById(R.id.switch_btn);
        switch_btn_vibration = (Switch) findViewById(R.id.switch_btn_vibration);
        spinner_interval = (Spinner) findViewById(R.id.spinner_interval);
        // Each label maps to minutes. For example, "1.50 Hours" maps to "90", which
        // saveBackgroundSetting turns into a period of 90 * 60,000 = 5,400,000 ms.
        intervalkeyvalues.put("0.50 Hours", "30");
        intervalkeyvalues.put("1.00 Hours", "60");
        intervalkeyvalues.put("1.50 Hours", "90");
        intervalkeyvalues.put("2.00 Hours", "120");
        intervalkeyvalues.put("2.50 Hours", "150");
        intervalkeyvalues.put("3.00 Hours", "180");
        intervalkeyvalues.put("3.50 Hours", "210");
        intervalkeyvalues.put("4.00 Hours", "240");
        intervalkeyvalues.put("4.50 Hours", "270");
        intervalkeyvalues.put("5.00 Hours", "300");
        intervalkeyvalues.put("5.50 Hours", "330");
        intervalkeyvalues.put("6.00 Hours", "360");
        intervalkeyvalues.put("6.50 Hours", "390");
        intervalkeyvalues.put("7.00 Hours", "420");
        intervalkeyvalues.put("7.50 Hours", "450");
        intervalkeyvalues.put("8.00 Hours", "480");
        // The adapter's items come from the resource array, and getPosition later matches labels
        // against them by equality. A label returned by getIntervalLabel that is missing from the
        // array gives position -1.
        mAdapter_sp_interval = ArrayAdapter.createFromResource(this, R.array.syncinterval, R.layout.spinner_listitem);
        mAdapter_sp_interval.setDropDownViewResource(R.layout.spinner_listitem_dropdown);
        spinner_interval.setAdapter(mAdapter_sp_interval);
        spinner_interval.setSelection(7);
        /*****for switch and spinner selection****/
        try {
            // Loads the stored settings row for this user. Any exception, whether from a missing
            // row or from a non-numeric user_id, falls through to the catch blocks, which show
            // both switches as off.
            DB_Setting setting_obj = new DB_Setting();
            ContactSetting contact = setting_obj.getSetting(Integer.valueOf(user_id), getApplicationContext());
            if ((contact.getIsBackgroundSyncActivated() == "0") || (contact.getIsBackgroundSyncActivated() == null) || contact.getBackgroundSycnTimeInterval().equals("0")) {
                switch_btn.setChecked(false);
                switch_btn_vibration.setChecked(false);
            } else {
                if ((contact.getIsVibrationActivated() == "0") || contact.getIsVibrationActivated().equals("0")) {
                    switch_btn_vibration.setChecked(false);
                    switch_btn.setChecked(true);
                    // Converts the stored minutes back to a spinner label, for example "120" to
                    // "2.00 Hours", then finds that label's index in the adapter.
                    String intervalLabel = getIntervalLabel(contact.getBackgroundSycnTimeInterval());
                    int spinnerPosition = mAdapter_sp_interval.getPosition(intervalLabel);
                    spinner_interval.setSelection(spinnerPosition);
                } else {
                    switch_btn_vibration.setChecked(true);
                    switch_btn.setChecked(true);
                    String intervalLabel = getIntervalLabel(contact.getBackgroundSycnTimeInterval());
                    int spinnerPosition = mAdapter_sp_interval.getPosition(intervalLabel);
                    spinner_interval.setSelection(spinnerPosition);
                }
                // The spinner keeps the position restored above and is disabled whenever sync is
                // shown as active, so the interval can only be chosen while the sync switch loads
                // as off.
                spinner_interval.setEnabled(false);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            switch_btn.setChecked(false);
            switch_btn_vibration.setChecked(false);
        } catch (Exception e) {
            switch_btn.setChecked(false);
            switch_btn_vibration.setChecked(false);
        }
    }

    /**
     * for getting shared preferences
     */
    private void sharedPreferences() {
        // MODE_PRIVATE keeps the "loginPrefs" file readable only by this app.
        sharedPreferences = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        loginPrefsEditor = sharedPreferences.edit();
        // Session Manager
        SessionManager session = new SessionManager(getApplicationContext());
        // get user data from session
        HashMap<String, String> user = session.getUserDetails();
        // id
        user_id = user.get("user_id");
        deviceAddressManual = sharedPreferences.getString("DEVICE_ADDRESS", null);
    }

    /**
     * Reverse lookup from minutes to label. HashMap iteration order is unspecified, so the loop
     * walks every entry until the value matches and then breaks, leaving v on the matching key.
     * For example, "90" returns "1.50 Hours". With no match, v ends as whichever key was visited
     * last, and it is null only when the map is empty.
     */
    private String getIntervalLabel(String timevalue) {
        // Display the Hash map via Iterator
        Iterator it = intervalkeyvalues.entrySet().iterator();
        System.out.println("Display the key/value of HashMap.");
        String v = null;
        while (it.hasNext()) {
            Map.Entry me = (Map.Entry) it.next();
            v = (String) me.getKey();
            String ss = (String) me.getValue();
            if (ss.equals(timevalue)) {
                break;
            }
            System.out.println("Key : " + v + "= Value : " + ss);
        }

        return v;
    }

    private void manualSyncMethod() {
        // The address must be non-null, must not be the literal text "null" and must not be empty.
        // Each of these counts as no device, which shows the update-device dialog instead.
        if ((deviceAddressManual != null && !deviceAddressManual.equals("null")) && !deviceAddressManual.equals("")) {
            if ((deviceAddressManual != null) && !deviceAddressManual.equalsIgnoreCase("null")) {
                DB_User_Sync_Information db_user_sync_information = new DB_User_Sync_Information();
                // Fixes the range at 30 days before handing off. DeviceMainActivity replies
                // through onActivityResult with request code 9, where the returned lists are
                // stored.
                Constants.SYNCING_DAY = 29;
                Intent intent = new Intent(BackgroudSetting.this, DeviceMainActivity.class);
                intent.putExtra("DEVICE_NAME", "ManualSync");
                intent.putExtra("DEVICE_ADDRESS", deviceAddressManual);
                startActivityForResult(intent, 9);
            }
        } else {
            CustomDialogClass cdd = new CustomDialogClass(BackgroudSetting.this, getResources().getString(R.string.mesg_for_null_address), getResources().getString(R.string.mesg_for_update_talsatra));
            cdd.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 9 is the manual sync started by manualSyncMethod. Its extras carry one list
        // per metric, aligned by index with the "dateFromDeviceArray" list.
        if (requestCode == 9) {
            if (resultCode == RESULT_OK) {
                activePointsRecieves = new ArrayList<String>();
                stepsRecieves = new ArrayList<String>();
                caloriesRecieves = new ArrayList<String>();
                distanceRecieves = new ArrayList<String>();
                weightRecieves = null;
                activeOneRecieves = new ArrayList<String>();
                veryActiveRecieves = new ArrayList<String>();
                extrameActiveRecieves = new ArrayList<String>();
                totalSleepPointRecieves = new ArrayList<Integer>();
                remPointArrayListRecieves = new ArrayList<Integer>();
                deepPointArrayListRecieves = new ArrayList<Integer>();
                lightPointArrayListRecieves = new ArrayList<Integer>();
                remMinArrayRecieves = new ArrayList<Integer>();
                deepMinArrayRecieves = new ArrayList<Integer>();
                lightMinArrayRecieves = new ArrayList<Integer>();
                dateArrayRecieves = new ArrayList<String>();
                ArrayList<String> manualActivePoints = new ArrayList<String>();
                // The extra keys must match the names DeviceMainActivity uses when it builds the
                // result intent. A renamed key on either side silently drops that metric.
                manualActivePoints = data.getStringArrayListExtra("manualActivePoints");
                activePointsRecieves = data.getStringArrayListExtra("activePointsRecieves");
                stepsRecieves = data.getStringArrayListExtra("stepsRecieves");
                caloriesRecieves = data.getStringArrayListExtra("caloriesRecieves");
                distanceRecieves = data.getStringArrayListExtra("distanceRecieves");
                weightRecieves = data.getStringExtra("weightRecieves");
                activeOneRecieves = data.getStringArrayListExtra("activeOneRecieves");
                veryActiveRecieves = data.getStringArrayListExtra("veryActiveRecieves");
                extrameActiveRecieves = data.getStringArrayListExtra("extrameActiveRecieves");
                totalSleepPointRecieves = data.getIntegerArrayListExtra("totalSleepPointFromDeviceArray");
                remPointArrayListRecieves = data.getIntegerArrayListExtra("remPointFromDeviceArray");
                deepPointArrayListRecieves = data.getIntegerArrayListExtra("deepPointFromDeviceArray");
                lightPointArrayListRecieves = data.getIntegerArrayListExtra("lightPointFromDeviceArray");
                remMinArrayRecieves = data.getIntegerArrayListExtra("remMinFromDeviceArray");
                deepMinArrayRecieves = data.getIntegerArrayListExtra("deepMinFromDeviceArray");
                lightMinArrayRecieves = data.getIntegerArrayListExtra("lightMinFromDeviceArray");
                dateArrayRecieves = data.getStringArrayListExtra("dateFromDeviceArray");
                String deviceSerialNumer = data.getStringExtra("deviceSerialNumer");
                String deviceSoftwareVersion = data.getStringExtra("deviceSoftwareVersion");
                String deviceWhichType = data.getStringExtra("deviceWhichType");
                String batteryLevel = data.getStringExtra("batteryLevel");
                String deviceWhichChip = Tools.getDeviceChipSet(data.getStringExtra("deviceWhichChip"));
                // An empty active-points list means the device returned no days. Nothing is
                // stored, but the battery check below still runs.
                if (activePointsRecieves.isEmpty()) {
                } else {
                    DB_Pedometer db_pedometer = new DB_Pedometer();
                    String deviceID1 = null;
                    // The existing device name is read before the new pedometer row is added, so
                    // the row keeps the name already on record.
                    deviceID1 = db_pedometer.getUserPedometerDeviceName(Integer.valueOf(user_id), getApplicationContext());
                    // The first entry of the received date list is stored as the pedometer row's
                    // date, and the type code is mapped through pedometerType, so a code other
                    // than "00" or "01" is stored as an empty model.
                    db_pedometer.addPedometer(new ContactPedometer(deviceAddressManual, Integer.valueOf(user_id), deviceSerialNumer, deviceSoftwareVersion, pedometerType(deviceWhichType), ConversionMethods.pedometerBatteryStatus(batteryLevel), dateArrayRecieves.get(0), "No", deviceID1, deviceWhichChip), BackgroudSetting.this);
                    // Hands every per-day list to AddUserHealth in one call. The value at index i
                    // of each list describes the same day.
                    AddUserHealth.addUserHelth(BackgroudSetting.this, user_id, activePointsRecieves, activeOneRecieves, veryActiveRecieves, extrameActiveRecieves, caloriesRecieves, stepsRecieves, distanceRecieves, weightRecieves, dateArrayRecieves, totalSleepPointRecieves, remPointArrayListRecieves, deepPointArrayListRecieves, lightPointArrayListRecieves, remMinArrayRecieves, deepMinArrayRecieves, lightMinArrayRecieves, manualActivePoints);
                }

                // Reads the stored battery status back. "00", "0" or "25" schedules the battery
                // notification. Any exception here, such as a missing pedometer row, is ignored.
                try {
                    DB_Pedometer dbps1 = new DB_Pedometer();
                    ContactPedometer pedometer = dbps1.getOneUserPedometer(Integer.valueOf(user_id), getApplicationContext());
                    if (pedometer.getPedometerBatteryStatus() != null) {
                        if ((pedometer.getPedometerBatteryStatus().equalsIgnoreCase("00")) || (pedometer.getPedometerBatteryStatus().equalsIgnoreCase("0")) || (pedometer.getPedometerBatteryStatus().equalsIgnoreCase("25"))) {
                            createNotificationForBattery();
                        }
                    }
                } catch (Exception e) {
                }
            }
            // A cancelled device activity is reported as a connection error, so the user can press
            // the button again.
            if (resultCode == RESULT_CANCELED) {
                CustomDialogClass cdd = new CustomDialogClass(BackgroudSetting.this, "Connection Error", "Connection Error,Please try again.");
                cdd.show();
            }
        }
        // Request code 10 is the Bluetooth enable prompt started by saveBackgroundSetting. Once
        // the user accepts, the save runs again with the adapter now on.
        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                if (deviceAddressManual != null) {
                    saveBackgroundSetting();
                } else if (deviceAddressManual == null) {
                    CustomDialogClass cdd = new CustomDialogClass(BackgroudSetting.this, getResources().getString(R.string.mesg_for_null_address), getResources().getString(R.string.mesg_for_update_talsatra));
                    cdd.show();
                }
            }
        }
    }

    private void createNotificationForBattery() {
        // The alarm time is "now", so BatteryIndicatorReceiver is broadcast as soon as
        // AlarmManager delivers it. Request code 0 with no flags means repeated calls reuse one
        // PendingIntent and the newer alarm replaces the older one.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        Intent intent = new Intent(getApplicationContext(), BatteryIndicatorReceiver.class);
        PendingIntent pending = PendingIntent.getBroadcast(this, 0, intent, 0);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC, cal.getTimeInMillis(), pending);
    }

    private void saveBackgroundSetting() {
        // Without a stored device address nothing is scheduled, and the same update-device dialog
        // as the manual sync is shown.
        if (deviceAddressManual != null) {
            final BluetoothManager bluetoothManager = (BluetoothManager) this.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
            // With Bluetooth off, the save stops here. The enable prompt's result, code 10 in
            // onActivityResult, calls this method again.
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 10);
            } else {
                if (switch_btn.isChecked()) {
                    String ss = spinner_interval.getSelectedItem().toString();
                    // Converts the selected label to minutes. For example, "2.00 Hours" gives
                    // "120", and the repeat period becomes 60 * 1000 * 120 = 7,200,000 ms.
                    String time_interval = intervalkeyvalues.get(ss);
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(System.currentTimeMillis());
                    Intent intent = new Intent(this, SyncReceiver.class);
                    // Same receiver class and request code 0 as the cancel branch below. This
                    // makes the two PendingIntents equal, so cancel removes exactly this alarm.
                    pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
                    AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    // Both calls use the same PendingIntent, so the repeating alarm replaces the
                    // one-shot set just before it. The first sync fires at the current time and
                    // then repeats every interval, waking the device.
                    am.set(AlarmManager.RTC, cal.getTimeInMillis(), pendingIntent);
                    am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), (60 * 1000 * Integer.valueOf(time_interval)), pendingIntent);
                    if (switch_btn_vibration.isChecked()) {
                        // The last constructor argument follows the vibration switch, "1" when
                        // checked and "0" when not, and initialise reads it back through
                        // getIsVibrationActivated.
                        DB_Setting dbs = new DB_Setting();
                        dbs.addSetting(new ContactSetting("1", "" + time_interval, Integer.valueOf(user_id), "No", "1"), getApplicationContext());
                    } else {
                        DB_Setting dbs = new DB_Setting();
                        dbs.addSetting(new ContactSetting("1", "" + time_interval, Integer.valueOf(user_id), "No", "0"), getApplicationContext());
                    }
                    Toast.makeText(getApplicationContext(), "Background sync is now activated.", Toast.LENGTH_SHORT).show();
                    BackgroudSetting.this.finish();
                } else {
                    // Rebuilds an equal PendingIntent through the application context so that
                    // cancel finds the alarm created above.
                    Intent intent = new Intent(getApplicationContext(), SyncReceiver.class);
                    pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);
                    AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                    alarmManager.cancel(pendingIntent);
                    DB_Setting dbs = new DB_Setting();
                    // Stores "0" for both the activation flag and the interval. initialise treats
                    // an interval of "0" as sync off.
                    dbs.addSetting(new ContactSetting("0", "0", Integer.valueOf(user_id), "No", "0"), getApplicationContext());
                    Toast.makeText(getApplicationContext(), "Background sync is now deactivated.", Toast.LENGTH_SHORT).show();
                    BackgroudSetting.this.finish();
                }
            }
        } else {
            CustomDialogClass cdd = new CustomDialogClass(BackgroudSetting.this, getResources().getString(R.string.mesg_for_null_address), getResources().getString(R.string.mesg_for_update_talsatra));
            cdd.show();
        }
    }

    /**
     * Maps the device's type code to a model string. "00" and "01" are recognised, and any other
     * code yields an empty string.
     */
    private String pedometerType(String fromBleDevice) {
        String pedometerTypeModel = "";
        if (fromBleDevice.equalsIgnoreCase("00")) {
            pedometerTypeModel = "RFM001";
        } else if (fromBleDevice.equalsIgnoreCase("01")) {
            pedometerTypeModel = "RFM100";
        }
        return pedometerTypeModel;
    }

    /*------------------------Google Fit Data Fetch and Add and update ---------------------------*/

    private void showDataSetStepsPMin(DataSet dataSet) {
        // Turns every field of every data point into one line in arrayValues. For a step bucket
        // holding 120, the line reads "Field: steps Value \t\t\t@::120:: ...". Splitting it on
        // "::" yields the step count as element 1, which the scorers parse.
        DateFormat dateFormat = DateFormat.getDateInstance();
        DateFormat timeFormat = DateFormat.getTimeInstance();
        for (DataPoint dp : dataSet.getDataPoints()) {
            for (Field field : dp.getDataType().getFields()) {
                String fieldData = field.getName();
                String fieldVal = "" + dp.getValue(field);
                String type = "" + dp.getDataType().getName();
                String sta = dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)) + " " + timeFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS));
                String end = dateFormat.format(dp.getEndTime(TimeUnit.MILLISECONDS)) + " " + timeFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS));
                // The value is wrapped in "::" so it can be split out again later
                arrayValues.add("Field: " + fieldData + " Value \t\t\t@::" + fieldVal + ":: \nSta: " + sta + "\nEnd: " + end);
            }
        }
    }

    /**
     * Fills the single googleFit* values from whatever fields the data set carries and, for steps,
     * distance, calories and weight summaries, also appends a date/value pair. This lets per-day
     * bucket reads be merged by date later.
     */
    private void showDataSet(DataSet dataSet) {
        DateFormat dateFormat = DateFormat.getDateInstance();
        DateFormat timeFormat = DateFormat.getTimeInstance();
        for (DataPoint dp : dataSet.getDataPoints()) {
            for (Field field : dp.getDataType().getFields()) {
                String fieldData = field.getName();
                String fieldVal = "" + dp.getValue(field);
                String type = "" + dp.getDataType().getName();
                String sta = dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)) + " " + timeFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS));
                String end = dateFormat.format(dp.getEndTime(TimeUnit.MILLISECONDS)) + " " + timeFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS));
                if (fieldData.equalsIgnoreCase("distance")) {
                    googleFitDistance = fieldVal;
                    // The raw metre value is replaced by its kilometre conversion from
                    // ConversionMethods, so googleFitDistance always holds kilometres.
                    googleFitDistance = String.valueOf(ConversionMethods.convertDistanceMeterToKM(fieldVal));
                }

                if (fieldData.equalsIgnoreCase("steps")) {
                    googleFitSteps = fieldVal;
                }
                if (fieldData.equalsIgnoreCase("calories")) {
                    try {
                        googleFitCalories = fieldVal;
                        if (googleFitCalories.contains(".")) {
                            // The fraction is cut off rather than rounded. For example, "1834.72"
                            // becomes "1834". Pattern.quote is needed because a bare "." in split
                            // is a regex matching any character.
                            googleFitCalories = googleFitCalories.split(Pattern.quote("."))[0];
                            Log.e("", "");
                        }
                    } catch (Exception e) {
                    }
                }

                if (fieldData.equalsIgnoreCase("height")) {
                    googleFitHeight = fieldVal;
                }
                if (fieldData.equalsIgnoreCase("weight")) {
                    googleFitWeight = fieldVal;
                }
                // The start text is converted to yyyy-MM-dd so it can be compared with the getDate
                // strings in googleFitDateList. The value stays raw, and ViewLastSomeDayTask
                // converts distance and truncates calories while merging.
                if (fieldData.equalsIgnoreCase("steps")) {
                    googleFitDateSupportList.add(dateConvertorForDeviceSync(sta, "dd-MMM-yyyy hh:mm:ss", "yyyy-MM-dd"));
                    googleFitDataSupportList.add(fieldVal);
                }
                if (fieldData.equalsIgnoreCase("distance")) {
                    googleFitDateSupportList.add(dateConvertorForDeviceSync(sta, "dd MMM yyyy hh:mm:ss", "yyyy-MM-dd"));
                    googleFitDataSupportList.add(fieldVal);
                }
                if (fieldData.equalsIgnoreCase("calories")) {
                    googleFitDateSupportList.add(dateConvertorForDeviceSync(sta, "dd MMM yyyy hh:mm:ss", "yyyy-MM-dd"));
                    googleFitDataSupportList.add(fieldVal);
                }
                // Weight and height summaries carry their value in the "average" field.
                if (fieldData.equalsIgnoreCase("average") && type.equalsIgnoreCase(DataType.AGGREGATE_WEIGHT_SUMMARY.getName())) {
                    googleFitWeight = fieldVal;
                    googleFitDateSupportList.add(dateConvertorForDeviceSync(sta, "dd MMM yyyy hh:mm:ss", "yyyy-MM-dd"));
                    googleFitDataSupportList.add(fieldVal);
                }
                if (fieldData.equalsIgnoreCase("average") && type.equalsIgnoreCase(DataType.AGGREGATE_HEIGHT_SUMMARY.getName())) {
                    googleFitHeight = fieldVal;
                }
            }
        }
    }

    private void showArrayPerMin() {
        // Classify every minute by its step count into an activity level
        for (String ss : arrayValues) {
            Log.i("num", "" + ss);
            // An entry whose value cannot be split out or parsed keeps val at 0 and is counted as
            // a resting minute.
            int val = 0;
            try {
                String[] separated = ss.split("::");
                String time = separated[0];
                String steps = separated[1];
                val = Integer.valueOf(steps);
            } catch (Exception e) {
                Log.e("", "");
            }
            // Bands by steps in one entry: 0–50 resting, 51–100 walking, 101–130 active, 131–170
            // very active, 171 and above extremely active. Negative values fall into no band.
            if ((val >= 0) && (val <= 50)) {
                googleFitRestingPoints++;
            } else if ((val >= 51) && (val <= 100)) {
                googleFitWalkingPoints++;
            } else if ((val >= 101) && (val <= 130)) {
                googleFitActivePoints++;
            } else if ((val >= 131) && (val <= 170)) {
                googleFitVeryActivePoints++;
            } else if ((val >= 171)) {
                googleFitExtremlyActivePoints++;
            }
        }
        int activePoint, veryActivePoint, extremlyActivePoint;
        // Only the three upper bands earn points, at 5, 10 and 15 per minute. For example, 4
        // active, 2 very active and 1 extreme minute give 20 + 20 + 15 = 55 points in total.
        activePoint = googleFitActivePoints * 5;
        veryActivePoint = googleFitVeryActivePoints * 10;
        extremlyActivePoint = googleFitExtremlyActivePoints * 15;
        int restingPoint = googleFitRestingPoints;
        int walkingPoint = googleFitWalkingPoints;
        activePointsRecieves = new ArrayList<String>();
        activeOneRecieves = new ArrayList<String>();
        veryActiveRecieves = new ArrayList<String>();
        extrameActiveRecieves = new ArrayList<String>();
        caloriesRecieves = new ArrayList<String>();
        stepsRecieves = new ArrayList<String>();
        distanceRecieves = new ArrayList<String>();
        weightRecieves = "";
        dateArrayRecieves = new ArrayList<String>();
        totalSleepPointRecieves = new ArrayList<Integer>();
        remPointArrayListRecieves = new ArrayList<Integer>();
        deepPointArrayListRecieves = new ArrayList<Integer>();
        lightPointArrayListRecieves = new ArrayList<Integer>();
        remMinArrayRecieves = new ArrayList<Integer>();
        deepMinArrayRecieves = new ArrayList<Integer>();
        lightMinArrayRecieves = new ArrayList<Integer>();
        manualActivePointsRecieves = new ArrayList<String>();
        // With the sync option "off", today's Fit totals and activity points are zeroed, so only
        // the user's stored values flow into the write below.
        if ("off".equalsIgnoreCase(deviceSyncOption)) {
            googleFitCalories = "0";
            googleFitSteps = "0";
            googleFitDistance = "0";
            activePoint = 0;
            veryActivePoint = 0;
            extremlyActivePoint = 0;
        }
        // Builds single-entry lists for today only. The total equals the sum of the three weighted
        // bands.
        activePointsRecieves.add(String.valueOf(activePoint + veryActivePoint + extremlyActivePoint));
        activeOneRecieves.add(String.valueOf(activePoint));
        veryActiveRecieves.add(String.valueOf(veryActivePoint));
        extrameActiveRecieves.add(String.valueOf(extremlyActivePoint));
        caloriesRecieves.add(googleFitCalories);
        stepsRecieves.add(googleFitSteps);
        distanceRecieves.add(googleFitDistance);
        DB_User db_user = new DB_User();
        ContactUser user = db_user.getOneUser(Integer.valueOf(user_id), getApplicationContext());
        // The weight passed to the health rows is the stored user weight. The Fit weight goes into
        // the user, goal and weight-history writes instead.
        weightRecieves = user.getWeight();
        String googleFitWeightInUserUnit = String.valueOf(ConversionMethods.convertWeightKgToOther(googleFitWeight, user.getWeightUnit()));
        String googleFitHeightInUserUnit = String.valueOf(ConversionMethods.convertHeightKgToOther(googleFitHeight, user.getHeightUnit()));
        // Any converted text containing "0.0" is replaced by the stored value in the user's own
        // unit, and the same applies to height.
        if (googleFitWeightInUserUnit.contains("0.0")) {
            googleFitWeightInUserUnit = user.getWeight();
        }
        if (googleFitHeightInUserUnit.contains("0.0")) {
            googleFitHeightInUserUnit = user.getHeight();
        }
        if ("off".equalsIgnoreCase(deviceSyncOption)) {
            googleFitWeightInUserUnit = user.getWeight();
            googleFitHeightInUserUnit = user.getHeight();
        }
        // Each sleep list gets a single 0 so that every list handed to addUserHelth has the same
        // length as the one-entry date list.
        dateArrayRecieves.add(String.valueOf(ConversionMethods.getTodaysDate()));
        totalSleepPointRecieves.add(0);
        remPointArrayListRecieves.add(0);
        deepPointArrayListRecieves.add(0);
        lightPointArrayListRecieves.add(0);
        remMinArrayRecieves.add(0);
        deepMinArrayRecieves.add(0);
        lightMinArrayRecieves.add(0);
        manualActivePointsRecieves.add("0");
        DB_Goal db_goal = new DB_Goal();
        ContactGoal goal = new ContactGoal();
        goal = db_goal.getOneGoal(Integer.valueOf(user_id), getApplicationContext());
        goal.setWeight(googleFitWeightInUserUnit);
        goal.setIsServerUpdated("NO");
        user.setWeight(googleFitWeightInUserUnit);
        user.setHeight(googleFitHeightInUserUnit);
        user.setIsServerUpdated("NO");
        DB_User_Health users_health = new DB_User_Health();
        users_health = new DB_User_Health();
        // Write order: the user's weight, then the full user row with its new height, then today's
        // health row, then the weight in the health history for today.
        db_user.updateUserWeight(Integer.valueOf(user_id), googleFitWeightInUserUnit, user.getWeightUnit(), getApplicationContext());
        db_user.addUser(user, getApplicationContext());
        AddUserHealthForGoogleFit.addUserHelth(getApplicationContext(), user_id, activePointsRecieves, activeOneRecieves, veryActiveRecieves, extrameActiveRecieves, caloriesRecieves, stepsRecieves, distanceRecieves, weightRecieves, dateArrayRecieves, totalSleepPointRecieves, remPointArrayListRecieves, deepPointArrayListRecieves, lightPointArrayListRecieves, remMinArrayRecieves, deepMinArrayRecieves, lightMinArrayRecieves, manualActivePointsRecieves);
        users_health.updateUserWeight(Integer.valueOf(user_id), googleFitWeightInUserUnit, user.getWeightUnit(), String.valueOf(ConversionMethods.getTodaysDate()), getApplicationContext());
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();
        // The server sync is attempted only when ConnectionDetector reports a connection.
        // Otherwise the rows stay local until a later sync.
        if (isInternetPresent) {
            ServerSync serverSync = new ServerSync();
            serverSync.serverSync(getApplicationContext());
        }
        // Closes the dialog opened by AsyncTaskGoogleFitUserData and clears the field, so a second
        // call does not dismiss it again.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The task wrappers exist because PendingResult.await blocks and may not be called on the main
     * thread. Each runs its read inside doInBackground.
     */
    private class ViewHorlyStepCountTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            displayHourlyData();
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

    }

    private class ViewWeekStepCountTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            displayLastWeeksData();
            return null;
        }

    }

    private class ViewMinStepCountTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            displayMinData();
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Dispatches on the command string. View commands always run. "btn_view_today_sleep" does
     * nothing. Add and update commands are reached only after every view name fails to match, and
     * only when the sync option is "on". They parse addValue or updateValue as their amount.
     */
    private class ViewTodayStepCountTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            String btn = params[0];
            if (btn.equalsIgnoreCase("btn_view_today_steps")) {
                displayStepDataForToday();
            } else if (btn.equalsIgnoreCase("btn_view_today_distance")) {
                displayDistanceDataForToday();
            } else if (btn.equalsIgnoreCase("btn_view_today_calories")) {
                displayCaloriesDataForToday();
            } else if (btn.equalsIgnoreCase("btn_view_today_height")) {
                displayWeightAndHeightDataForToday("btn_view_today_height");
            } else if (btn.equalsIgnoreCase("btn_view_today_weight")) {
                displayWeightAndHeightDataForToday("btn_view_today_weight");
            } else if (btn.equalsIgnoreCase("btn_view_today_sleep")) {
            } else if ("on".equalsIgnoreCase(deviceSyncOption)) {
                if (btn.equalsIgnoreCase("btn_view_today_steps_add")) {
                    addStepDataForToday(Integer.valueOf(addValue));
                } else if (btn.equalsIgnoreCase("btn_view_today_distance_add")) {
                    addDistanceDataForToday(Integer.valueOf(addValue));
                } else if (btn.equalsIgnoreCase("btn_view_today_calories_add")) {
                    addCaloriesDataForToday(Integer.valueOf(addValue));
                } else if (btn.equalsIgnoreCase("btn_view_today_height_add")) {
                    addHeightDataForToday(Integer.valueOf(addValue));
                } else if (btn.equalsIgnoreCase("btn_view_today_weight_add")) {
                    addWeightDataForToday(Integer.valueOf(addValue));
                } else if (btn.equalsIgnoreCase("btn_view_today_sleep_add")) {
                    addSleepDataForToday(Integer.valueOf(addValue));
                } else if (btn.equalsIgnoreCase("btn_view_today_steps_update")) {
                    updateStepDataForToday(Integer.valueOf(updateValue));
                } else if (btn.equalsIgnoreCase("btn_view_today_distance_update")) {
                    updateDistanceDataForToday(Integer.valueOf(updateValue));
                } else if (btn.equalsIgnoreCase("btn_view_today_calories_update")) {
                    updateCaloriesDataForToday(Integer.valueOf(updateValue));
                } else if (btn.equalsIgnoreCase("btn_view_today_height_update")) {
                    updateHeightDataForToday(Integer.valueOf(updateValue));
                } else if (btn.equalsIgnoreCase("btn_view_today_weight_update")) {
                    updateWeightDataForToday(Integer.valueOf(updateValue));
                }
            }
            return null;
        }
    }

    private void displayLastWeeksData() {
        // Reads the last seven days of distance in one-day buckets, waiting at most one minute for
        // the result.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        long endTime = cal.getTimeInMillis();
        cal.add(Calendar.WEEK_OF_YEAR, -1);
        long startTime = cal.getTimeInMillis();
        DataReadResult dataReadResult = null;
        java.text.DateFormat dateFormat = java.text.DateFormat.getDateInstance();
        try {
            DataReadRequest readRequest = new DataReadRequest.Builder()
                    .aggregate(DataType.TYPE_DISTANCE_DELTA, DataType.AGGREGATE_DISTANCE_DELTA)
                    .bucketByTime(1, TimeUnit.DAYS)
                    .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                    .build();
            dataReadResult = Fitness.HistoryApi.readData(mGoogleApiClient1, readRequest).await(1, TimeUnit.MINUTES);
        } catch (Exception e) {
            Log.e("", "");
        }
        // Bucketed requests return their data inside buckets, and unbucketed ones return top-level
        // data sets. Every reader in this class checks buckets first and falls back to data sets.
        if (dataReadResult.getBuckets().size() > 0) {
            for (Bucket bucket : dataReadResult.getBuckets()) {
                List<DataSet> dataSets = bucket.getDataSets();
                for (DataSet dataSet : dataSets) {
                    showDataSet(dataSet);
                }
            }
        } else if (dataReadResult.getDataSets().size() > 0) {
            for (DataSet dataSet : dataReadResult.getDataSets()) {
                showDataSet(dataSet);
            }
        }
    }

    private void displayMinData() {
        // Reads the last 12 hours of steps in one-minute buckets, which gives at most 720 entries
        // in arrayValues. showArrayPerMin then scores them.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        long endTime = cal.getTimeInMillis();
        cal.add(Calendar.HOUR_OF_DAY, -12);
        long startTime = cal.getTimeInMillis();
        try {
            String eT = millisToHMS(endTime);
            String sT = millisToHMS(startTime);
        } catch (Exception e) {
        }
        java.text.DateFormat dateFormat = java.text.DateFormat.getDateInstance();
        DataReadRequest readRequest = new DataReadRequest.Builder()
                .aggregate(DataType.TYPE_STEP_COUNT_DELTA, DataType.AGGREGATE_STEP_COUNT_DELTA)
                .bucketByTime(1, TimeUnit.MINUTES)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();
        DataReadResult dataReadResult =
                Fitness.HistoryApi.readData(mGoogleApiClient1, readRequest).await(1, TimeUnit.MINUTES);
        if (dataReadResult.getBuckets().size() > 0) {
            for (Bucket bucket : dataReadResult.getBuckets()) {
                List<DataSet> dataSets = bucket.getDataSets();
                for (DataSet dataSet : dataSets) {
                    showDataSetStepsPMin(dataSet);
                }
            }
        } else if (dataReadResult.getDataSets().size() > 0) {
            for (DataSet dataSet : dataReadResult.getDataSets()) {
                showDataSetStepsPMin(dataSet);
            }
        }
        showArrayPerMin();
    }

    private void displayHourlyData() {
        // Reads the last 24 hours in one-hour buckets but feeds them through the per-minute
        // scorer, so each hour counts as one entry against the same step bands. For example, 3,000
        // steps in an hour counts as one extremely active entry.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        long endTime = cal.getTimeInMillis();
        cal.add(Calendar.DAY_OF_YEAR, -1);
        long startTime = cal.getTimeInMillis();
        try {
            String eT = millisToHMS(endTime);
            String sT = millisToHMS(startTime);
        } catch (Exception e) {
        }
        java.text.DateFormat dateFormat = java.text.DateFormat.getDateInstance();
        DataReadRequest readRequest = new DataReadRequest.Builder()
                .aggregate(DataType.TYPE_STEP_COUNT_DELTA, DataType.AGGREGATE_STEP_COUNT_DELTA)
                .bucketByTime(1, TimeUnit.HOURS)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();
        DataReadResult dataReadResult =
                Fitness.HistoryApi.readData(mGoogleApiClient1, readRequest).await(1, TimeUnit.MINUTES);
        if (dataReadResult.getBuckets().size() > 0) {
            for (Bucket bucket : dataReadResult.getBuckets()) {
                List<DataSet> dataSets = bucket.getDataSets();
                for (DataSet dataSet : dataSets) {
                    showDataSetStepsPMin(dataSet);
                }
            }
        } else if (dataReadResult.getDataSets().size() > 0) {
            for (DataSet dataSet : dataReadResult.getDataSets()) {
                showDataSetStepsPMin(dataSet);
            }
        }
        showArrayPerMin();
    }

    private void displayStepDataForToday() {
        // readDailyTotal returns today's total since local midnight as a single data set, which
        // showDataSet copies into googleFitSteps. The same applies to distance and calories below.
        DailyTotalResult result = Fitness.HistoryApi.readDailyTotal(mGoogleApiClient1, DataType.TYPE_STEP_COUNT_DELTA).await(1, TimeUnit.MINUTES);
        showDataSet(result.getTotal());
    }

    private void displayDistanceDataForToday() {
        DailyTotalResult result =
                Fitness.HistoryApi.readDailyTotal(mGoogleApiClient1, DataType.TYPE_DISTANCE_DELTA).await(1, TimeUnit.MINUTES);
        showDataSet(result.getTotal());
    }

    private void displayCaloriesDataForToday() {
        DailyTotalResult result =
                Fitness.HistoryApi.readDailyTotal(mGoogleApiClient1, DataType.TYPE_CALORIES_EXPENDED).await(1, TimeUnit.MINUTES);
        showDataSet(result.getTotal());
    }

    private void displayWeightAndHeightDataForToday(String btn) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        long endTime = cal.getTimeInMillis();
        cal.add(Calendar.WEEK_OF_YEAR, -1);
        long startTime = cal.getTimeInMillis();
        DataReadRequest heightReq = null, weightReq = null;
        DataReadRequest readRequest = null;
        // The range runs from 1 ms after the epoch to now with a limit of one point, so the read
        // returns the most recent weight or height sample recorded.
        if (btn.equalsIgnoreCase("btn_view_today_weight")) {
            weightReq = new DataReadRequest.Builder()
                    .read(DataType.TYPE_WEIGHT)
                    .setTimeRange(1, endTime, TimeUnit.MILLISECONDS)
                    .setLimit(1)
                    .build();
            readRequest = weightReq;
        }
        if (btn.equalsIgnoreCase("btn_view_today_height")) {
            heightReq = new DataReadRequest.Builder()
                    .read(DataType.TYPE_HEIGHT)
                    .setTimeRange(1, endTime, TimeUnit.MILLISECONDS)
                    .setLimit(1)
                    .build();
            readRequest = heightReq;
        }
        DataReadResult dataReadResult =
                Fitness.HistoryApi.readData(mGoogleApiClient1, readRequest).await(1, TimeUnit.MINUTES);
        if (dataReadResult.getBuckets().size() > 0) {
            for (Bucket bucket : dataReadResult.getBuckets()) {
                List<DataSet> dataSets = bucket.getDataSets();
                for (DataSet dataSet : dataSets) {
                    showDataSet(dataSet);
                }
            }
        } else if (dataReadResult.getDataSets().size() > 0) {
            for (DataSet dataSet : dataReadResult.getDataSets()) {
                showDataSet(dataSet);
            }
        }
    }

    private void addStepDataForToday(int values) {
        // Create a new dataset and insertion request.
        Calendar cal = Calendar.getInstance();
        // Inserts one raw step point covering the hour before now, sourced from this app's
        // package. The int value is stored as is.
        cal.setTime(new Date());
        long endTime = cal.getTimeInMillis();
        cal.add(Calendar.HOUR_OF_DAY, -1);
        long startTime = cal.getTimeInMillis();
        DataSet dataSet = DataSet.create(new DataSource.Builder()
                .setAppPackageName(this)
                .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .setName("Step Count")
                .setType(DataSource.TYPE_RAW)
                .build());
        DataPoint dataPoint = dataSet.createDataPoint()
                .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
        dataPoint.getValue(Field.FIELD_STEPS).setInt(values);
        dataSet.add(dataPoint);
        Fitness.HistoryApi.insertData(mGoogleApiClient1, dataSet).await(1, TimeUnit.MINUTES);
    }

    private void addDistanceDataForToday(int values) {
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            long endTime = cal.getTimeInMillis();
            cal.add(Calendar.HOUR_OF_DAY, -1);
            long startTime = cal.getTimeInMillis();
            DataSet dataSet = DataSet.create(new DataSource.Builder()
                    .setAppPackageName(this)
                    .setDataType(DataType.TYPE_DISTANCE_CUMULATIVE)
                    .setName("Distance Count")
                    .setType(DataSource.TYPE_RAW)
                    .build());
            DataPoint dataPoint = dataSet.createDataPoint()
                    .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
            // The int amount is widened to float. For example, 5 becomes 5.0 in the distance
            // field. The same conversion applies to the other float-valued inserts below.
            dataPoint.getValue(Field.FIELD_DISTANCE).setFloat(values);
            dataSet.add(dataPoint);
            Fitness.HistoryApi.insertData(mGoogleApiClient1, dataSet).await(1, TimeUnit.MINUTES);
        } catch (Exception e) {
            Log.e("", "" + e);
        }
    }

    private void addCaloriesDataForToday(int values) {
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            long endTime = cal.getTimeInMillis();
            cal.add(Calendar.HOUR_OF_DAY, -1);
            long startTime = cal.getTimeInMillis();
            DataSet dataSet = DataSet.create(new DataSource.Builder()
                    .setAppPackageName(this)
                    .setDataType(DataType.TYPE_CALORIES_EXPENDED)
                    .setName("Calories Count")
                    .setType(DataSource.TYPE_RAW)
                    .build());

            DataPoint dataPoint = dataSet.createDataPoint()
                    .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
            dataPoint.getValue(Field.FIELD_CALORIES).setFloat(values);
            dataSet.add(dataPoint);
            Fitness.HistoryApi.insertData(mGoogleApiClient1, dataSet).await(1, TimeUnit.MINUTES);
        } catch (Exception e) {
            Log.e("", "" + e);
        }
    }

    private void addWeightDataForToday(int values) {
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            long endTime = cal.getTimeInMillis();
            cal.add(Calendar.HOUR_OF_DAY, -1);
            long startTime = cal.getTimeInMillis();
            DataSet dataSet = DataSet.create(new DataSource.Builder()
                    .setAppPackageName(this)
                    .setDataType(DataType.TYPE_WEIGHT)
                    .setName("Weight Count")
                    .setType(DataSource.TYPE_RAW)
                    .build());
            DataPoint dataPoint = dataSet.createDataPoint()
                    .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
            dataPoint.getValue(Field.FIELD_WEIGHT).setFloat(values);
            dataSet.add(dataPoint);
            Fitness.HistoryApi.insertData(mGoogleApiClient1, dataSet).await(1, TimeUnit.MINUTES);
        } catch (Exception e) {
            Log.e("", "" + e);
        }
    }

    private void addHeightDataForToday(int values) {
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            long endTime = cal.getTimeInMillis();
            cal.add(Calendar.HOUR_OF_DAY, -1);
            long startTime = cal.getTimeInMillis();
            DataSet dataSet =
                    DataSet.create(new DataSource.Builder()
                            .setAppPackageName(this)
                            .setDataType(DataType.TYPE_HEIGHT)
                            .setName("Height Count")
                            .setType(DataSource.TYPE_RAW)
                            .build());
            DataPoint dataPoint = dataSet.createDataPoint()
                    .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
            dataPoint.getValue(Field.FIELD_HEIGHT).setFloat(values);
            dataSet.add(dataPoint);
            Fitness.HistoryApi.insertData(mGoogleApiClient1, dataSet).await(1, TimeUnit.MINUTES);
        } catch (Exception e) {
            Log.e("", "" + e);
        }
    }

    private void addSleepDataForToday(int values) {

    }

    private void updateSleepDataForToday(int values) {

    }

    /**
     * An update replaces this app's data of the given type inside the request's interval. The
     * interval is the same hour as the data point, so the point lies inside it.
     */
    private void updateStepDataForToday(int values) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        long endTime = cal.getTimeInMillis();
        cal.add(Calendar.HOUR_OF_DAY, -1);
        long startTime = cal.getTimeInMillis();
        DataSet dataSet = DataSet.create(new DataSource.Builder()
                .setAppPackageName(this)
                .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .setName("Step Count")
                .setType(DataSource.TYPE_RAW)
                .build());
        DataPoint dataPoint = dataSet.createDataPoint()
                .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
        dataPoint.getValue(Field.FIELD_STEPS).setInt(values);
        dataSet.add(dataPoint);
        DataUpdateRequest updateRequest = new DataUpdateRequest.Builder()
                .setDataSet(dataSet)
                .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();
        Fitness.HistoryApi.updateData(mGoogleApiClient1, updateRequest).await(1, TimeUnit.MINUTES);
    }

    private void updateDistanceDataForToday(int values) {
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            long endTime = cal.getTimeInMillis();
            cal.add(Calendar.HOUR_OF_DAY, -1);
            long startTime = cal.getTimeInMillis();
            DataSet dataSet = DataSet.create(new DataSource.Builder()
                    .setAppPackageName(this)
                    .setDataType(DataType.TYPE_DISTANCE_DELTA)
                    .setName("Distance Count")
                    .setType(DataSource.TYPE_RAW)
                    .build());
            DataPoint dataPoint = dataSet.createDataPoint()
                    .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
            // Like the insert, the int amount is stored as a float distance over the last hour.
            dataPoint.getValue(Field.FIELD_DISTANCE).setFloat(values);
            dataSet.add(dataPoint);
            DataUpdateRequest updateRequest = new DataUpdateRequest.Builder()
                    .setDataSet(dataSet)
                    .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
                    .build();
            Fitness.HistoryApi.updateData(mGoogleApiClient1, updateRequest).await(1, TimeUnit.MINUTES);
        } catch (Exception e) {
            Log.i("", "");
        }
    }

    private void updateCaloriesDataForToday(int values) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        long endTime = cal.getTimeInMillis();
        cal.add(Calendar.HOUR_OF_DAY, -1);
        long startTime = cal.getTimeInMillis();
        DataSet dataSet = DataSet.create(new DataSource.Builder()
                .setAppPackageName(this)
                .setDataType(DataType.TYPE_CALORIES_EXPENDED)
                .setName("Calories Count")
                .setType(DataSource.TYPE_RAW)
                .build());
        DataPoint dataPoint = dataSet.createDataPoint()
                .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
        // Replaces this app's calories for the past hour with the given amount as a float.
        dataPoint.getValue(Field.FIELD_CALORIES).setFloat(values);
        dataSet.add(dataPoint);
        DataUpdateRequest updateRequest = new DataUpdateRequest.Builder()
                .setDataSet(dataSet)
                .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();
        Fitness.HistoryApi.updateData(mGoogleApiClient1, updateRequest).await(1, TimeUnit.MINUTES);
    }

    private void updateWeightDataForToday(int values) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        long endTime = cal.getTimeInMillis();
        cal.add(Calendar.HOUR_OF_DAY, -1);
        long startTime = cal.getTimeInMillis();
        DataSet dataSet = DataSet.create(new DataSource.Builder()
                .setAppPackageName(this)
                .setDataType(DataType.TYPE_WEIGHT)
                .setName("Weight Count")
                .setType(DataSource.TYPE_RAW)
                .build());
        DataPoint dataPoint = dataSet.createDataPoint()
                .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
        // Replaces this app's weight points in the past hour with one point carrying the given
        // value.
        dataPoint.getValue(Field.FIELD_WEIGHT).setFloat(values);
        dataSet.add(dataPoint);
        DataUpdateRequest updateRequest = new DataUpdateRequest.Builder()
                .setDataSet(dataSet)
                .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();
        Fitness.HistoryApi.updateData(mGoogleApiClient1, updateRequest).await(1, TimeUnit.MINUTES);
    }

    private void updateHeightDataForToday(int values) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        long endTime = cal.getTimeInMillis();
        cal.add(Calendar.HOUR_OF_DAY, -1);
        long startTime = cal.getTimeInMillis();
        DataSet dataSet = DataSet.create(new DataSource.Builder()
                .setAppPackageName(this)
                .setDataType(DataType.TYPE_HEIGHT)
                .setName("Weight Count")
                .setType(DataSource.TYPE_RAW)
                .build());
        DataPoint dataPoint = dataSet.createDataPoint()
                .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
        // Writes a height point through the same replace-in-interval update as the weight method
        // above.
        dataPoint.getValue(Field.FIELD_HEIGHT).setFloat(values);
        dataSet.add(dataPoint);
        DataUpdateRequest updateRequest = new DataUpdateRequest.Builder()
                .setDataSet(dataSet)
                .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();
        Fitness.HistoryApi.updateData(mGoogleApiClient1, updateRequest).await(1, TimeUnit.MINUTES);
    }

    public static String millisToHMS(long milliseconds) throws ParseException {
        // Treats the input as a duration. The hours are not wrapped at 24, and the minutes and
        // seconds are remainders. For example, 3,723,000 ms gives "01:02:03", while an epoch time
        // gives a very large hour count.
        String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(milliseconds),
                TimeUnit.MILLISECONDS.toMinutes(milliseconds) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliseconds)),
                TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds)));
        System.out.println(hms);
        return hms;
    }

    private void getGoogleFitUserData() {
        // Starts from zeroed active counters and text totals before queueing the reads. The queued
        // tasks then overwrite the totals as each read completes.
        googleFitActivePoints = 0;
        googleFitExtremlyActivePoints = 0;
        googleFitVeryActivePoints = 0;
        googleFitCalories = "0";
        googleFitDistance = "0";
        googleFitCalories = "0";
        ViewTodayStepCountTask todaySteps = new ViewTodayStepCountTask();
        ViewTodayStepCountTask todayDistance = new ViewTodayStepCountTask();
        ViewTodayStepCountTask todayCalories = new ViewTodayStepCountTask();
        ViewTodayStepCountTask todayHeight = new ViewTodayStepCountTask();
        ViewTodayStepCountTask todayWeight = new ViewTodayStepCountTask();
        isNeedArray = false;
        // Plain execute queues AsyncTasks on one serial executor, so the five daily reads run in
        // this order, followed by the per-minute task. arrayValues is replaced below before that
        // task can append to it.
        todaySteps.execute("btn_view_today_steps");
        todayDistance.execute("btn_view_today_distance");
        todayCalories.execute("btn_view_today_calories");
        todayHeight.execute("btn_view_today_height");
        todayWeight.execute("btn_view_today_weight");
        arrayValues = new ArrayList<String>();
        isNeedArray = true;
        ViewMinStepCountTask minPerStep = new ViewMinStepCountTask();
        minPerStep.execute();
    }

    private void requestForStepsPerMinute() {
        // Starts from a fresh arrayValues, so only today's per-minute entries are scored by the
        // caller.
        arrayValues = new ArrayList<String>();
        isNeedArray = true;
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        long endTime = cal.getTimeInMillis();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long startTime = cal.getTimeInMillis();
        try {
            String eT = millisToHMS(endTime);
            String sT = millisToHMS(startTime);
        } catch (Exception e) {
        }
        // createGoogeClient builds a client only when none exists. ViewLastSomeDayTask has built
        // it already in onPreExecute, so the read below does not wait on this posted call.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createGoogeClient();
            }
        });
        java.text.DateFormat dateFormat = java.text.DateFormat.getDateInstance();
        // One-minute step buckets from local midnight to now, so the points scored are today's.
        DataReadRequest readRequest = new DataReadRequest.Builder()
                .aggregate(DataType.TYPE_STEP_COUNT_DELTA, DataType.AGGREGATE_STEP_COUNT_DELTA)
                .bucketByTime(1, TimeUnit.MINUTES)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();
        DataReadResult dataReadResult =
                Fitness.HistoryApi.readData(mGoogleApiClient1, readRequest).await(1, TimeUnit.MINUTES);
        if (dataReadResult.getBuckets().size() > 0) {
            for (Bucket bucket : dataReadResult.getBuckets()) {
                List<DataSet> dataSets = bucket.getDataSets();
                for (DataSet dataSet : dataSets) {
                    showDataSetStepsPMin(dataSet);
                }
            }
        } else if (dataReadResult.getDataSets().size() > 0) {
            for (DataSet dataSet : dataReadResult.getDataSets()) {
                showDataSetStepsPMin(dataSet);
            }
        }
    }

    private void requestForSteps() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        long endTime = cal.getTimeInMillis();
        // The window starts at local midnight SYNCING_DAY days before today. With 29, the daily
        // buckets cover today and the 29 days before it, one pair per day appended to the support
        // lists.
        cal.add(Calendar.DAY_OF_YEAR, -Constants.SYNCING_DAY);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long startTime = cal.getTimeInMillis();
        java.text.DateFormat dateFormat = java.text.DateFormat.getDateInstance();
        int sec = (int) (startTime / 1000) % 60;
        long min = (startTime / (1000 * 60) % 60);
        long hr = (startTime / (1000 * 60 * 60)) % 24;
        int sec1 = (int) (endTime / 1000) % 60;
        long min1 = (endTime / (1000 * 60) % 60);
        long hr1 = (endTime / (1000 * 60 * 60)) % 24;
        Log.e("", "");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createGoogeClient();
            }
        });
        DataReadRequest readRequest = new DataReadRequest.Builder()
                .aggregate(DataType.TYPE_STEP_COUNT_DELTA, DataType.AGGREGATE_STEP_COUNT_DELTA)
                .bucketByTime(1, TimeUnit.DAYS)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();
        DataReadResult dataReadResult =
                Fitness.HistoryApi.readData(mGoogleApiClient1, readRequest).await(1, TimeUnit.MINUTES);
        if (dataReadResult.getBuckets().size() > 0) {
            for (Bucket bucket : dataReadResult.getBuckets()) {
                List<DataSet> dataSets = bucket.getDataSets();
                for (DataSet dataSet : dataSets) {
                    showDataSet(dataSet);
                }
            }
        } else if (dataReadResult.getDataSets().size() > 0) {
            for (DataSet dataSet : dataReadResult.getDataSets()) {
                showDataSet(dataSet);
            }
        }
    }

    private void requestForDistance() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        long endTime = cal.getTimeInMillis();
        cal.add(Calendar.DAY_OF_YEAR, -Constants.SYNCING_DAY);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long startTime = cal.getTimeInMillis();
        java.text.DateFormat dateFormat = java.text.DateFormat.getDateInstance();
        // Daily distance buckets over the same SYNCING_DAY window. showDataSet appends their raw
        // metre values, which the merge then converts to kilometres.
        DataReadRequest readRequest = new DataReadRequest.Builder()
                .aggregate(DataType.TYPE_DISTANCE_DELTA, DataType.AGGREGATE_DISTANCE_DELTA)
                .bucketByTime(1, TimeUnit.DAYS)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();
        DataReadResult dataReadResult =
                Fitness.HistoryApi.readData(mGoogleApiClient1, readRequest).await(1, TimeUnit.MINUTES);
        if (dataReadResult.getBuckets().size() > 0) {
            for (Bucket bucket : dataReadResult.getBuckets()) {
                List<DataSet> dataSets = bucket.getDataSets();
                for (DataSet dataSet : dataSets) {
                    showDataSet(dataSet);
                }
            }
        } else if (dataReadResult.getDataSets().size() > 0) {
            for (DataSet dataSet : dataReadResult.getDataSets()) {
                showDataSet(dataSet);
            }
        }
    }

    private void requestForCalories() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        long endTime = cal.getTimeInMillis();
        cal.add(Calendar.DAY_OF_YEAR, -Constants.SYNCING_DAY);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long startTime = cal.getTimeInMillis();
        java.text.DateFormat dateFormat = java.text.DateFormat.getDateInstance();
        // Daily calories buckets over the same SYNCING_DAY window, appended through showDataSet
        // for the date merge.
        DataReadRequest readRequest = new DataReadRequest.Builder()
                .aggregate(DataType.TYPE_CALORIES_EXPENDED, DataType.AGGREGATE_CALORIES_EXPENDED)
                .bucketByTime(1, TimeUnit.DAYS)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();
        DataReadResult dataReadResult =
                Fitness.HistoryApi.readData(mGoogleApiClient1, readRequest).await(1, TimeUnit.MINUTES);
        if (dataReadResult.getBuckets().size() > 0) {
            for (Bucket bucket : dataReadResult.getBuckets()) {
                List<DataSet> dataSets = bucket.getDataSets();
                for (DataSet dataSet : dataSets) {
                    showDataSet(dataSet);
                }
            }
        } else if (dataReadResult.getDataSets().size() > 0) {
            for (DataSet dataSet : dataReadResult.getDataSets()) {
                showDataSet(dataSet);
            }
        }
    }

    private void requestForHeight() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        long endTime = cal.getTimeInMillis();
        cal.add(Calendar.DAY_OF_YEAR, -Constants.SYNCING_DAY);
        long startTime = cal.getTimeInMillis();
        java.text.DateFormat dateFormat = java.text.DateFormat.getDateInstance();
        // Daily height summary buckets over the SYNCING_DAY window. showDataSet only
        // updates googleFitHeight from them and appends no date pairs for height.
        DataReadRequest readRequest = new DataReadRequest.Builder()
                .aggregate(DataType.TYPE_HEIGHT, DataType.AGGREGATE_HEIGHT_SUMMARY)
                .bucketByTime(1, TimeUnit.DAYS)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();
        DataReadResult dataReadResult =
                Fitness.HistoryApi.readData(mGoogleApiClient1, readRequest).await(1, TimeUnit.MINUTES);
        if (dataReadResult.getBuckets().size() > 0) {
            for (Bucket bucket : dataReadResult.getBuckets()) {
                List<DataSet> dataSets = bucket.getDataSets();
                for (DataSet dataSet : dataSets) {
                    showDataSet(dataSet);
                }
            }
        } else if (dataReadResult.getDataSets().size() > 0) {
            for (DataSet dataSet : dataReadResult.getDataSets()) {
                showDataSet(dataSet);
            }
        }
    }

    private void requestForWeight() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        long endTime = cal.getTimeInMillis();
        cal.add(Calendar.DAY_OF_YEAR, -Constants.SYNCING_DAY);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long startTime = cal.getTimeInMillis();
        java.text.DateFormat dateFormat = java.text.DateFormat.getDateInstance();
        // Daily weight summary buckets over the SYNCING_DAY window, passed through showDataSet
        // like the other metrics.
        DataReadRequest readRequest = new DataReadRequest.Builder()
                .aggregate(DataType.TYPE_WEIGHT, DataType.AGGREGATE_WEIGHT_SUMMARY)
                .bucketByTime(1, TimeUnit.DAYS)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();
        DataReadResult dataReadResult =
                Fitness.HistoryApi.readData(mGoogleApiClient1, readRequest).await(1, TimeUnit.MINUTES);
        if (dataReadResult.getBuckets().size() > 0) {
            for (Bucket bucket : dataReadResult.getBuckets()) {
                List<DataSet> dataSets = bucket.getDataSets();
                for (DataSet dataSet : dataSets) {
                    showDataSet(dataSet);
                }
            }
        } else if (dataReadResult.getDataSets().size() > 0) {
            for (DataSet dataSet : dataReadResult.getDataSets()) {
                showDataSet(dataSet);
            }
        }
    }

    public static String getDate(int days) {
        String dateString = "";
        // Returns today minus the given number of days as yyyy-MM-dd in local time. getDate(0) is
        // today, and getDate(29) is 29 days earlier.
        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DATE, -days);
        Date dateBefore30Days = c.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        dateString = sdf.format(dateBefore30Days);
        return dateString;
    }

    public static String dateConvertorForDeviceSync(String dateString, String dateFormat, String convertDateFormat) {
        // The returned text is always formatted from the Date(String) result. The pattern parse
        // only decides whether the fallback runs. If Date(String) itself throws, the outer catch
        // returns the empty string.
        String result = "";
        Date date = null;
        try {
            date = new Date(dateString);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
            try {
                Date dt = simpleDateFormat.parse(dateString);
                return new SimpleDateFormat(convertDateFormat).format(date);
            } catch (ParseException e) {
                e.printStackTrace();
                // Fall back to parsing the text as a plain yyyy-MM-dd date
                try {
                    // When this parse also fails, date keeps the Date(String) value, so the
                    // fallback still formats that value.
                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        date = simpleDateFormat1.parse(dateString);
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                    return new SimpleDateFormat(convertDateFormat).format(date);
                } catch (Exception e1) {
                    Log.e("", "" + e1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isThisDateValid(String dateTime, String dateToValidate) {
        // A null date is invalid. Any other text is tested against the given pattern.
        if (dateToValidate == null) {
            return false;
        }
        // With lenient off, out-of-range day or month numbers make parse throw instead of rolling
        // over into the next month, so they return false.
        SimpleDateFormat sdf = new SimpleDateFormat(dateTime);
        sdf.setLenient(false);
        try {
            //if not valid, it will throw ParseException
            Date date = sdf.parse(dateToValidate);
            System.out.println(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void createGoogeClient() {
        // Builds a client only when none exists, bumping the shared auto-manage id first so the
        // new client's id differs from those already used.
        if (mGoogleApiClient1 != null) {
        } else {
            Constants.googleApi++;
            mGoogleApiClient1 = new GoogleApiClient.Builder(this)
                    .addApi(Fitness.HISTORY_API)
                    .addScope(new Scope(Scopes.FITNESS_ACTIVITY_READ_WRITE))
                    .addScope(new Scope(Scopes.FITNESS_BODY_READ_WRITE))
                    .addScope(new Scope(Scopes.FITNESS_LOCATION_READ_WRITE))
                    .addConnectionCallbacks(this)
                    .enableAutoManage(this, Constants.googleApi, this)
                    .build();
        }
    }

    /**
     * Shows a cancelable dialog, re-reads the sync option and, when Google Fit is installed,
     * queues getGoogleFitUserData's reads. The dialog is closed later by showArrayPerMin, not by
     * this task's onPostExecute.
     */
    public class AsyncTaskGoogleFitUserData extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = new ProgressDialog(BackgroudSetting.this, AlertDialog.THEME_TRADITIONAL);
                progressDialog.setMessage("Updating data, please wait.");
                progressDialog.setCancelable(true);
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        protected String doInBackground(String... params) {
            deviceSyncOption = sharedPreferences.getString("DEVICE_SYNC_OPTION", null);
            if (Tools.appGoogleFitInstalledOrNot(getApplicationContext())) {
                getGoogleFitUserData();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
        }
    }

    private class ViewLastSomeDayTask extends AsyncTask<Void, Void, Void> {
        /**
         * This dialog field hides the activity's progressDialog inside the task, so only this
         * task's own dialog is closed here.
         */
        ProgressDialog progressDialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Builds the Fit client on the main thread before the reads start, in case Google Fit
            // was installed after this screen was created.
            createGoogeClient();
            try {
                progressDialog = new ProgressDialog(BackgroudSetting.this, AlertDialog.THEME_TRADITIONAL);
                progressDialog.setMessage("Updating data, please wait.");
                progressDialog.setCancelable(false);
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Schedules a forced close of the non-cancelable dialog after 180,000 ms, so it
                // disappears after three minutes even if the import is still running.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                }, milliseconds);
            } catch (Exception e) {
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Re-reads the option in case it changed since onCreate, because the "off" checks
            // below depend on it.
            deviceSyncOption = sharedPreferences.getString("DEVICE_SYNC_OPTION", null);
            if (Tools.appGoogleFitInstalledOrNot(getApplicationContext())) {
                // Loop from 29 down to 0 builds 30 dates, oldest first, ending with today. Each
                // starts with 0 for steps, calories and distance and with the stored weight and
                // height.
                Constants.SYNCING_DAY = 29;
                DB_User db_user = new DB_User();
                ContactUser user = db_user.getOneUser(Integer.valueOf(user_id), getApplicationContext());
                googleFitActivePointList = new ArrayList<String>();
                googleFitStepsList = new ArrayList<String>();
                googleFitDistanceList = new ArrayList<String>();
                googleFitCaloriesList = new ArrayList<String>();
                googleFitWeightList = new ArrayList<String>();
                googleFitHeightList = new ArrayList<String>();
                googleFitDateList = new ArrayList<String>();
                googleFitDateSupportList = new ArrayList<String>();
                googleFitDataSupportList = new ArrayList<String>();
                for (int i = Constants.SYNCING_DAY; i >= 0; i--) {
                    if (db_user != null) {
                        String dateString = getDate(i);
                        googleFitDateList.add(dateString);
                        googleFitStepsList.add("0");
                        googleFitCaloriesList.add("0");
                        googleFitDistanceList.add("0");
                        googleFitWeightList.add(user.getWeight());
                        googleFitHeightList.add(user.getHeight());
                    }
                }

                // requestForSteps appends date/value pairs, and the nested loop copies each value
                // into the slot with the same date. If two pairs share a date, the later one wins.
                // Days without data stay "0".
                requestForSteps();
                for (int i = 0; i < googleFitDateList.size(); i++) {
                    for (int j = 0; j < googleFitDateSupportList.size(); j++) {
                        if (googleFitDateList.get(i).equalsIgnoreCase(googleFitDateSupportList.get(j))) {
                            googleFitStepsList.set(i, googleFitDataSupportList.get(j));
                        }
                    }
                }

                // Cleared before each metric's request, so each merge sees only the pairs from its
                // own read.
                googleFitDateSupportList = new ArrayList<String>();
                googleFitDataSupportList = new ArrayList<String>();
                requestForCalories();
                for (int i = 0; i < googleFitDateList.size(); i++) {
                    for (int j = 0; j < googleFitDateSupportList.size(); j++) {
                        if (googleFitDateList.get(i).equalsIgnoreCase(googleFitDateSupportList.get(j))) {
                            String calories = "0";
                            // A calories value with a decimal point is cut at the point. For
                            // example, "2150.8" is stored as "2150".
                            if (googleFitDataSupportList.get(j).contains(".")) {
                                calories = googleFitDataSupportList.get(j).split(Pattern.quote("."))[0];
                                Log.e("", "");
                            }
                            googleFitCaloriesList.set(i, calories);
                        }
                    }
                }

                googleFitDateSupportList = new ArrayList<String>();
                googleFitDataSupportList = new ArrayList<String>();
                requestForDistance();
                for (int i = 0; i < googleFitDateList.size(); i++) {
                    for (int j = 0; j < googleFitDateSupportList.size(); j++) {
                        if (googleFitDateList.get(i).equalsIgnoreCase(googleFitDateSupportList.get(j))) {
                            // Converts the merged metre value to kilometres with the same
                            // ConversionMethods call that showDataSet uses for single reads.
                            String distance = String.valueOf(ConversionMethods.convertDistanceMeterToKM(googleFitDataSupportList.get(j)));
                            googleFitDistanceList.set(i, distance);
                        }
                    }
                }

                googleFitDateSupportList = new ArrayList<String>();
                googleFitDataSupportList = new ArrayList<String>();
                requestForWeight();
                for (int i = 0; i < googleFitDateList.size(); i++) {
                    for (int j = 0; j < googleFitDateSupportList.size(); j++) {
                        if (googleFitDateList.get(i).equalsIgnoreCase(googleFitDateSupportList.get(j))) {
                            googleFitWeightList.set(i, googleFitDataSupportList.get(j));
                        }
                    }
                }
                requestForHeight();
                // Reversing makes index 0 today and index 29 the oldest day, so the activity
                // points set at index 0 below land on today.
                Collections.reverse(googleFitDateList);
                Collections.reverse(googleFitStepsList);
                Collections.reverse(googleFitCaloriesList);
                Collections.reverse(googleFitDistanceList);
                Collections.reverse(googleFitWeightList);

                // Refills arrayValues with today's per-minute steps. The band
                // counters are zeroed after the read and before scoring, so earlier runs do not
                // add to this one.
                requestForStepsPerMinute();
                googleFitRestingPoints = 0;
                googleFitWalkingPoints = 0;
                googleFitActivePoints = 0;
                googleFitVeryActivePoints = 0;
                googleFitExtremlyActivePoints = 0;
                for (String ss : arrayValues) {
                    Log.i("num", "" + ss);
                    int val = 0;
                    try {
                        String[] separated = ss.split("::");
                        String time = separated[0];
                        String steps = separated[1];
                        val = Integer.valueOf(steps);
                    } catch (Exception e) {
                        Log.e("", "");
                    }
                    // Uses the same step bands and weights as showArrayPerMin.
                    if ((val >= 0) && (val <= 50)) {
                        googleFitRestingPoints++;
                    } else if ((val >= 51) && (val <= 100)) {
                        googleFitWalkingPoints++;
                    } else if ((val >= 101) && (val <= 130)) {
                        googleFitActivePoints++;
                    } else if ((val >= 131) && (val <= 170)) {
                        googleFitVeryActivePoints++;
                    } else if ((val >= 171)) {
                        googleFitExtremlyActivePoints++;
                    }
                }
                int activePoint, veryActivePoint, extremlyActivePoint;
                activePoint = googleFitActivePoints * 5;
                veryActivePoint = googleFitVeryActivePoints * 10;
                extremlyActivePoint = googleFitExtremlyActivePoints * 15;
                int restingPoint = googleFitRestingPoints;
                int walkingPoint = googleFitWalkingPoints;

                activePointsRecieves = new ArrayList<String>();
                activeOneRecieves = new ArrayList<String>();
                veryActiveRecieves = new ArrayList<String>();
                extrameActiveRecieves = new ArrayList<String>();
                caloriesRecieves = new ArrayList<String>();
                stepsRecieves = new ArrayList<String>();
                distanceRecieves = new ArrayList<String>();
                weightRecieves = "";
                dateArrayRecieves = new ArrayList<String>();
                totalSleepPointRecieves = new ArrayList<Integer>();
                remPointArrayListRecieves = new ArrayList<Integer>();
                deepPointArrayListRecieves = new ArrayList<Integer>();
                lightPointArrayListRecieves = new ArrayList<Integer>();
                remMinArrayRecieves = new ArrayList<Integer>();
                deepMinArrayRecieves = new ArrayList<Integer>();
                lightMinArrayRecieves = new ArrayList<Integer>();
                manualActivePointsRecieves = new ArrayList<String>();

                // With the option "off", today's activity points are zeroed before being written
                // at index 0.
                if ("off".equalsIgnoreCase(deviceSyncOption)) {
                    googleFitCalories = "0";
                    googleFitSteps = "0";
                    googleFitDistance = "0";
                    activePoint = 0;
                    veryActivePoint = 0;
                    extremlyActivePoint = 0;

                }
                // Zero-fills every list to the number of dates, which is 30 here, so all lists
                // handed to addUserHelth share one length.
                for (int i = 0; i < googleFitDateList.size(); i++) {
                    activePointsRecieves.add("0");
                    activeOneRecieves.add("0");
                    veryActiveRecieves.add("0");
                    extrameActiveRecieves.add("0");
                    totalSleepPointRecieves.add( 0);
                    remPointArrayListRecieves.add( 0);
                    deepPointArrayListRecieves.add( 0);
                    lightPointArrayListRecieves.add( 0);
                    remMinArrayRecieves.add( 0);
                    deepMinArrayRecieves.add( 0);
                    lightMinArrayRecieves.add( 0);
                    manualActivePointsRecieves.add( "0");
                }
                // Only today's entry carries the per-minute activity points
                activePointsRecieves.set(0, String.valueOf(activePoint + veryActivePoint + extremlyActivePoint));
                // Days other than today keep "0" for all three bands.
                activeOneRecieves.set(0, String.valueOf(activePoint));
                veryActiveRecieves.set(0, String.valueOf(veryActivePoint));
                extrameActiveRecieves.set(0, String.valueOf(extremlyActivePoint));


                /*************For Weight and Height*********/
                DB_User db_user1 = new DB_User();
                // Re-reads the user so the unit conversion and the writes below use the current
                // weight, height and their units.
                ContactUser user1 = db_user1.getOneUser(Integer.valueOf(user_id), getApplicationContext());
                weightRecieves = user1.getWeight();
                String weightUnit = user1.getWeightUnit();
                String heightUnit = user1.getHeightUnit();
                // Converts the single googleFitWeight and googleFitHeight values left by the
                // earlier readers into the user's units. A result containing "0.0" falls back to
                // the stored value.
                String googleFitWeightInUserUnit = String.valueOf(ConversionMethods.convertWeightKgToOther(googleFitWeight, weightUnit));
                String googleFitHeightInUserUnit = String.valueOf(ConversionMethods.convertHeightKgToOther(googleFitHeight, heightUnit));
                if (googleFitWeightInUserUnit.contains("0.0")) {
                    googleFitWeightInUserUnit = user1.getWeight();
                }
                if (googleFitHeightInUserUnit.contains("0.0")) {
                    googleFitHeightInUserUnit = user1.getHeight();
                }
                if ("off".equalsIgnoreCase(deviceSyncOption)) {
                    googleFitWeightInUserUnit = user1.getWeight();
                    googleFitHeightInUserUnit = user1.getHeight();
                }
 /*****************Userdetail ************************/
                DB_Goal db_goal = new DB_Goal();
                // The goal is loaded and its weight and server flag are set in memory only.
                ContactGoal goal = new ContactGoal();
                goal = db_goal.getOneGoal(Integer.valueOf(user_id), getApplicationContext());
                goal.setWeight(googleFitWeightInUserUnit);
                goal.setIsServerUpdated("NO");
                user1.setWeight(googleFitWeightInUserUnit);
                user1.setHeight(googleFitHeightInUserUnit);
                user1.setIsServerUpdated("NO");
                DB_User_Health users_health = new DB_User_Health();
                users_health = new DB_User_Health();
                db_user1.updateUserWeight(Integer.valueOf(user_id), googleFitWeightInUserUnit, user1.getWeightUnit(), getApplicationContext());
                db_user1.addUser(user1, getApplicationContext());
                // Passes the Fit per-day lists for calories, steps, distance and dates, so 30 days
                // are stored in one call, newest first.
                AddUserHealthForGoogleFit.addUserHelth(getApplicationContext(), user_id, activePointsRecieves, activeOneRecieves, veryActiveRecieves, extrameActiveRecieves, googleFitCaloriesList, googleFitStepsList, googleFitDistanceList, weightRecieves, googleFitDateList, totalSleepPointRecieves, remPointArrayListRecieves, deepPointArrayListRecieves, lightPointArrayListRecieves, remMinArrayRecieves, deepMinArrayRecieves, lightMinArrayRecieves, manualActivePointsRecieves);
                users_health.updateUserWeight(Integer.valueOf(user_id), googleFitWeightInUserUnit, user1.getWeightUnit(), String.valueOf(ConversionMethods.getTodaysDate()), getApplicationContext());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void file_url) {
            super.onPostExecute(file_url);
            // Runs on the main thread after the import. It starts a server sync when online and
            // then closes this task's dialog if the three-minute timer has not already done so.
            ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
            Boolean isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent) {
                ServerSync serverSync = new ServerSync();
                serverSync.serverSync(getApplicationContext());
            }
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Connecting and disconnecting are left to enableAutoManage, which ties each client to this
     * activity's start and stop. Connection events and failures reach these empty bodies and have
     * no effect.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
    }
    @Override
    public void onConnectionSuspended(int i) {
    }
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }
}
