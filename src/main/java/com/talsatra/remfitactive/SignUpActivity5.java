/*
 * Runs the final sign-up screen: the user scans for a Bluetooth LE band, then either writes
 * personal details to it or pulls its activity and sleep data. The find button checks location
 * permissions and opens the scan under request code 1. A successful scan fills the device name and
 * address fields that the sync button and writeTimeDatePersonalInfo read, so scanning must come
 * first. The sync button sends height, weight, age and gender (request 19) when userType is
 * "first", and otherwise opens the device sync screen (request 2). onActivityResult saves either
 * result as a pedometer row and health records, pushes to the server when online and opens
 * MainActivity.
 */
package com.talsatra.remfitactive;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.InflateException;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsatra.remfitactive.DBContact.ContactPedometer;
import com.talsatra.remfitactive.DBContact.ContactSetting;
import com.talsatra.remfitactive.DBContact.ContactUser;
import com.talsatra.remfitactive.DBContact.ContactUser_Sync_Information;
import com.talsatra.remfitactive.Database.DB_Pedometer;
import com.talsatra.remfitactive.Database.DB_Setting;
import com.talsatra.remfitactive.Database.DB_User;
import com.talsatra.remfitactive.Database.DB_User_Sync_Information;
import com.talsatra.remfitactive.adapter.CustomDialogClass;
import com.talsatra.remfitactive.bluetooth.le.DeviceControlActivity;
import com.talsatra.remfitactive.bluetooth.le.DeviceScanActivity;
import com.talsatra.remfitactive.bluetooth.le.WriteDataToDevice;
import com.talsatra.remfitactive.model.Constants;
import com.talsatra.remfitactive.networkconnection.ConnectionDetector;
import com.talsatra.remfitactive.service.ServerSync;
import com.talsatra.remfitactive.sessionmanager.SessionManager;
import com.talsatra.remfitactive.sync.SyncReceiver;
import com.talsatra.remfitactive.tools.ConversionMethods;
import com.talsatra.remfitactive.tools.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.achartengine.GraphicalView;

@SuppressLint("SimpleDateFormat")
public class SignUpActivity5 extends Activity {

    /**
     * Set by setCurrentDate; the same instant feeds all three date strings it builds.
     */
    private Calendar c;
    
    /**
     * btn_sync is hidden before each scan and shown again only when the scan returns RESULT_OK, so
     * it appears once a device has been chosen.
     */
    private Button btn_find,btn_sync;
    
    private TextView  txt_skip,txt_back;
    
    private LinearLayout linear_sync;
    
    private GraphicalView mChart;

    private BluetoothAdapter mBluetoothAdapter;

    /**
     * MAC address from the scan result (request 1). It is compared against the literal text "null"
     * before any device screen is opened, and it is saved to preferences and the pedometer row
     * after a sync.
     */
    private String mDeviceAddress;

    /**
     * Name reported by the scan screen. It is stored in the pedometer row, while the intents sent
     * to the device screens carry fixed name literals instead.
     */
    private String mDeviceName;

    /**
     * Filled by setCurrentDate as "yyyy-MM-dd" and "yyyy-MM-dd HH:mm:ss" (24-hour) from the same
     * Calendar.
     */
    private String formattedDate, formattedDatewithTime;

    SessionManager session;

    SharedPreferences sharedPreferences;

    SharedPreferences.Editor loginPrefsEditor;

    /**
     * Numeric user id kept as text from the session. Every database call here parses it with
     * Integer.valueOf, so a non-numeric value throws NumberFormatException.
     */
    private String user_id;

    /**
     * Chooses the sync button branch: "first" writes personal info to the band, while "Not_first"
     * or "update_userDevice" (case-insensitive) reads data from it.
     */
    private String userType;

    private MenuItem shareItem;

    /**
     * The received lists below are refilled from the result extras on request codes 2 and 19, and
     * passed together to AddUserHealth.addUserHelth.
     */
    private ArrayList<String> activePointsRecieves = null;

    private ArrayList<String> stepsRecieves = null;

    private ArrayList<String> caloriesRecieves = null;

    private ArrayList<String> distanceRecieves = null;

    private String weightRecieves = null;

    private ArrayList<String> activeOneRecieves = null;

