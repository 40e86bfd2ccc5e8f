/*
 * Handles each sync broadcast by restarting background services according to the
 * DEVICE_SYNC_OPTION preference. Both branches first stop DeviceMainService if it is running, then
 * call startGoogleFitService, which on API 23 and up is called only when a location permission is
 * granted. The off branch then starts DeviceMainService from a new thread if Bluetooth is enabled.
 * Any other value, including the DEFAULT returned when the key is absent, starts
 * GoogleFitBackGroundService instead. The receiving context is kept in the con field, which the
 * worker thread reads.
 */
package com.talsatra.remfitactive.sync;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.talsatra.remfitactive.bluetooth.le.DeviceMainService;

public class SyncReceiver extends BroadcastReceiver {

    SharedPreferences sf;
    private Context con;
    private int currentapiVersion;


    @Override
    public void onReceive(Context context, Intent intent) {
        con = context;
        sf = con.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        String sync = sf.getString("DEVICE_SYNC_OPTION", "DEFAULT");
        currentapiVersion = Build.VERSION.SDK_INT;
        if (sync != null) {
            if (sync.equalsIgnoreCase("off")) {
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // The running-service list is matched by class name, so stopService is sent only
                // when DeviceMainService is listed.
                for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                    if (DeviceMainService.class.getName().equals(service.service.getClassName())) {
                        Intent bluetoothIntent = new Intent(con, DeviceMainService.class);
                        con.stopService(bluetoothIntent);
                    }
                }
                // On API 23 and later, the Google Fit step runs only when fine or coarse location
                // is granted; older versions grant permissions at install, so the call there is
                // unconditional.
                if (currentapiVersion >= 23) {
                    if (verifyStoragePermissions(con)) {
                        startGoogleFitService(con);
                    }
                } else {
                    startGoogleFitService(con);
                }


                final BluetoothManager bluetoothManager = (BluetoothManager) con.getSystemService(Context.BLUETOOTH_SERVICE);
                if (bluetoothManager.getAdapter().isEnabled()) {
                    // The service start runs on its own short-lived thread, using the con field
                    // set at the top of onReceive.
                    Thread th = new Thread() {
                        @Override
                        public void run() {
                            Intent bluetoothIntent = new Intent(con, DeviceMainService.class);
                            con.startService(bluetoothIntent);
                        }
                    };
                    th.start();
                }
            } else {
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                    if (DeviceMainService.class.getName().equals(service.service.getClassName())) {
                        Intent bluetoothIntent = new Intent(con, DeviceMainService.class);
                        con.stopService(bluetoothIntent);
                    }
                }
                if (currentapiVersion >= 23) {
                    if (verifyStoragePermissions(con)) {
                        startGoogleFitService(con);
                    }
                } else {
                    startGoogleFitService(con);
                }
                final BluetoothManager bluetoothManager = (BluetoothManager) con.getSystemService(Context.BLUETOOTH_SERVICE);
                BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
                // In this branch GoogleFitBackGroundService is started without checking Bluetooth
                // or the location permission.
                Intent bluetoothIntent      = new Intent(con, GoogleFitBackGroundService.class);
                con.startService(bluetoothIntent);
            }
        }
    }

    /**
     * Returns true when either ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION is granted, and
     * false only when both are denied.
     */
    private boolean verifyStoragePermissions(Context con) {
        int checkFireLocation = ContextCompat.checkSelfPermission(con, android.Manifest.permission.ACCESS_FINE_LOCATION);
        int checkCoarseLocation = ContextCompat.checkSelfPermission(con, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        if (checkFireLocation == PackageManager.PERMISSION_GRANTED || checkCoarseLocation == PackageManager.PERMISSION_GRANTED)
            return true;

        return false;
    }

    /**
     * Stops GoogleFitBackGroundService when it appears among the running services and starts
     * nothing itself.
     */
    private void startGoogleFitService(Context context) {
        ActivityManager manager1 = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager1.getRunningServices(Integer.MAX_VALUE)) {
            if (GoogleFitBackGroundService.class.getName().equals(service.service.getClassName())) {
                Intent bluetoothIntent = new Intent(context, GoogleFitBackGroundService.class);
                context.stopService(bluetoothIntent);
            }
        }
    }
}
