/*
 * Runs the fourth firmware-update screen for a Bluetooth LE device. On creation it downloads the
 * latest firmware image in the background, but only when a device address was passed in and no
 * download path is recorded yet. The firmware button asks for Bluetooth to be enabled if needed,
 * then starts and binds BluetoothLeServiceForOTA and shows a blocking progress dialog. The bound
 * service connects to the address, and the GATT broadcast receiver (registered between onResume
 * and onPause) drives service discovery, finds the OAD and connection-control services and hands
 * the address to FwUpdateActivity. These callbacks share state through mBtLeService, mBtGatt,
 * mServiceList, mProgressDlg and static Constants fields.
 */
package com.talsatra.remfitactive;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talsatra.remfitactive.adapter.CustomDialogClass;
import com.talsatra.remfitactive.adapter.NotificationHelper;
import com.talsatra.remfitactive.googleanalytics.MyApplication;
import com.talsatra.remfitactive.model.Constants;
import com.talsatra.remfitactive.networkconnection.ConnectionDetector;
import com.talsatra.remfitactive.ota.BluetoothLeServiceForOTA;
import com.talsatra.remfitactive.ota.GattInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class OTAFunctionality4 extends Activity {
    private static final int GATT_TIMEOUT = 250;
    private Button btn_selectFirmware;
    private ImageView nextFunctionality, previousFunctionality;
    private ActionBar actionBar;
    private String mDevicetype,userPedometerType;
    private ProgressDialog mProgressDlg;
    private BluetoothLeServiceForOTA mBtLeService = null;
    private BluetoothDevice mBluetoothDevice = null;
    private BluetoothGatt mBtGatt = null;
    private List<BluetoothGattService> mServiceList = null;
    /**
     * Set by displayServices and cleared only when reading the service list throws; while it is
     * true, createGatt neither rediscovers nor re-reads services on a later connect broadcast.
     */
    private boolean mServicesRdy = false;
    /**
     * Tracks whether mGattUpdateReceiver is registered, so it is registered once per resume and
     * never unregistered twice, which would throw IllegalArgumentException.
     */
    private boolean mIsReceiving = false;
    /**
     * Filled by checkOTA; startFWUpdateActivity launches the update screen only when both this and
     * mConnControlService are non-null.
     */
    private BluetoothGattService mOadService = null;
    private BluetoothGattService mConnControlService = null;
    private final int RE_SELECT_DEVICE = 1;
    private String mDeviceAddress, mDeviceName;
    private NotificationHelper mNotificationHelper;
    private ConnectionDetector connectionDetector;
    private String URL_TALSATRA,mIsUpdateMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ota_4);
        // Keeps the screen on while the connection and download are running, so the device does
        // not sleep during them.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        actionBar = getActionBar();
        // A transparent drawable as the action bar icon leaves the icon area blank.
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(android.R.color.transparent));
        actionBar.setIcon(colorDrawable);
        connectionDetector = new ConnectionDetector(getApplicationContext());
        mServiceList = new ArrayList<BluetoothGattService>();

        final Intent intent = getIntent();
        mDeviceName = intent.getStringExtra("EXTRAS_DEVICE_NAME");
        mDeviceAddress = intent.getStringExtra("EXTRAS_DEVICE_ADDRESS");

        initView();
        // Load the GATT UUID definitions
        XmlResourceParser gattServiceXml = getResources().getXml(R.xml.gatt_uuid);
        // The instance is not kept; checkOTA reads the UUIDs through GattInfo's static fields.
        new GattInfo(gattServiceXml);
        try {
            // Falls back to the non-display download URL when no URL has been chosen yet, so
            // createNotification has a URL to fetch.
            if (Constants.URL_FOR_DOWNLOAD_BIN_FILE == null) {
                Constants.URL_FOR_DOWNLOAD_BIN_FILE = Constants.URL_FOR_DOWNLOAD_BIN_FILE_for_Non_Display_100;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same address check is used throughout: null, the text "null" in any case, and the
        // empty string all count as no device.
        if(mDeviceAddress!=null && !mDeviceAddress.equalsIgnoreCase("null") && !mDeviceAddress.equals("")) {
            // A download starts once per process, because createNotification sets this path to ""
            // (non-null) first, so reopening the screen skips it.
            if (Constants.Path_of_Downloaded_Latest_Bin_file == null) {
                createNotification();
            }
        }
    }

  /**
   * Runs on a successful connect broadcast and reads the GATT handle held statically by the
   * service. With no services cached it starts discovery, whose result arrives as
   * ACTION_GATT_SERVICES_DISCOVERED; otherwise it reuses the cached list.
   */
  private void createGatt() {
        mBtGatt = BluetoothLeServiceForOTA.getBtGatt();
        if (!mServicesRdy && (mBtGatt != null)) {
            if (mBtLeService.getNumServices() == 0)
                discoverServices();
            else
                displayServices();
        }
    }



    /**
     * Every click, back navigation included, is gated on internet connectivity; without it only
     * the no-internet dialog appears.
     */
    View.OnClickListener onClickButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (connectionDetector.isConnectingToInternet()) {
                switch (v.getId()) {
                    case R.id.btn_selectFirmware:
                        if(mDeviceAddress!=null && !mDeviceAddress.equalsIgnoreCase("null") && !mDeviceAddress.equals("")) {
                            // Begins the enable-Bluetooth, bind and connect sequence that ends in
                            // the receiver.
                            waitForServiceDiscovered();
                        }else {
                            showPopUpMessage(getResources().getString(R.string.mesg_no_device_selected),getResources().getString(R.string.mesg_no_device_for_select_firmware));
                        }
                        break;
                    case R.id.ota_previous_item:
                        Intent previousFunctionalityIntent = new Intent(OTAFunctionality4.this, OTAFunctionality3.class);
                        // The previous screen gets an empty name and address.
                        previousFunctionalityIntent.putExtra("EXTRAS_DEVICE_NAME", "");
                        previousFunctionalityIntent.putExtra("EXTRAS_DEVICE_ADDRESS", "");
                        previousFunctionalityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // setFlags replaces the flags set on the line above, so the intent carries
                        // only CLEAR_TASK | NEW_TASK, which clears the current task before the
                        // previous screen starts.
                        previousFunctionalityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(previousFunctionalityIntent);
                        break;
                    default:
                }
            } else {
                new CustomDialogClass(OTAFunctionality4.this, getResources().getString(R.string.no_internet), getResources().getString(R.string.connection_error)).show();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10 is the enable-Bluetooth request from waitForServiceDiscovered. On
        // success it resumes the same path taken when Bluetooth was already on: start the service,
        // then show the blocking dialog whose Cancel finishes with RESULT_CANCELED.
        if (resultCode == Activity.RESULT_OK && requestCode == 10) {
            // Bluetooth has been enabled
            if (resultCode == Activity.RESULT_OK) {
                  startBluetoothLeService();
                mProgressDlg = new ProgressDialog(this, ProgressDialog.THEME_TRADITIONAL);
                mProgressDlg.setMessage("Connecting with REM-Fit Active.Please Wait");
                mProgressDlg.setCancelable(false);
                mProgressDlg.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                setResult(Activity.RESULT_CANCELED, intent);
                                finish();
                                dialog.dismiss();
                            }
                        });
                mProgressDlg.show();
            }
        }
        else {
            if (resultCode == Activity.RESULT_CANCELED && resultCode == 1000) {
                return;
            }
        }
    }

    /**
     * Maps "00" to RFM001 and "01" to RFM100, ignoring case; any other code yields "" and a null
     * argument throws NullPointerException.
     */
    private String pedometerType(String pedometerType) {
        String pedometerTypeStr="";
        if(pedometerType.equalsIgnoreCase("00")){
            pedometerTypeStr="RFM001";
        }else if(pedometerType.equalsIgnoreCase("01")){
            pedometerTypeStr="RFM100";
        }
        return pedometerTypeStr;
    }

    private void discoverServices() {
        // The old list is cleared only when discovery actually started; if discoverServices
        // returns false, no toast appears and the previous list stays.
        if (mBtGatt.discoverServices()) {
            mServiceList.clear();
            setStatus("Service discovery started");
        }
    }

    private void setStatus(String status) {
        Toast o =  Toast.makeText(OTAFunctionality4.this, status, Toast.LENGTH_SHORT);
        o.setGravity(Gravity.CENTER, 0, 0);
        o.show();
    }

    /**
     * Marks services ready first, then copies the bound service's list into mServiceList. If that
     * throws, the flag is reset and a failure toast shows. The started thread only sleeps, and
     * nothing waits for it.
     */
    private void displayServices(){
        mServicesRdy =  true;
            try {
                mServiceList = mBtLeService.getSupportedGattServices();

                Thread syncDataThread = new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            Log.e("syncDataThread", "method");
                        }
                    }
                };
                syncDataThread.start();
            }
            catch (Exception e) {
                e.printStackTrace();
                mServicesRdy = false;
            }

        if (!mServicesRdy)
            setStatus("Failed to read services");
    }

    /**
     * Both fields are reset first, so a match from an earlier list cannot survive. The loop stops
     * as soon as both are set, so a repeated UUID before that point overwrites the earlier one:
     * for [OAD1, OAD2, CC], mOadService ends as OAD2.
     */
    private void checkOTA() {
        mOadService = null;
        mConnControlService = null;
        for (int i = 0; i< mServiceList.size(); i++) {
            if (mOadService != null && mConnControlService != null)
                break;
            BluetoothGattService srv = mServiceList.get(i);
            if (srv.getUuid().equals(GattInfo.OAD_SERVICE_UUID))
                mOadService = srv;
            if (srv.getUuid().equals(GattInfo.CC_SERVICE_UUID))
                mConnControlService = srv;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mIsReceiving) {
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
            mIsReceiving = true;
        }
        MyApplication.getInstance().trackScreenView("OTA Funtionality Four Screen");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mIsReceiving) {
            unregisterReceiver(mGattUpdateReceiver);
            mIsReceiving = false;
        }
    }

    /**
     * These action strings must match the ones the OTA service broadcasts exactly. Only the first
     * three are handled; the others reach only the status check at the end of onReceive.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.talsatra.remfitactive.ota.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.talsatra.remfitactive.ota.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.talsatra.remfitactive.ota.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.talsatra.remfitactive.ota.ACTION_DATA_NOTIFY");
        intentFilter.addAction("com.talsatra.remfitactive.ota.ACTION_DATA_WRITE");
        intentFilter.addAction("com.talsatra.remfitactive.ota.ACTION_DATA_READ");
        return intentFilter;
    }

    /*
     * This BroadcastReceiver listens for Intents broadcast by BluetoothLeServiceForOTA
     * and reacts to connection, disconnection and service discovery.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // A broadcast without a status extra counts as GATT_SUCCESS, so it never produces the
            // error toast.
            final int status = intent.getIntExtra("com.talsatra.remfitactive.ota.EXTRA_STATUS", BluetoothGatt.GATT_SUCCESS);
            if ("com.talsatra.remfitactive.ota.ACTION_GATT_CONNECTED".equals(action)) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    createGatt();
                }
            } else if ("com.talsatra.remfitactive.ota.ACTION_GATT_DISCONNECTED".equals(action)) {
                // Disconnection closes the service's GATT and dismisses the progress dialog
                // created by waitForServiceDiscovered or onActivityResult.
                mBtLeService.close();
                mProgressDlg.dismiss();

            } else if ("com.talsatra.remfitactive.ota.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                // A failed discovery returns here, before the general error toast below.
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    return;
                }
                Thread syncDataThread = new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            Log.e("syncDataThread", "method");
                        }
                    }
                };
                syncDataThread.start();
                // The order matters: displayServices fills mServiceList, checkOTA scans that list,
                // and startFWUpdateActivity needs both services found.
                displayServices();
                checkOTA();
                setStatus("Service discovery complete");
                mProgressDlg.dismiss();
                startFWUpdateActivity();
            }

            // Any non-success status from a connect, disconnect or data action ends here with its
            // code shown.
            if((status != BluetoothGatt.GATT_SUCCESS)) {
                setStatus("GATT error code: " + status);
            }
        }
    };

    /**
     * Returns null until checkOTA has found the service in the discovered list.
     */
    BluetoothGattService getOadService() {
        return mOadService;
    }

    BluetoothGattService getConnControlService() {
        return mConnControlService;
    }

    private void startFWUpdateActivity() {

        // A model name containing "I9300" is refused before the services or the address are even
        // looked at.
        if (Build.MODEL.contains("I9300")) {
            setStatus("OAD not available on this BLE device");
        }else if(mDeviceAddress!=null && !mDeviceAddress.equalsIgnoreCase("null") && !mDeviceAddress.equals("")) {
            URL_TALSATRA=Constants.URL_FOR_DOWNLOAD_BIN_FILE;
            // Shows both discovered services in a toast as a diagnostic.
            setStatus("mOadService:"+mOadService+" & "+mConnControlService);
            // If either service is missing, the device is disconnected (errors swallowed) and no
            // update screen opens.
            if (mOadService == null || mConnControlService == null) {
                try{
                mBtLeService.disconnect(mDeviceAddress);}
                catch (Exception e){
                    e.printStackTrace();
                }
                setStatus("OAD not available on this BLE device");
            } else {
                // This screen's connection is dropped and closed before FwUpdateActivity starts;
                // FwUpdateActivity receives only the address.
                mBtLeService.disconnect(mDeviceAddress);
                 mBtLeService.close();
                Intent i = new Intent(this, FwUpdateActivity.class);
                i.putExtra("mDeviceAddress", mDeviceAddress);
                startActivity(i);
            }
        }else {
            new CustomDialogClass(OTAFunctionality4.this, getResources().getString(R.string.mesg_for_null_address), getResources().getString(R.string.mesg_for_update_talsatra)).show();
        }

    }


    /**
     * startService keeps the service running apart from the binding. Any earlier binding is
     * released first, so onServiceConnected fires again and reconnects. A refused bind shows a
     * toast and finishes the activity; exceptions are only printed.
     */
    private void startBluetoothLeService(){
        try{
       Intent Ota_Gatt_BluetoothLeService_Intent = new Intent(OTAFunctionality4.this, BluetoothLeServiceForOTA.class);
        startService(Ota_Gatt_BluetoothLeService_Intent);
            if (mBtLeService != null) {
                unbindService(mServiceConnection);
                mBtLeService = null;
            }
            if (!bindService(Ota_Gatt_BluetoothLeService_Intent, mServiceConnection, Context.BIND_AUTO_CREATE)) {
            setStatus("Bind to BluetoothLeService failed");
            finish();
        }}catch (Exception e){
            e.printStackTrace();
        }


    }

    private void waitForServiceDiscovered(){
         if(mDeviceAddress!=null && !mDeviceAddress.equalsIgnoreCase("null") && !mDeviceAddress.equals("")) {
                final BluetoothManager mBluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
                BluetoothAdapter mBluetoothAdapter = mBluetoothManager.getAdapter();

                // With Bluetooth off the flow pauses here and continues in onActivityResult under
                // request code 10.
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, 10);
                } else {
                    // Initialize BLE service
                    startBluetoothLeService();
                    mProgressDlg = new ProgressDialog(this, ProgressDialog.THEME_TRADITIONAL);
                    mProgressDlg.setMessage("Connecting with REM-Fit Active and Discovering Service. Please Wait");
                    // The dialog cannot be dismissed with Back; only its Cancel button, which
                    // finishes the activity, or a later broadcast closes it.
                    mProgressDlg.setCancelable(false);

                    mProgressDlg.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    setResult(Activity.RESULT_CANCELED, intent);
                                    finish();
                                    dialog.dismiss();
                                }
                            });
                    mProgressDlg.show();
                }
          }else{
             new CustomDialogClass(OTAFunctionality4.this, getResources().getString(R.string.mesg_for_null_address), getResources().getString(R.string.mesg_for_update_talsatra)).show();
         }
        }


    // Code to manage Service lifecycle.
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The cast needs the service to run in this process and return its LocalBinder. A
            // failed initialize finishes the activity. The connect result is not checked here; the
            // outcome arrives later as a broadcast.
            mBtLeService = ((BluetoothLeServiceForOTA.LocalBinder) service).getService();
            if (!mBtLeService.initialize()) {
                finish();
                return;
            }

            // Automatically connects to the device upon successful start-up initialization.
            try{
                mBtLeService.connect(mDeviceAddress);
                setStatus(mDeviceAddress);
            }  catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Android calls this only when the service connection is lost unexpectedly, not on
            // unbindService.
            mBtLeService = null;
        }
    };

    /**
     * Shows a single-button dialog built from custom_dialogbox, with the second button hidden; OK
     * only dismisses it.
     */
    private void showPopUpMessage(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(OTAFunctionality4.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_dialogbox, null);
        builder.setView(dialogView);
        TextView txtForTitle = (TextView) dialogView.findViewById(R.id.txt_title);
        TextView tvForMessages = (TextView) dialogView.findViewById(R.id.tv_message);
        txtForTitle.setText(title);
        tvForMessages.setText(message);
        Button btn_yes = (Button) dialogView.findViewById(R.id.btn_yes);
        Button btn_no = (Button) dialogView.findViewById(R.id.btn_no);
        btn_no.setVisibility(View.GONE);
        final AlertDialog dialog = builder.create();
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    private void initView() {
        btn_selectFirmware = (Button) findViewById(R.id.btn_selectFirmware);
        btn_selectFirmware.setOnClickListener(onClickButton);
        nextFunctionality = (ImageView) findViewById(R.id.ota_next_item);
        nextFunctionality.setOnClickListener(onClickButton);
        // The next arrow is hidden, and no case in onClickButton handles its id.
        nextFunctionality.setVisibility(View.INVISIBLE);
        previousFunctionality = (ImageView) findViewById(R.id.ota_previous_item);
        previousFunctionality.setOnClickListener(onClickButton);
    }


    /**
     * Setting the path to "" before the task starts blocks a second download from onCreate. On
     * success onPostExecute stores the real path; on failure "" remains, and that still counts as
     * non-null.
     */
    private void createNotification() {
        Constants.Path_of_Downloaded_Latest_Bin_file = "";
        if (Constants.URL_FOR_DOWNLOAD_BIN_FILE != null) {
            new DownloadFileFromURL(getApplicationContext()).execute(Constants.URL_FOR_DOWNLOAD_BIN_FILE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Throws IllegalArgumentException when the service was never bound, for example when
            // the firmware button was never pressed; the catch absorbs it.
            unbindService(mServiceConnection);
            mBtLeService = null;
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Background Async Task to download file
     * */
    class DownloadFileFromURL extends AsyncTask<String, Integer, String> {
        /**
         * The constructor assigns the activity's mNotificationHelper, so the task and the activity
         * share a single helper.
         */
        public DownloadFileFromURL(Context mContext) {
            mNotificationHelper = new NotificationHelper(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Toast.makeText(getApplicationContext(), "Please wait. Latest firmware file is downloading.", Toast.LENGTH_SHORT).show();
            mNotificationHelper.createNotification();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            HttpURLConnection connection = null;
            FileOutputStream fos = null;
            InputStream is = null;
            try {
                URL url = new URL(f_url[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoOutput(false);
                connection.connect();

                File baseDir = Environment.getExternalStorageDirectory();
                // A fixed file name at the external storage root, so each download overwrites the
                // previous image.
                File outputFile = new File(baseDir,"talsatra_firmware.bin");
                fos = new FileOutputStream(outputFile);

                is = connection.getInputStream();
                byte data[] = new byte[1024];

                // read returns -1 at end of stream. Each publishProgress passes this chunk's byte
                // count, not a running total: a 3000-byte file read in full buffers reports 1024,
                // 1024 and 952.
                while ((count = is.read(data)) > 0) {

                    // writing data to file
                    fos.write(data, 0, count);

                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress(count);
                }

                // closing output
                fos.close();
                // Set to null after a successful close so the finally block does not close it
                // again.
                fos = null;
                return outputFile.getAbsolutePath();
            } catch (Exception e) {
                // Any failure, HTTP or file, is logged and falls through to return null.
                Log.e("Error: ", String.valueOf(e.getMessage()));
            } finally {
                try {
                    if (is != null) is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (fos != null) fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (connection != null) connection.disconnect();
            }
            return null;
        }

        protected void onProgressUpdate(Integer... progress) {
            // Update the progress bar
            mNotificationHelper.progressUpdate(progress[0]);
        }
        @Override
        protected void onPostExecute(String filePath) {
            super.onPostExecute(filePath);
            if (filePath != null) {
                // The path is rebuilt from the same directory and name rather than taken from
                // filePath. The notification is completed whether or not the download succeeded.
                Constants.Path_of_Downloaded_Latest_Bin_file =Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator+"talsatra_firmware.bin";
            }
            mNotificationHelper.completed();
        }
    }
}