    private ArrayList<String> veryActiveRecieves = null;

    private ArrayList<String> extrameActiveRecieves = null;

    /**
     * Dates from the band. Entry 0 becomes the date stored in the pedometer row, so a non-empty
     * result must carry at least one date.
     */
    private ArrayList<String> dateArrayRecieves;

    private ArrayList<String> manualActivePointsRecieves = null;

    private String deviceAddress = null;

    public String response = null;

    private ArrayList<Integer> totalSleepPointRecieves = null;

    private ArrayList<Integer> remPointArrayListRecieves;

    private ArrayList<Integer> deepPointArrayListRecieves;

    private ArrayList<Integer> lightPointArrayListRecieves = null;

    private ArrayList<Integer> remMinArrayRecieves;

    private ArrayList<Integer> deepMinArrayRecieves;

    private ArrayList<Integer> lightMinArrayRecieves = null;

    /**
     * Filled by getAppVersionCode with the package versionName; it stays "" if the lookup fails.
     */
    private String version = "";

    /**
     * Request code for the location and phone-state permission request, matched in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    
    ConversionMethods conversionInstance=new ConversionMethods();

    private ConnectionDetector cd;

    /**
     * Recomputed after each saved sync; it gates both the server push and the success toast.
     */
    private Boolean isInternetPresent = false;
    
    private String []paramsSync=new String[2];
    
