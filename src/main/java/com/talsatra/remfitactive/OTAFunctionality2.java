/*
 * Second screen of a firmware-update flow for a selected Bluetooth LE device. It can put the
 * device into update mode (starting a background firmware download first), re-select a device, or
 * bind BluetoothLeServiceForOTA, connect, and discover GATT services to find the OAD and
 * connection control services before opening FwUpdateActivity. Connection follows a fixed chain:
 * bind the service, onServiceConnected connects, a GATT_CONNECTED broadcast triggers createGatt,
 * and a SERVICES_DISCOVERED broadcast fills mServiceList and runs checkOTA. The bound service,
 * device address, service list, found services and progress dialog are fields shared across these
 * asynchronous callbacks.
 */
package com.talsatra.remfitactive;

import android.annotation.SuppressLint;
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
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talsatra.remfitactive.adapter.CustomDialogClass;
import com.talsatra.remfitactive.adapter.NotificationHelper;
import com.talsatra.remfitactive.bluetooth.le.DeviceMainActivity;
import com.talsatra.remfitactive.bluetooth.le.DeviceScanActivity;
import com.talsatra.remfitactive.googleanalytics.MyApplication;
import com.talsatra.remfitactive.model.Constants;
import com.talsatra.remfitactive.networkconnection.ConnectionDetector;
import com.talsatra.remfitactive.ota.BluetoothLeServiceForOTA;
import com.talsatra.remfitactive.ota.GattInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class OTAFunctionality2 extends Activity{

	/**
	 * Bound service instance, set only in onServiceConnected and cleared on service disconnect,
	 * rebinding or back press; most Bluetooth calls here dereference it without a null check.
	 */
	private BluetoothLeServiceForOTA mBtLeService = null;
	private BluetoothDevice mBluetoothDevice = null;
	private BluetoothGatt mBtGatt = null;
	/**
	 * Replaced by the service's list in displayServices and cleared when a new discovery request
	 * is accepted.
	 */
	private List<BluetoothGattService> mServiceList = null;
	private String mIsUpdateMode  , userPedometerType;
	private final static int GATT_TIMEOUT = 250;
	/**
	 * Set before services are read so createGatt reads them at most once; reset to false only when
	 * reading the services throws.
	 */
	private boolean mServicesRdy = false;
	/**
	 * Tracks whether mGattUpdateReceiver is registered, so onResume and onPause never register or
	 * unregister it twice.
	 */
	private boolean mIsReceiving = false;

	// GATT database
	private BluetoothGattService mOadService = null;
	private BluetoothGattService mConnControlService = null;
	private String mDevicetype;
	private TextView mesg_for_100,mesg_for_001;

	/**
	 * Forwarded to FwUpdateActivity as the REM_FIT_URL extra; no line of this class assigns it.
	 */
	private String URL_TALSATRA;
	private ConnectionDetector connectionDetector;
	/**
	 * Non-cancelable dialog shown while connecting; the GATT receiver dismisses it on disconnect
	 * or successful discovery.
	 */
	private ProgressDialog mProgressDlg;
	private String mDeviceName;
	private String mDeviceAddress;
	private ActionBar actionBar;
	private Button btn_enterUpdateMode;
	private ImageView nextFunctionality,previousFunctionality;

	// For Notification
	private NotificationHelper mNotificationHelper;



	/**
	 * Keeps the screen on while this activity is in front, reads the device name and address
	 * extras, wires the views, and builds a GattInfo from the gatt_uuid XML; the instance itself
	 * is not kept.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ota_2);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		actionBar=getActionBar();
		// A transparent drawable as icon leaves the action bar without a visible icon.
		actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));


		connectionDetector=new ConnectionDetector(getApplicationContext());

		mServiceList = new ArrayList<BluetoothGattService>();

		final Intent intent = getIntent();
		mDeviceName = intent.getStringExtra("EXTRAS_DEVICE_NAME");
		mDeviceAddress = intent.getStringExtra("EXTRAS_DEVICE_ADDRESS");

		initView();

		Resources res = getResources();
		XmlResourceParser xpp = res.getXml(R.xml.gatt_uuid);
		new GattInfo(xpp); // Load the GATT UUID descriptions


	}


	/**
	 * Runs after a successful GATT_CONNECTED broadcast and requires mBtLeService to be bound. It
	 * starts discovery when the service reports zero services; otherwise it reads the services the
	 * service already holds. It does nothing once mServicesRdy is set or if the static GATT handle
	 * is null.
	 */
	private void createGatt() {

		// Set up reference to GATT client
		mBtGatt = BluetoothLeServiceForOTA.getBtGatt();

		// Discover services
		if (!mServicesRdy && mBtGatt != null){
			if (mBtLeService.getNumServices() == 0){
				discoverServices();
			}
			else {
				displayServices();
			}
		}
	}




	/**
	 * Shows one of two help texts. A device type equal to "RFM100" in any letter case shows
	 * tv_for_100; any other non-null type shows tv_for_001. A null type leaves both views as the
	 * layout defines them. All three clickable views share onClickButton.
	 */
	private void initView(){


		mesg_for_100=(TextView) findViewById(R.id.tv_for_100);
		mesg_for_001=(TextView) findViewById(R.id.tv_for_001);


		if(Constants.DEVICE_TYPE_FOR_FIRMWARE_UPDATE!=null){
			if(Constants.DEVICE_TYPE_FOR_FIRMWARE_UPDATE.equalsIgnoreCase("RFM100")){
				mesg_for_100.setVisibility(View.VISIBLE);
				mesg_for_001.setVisibility(View.GONE);
				
			}
			
			else{
				mesg_for_100.setVisibility(View.GONE);
				mesg_for_001.setVisibility(View.VISIBLE);
			}
				
			

		}

		btn_enterUpdateMode=(Button) findViewById(R.id.btn_enterUpdateMode);
		btn_enterUpdateMode.setOnClickListener(onClickButton);

		nextFunctionality=(ImageView) findViewById(R.id.ota_next_item);
		nextFunctionality.setOnClickListener(onClickButton);

		previousFunctionality=(ImageView) findViewById(R.id.ota_previous_item);
		previousFunctionality.setOnClickListener(onClickButton);
	}





	private void reSelectDevice(){
		Intent _intent1 = new Intent(OTAFunctionality2.this, DeviceScanActivity.class);
		// Request code 3 is handled in onActivityResult, which takes the chosen name and address
		// and starts connecting.
		startActivityForResult(_intent1, 3);
	}
	/**
	 * Request code for DeviceMainActivity, matched in onActivityResult for both the OK and the
	 * cancel path.
	 */
	private final int ENTER_INTO_UPDATE_MODE = 1;
	
	private void commandForUpdate(){
		Intent mIntent = new Intent(OTAFunctionality2.this, DeviceMainActivity.class);
		// The fixed name "OTA_UpdateMode" goes in the DEVICE_NAME slot, next to the real address.
		mIntent.putExtra("DEVICE_NAME", "OTA_UpdateMode");
		mIntent.putExtra("DEVICE_ADDRESS", mDeviceAddress);
		startActivityForResult(mIntent, ENTER_INTO_UPDATE_MODE);
	}


	/**
	 * resultCode -1 is RESULT_OK. With OK, code 1 moves on to OTAFunctionality3 with the current
	 * device, and code 3 adopts the newly scanned device and starts connecting. Code 10 is the
	 * Bluetooth-enable request sent by waitForServiceDiscovered. On cancel, code 1 shows a
	 * connection error dialog.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		if (resultCode == -1){

			if(requestCode == ENTER_INTO_UPDATE_MODE){
				Toast.makeText(this, "ENTER_INTO_UPDATE_MODE", Toast.LENGTH_SHORT).show();
				Intent gattServiceIntent = new Intent(OTAFunctionality2.this, OTAFunctionality3.class);
				gattServiceIntent.putExtra("EXTRAS_DEVICE_NAME", mDeviceName);
				gattServiceIntent.putExtra("EXTRAS_DEVICE_ADDRESS", mDeviceAddress);
				startActivity(gattServiceIntent);
			}

			if(requestCode == 3){
				// Requires a non-null result Intent whenever the scan screen returns OK.
				mDeviceName = data.getStringExtra("EXTRAS_DEVICE_NAME");
				mDeviceAddress = data.getStringExtra("EXTRAS_DEVICE_ADDRESS");
				Toast.makeText(this, "Selected Device:-\n"+mDeviceName+"\n"+mDeviceAddress, Toast.LENGTH_SHORT).show();
				waitForServiceDiscovered();
			}
		} 


		// The enable request interrupted waitForServiceDiscovered before it bound the service, so
		// binding and the connecting dialog are set up here instead.
		if(requestCode == 10 && resultCode == RESULT_OK){
			startBluetoothLeService();
			mProgressDlg = new ProgressDialog(OTAFunctionality2.this, AlertDialog.THEME_TRADITIONAL);
			mProgressDlg.setMessage("Connecting with REM-Fit Active.Please Wait");
			mProgressDlg.setCancelable(false);
			// The dialog cannot be dismissed by back or an outside tap, so this button is the only
			// way out; it finishes the activity with RESULT_CANCELED.
			mProgressDlg.setButton(DialogInterface.BUTTON_NEGATIVE,"Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent _intent = new Intent();
							setResult(RESULT_CANCELED, _intent);
							OTAFunctionality2.this.finish();       
							dialog.dismiss();
						}                  
					});            
			mProgressDlg.show();
			return;
		}
		
		if(resultCode ==RESULT_CANCELED){
			if(requestCode==ENTER_INTO_UPDATE_MODE){
				new CustomDialogClass(OTAFunctionality2.this, getResources().getString(R.string.connection_error), getResources().getString(R.string.mesg_for_connection_error)).show();
			}
			if(resultCode==1000){
				return;
			}
		}

	}



	private void discoverServices() {
		// The discovery result arrives later as an ACTION_GATT_SERVICES_DISCOVERED broadcast; the
		// old list is cleared only if the request was accepted.
		if (mBtGatt.discoverServices()) {
			mServiceList.clear();
			setStatus("Service discovery started");
		}
		else {
			setStatus("Service discovery start failed");
		}
	}

	/**
	 * Centered short toast, used for progress messages and raw values alike.
	 */
	private void setStatus(String msg){
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Sets mServicesRdy first so createGatt will not repeat the read, then copies the service's
	 * supported-services list. On an exception the flag drops back to false and a failure toast
	 * appears. The started thread only sleeps for one second on its own; this method does not wait
	 * for it.
	 */
	private void displayServices() {
		mServicesRdy = true;		
		try {
			mServiceList = mBtLeService.getSupportedGattServices();

			Thread syncDataThread = new Thread()
			{
				public void run() {
					try
					{
						sleep(1000*1);
					}
					catch (Exception e) {
						Log.e("syncDataThread", "method");
					}}};
					syncDataThread.start();

		}
		catch (Exception e) {
			e.printStackTrace();
			mServicesRdy = false;
		}

		if (!mServicesRdy) {
			setStatus("Failed to read services");
		}
	}

	/**
	 * Linear search that stops once both services are found. A service that is absent leaves its
	 * field null, and startOadActivity checks for that.
	 */
	private void checkOTA(){
		mOadService = null;
		mConnControlService = null;

		// Look up the OAD and connection control services
		for (int ii = 0; ii < mServiceList.size() && (mOadService == null || mConnControlService == null); ii++) {
			BluetoothGattService srv = mServiceList.get(ii);
			if (srv.getUuid().equals(GattInfo.OAD_SERVICE_UUID)){
				mOadService = srv;
			}
			if (srv.getUuid().equals(GattInfo.CC_SERVICE_UUID)){
				mConnControlService = srv;
			}
		}
	}


	@Override
	protected void onResume() {
		super.onResume();

		// listen for GATT updates
		if (!mIsReceiving) {
			// Paired with onPause, so broadcasts sent while the activity is paused are not
			// received.
			registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter() );
			mIsReceiving = true;
		}

		MyApplication.getInstance().trackScreenView("OTA Funtionality Two Screen");
	}

	@Override
	protected void onPause(){
		super.onPause();

		if (mIsReceiving) {
			unregisterReceiver(mGattUpdateReceiver);
			mIsReceiving = false;
		}
	}

	/**
	 * Six actions are registered; onReceive handles three of them by name, and the others reach
	 * only its final status check.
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


	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// A broadcast without a status extra counts as GATT_SUCCESS.
			final int status = intent.getIntExtra("com.talsatra.remfitactive.ota.EXTRA_STATUS", BluetoothGatt.GATT_SUCCESS);			

			if ("com.talsatra.remfitactive.ota.ACTION_GATT_CONNECTED".equals(action)) {
				if (status == BluetoothGatt.GATT_SUCCESS){
					createGatt();
				}
			} 
			else if ("com.talsatra.remfitactive.ota.ACTION_GATT_DISCONNECTED".equals(action)) {
				// Assumes a connect attempt created mProgressDlg; it is dismissed even if no
				// discovery happened.
				mBtLeService.close();
				mProgressDlg.dismiss();
				Toast.makeText(getApplication(), "Service discovery failed",Toast.LENGTH_SHORT).show();

			} 
			else if ("com.talsatra.remfitactive.ota.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {

				// On success the service list is read, the OAD and connection control services are
				// looked up, and the dialog closes. On failure the early return skips the generic
				// error toast below.
				if (status == BluetoothGatt.GATT_SUCCESS){
					Thread syncDataThread = new Thread()
					{
						public void run() {
							try
							{
								sleep(1000*1);
							}catch (Exception e) {
								Log.e("syncDataThread", "method");
							}}};
							syncDataThread.start();
							displayServices();
							checkOTA();
							setStatus("Service discovery complete");

							mProgressDlg.dismiss();
				}
				else{
					Toast.makeText(getApplication(), "Service discovery failed",Toast.LENGTH_SHORT).show();
					return; 
				}
			}
			// Catches every other non-success status, for example status 8 on ACTION_DATA_READ
			// shows "GATT error code: 8".
			if (status != BluetoothGatt.GATT_SUCCESS){
				setStatus("GATT error code: " + status);
			}

		}
	};

	/**
	 * Returns the result of the last checkOTA; null until services have been discovered.
	 */
	BluetoothGattService getOadService() {
		return mOadService;
	}

	BluetoothGattService getConnControlService() {
		return mConnControlService;
	}

	/**
	 * Binding result for BluetoothLeServiceForOTA. If initialization fails the activity finishes.
	 * Otherwise it connects to mDeviceAddress, and the outcome arrives through the GATT
	 * broadcasts. An exception from connect shows an "update your device" dialog.
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {

			mBtLeService = ((BluetoothLeServiceForOTA.LocalBinder) service).getService();
			if (!mBtLeService.initialize()) {
				finish();
				return;
			}

			try {
				mBtLeService.connect(mDeviceAddress);
				setStatus(mDeviceAddress);
			} catch (Exception e) {

				new CustomDialogClass(OTAFunctionality2.this, "Update Device", "Please update your device").show();
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// Clearing the reference lets the null checks in startBluetoothLeService and
			// onBackPressed skip unbinding.
			mBtLeService = null;
			
		}
	};


	/**
	 * Refuses any device whose model contains "I9300". The address must be non-null, not the text
	 * "null" and not empty. When both services were found, the device is disconnected, the service
	 * closed, and FwUpdateActivity opened with the URL and address. Otherwise the connection is
	 * closed anyway and a toast reports that OAD is unavailable.
	 */
	@SuppressLint("NewApi")
	private void startOadActivity() {

		if (Build.MODEL.contains("I9300")) {
			setStatus("OAD not available on this BLE device");
			return;
		}
		
		if(mDeviceAddress!=null&&!mDeviceAddress.equalsIgnoreCase("null")&&!mDeviceAddress.equals("")){
			setStatus("mOadService:"+mOadService+" & "+mConnControlService);
			if (mOadService != null && mConnControlService != null) {
				setStatus("OTA is available on this BLE device");
				mBtLeService.disconnect(mDeviceAddress);
				mBtLeService.close();
				Intent intent = new Intent(OTAFunctionality2.this,FwUpdateActivity.class);
				intent.putExtra("REM_FIT_URL", URL_TALSATRA);
				intent.putExtra("mDeviceAddress", mDeviceAddress);
				startActivity(intent);
			} else {
				mBtLeService.disconnect(mDeviceAddress);
				mBtLeService.close();
				setStatus("OAD not available on this BLE device");
			}
			
		}
		
		else{
			new CustomDialogClass(OTAFunctionality2.this, getResources().getString(R.string.mesg_for_null_address), getResources().getString(R.string.mesg_for_update_talsatra)).show();
		}
		
	}

	/**
	 * startService keeps the service running beyond this binding. An existing binding is released
	 * first so only one connection stays open. mBtLeService is set later, in onServiceConnected,
	 * not here. A failed bind finishes the activity.
	 */
	private void startBluetoothLeService(){
		try {
			Intent bindIntent = new Intent(OTAFunctionality2.this, BluetoothLeServiceForOTA.class);
			startService(bindIntent);
			if (mBtLeService != null) {
				unbindService(mServiceConnection);
				mBtLeService = null;
			}

			boolean bound = bindService(bindIntent, mServiceConnection, BIND_AUTO_CREATE);
			if (!bound) {
				setStatus("Bind to BluetoothLeService failed");
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Uses the same address check as startOadActivity. If Bluetooth is off it asks to enable it
	 * (code 10) and continues in onActivityResult. Otherwise it binds the service and shows the
	 * dialog that the GATT receiver dismisses.
	 */
	private void waitForServiceDiscovered() {
		
		if(mDeviceAddress!=null&&!mDeviceAddress.equalsIgnoreCase("null")&&!mDeviceAddress.equals("")){
			BluetoothManager mBtManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);   
			BluetoothAdapter mBtAdapter = mBtManager.getAdapter();

			if (!mBtAdapter.isEnabled()) {
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, 10);
			} else {
				startBluetoothLeService();

				mProgressDlg = new ProgressDialog(OTAFunctionality2.this, AlertDialog.THEME_TRADITIONAL);
				mProgressDlg.setMessage("Connecting with REM-Fit Active and Discovering Service. Please Wait");
				mProgressDlg.setCancelable(false);
				mProgressDlg.setButton(DialogInterface.BUTTON_NEGATIVE,"Cancel",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent _intent = new Intent();
						setResult(RESULT_CANCELED, _intent);
						OTAFunctionality2.this.finish();       
						dialog.dismiss();
					}                  
				});            
				mProgressDlg.show();
			}
		}
		
		else{
			new CustomDialogClass(OTAFunctionality2.this, getResources().getString(R.string.mesg_for_null_address), getResources().getString(R.string.mesg_for_update_talsatra)).show();
		}
		

	}

	protected View.OnClickListener onClickButton =   new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Every button, including the navigation arrows, needs internet connectivity first;
			// otherwise only a no-internet dialog appears.
			if (connectionDetector.isConnectingToInternet()) {

				switch (v.getId()) {

				case R.id.btn_re_selectDevice:{

					reSelectDevice();
				}
				break;

				case R.id.btn_selectFirmware:{

					// waitForServiceDiscovered only starts binding and returns, so
					// startOadActivity runs at once with whatever service fields an earlier
					// discovery left.
					waitForServiceDiscovered();
					startOadActivity();
				}
				break;

				// When user had REm-Fit Active is in normal Mode.
				case R.id.btn_enterUpdateMode:{

					if(mDeviceAddress!=null&&!mDeviceAddress.equalsIgnoreCase("null")&&!mDeviceAddress.equals("")){
						// Starts the firmware download asynchronously, then switches the device to
						// update mode without waiting for it.
						createNotification();
						commandForUpdate();
					}
					else{
						new CustomDialogClass(OTAFunctionality2.this, getResources().getString(R.string.mesg_no_device_selected), getResources().getString(R.string.mesg_no_device_for_update_mode)).show();
					}
					
				}
				break;

				case R.id.ota_next_item:{
					Intent intent=new Intent(OTAFunctionality2.this,OTAFunctionality3.class);
					intent.putExtra("EXTRAS_DEVICE_NAME", "");
					intent.putExtra("EXTRAS_DEVICE_ADDRESS", "");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// This second setFlags call replaces the flags set just before, so NEW_TASK
					// together with CLEAR_TASK is what takes effect.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
				}
				break;

				case R.id.ota_previous_item:{
					Intent intent=new Intent(OTAFunctionality2.this,OTAFunctionality.class);
					intent.putExtra("EXTRAS_DEVICE_NAME", "");
					intent.putExtra("EXTRAS_DEVICE_ADDRESS", "");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
				}
				break;

				default:

					break;
				}
			} else {

				new CustomDialogClass(OTAFunctionality2.this, getResources().getString(R.string.no_internet), getResources().getString(R.string.connection_error)).show();
			}
		}
	};

	
	/**
	 * super finishes the activity first; the unbind then runs if a service is bound, and any
	 * exception it throws is only printed.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		try {
			if(mBtLeService!=null){
				unbindService(mServiceConnection);
				mBtLeService=null;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		
	}

	
	
	// Background task that downloads the firmware file with a progress notification
	class DownloadFileFromURL extends AsyncTask<String, Integer, String> {

		/**
		 * Fixed name in the app's internal files directory, so each download overwrites the
		 * previous one.
		 */
		private final File firmwareFile;
		
		/**
		 * Assigns the outer activity's mNotificationHelper, so the latest task owns the shared
		 * helper.
		 */
		public DownloadFileFromURL(Context context) {
			mNotificationHelper = new NotificationHelper(context);
			firmwareFile = new File(context.getFilesDir(), "talsatra_firmware.bin");
		}


		// Before starting background thread
		// Show the progress notification
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mNotificationHelper.createNotification();
		}

		/**
		 * Downloading file in background thread
		 * */
		@Override
		protected String doInBackground(String... f_url) {
			HttpURLConnection connection = null;
			FileOutputStream fileOutput = null;
			InputStream inputStream = null;
			try {
				URL url = new URL(f_url[0]);

				connection=(HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				connection.setDoOutput(false);
				connection.connect();

				fileOutput = new FileOutputStream(firmwareFile);

				inputStream = connection.getInputStream();

				byte[] buffer = new byte[1024];
				int bufferLength = 0;

				while ((bufferLength = inputStream.read(buffer)) > 0 ) {
					fileOutput.write(buffer, 0, bufferLength);

					publishProgress(bufferLength);
				}
				// close the output stream when complete //
				fileOutput.close();
				return firmwareFile.getAbsolutePath();

			} catch (Exception e) {
				Log.e("Error: ", String.valueOf(e.getMessage()));
			} finally {
				// Runs after success as well; the second close of the already closed file stream
				// has no effect.
				try {
					if (fileOutput != null) fileOutput.close();
				} catch (IOException ignored) {
				}
				try {
					if (inputStream != null) inputStream.close();
				} catch (IOException ignored) {
				}
				if (connection != null) connection.disconnect();
			}

			return null;
		}

		/**
		 * Updating the progress notification
		 * */
		protected void onProgressUpdate(Integer... progress) {
			// Receives the size of a single chunk, as published in doInBackground.
			mNotificationHelper.progressUpdate(progress[0]);
		}


		/**
		 * After completing background task
		 * Store the file path and complete the notification
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			
			// createNotification cleared the path before the download started, so after a failed
			// download the path stays null.
			if (file_url != null) {
				Constants.Path_of_Downloaded_Latest_Bin_file=file_url;
			}

			mNotificationHelper.completed();

		}

	}

	private void createNotification(){
		// Clears any earlier path so a stale file is never reported. The download starts only when
		// a URL is configured.
		Constants.Path_of_Downloaded_Latest_Bin_file=null;
		if (Constants.URL_FOR_DOWNLOAD_BIN_FILE != null) {
			new DownloadFileFromURL(getApplicationContext()).execute(Constants.URL_FOR_DOWNLOAD_BIN_FILE);
		}

	}
}
