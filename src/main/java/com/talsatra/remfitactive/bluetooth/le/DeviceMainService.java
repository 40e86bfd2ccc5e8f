/*
 * Runs one background synchronisation with a Bluetooth LE pedometer, then stops itself. Starting
 * the service reads the saved device address and the logged-in user, then binds to
 * BluetoothLeService, which initialises and connects once the binding arrives. When the GATT
 * services-discovered broadcast reaches the registered receiver, forManualSync empties the static
 * ResolveData collectors, sends a fixed series of device commands and starts a worker thread. That
 * thread requests activity for several days, stores what the collectors then hold in the local
 * database, uploads to the server when online, posts notifications and calls stopService, which
 * leads to onDestroy releasing the receiver and the binding. The static mThread is shared by every
 * instance of the service, so two syncs cannot run at the same time.
 */
package com.talsatra.remfitactive.bluetooth.le;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.talsatra.remfitactive.AddUserHealth;
import com.talsatra.remfitactive.DBContact.ContactPedometer;
import com.talsatra.remfitactive.DBContact.ContactSetting;
import com.talsatra.remfitactive.DBContact.ContactUser;
import com.talsatra.remfitactive.Database.DB_Pedometer;
import com.talsatra.remfitactive.Database.DB_Setting;
import com.talsatra.remfitactive.Database.DB_User;
import com.talsatra.remfitactive.Database.GenerateJsonResponce;
import com.talsatra.remfitactive.MainActivity;
import com.talsatra.remfitactive.R;
import com.talsatra.remfitactive.model.Constants;
import com.talsatra.remfitactive.networkconnection.ConnectionDetector;
import com.talsatra.remfitactive.service.WebserviceSync;
import com.talsatra.remfitactive.sessionmanager.SessionManager;
import com.talsatra.remfitactive.sync.BatteryIndicatorReceiver;
import com.talsatra.remfitactive.tools.ConversionMethods;
import com.talsatra.remfitactive.widget.UpdateWidget;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class DeviceMainService extends Service {

    private final static String TAG = DeviceMainActivity.class
            .getSimpleName();

    private static final String EXTRAS_DEVICE_NAME = "DEVICE_NAME";
    /**
     * Used as the SharedPreferences key in the "loginPrefs" file under which the pedometer's
     * Bluetooth address is stored; when it is absent the lookup yields null.
     */
    private static final String EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS";

    /**
     * Chooses what the services-discovered broadcast does. Only "ManualSync" or "BackSync" start a
     * sync, and onStart always sets "BackSync".
     */
    private String mDeviceName;
    /**
     * Filled by sharedPreferences() from the saved address. It stays null when no address is
     * stored, and the connect calls receive that null.
     */
    private String mDeviceAddress;
    private BluetoothLeService mBluetoothLeService;
    public String response = null;

    private SharedPreferences sharedPreferences;

    private String deviceAddressManual;
    /**
     * Kept current by the GATT broadcasts; forManualSync does nothing unless it is true.
     */
    private boolean mConnected = false;

    private Calendar calendar;
    private String formattedDate;
    private String formattedDatewithTime;

    private String weightRecieves = null;
    // Session Manager Class
    private SessionManager session;

    // Check Internet Connection
    private ConnectionDetector connectionDetector;

    // Get User Details
    private String user_id;
    private String userUsername;

    private Boolean isInternetPresent = false;
    // parameter for server sync
    private String paramsSync[] = new String[2];
    private String valuesSync[] = new String[2];

    boolean threadRunning = false;
    /**
     * Static, so an instance of this service that is created later still sees a sync thread
     * started by an earlier instance and will not start a second one while it is alive.
     */
    private static Thread mThread;

    private static String status;

    public DeviceMainService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        calendar =Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        formattedDate = sdf.format(calendar.getTime());

        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formattedDatewithTime = sdf.format(calendar.getTime());

        try {
            // The receiver is registered here, before onStart binds and connects, so that the
            // connection broadcasts which follow the binding are not missed.
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mBluetoothLeService != null) {
            try {
                mBluetoothLeService.connect(mDeviceAddress);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        threadRunning = false;
        // unregisterReceiver and unbindService throw IllegalArgumentException when the receiver or
        // connection is not registered, for example after onUnbind has already released them. The
        // catches let onDestroy finish.
        try {
            unregisterReceiver(mGattUpdateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            unbindService(mServiceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {

        // Unlike onDestroy, these calls are not guarded, so an exception here ends onUnbind before
        // disconnect runs.
        unregisterReceiver(mGattUpdateReceiver);
        unbindService(mServiceConnection);
        if (mBluetoothLeService != null) {
            mBluetoothLeService.disconnect();
        }
        mBluetoothLeService = null;
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The base implementation passes control to onStart, where the real start-up work happens,
        // and returns the base class's restart mode.
        threadRunning = true;
        return super.onStartCommand(intent, flags, startId);
    }

    @Deprecated
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        try {
            // Must run first: it sets mDeviceAddress, which the Bluetooth check below and the
            // later connect rely on. Any failure is printed, and start-up goes on.
            sharedPreferences();
            mDeviceName = "BackSync";
            // A global static value that the sync thread reads to decide how many day requests to
            // send.
            Constants.SYNCING_DAY = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        session = new SessionManager(getApplicationContext());
        // user_id and userUsername come from the login session. When they are null, serverSync
        // sends nothing, and the database steps in the thread fail inside their try blocks.
        HashMap<String, String> user = session.getUserDetails();

        // get user_id
        user_id = user.get("user_id");
        userUsername = user.get("username");

        sharedPreferences = this.getSharedPreferences(
                "loginPrefs", Context.MODE_PRIVATE);

        deviceAddressManual = sharedPreferences.getString(
                EXTRAS_DEVICE_ADDRESS, null);

        if (mDeviceAddress != null) {
            final BluetoothManager bluetoothManager = (BluetoothManager) this
                    .getSystemService(Context.BLUETOOTH_SERVICE);
            android.bluetooth.BluetoothAdapter mBluetoothAdapter = bluetoothManager
                    .getAdapter();

            // If Bluetooth is not currently enabled, an enable request
            // intent is built; it is never started.
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);

            }
        }

        Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
        // BIND_AUTO_CREATE creates BluetoothLeService if needed. The connection callback arrives
        // later, on the main thread, and that is where connecting happens.
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * No binder is offered, so the service can be used only by starting it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder service) {
            // Works only because BluetoothLeService hands back its LocalBinder, which gives direct
            // access to the service object.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();

            // Automatically connects to the device upon successful start-up
            // initialization.

            mBluetoothLeService.initialize();

            // A null mDeviceAddress makes connect return false. If the connect throws, the exception
            // is logged. In both cases no sync follows.
            try {
                mBluetoothLeService.connect(mDeviceAddress);
            } catch (Exception e) {
                Log.e(TAG, "connect to " + mDeviceAddress, e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // After this, forManualSync logs and skips the sync. In a running thread, each step
            // that uses the field then fails inside its own try block.
            mBluetoothLeService = null;
        }
    };

    // Handles various events fired by the Service.
    // ACTION_GATT_CONNECTED: connected to a GATT server.
    // ACTION_GATT_DISCONNECTED: disconnected from aGATT server.
    // ACTION_GATT_SERVICES_DISCOVERED: discovered GATT services.
    // ACTION_DATA_AVAILABLE: received data from the device.This can be a
    // result ofread
    // or notification operations.
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // These action strings must be identical to the ones in makeGattUpdateIntentFilter;
            // any other action never reaches this receiver.
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {

                mConnected = true;
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
                    .equals(action)) {

                mConnected = false;
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
                    .equals(action)) {

                // Set before forManualSync is called because that method returns without work
                // unless mConnected is true.
                mConnected = true;

                // Both names lead to the same sync. Only the background path catches exceptions,
                // so an exception in the "ManualSync" path would escape onReceive.
                if (mDeviceName.equalsIgnoreCase("ManualSync")) {
                    forManualSync();
                } else if (mDeviceName.equalsIgnoreCase("BackSync")) {
                    // for Background Sync
                    try {
                        forManualSync();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE"
                    .equals(action)) {

            }
        }
    };

    /**
     * Called on the main thread from the receiver. It resets the shared collectors, sends the
     * opening commands at once and hands the slow day-by-day requests and all storage work to a
     * worker thread.
     */
    private void forManualSync() {
        // A sync thread that is still running keeps its lists; a new sync is not started over it.
        if (mThread != null && mThread.isAlive()) {
            return;
        }
        if (mConnected) {
            // Every collector is replaced with an empty list, except the sleep time value, which
            // is set to null. This way the thread's later size() checks reflect only this sync's
            // data.
            ResolveData.activePointResponseFromDevice = new ArrayList<>();
            ResolveData.stepCountResponseFromDevice = new ArrayList<>();
            ResolveData.caloriesBurnResponseFromDevice = new ArrayList<>();
            ResolveData.distanceCoverResponseFromDevice = new ArrayList<>();
            ResolveData.activeOneResponseFromDevice = new ArrayList<>();
            ResolveData.activeVeryResponseFromDevice = new ArrayList<>();
            ResolveData.activeExtremeResponseFromDevice = new ArrayList<>();
            ResolveData.remSleepMinResponseFromDevice = new ArrayList<>();
            ResolveData.deepSleepMinResponseFromDevice = new ArrayList<>();
            ResolveData.lightMinResponseFromDevice = new ArrayList<>();
            ResolveData.remSleepPointResponseFromDevice = new ArrayList<>();
            ResolveData.deepSleepPointResponseFromDevice = new ArrayList<>();
            ResolveData.lightPointResponseFromDevice = new ArrayList<>();
            ResolveData.totalSleepPointFromDevice = new ArrayList<>();
            ResolveData.getDateFromDevice = new ArrayList<>();
            ResolveData.getTimeValueForSleepCalculation = null;
            ResolveData.manualActivePointsFromDevice = new ArrayList<>();

            if (mBluetoothLeService != null) {

                // These commands are issued in this fixed order before the worker thread starts,
                // so they precede every day request.
                mBluetoothLeService.read(32);
                mBluetoothLeService.read(TransmitData.START_TIME_PEDOMETER);
                mBluetoothLeService.write();
                mBluetoothLeService.read(42);
                mBluetoothLeService.read(19);
                mBluetoothLeService.read(TransmitData.GET_TIME);

                // The old Thread reference is only dropped here; a thread from an earlier sync has
                // already finished by this point.
                if (mThread != null) {
                    mThread = null;
                }

                // Runs the rest of the sync off the main thread, because it sleeps between
                // requests and touches the database and the network.
                mThread = new Thread() {
                    public void run() {
                        // The bound is inclusive: with SYNCING_DAY set to 1 by onStart, i runs 0,
                        // 1, 2, 3, giving four requests and about 400 ms of sleeps. A failed
                        // request is logged and the loop moves on to the next day.
                        for (int i = 0; i <= Constants.SYNCING_DAY + 2; i++) {
                            try {
                                mBluetoothLeService.writeSome(TransmitData.ACTIVITY_INFORMATION,(byte) i);
                                Thread.sleep(100);
                            } catch (Exception e) {
                                Log.e("syncDataThread", "writeSome for day " + i, e);
                            }
                        }

                        try {
                            DB_Setting dbSetting = new DB_Setting();
                            ContactSetting contactSetting = dbSetting
                                    .getSetting(Integer.valueOf(user_id),
                                            getApplicationContext());
                            // The extra read(54) is sent only when the user's stored vibration
                            // setting is the string "1". A null setting skips it.
                            if (contactSetting.getIsVibrationActivated() != null) {
                                if (contactSetting.getIsVibrationActivated() == "1"
                                        || contactSetting
                                                .getIsVibrationActivated()
                                                .equals("1")) {
                                    mBluetoothLeService
                                            .read(54);
                                }
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // The stop command is sent after all day requests and the optional
                            // vibration read.
                            mBluetoothLeService
                                    .read(TransmitData.STOP_TIME_PEDOMETER);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // Storage happens only when the active-point list, emptied at the
                            // start of this sync, has entries by now. The user's stored weight is
                            // read first and passed along with all the collected lists.
                            if (ResolveData.activePointResponseFromDevice
                                    .size() > 0) {

                                DB_User DBUser = new DB_User();
                                ContactUser contactUser = DBUser.getOneUser(
                                        Integer.valueOf(user_id),
                                        getApplicationContext());

                                weightRecieves = contactUser.getWeight();

                                AddUserHealth
                                        .addUserHelth(
                                                getApplicationContext(),
                                                user_id,
                                                ResolveData.activePointResponseFromDevice,
                                                ResolveData.activeOneResponseFromDevice,
                                                ResolveData.activeVeryResponseFromDevice,
                                                ResolveData.activeExtremeResponseFromDevice,
                                                ResolveData.caloriesBurnResponseFromDevice,
                                                ResolveData.stepCountResponseFromDevice,
                                                ResolveData.distanceCoverResponseFromDevice,
                                                weightRecieves,
                                                ResolveData.getDateFromDevice,
                                                ResolveData.totalSleepPointFromDevice,
                                                ResolveData.remSleepPointResponseFromDevice,
                                                ResolveData.deepSleepPointResponseFromDevice,
                                                ResolveData.lightPointResponseFromDevice,
                                                ResolveData.remSleepMinResponseFromDevice,
                                                ResolveData.deepSleepMinResponseFromDevice,
                                                ResolveData.lightMinResponseFromDevice,
                                                ResolveData.manualActivePointsFromDevice);

                                // The device battery level is converted and stored for this user.
                                // The low-battery check below reads it back from the database.
                                new DB_Pedometer()
                                        .updatePedometerBatteryStatus(
                                                getApplicationContext(),
                                                Integer.valueOf(user_id),
                                                ConversionMethods
                                                        .pedometerBatteryStatus(ResolveData.batteryLevel));

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // server sync method call
                        connectionDetector = new ConnectionDetector(
                                getApplicationContext());
                        isInternetPresent = connectionDetector
                                .isConnectingToInternet();
                        // serverSync is called outside any try block, so an exception thrown from
                        // it ends run before the notifications, stopService and the widget update.
                        if (isInternetPresent) {
                            serverSync();
                        }

                        // low pedometer battery notification
                        try {
                            if (ResolveData.activePointResponseFromDevice
                                    .size() > 0) {
                                ContactPedometer contactPedometer = new DB_Pedometer()
                                        .getOneUserPedometer(Integer.valueOf(user_id), getApplicationContext());
                                if (contactPedometer.getPedometerBatteryStatus() != null) {

                                    // Only the stored statuses "00", "0" and "25" trigger the
                                    // low-battery alert. Any exception in this check is swallowed.
                                    if (contactPedometer.getPedometerBatteryStatus().equalsIgnoreCase("00") || contactPedometer.getPedometerBatteryStatus().equalsIgnoreCase("0") || contactPedometer.getPedometerBatteryStatus().equalsIgnoreCase("25")) {
                                        createNotificationForBattery();
                                    }
                                }

                            }
                        } catch (Exception e) {
                        }

                        // Posted whenever run gets this far, even when no activity data was saved.
                        createNotificationForBGSyncComplete();

                        // Stopping the service runs onDestroy, which unregisters the receiver and
                        // unbinds from BluetoothLeService.
                        getApplicationContext().stopService(
                                new Intent(getApplicationContext(),
                                        DeviceMainService.class));


                        //update widget

                        UpdateWidget up = new UpdateWidget();
                        // Uses the application context, which stays valid after this service has
                        // been stopped.
                        up.updatewidget(getApplicationContext());

                    }
                };

                mThread.start();

            } else {
                Log.i("PULSETRACK", "mBluetoothLeService is null:");
            }
        }

    }

    /**
     * Static, because it depends on no instance state. ACTION_DATA_AVAILABLE is included, but the
     * receiver takes no action on it.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter
                .addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        return intentFilter;
    }

    // Schedules the battery indicator broadcast for the current time
    private void createNotificationForBattery() {

        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(System.currentTimeMillis());

        Intent alarmIntent = new Intent(getApplicationContext(), BatteryIndicatorReceiver.class);
        // With request code 0 and no flags, each call yields the same PendingIntent, so a new
        // alarm replaces any earlier one that is still pending.
        PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), 0, alarmIntent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // An RTC alarm set for the current time is delivered almost at once, but it does not wake
        // a sleeping device.
        alarmManager.set(AlarmManager.RTC, date.getTimeInMillis(), sender);

    }

    private void createNotificationForBGSyncComplete() {
        Context context = getApplicationContext();

        // Create the pending intent that opens the main screen
        Intent i = new Intent(context, MainActivity.class);

        // Flags are added to i before this call so that the PendingIntent captures them.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, 0);


        Notification builder = new NotificationCompat.Builder(context)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_launcher_notification)
                .setColor(Color.parseColor("#521c78"))
                .setAutoCancel(true)
                .setContentTitle("PulseTrack Sync")
                .setContentText("Your PulseTrack Sync Completed Successfully")
                .build();


        // Now we can call the notify method of the system service to make the
        // notification appear on the screen

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        builder.flags |= Notification.FLAG_AUTO_CANCEL;

        // The fixed id 0 means each completed sync replaces the earlier completion notification
        // instead of adding another.
        notificationManager.notify(0, builder);

    }


    /**
     * Builds a two-field form and hands it to WebserviceSync. The worker thread calls it only when
     * ConnectionDetector reports a connection.
     */
    public void serverSync() {
        ProgressDialog progressDialog = null;
        try {
            // The dialog is only created and configured here, with the service as its context and
            // theme 1. If creation fails, null is passed on to WebserviceSync.
            progressDialog = new ProgressDialog(this, 1);
            progressDialog.setMessage("Progress.");
            progressDialog.setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both session values are required; if either is missing, only a log entry is written and
        // nothing is sent.
        if (user_id != null && userUsername != null) {
            paramsSync[0] = "block_name";
            paramsSync[1] = "username";
            valuesSync[0] = "devicemainservice";

            GenerateJsonResponce generateJsonResponce =
                    new GenerateJsonResponce();

            // The second value is the JSON that GenerateJsonResponce builds for this user, which
            // holds the data the server receives.
            valuesSync[1] =
                    generateJsonResponce.generate_Response(this,
                            Integer.valueOf(user_id), userUsername);

            String url = getResources().getString(R.string.url_server_sync);

            WebserviceSync webserviceSync = new WebserviceSync(
                    this.getApplicationContext(), progressDialog, url,
                    paramsSync, valuesSync);
            // Called with an empty argument array; the URL and form travel in the constructor.
            webserviceSync.execute(new String[0]);
        } else {
            Log.e("no data call", "");
        }
    }

    /**
     * Copies the stored device address into mDeviceAddress, or null when none is saved, so that
     * the later connect calls have a target.
     */
    private void sharedPreferences() {

        sharedPreferences = this.getSharedPreferences(
                "loginPrefs", Context.MODE_PRIVATE);

        deviceAddressManual = sharedPreferences.getString(
                EXTRAS_DEVICE_ADDRESS, null);

        mDeviceAddress = deviceAddressManual;

    }
}