    private String []valuesSync=new String[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, or the window rejects the feature
        // request.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
       
            setContentView(R.layout.activity_sign_up_5);
            // Keeps the screen awake while this activity is visible, so a running scan or sync
            // isn't interrupted by the display timing out.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
         try {
        //sharedPreference
            sharedPreferences();
            // Must run after sharedPreferences(), because it parses user_id to add and read the
            // setting row.
            startDefaultBackgroundSync();

            // Fixed to "first" before anything reads it, so the sync button takes the
            // write-personal-info path unless this assignment is changed.
            userType = "first";
            getAppVersionCode();

            //Initialize view
            initView();

            setCurrentDate();

            bluetoothIsActivate();

            //change font
            changeFont();

			// Looks up the user's first pedometer row. An empty list makes get(0) throw, and the
			// generic catch leaves the local as null.
			ContactPedometer pedometer = null;
			try {
                pedometer = new DB_Pedometer().getAllUserPedometer(Integer.valueOf(user_id), getApplicationContext()).get(0);
            } catch (NumberFormatException ne) {
                ne.printStackTrace();
            } catch (Exception e) {
            }

            try {
                // The same guarded lookup for the sync-information row; a failure is swallowed and
                // onCreate continues.
                ContactUser_Sync_Information user_sync2 = new DB_User_Sync_Information().getAllUserSyncInformation(Integer.valueOf(user_id), getApplicationContext()).get(0);
            } catch (NumberFormatException ne) {
                ne.printStackTrace();
            } catch (Exception e) {
            }

            //Check userType
            if (userType.equalsIgnoreCase("Not_first") || userType.equalsIgnoreCase("update_userDevice")) {

                // With userType set to "first" a few lines above, this toast is not reached here;
                // changing that assignment is what enables it.
                showMesg();
            }

            if (userType.equalsIgnoreCase("first")) {
            }
        } catch (InflateException e) {
            // Only InflateException is caught here. Other exceptions from the steps above
            // propagate out of onCreate, and the click listeners below are then never attached.
            Log.e("InflateException", "" + e);
        }

        txt_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip leads straight to the main screen without pairing a band.
                Intent act = new Intent(SignUpActivity5.this, MainActivity.class);
                act.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
               
                // setFlags replaces the whole flag set, so only NEW_TASK | CLEAR_TASK take effect;
                // the earlier CLEAR_TOP is dropped.
                act.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(act);
                // Finishing removes this screen, so back navigation from MainActivity doesn't
                // return to sign-up.
                finish();

            }
        });

        btn_find.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View v) {
                // Runtime permissions exist from API 23, where BLE scanning needs location access;
                // older versions open the scan screen directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.ACCESS_FINE_LOCATION)

                            == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.ACCESS_COARSE_LOCATION)

                            == PackageManager.PERMISSION_GRANTED) {
                        scanIfLocationOn();
                    } else {
                        // Requests the permissions; onRequestPermissionsResult continues to
                        // scanIfLocationOn once both location entries are granted.
                        setPermissionForLocation();

                    }
                } else {
                    // Hidden until the scan returns RESULT_OK, which stops a sync from starting
                    // with an address from an earlier selection.
                    btn_sync.setVisibility(View.INVISIBLE);
                    final Intent serverIntent = new Intent
                            (getApplicationContext(), DeviceScanActivity.class);
                    startActivityForResult(serverIntent, 1);
                }

            }
        });

        btn_sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 
                // A device address equal to the text "null", compared without regard to case,
                // falls through to the dialog branch below.
                if (!mDeviceAddress.equalsIgnoreCase("null")) {

                    if (userType.equalsIgnoreCase("Not_first") || userType.equalsIgnoreCase("update_userDevice")) {


                        DB_User_Sync_Information db_user_sync_information = new DB_User_Sync_Information();
                        // Sets a default of 29 before the loop, so the value still holds when no
                        // sync-information rows exist. Each row can overwrite it, and the last row
                        // wins.
                        Constants.SYNCING_DAY=29;
                        List<ContactUser_Sync_Information> contactDbTest1 = db_user_sync_information.getAllUserSyncInformation(Integer.valueOf(user_id), getApplicationContext());
                        for (ContactUser_Sync_Information cc1 : contactDbTest1) {
                            String data = "Id: " + cc1.getUserID() + " ," +
                                    "RecentDeviceSyncDate: " + cc1.getRecentDeviceSyncDate();
                            String time = cc1.getRecentDeviceSyncDate();

                            if (time != null) {
                                String nowTime = ConversionMethods.getNowTime("yyyy-MM-dd");
                                // Parses ConversionMethods.getTwoDay for today and the last sync
                                // date. If it yields "5", SYNCING_DAY becomes 5; if it yields
                                // "45", the cap sends it to 29.
                                int finalIntegerStringToCompare = Integer.valueOf(ConversionMethods.getTwoDay(nowTime, time));

                                if(finalIntegerStringToCompare<=30){
                                	Constants.SYNCING_DAY=finalIntegerStringToCompare;
                                }else{
                                	Constants.SYNCING_DAY=29;
                                }



                            } else {
                                // A row with no recorded sync date also uses 29.
                                Constants.SYNCING_DAY=29;
                            }
                        }


                        // Opens the device sync screen with a fixed name and the scanned address.
                        // Its result returns as request code 2.
                        Intent serverIntent = new Intent(getApplicationContext(), DeviceControlActivity.class);
                        serverIntent.putExtra("DEVICE_NAME", "REM-Fit Active");
                        serverIntent.putExtra("DEVICE_ADDRESS", mDeviceAddress);
                        startActivityForResult(serverIntent, 2);


                    } else if (userType.equalsIgnoreCase("first")) {

                    	// New users always get the 29-day value, with no stored sync date
                    	// consulted.
                    	Constants.SYNCING_DAY=29;
                        DB_User db_user = new DB_User();
                        List<ContactUser> contactDbTest = db_user.getAllUserDetails(Integer.valueOf(user_id), getApplicationContext());
                        for (ContactUser cc : contactDbTest) {

                            String info = "Id: " + cc.getUserID() + " name:" +
                                    cc.getName() + " Date of Birth:" + cc.getDateOfBirth()
                                    + " Gender:" + cc.getGender() + " Height:" + cc.getHeight() + " weight:" + cc.getWeight()
                                    + " lifestyle:" + cc.getLifestyle() + " email id:" + cc.getEmailID();

                            String dob = cc.getDateOfBirth();

                            // Each stored profile row is converted to the band's formats by
                            // ConversionMethods. The write screen is launched once per row, so
                            // several rows would start it several times.
                            String userAge = ConversionMethods.convertDobToAge(dob);

                            String height = ConversionMethods.convertHeight(cc.getHeight(), cc.getHeightUnit());

                            String weight = ConversionMethods.convertWeight(cc.getWeight(), cc.getWeightUnit());

                            String gender = ConversionMethods.convertGender(cc.getGender());

                            // Sends the converted values to the band. Its reply arrives in
                            // onActivityResult under request code 19.
                            writeTimeDatePersonalInfo(height, weight, userAge, gender);
                        }



                    }
                } else if (mDeviceAddress.equalsIgnoreCase("null")) {

                    // Shown when the scan produced the text "null" as the address.
                    new CustomDialogClass(SignUpActivity5.this, getResources().getString(R.string.mesg_for_null_address), getResources().getString(R.string.mesg_for_update_talsatra)).show();
                }

            }
        });
        
        //back task to previous screen
        txt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	// Opens the previous sign-up step as a new activity; this one is not finished and
            	// stays on the back stack.
            	Intent Act_back=new Intent(getApplication(),SignUpActivity4.class);
            	startActivity(Act_back);
            	
            }
        });
    }

    
    private void changeFont() {
        Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Regular.otf");

    }

    //current Date set
    private void setCurrentDate() {
        c = Calendar.getInstance();

        // This first format ("MMM dd, yyyy") is applied to a local only; the field values come
        // from the next two formats.
        SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy");
        String formattedDateSet = df.format(c.getTime());

        df = new SimpleDateFormat("yyyy-MM-dd");
        formattedDate = df.format(c.getTime());

        df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formattedDatewithTime = df.format(c.getTime());
    }

    
    private void initView() {

    	btn_find=(Button)findViewById(R.id.btn_find);
    	btn_sync=(Button)findViewById(R.id.btn_sync);
        txt_skip= (TextView) findViewById(R.id.txt_skip);
        linear_sync=(LinearLayout)findViewById(R.id.linear_sync);
        txt_back=(TextView)findViewById(R.id.txt_back);

    }

    
    private void sharedPreferences() {
        // Reads the logged-in user's id from the session map under the key "user_id".
        session = new SessionManager(getApplicationContext());

        // "loginPrefs" is shared with other screens under the same name. The editor kept here is
        // committed later with the band address under "DEVICE_ADDRESS".
        sharedPreferences = getApplicationContext().getSharedPreferences("loginPrefs",
                Context.MODE_PRIVATE);

        loginPrefsEditor = sharedPreferences.edit();

        user_id = session.getUserDetails().get("user_id");
    }

  
    private void bluetoothIsActivate() {
        final BluetoothManager mBluetoothManager = (BluetoothManager)
                getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
        // Later code checks mBluetoothAdapter for null, which covers a device without Bluetooth.
        mBluetoothAdapter = mBluetoothManager.getAdapter();

        // Asks the user to turn Bluetooth on. The answer returns under request code 10, and
        // nothing further is done with it. A device without Bluetooth has no adapter and no prompt.
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 10);
            }
        }
    }

   
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	
        // Request codes: 1 is the scan screen, 2 the device sync screen, 19 the personal-info
        // write, and 10 the Bluetooth enable prompt.
        switch (requestCode) {

            case 1:
                // Only a confirmed selection reveals the sync controls and replaces the stored
                // name and address.
                if (resultCode == Activity.RESULT_OK) {
                	linear_sync.setVisibility(View.VISIBLE);
                    btn_sync.setVisibility(View.VISIBLE);
                    
                    // Get the device MAC address
                    mDeviceName = data.getStringExtra("EXTRAS_DEVICE_NAME");
                    mDeviceAddress = data.getStringExtra("EXTRAS_DEVICE_ADDRESS");

                }
                // A cancelled scan keeps any earlier address and only shows a toast.
                if (resultCode == Activity.RESULT_CANCELED) {
                    Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.mesg_no_device_selected), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    toast.show();
                }
                break;

            case 2:

                if (resultCode == Activity.RESULT_OK) {
                    // These fresh lists are replaced on the following lines by the lists in the
                    // result extras. A missing extra therefore leaves the field null rather than
                    // empty.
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
                    manualActivePointsRecieves = new ArrayList<String>();
                    
                    //Fitness Data
                    activePointsRecieves = data.getStringArrayListExtra("activePointsRecieves");
                    stepsRecieves = data.getStringArrayListExtra("stepsRecieves");
                    caloriesRecieves = data.getStringArrayListExtra("caloriesRecieves");
                    distanceRecieves = data.getStringArrayListExtra("distanceRecieves");
                    activeOneRecieves = data.getStringArrayListExtra("activeOneRecieves");
                    veryActiveRecieves = data.getStringArrayListExtra("veryActiveRecieves");
                    extrameActiveRecieves = data.getStringArrayListExtra("extrameActiveRecieves");
                    weightRecieves = data.getStringExtra("weightRecieves");
                    
                    //Sleep Data
                    totalSleepPointRecieves = data.getIntegerArrayListExtra("totalSleepPointFromDeviceArray");
                    remPointArrayListRecieves = data.getIntegerArrayListExtra("remPointFromDeviceArray");
                    deepPointArrayListRecieves = data.getIntegerArrayListExtra("deepPointFromDeviceArray");
                    lightPointArrayListRecieves = data.getIntegerArrayListExtra("lightPointFromDeviceArray");
                    remMinArrayRecieves = data.getIntegerArrayListExtra("remMinFromDeviceArray");
                    deepMinArrayRecieves = data.getIntegerArrayListExtra("deepMinFromDeviceArray");
                    lightMinArrayRecieves = data.getIntegerArrayListExtra("lightMinFromDeviceArray");
                    dateArrayRecieves = data.getStringArrayListExtra("dateFromDeviceArray");
                    manualActivePointsRecieves = data.getStringArrayListExtra("manualActivePoints");

                    // The serial number is read under the extra key "deviceSerialNumer", spelled
                    // as the sync screen sends it.
                    String deviceSerialNumber=data.getStringExtra("deviceSerialNumer");
                    String deviceSoftwareVersion=data.getStringExtra("deviceSoftwareVersion");
                    String whichDevice=data.getStringExtra("deviceWhichType");
                    String batteryLevel=data.getStringExtra("batteryLevel");
                    String whichChip=data.getStringExtra("deviceWhichChip");

                    // Replaces the raw chip value with whatever Tools.getDeviceChipSet returns;
                    // that mapped value is what gets stored.
                    whichChip= Tools.getDeviceChipSet(whichChip);


                    // An empty active-points list is treated as a failed transfer. Nothing is
                    // stored, and the connection-error dialog is shown instead.
                    if (!activePointsRecieves.isEmpty()) {

                        ContactPedometer contactPedometer = null;
                        DB_Pedometer db_pedometer = new DB_Pedometer();
                        // The pedometer row holds the address, user id, serial, firmware version,
                        // model label from pedometerType, battery status from ConversionMethods,
                        // the first received date, the flag "No", the scanned name and the chip.
                        contactPedometer = new ContactPedometer(mDeviceAddress, Integer.valueOf(user_id
                        ), deviceSerialNumber, deviceSoftwareVersion,pedometerType(whichDevice), ConversionMethods.pedometerBatteryStatus(batteryLevel),
                                dateArrayRecieves.get(0), "No",mDeviceName,whichChip);
                        db_pedometer.addPedometer(contactPedometer, getApplicationContext());
                        DB_User userStatusCheck=new DB_User();
                        // Only this path records the address in the user's device-type field; the
                        // request 19 path adds the pedometer row without this call.
                        userStatusCheck.setPedometerindevicetype(getApplicationContext(),Integer.valueOf(user_id),mDeviceAddress);
                        List<ContactPedometer> contactDbTest = db_pedometer.getAllUserPedometer(Integer.valueOf(user_id), getApplicationContext());
                        // Saves all fitness and sleep lists for the user. The lists are passed in
                        // parallel, so they are expected to be indexed alike.
                        AddUserHealth.addUserHelth(getApplicationContext(),user_id, activePointsRecieves, activeOneRecieves, veryActiveRecieves,
                                extrameActiveRecieves, caloriesRecieves, stepsRecieves, distanceRecieves, weightRecieves, dateArrayRecieves,
                                totalSleepPointRecieves, remPointArrayListRecieves, deepPointArrayListRecieves, lightPointArrayListRecieves,
                                remMinArrayRecieves, deepMinArrayRecieves, lightMinArrayRecieves, manualActivePointsRecieves);

                        /*Update Device Address on SharedPreferences*/
                        loginPrefsEditor.putString("DEVICE_ADDRESS", mDeviceAddress);
                        // commit writes synchronously, so the address is on disk before the server
                        // sync and the screen switch.
                        loginPrefsEditor.commit();

                        
                        cd = new ConnectionDetector(getApplicationContext());
                        isInternetPresent = cd.isConnectingToInternet();
                        
                        if(isInternetPresent){
                        
                        	// The server push runs only when ConnectionDetector reports a
                        	// connection. Offline, the data stays local for the background sync
                        	// alarm to pick up later.
                        	new ServerSync().serverSync(getApplicationContext());
                        }
                       
                        if(isInternetPresent){
                        	Toast toast = Toast.makeText(getApplicationContext(), "Sync is successfully done", Toast.LENGTH_SHORT);
                        	toast.setGravity(Gravity.CENTER, 0, 0);
                        	toast.show();
                        }
                        
                        // Unlike the request 19 path, this intent sets no flags and this activity
                        // is not finished.
                        Intent act = new Intent(getApplicationContext(), MainActivity.class);
                        act.putExtra("user_time", "update_userDevice");
                       
                        startActivity(act);

                    } else {
                        // Also reached when the sync screen returns OK with no active-points data.
                        new CustomDialogClass(this, getResources().getString(R.string.connection_error), getResources().getString(R.string.mesg_for_connection_error)).show();

                    }


                }
                break;
                
            // Result of writing the personal info to the device
            case 19:

                // Same handling as request code 2, except that the address is saved to preferences
                // first and the device-type update is not made.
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
                    manualActivePointsRecieves = new ArrayList<String>();

                    // The lists built just above are overwritten by the extras here, the same as
                    // in the request 2 path.
                    manualActivePointsRecieves = data.getStringArrayListExtra("manualActivePoints");
                    activePointsRecieves = data.getStringArrayListExtra("activePointsRecieves");
                    stepsRecieves = data.getStringArrayListExtra("stepsRecieves");
                    caloriesRecieves = data.getStringArrayListExtra("caloriesRecieves");
                    distanceRecieves = data.getStringArrayListExtra("distanceRecieves");
                    activeOneRecieves = data.getStringArrayListExtra("activeOneRecieves");
                    veryActiveRecieves = data.getStringArrayListExtra("veryActiveRecieves");
                    extrameActiveRecieves = data.getStringArrayListExtra("extrameActiveRecieves");
                    weightRecieves = data.getStringExtra("weightRecieves");

                    totalSleepPointRecieves = data.getIntegerArrayListExtra("totalSleepPointFromDeviceArray");
                    remPointArrayListRecieves = data.getIntegerArrayListExtra("remPointFromDeviceArray");
                    deepPointArrayListRecieves = data.getIntegerArrayListExtra("deepPointFromDeviceArray");
                    lightPointArrayListRecieves = data.getIntegerArrayListExtra("lightPointFromDeviceArray");
                    remMinArrayRecieves = data.getIntegerArrayListExtra("remMinFromDeviceArray");
                    deepMinArrayRecieves = data.getIntegerArrayListExtra("deepMinFromDeviceArray");
                    lightMinArrayRecieves = data.getIntegerArrayListExtra("lightMinFromDeviceArray");
                    dateArrayRecieves = data.getStringArrayListExtra("dateFromDeviceArray");
                    
                    String deviceSerialNumber=data.getStringExtra("deviceSerialNumer");
                    String deviceSoftwareVersion=data.getStringExtra("deviceSoftwareVersion");
                    String whichDevice=data.getStringExtra("deviceWhichType");
                    String batteryLevel=data.getStringExtra("batteryLevel");
                    String whichChip=data.getStringExtra("deviceWhichChip");
                    whichChip=Tools.getDeviceChipSet(whichChip);

                    // An empty result is treated as a failed transfer: nothing is stored and the
                    // error dialog appears.
                    if (!activePointsRecieves.isEmpty()) {

                        loginPrefsEditor.putString("DEVICE_ADDRESS", mDeviceAddress);
                        loginPrefsEditor.commit();

                        ContactPedometer contactPedometer = null;
                        DB_Pedometer db_pedometer = new DB_Pedometer();
                        contactPedometer = new ContactPedometer(mDeviceAddress, Integer.valueOf(user_id
                        ), deviceSerialNumber, deviceSoftwareVersion,pedometerType(whichDevice), ConversionMethods.pedometerBatteryStatus(batteryLevel),
                                dateArrayRecieves.get(0), "No",mDeviceName,whichChip);
                        // Adds the pedometer row built from the write screen's result, in the same
                        // field order as the request 2 path.
                        db_pedometer.addPedometer(contactPedometer, getApplicationContext());

                        AddUserHealth.addUserHelth(getApplicationContext(),user_id, activePointsRecieves, activeOneRecieves, veryActiveRecieves,
                                extrameActiveRecieves, caloriesRecieves, stepsRecieves, distanceRecieves, weightRecieves, dateArrayRecieves,
                                totalSleepPointRecieves, remPointArrayListRecieves, deepPointArrayListRecieves, lightPointArrayListRecieves,
                                remMinArrayRecieves, deepMinArrayRecieves, lightMinArrayRecieves, manualActivePointsRecieves);

                        cd = new ConnectionDetector(getApplicationContext());
                        isInternetPresent = cd.isConnectingToInternet();
                       
                        if (isInternetPresent) {
                        	
                            new ServerSync().serverSync(getApplicationContext());
                            
                            
                        }
                        	
                        // thread.sleep is the static Thread.sleep, so it pauses the thread running
                        // onActivityResult, the main thread, for 3000 ms, not the unstarted Thread
                        // object.
                        Thread thread = new Thread();
                        try {
                            thread.sleep(3000);
                            
                            
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The success toast shows only when the server push was attempted.
                        if (isInternetPresent) {

                            Toast toast = Toast.makeText(getApplicationContext(), "Sync is successfully done", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        
                        Intent act = new Intent(getApplicationContext(), MainActivity.class);
                        act.putExtra("user_time", "update_userDevice");
                        // As with skip, the following setFlags call replaces this one, leaving
                        // NEW_TASK | CLEAR_TASK, which clears this task's existing activities.
                        act.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                       
                        act.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(act);
                    } else {

                        new CustomDialogClass(SignUpActivity5.this, getResources().getString(R.string.connection_error), getResources().getString(R.string.mesg_for_connection_error)).show();

                    }
                }
                break;

            // Request 10 is the Bluetooth enable prompt from bluetoothIsActivate.
            case 10:
                // When the request to enable Bluetooth returns, nothing further is done
                break;
        }
    }
    private void writeTimeDatePersonalInfo(String height, String weight, String age, String gender) {
       // Same guard as the sync button: an address equal to the text "null" shows a dialog and
       // nothing is written.
       if (mDeviceAddress.equals("null")) {
            new CustomDialogClass(SignUpActivity5.this, "Error", "No devices is found").show();


        } else if (!mDeviceAddress.equals("null")) {

            // WriteDataToDevice is opened as an activity for its result. Its reply (request 19)
            // carries the same data extras as the sync screen.
            Intent gattServiceIntent = new Intent(getApplicationContext(), WriteDataToDevice.class);
            gattServiceIntent.putExtra("DEVICE_NAME", "TalsaTra Active");
            gattServiceIntent.putExtra("DEVICE_ADDRESS", mDeviceAddress);
            gattServiceIntent.putExtra("write_height", height);

            gattServiceIntent.putExtra("write_weight", weight);
            // The stride length "10" and goal "0" are fixed; only height, weight, age and gender
            // come from the user's profile.
            gattServiceIntent.putExtra("write_strideL", "10");
            gattServiceIntent.putExtra("write_age", age);
            gattServiceIntent.putExtra("write_gender", gender);
            gattServiceIntent.putExtra("write_goal", "0");
            // class_name tells WriteDataToDevice which caller it is serving; the value
            // "DevicesFragment" is sent from this screen too.
            gattServiceIntent.putExtra("class_name", "DevicesFragment");
            startActivityForResult(gattServiceIntent, 19);

        }
    }
    /**
     * Long centred toast asking the user to sync the band; called from onCreate only for the
     * non-first user types.
     */
    private void showMesg() {
        String updateMesg = getResources().getString(R.string.mesg_plz_sync_talsatra);
        Toast toast = Toast.makeText(getApplicationContext(), updateMesg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    
    private void getAppVersionCode() {
        try {
            // Reads versionName, not versionCode, into version. On NameNotFoundException the field
            // keeps its "" default.
            version = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Maps the band's type code to a model label: "00" gives "RFM001", "01" gives "RFM100", and
     * any other code gives "".
     */
    private String pedometerType(String type){
        String typePedometer = "";
        
    	if (type.equalsIgnoreCase("00")) {

        	typePedometer = "RFM001";
        } else if (type.equalsIgnoreCase("01")) {

        	typePedometer = "RFM100";
        }
    	
    	return typePedometer;

    }

    
    /**
     * Adds a setting row for the user with the values "1", "30", "No" and "0", then reads back the
     * background sync interval in minutes.
     */
    public void startDefaultBackgroundSync() {
        String interval = "0";

        DB_Setting db_setting = new DB_Setting();
        db_setting.addSetting(new ContactSetting("1", "30", Integer.valueOf(user_id)
        		, "No", "0"),getApplicationContext());
        
        try {
            ContactSetting contactSetting1 = db_setting.getSetting(Integer.valueOf(user_id), getApplicationContext());
            // If the read throws, interval stays "0", and the repeating alarm below gets a repeat
            // period of 0 ms.
            interval = contactSetting1.getBackgroundSycnTimeInterval();

        } catch (NumberFormatException ne) {
            ne.printStackTrace();
        } catch (Exception e) {
        }

        Calendar updateTime = Calendar.getInstance();
        updateTime.setTimeInMillis(System.currentTimeMillis());
        Intent starterIntent = new Intent(getApplicationContext(), SyncReceiver.class);
        // Request code 0 with no flags reuses an existing matching broadcast, so the repeating
        // alarm replaces any earlier alarm for SyncReceiver rather than adding a second one.
        PendingIntent broadcast = PendingIntent.getBroadcast(getApplicationContext(), 0, starterIntent, 0);
        AlarmManager unitTempoManager = (AlarmManager) getApplicationContext().getSystemService(getApplicationContext().ALARM_SERVICE);

        // A one-shot RTC alarm for now, which does not wake the device. The setRepeating call
        // below uses the same PendingIntent, so it replaces this alarm.
        unitTempoManager.set(AlarmManager.RTC, updateTime.getTimeInMillis(), broadcast);

        // Repeats every interval minutes from now, waking the device. For an interval of "30", the
        // period is 30 * 60 * 1000 = 1,800,000 ms.
        unitTempoManager.setRepeating(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), Integer.valueOf(interval) * 60 * 1000, broadcast);
    }
    
    private void setPermissionForLocation() {
        
        int permissionStateLocation1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionStateLocation2 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);

        // READ_PHONE_STATE is checked with the activity context; the location checks use the
        // application context. Both return the same grant state.
        int permissionPhone = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);

        // When all three are granted, nothing happens here; the find button then takes its granted
        // branch on the next tap.
        if (permissionStateLocation1 == PackageManager.PERMISSION_GRANTED && permissionStateLocation2 == PackageManager.PERMISSION_GRANTED
                && permissionPhone == PackageManager.PERMISSION_GRANTED
                ) {

        } else {
            // READ_PHONE_STATE is requested together with location. The result handler checks the
            // two location entries and the location service before it starts scanning.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_CODE);
        }
    }

    /** Opens the band scan when the location service is on; else tells the user to switch it on. */
    private void scanIfLocationOn() {
        // Only the GPS provider is checked; network-based location alone counts as off. A thrown
        // exception leaves the flag false.
        boolean isEnabled = false;
        LocationManager locationManager = (LocationManager) getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        try {
            isEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
        }
        if (isEnabled) {
            btn_sync.setVisibility(View.INVISIBLE);
            final Intent serverIntent = new Intent
                    (getApplicationContext(), DeviceScanActivity.class);
            startActivityForResult(serverIntent, 1);
        } else {
            // Shown instead of scanning; the user must tap find again after enabling location.
            new CustomDialogClass(SignUpActivity5.this, "Location Service is off", "Please enable location service and GPS setting.").show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                // Requires at least two results and checks entries 0 and 1, which are fine and
                // coarse location in the order they were requested. A denial does nothing, so the
                // user must tap find again.
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    scanIfLocationOn();

                }
                break;
            }

        }
    }

}
