/*
 * Drives the firmware-update entry screen for a REM-Fit device. The user picks a device through a
 * scan activity, and a device activity reports its chip, type and software version. The result
 * handler compares that version with the minimum and latest versions in Constants, then opens the
 * matching update screen or shows a status popup. Request codes tie each started activity to its
 * branch in onActivityResult, and the chosen download URL and device type are published through
 * static Constants fields. A second path binds BluetoothLeServiceForOTA, listens for its GATT
 * broadcasts between onResume and onPause, and after service discovery looks up the OAD and
 * connection-control services used by startOadActivity.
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
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.method.ScrollingMovementMethod;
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
import com.talsatra.remfitactive.bluetooth.le.DeviceMainActivity;
import com.talsatra.remfitactive.bluetooth.le.DeviceScanActivity;
import com.talsatra.remfitactive.googleanalytics.MyApplication;
import com.talsatra.remfitactive.model.Constants;
import com.talsatra.remfitactive.networkconnection.ConnectionDetector;
import com.talsatra.remfitactive.nordicota.OtaActivity;
import com.talsatra.remfitactive.ota.BluetoothLeServiceForOTA;
import com.talsatra.remfitactive.ota.GattInfo;

import java.util.ArrayList;
import java.util.List;

public class OTAFunctionality extends Activity{
	
	/**
	 * Bound service instance, set in onServiceConnected and cleared in onServiceDisconnected or
	 * onBackPressed, so it is null until binding completes.
	 */
	private BluetoothLeServiceForOTA mBtLeService = null;
	
	private static final int GATT_TIMEOUT = 250;

	private Button btn_selectDevice;

	private String mDeviceName;
	
	private String mDeviceAddress,mDeviceSoftwareVersion;

	// GATT client objects
	private BluetoothDevice mBluetoothDevice = null;
	private BluetoothGatt mBtGatt = null;
	private List<BluetoothGattService> mServiceList = null;
	/**
	 * Set once services are read, so createGatt starts discovery at most once unless a failed read
	 * resets it.
	 */
	private boolean mServicesRdy = false;
	/**
	 * Guards receiver registration so onPause never unregisters a receiver that onResume did not
	 * register, which would throw IllegalArgumentException.
	 */
	private boolean mIsReceiving = false;
	/**
	 * Shared by the enable-Bluetooth path and waitForServiceDiscovered; the receiver dismisses it
	 * when discovery completes or the link drops.
	 */
	private ProgressDialog mProgressDlg;
	/**
	 * Filled by checkOTA from the discovered services; both stay null until discovery has
	 * completed.
	 */
	private BluetoothGattService mOadService = null;
	private BluetoothGattService mConnControlService = null;

	private ImageView previousFunctionality;
	private ImageView nextFunctionality;
	private String mIsUpdateMode;
	/**
	 * define connection detector variable
	 */
	private ConnectionDetector connectionDetector;
	/**
	 * Download URL chosen in onActivityResult and passed to FwUpdateActivity by startOadActivity;
	 * null until an update path is chosen.
	 */
	private String URL_TALSATRA;
	/**
	 * Raw codes from the version check: chip code "00" selects the first version table and any
	 * other chip code selects the Nordic one.
	 */
	private String mDevicetype,mdeviceWhichChip;
	private String userPedometerType;
	/**
	 * Request codes: 1 returns a scanned device and 2 returns type and version; commandForUpdate
	 * also uses 2, so its result runs through the same version handling.
	 */
	private final int SELECT_DEVICE = 1;
	private final int VERION_AND_TYPE = 2;
	
	private ActionBar actionBar;
	
	private TextView mesgTextView;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ota_1);
		// Keeps the screen on for as long as this window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		actionBar = getActionBar();
		// Hides the action bar icon by drawing it transparent.
		actionBar.setIcon(new ColorDrawable(getResources().getColor(
				android.R.color.transparent)));
		// connection detector class initializing
		connectionDetector = new ConnectionDetector(getApplicationContext());

		// Starts empty so checkOTA can loop over it before any service list arrives.
		mServiceList = new ArrayList<BluetoothGattService>();
		initView();
		// Initialize GATT interface
		XmlResourceParser xpp = getResources().getXml(R.xml.gatt_uuid);
		// Parses the gatt_uuid XML resource through GattInfo; the object itself is not kept.
		new GattInfo(xpp);
		
		
	}
	
	/**
	 *On click listener for all the buttons
	 */
	protected View.OnClickListener onClickButton = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Every button goes through the internet check first; without a connection only the
			// no-internet dialog is shown and no action runs.
			if (connectionDetector.isConnectingToInternet()) {
				switch (view.getId()) {
				case R.id.btn_selectDevice:
					selectDevice();
					break;
				case R.id.btn_enterUpdateMode:
					// An address counts as set only if it is non-null, non-empty and not the
					// literal text "null" in any case; after a cancelled scan it is "", so the
					// dialog is shown.
					if (mDeviceAddress != null && !mDeviceAddress.equalsIgnoreCase("null")&& !mDeviceAddress.equals("")) {
						commandForUpdate();
				    } else {
					new CustomDialogClass(OTAFunctionality.this,getResources().getString(R.string.mesg_for_null_address),
							getResources().getString(R.string.mesg_no_device_selected)).show();
					}
					break;
				case R.id.btn_selectFirmware:
					// Connects to the selected device and discovers its services.
					waitForServiceDiscovered();
					break;
				case R.id.btn_re_selectDevice:
					reSelectDevice();
					break;
				case R.id.ota_next_item:
					// Opens the next screen with empty name and address extras, so it starts
					// without a preselected device.
					Intent nextItem = new Intent(OTAFunctionality.this, OTAFunctionality2.class);
					nextItem.putExtra("EXTRAS_DEVICE_NAME", "");
					nextItem.putExtra("EXTRAS_DEVICE_ADDRESS", "");
					nextItem.setFlags(67108864);
					nextItem.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(nextItem);
					break;
				default:
					break;
				}
			} else {
				new CustomDialogClass(OTAFunctionality.this,getResources().getString(R.string.no_internet), 
						getResources().getString(R.string.connection_error)).show();
			}
		}
	};

	/**
	 * Called when the service reports a connection. It takes the GATT handle held statically by
	 * the service and, unless services were already read, starts discovery when the service has
	 * none cached or reads the existing list directly.
	 */
	private void createGatt() {
		mBtGatt = BluetoothLeServiceForOTA.getBtGatt();
		// Begin service discovery
		if (!mServicesRdy && mBtGatt != null) {
			if (mBtLeService.getNumServices() == 0)
				discoverServices();
			else {
				displayServices();
			}
		}
	}

	/**
	 * Initialize views variables
	 */
	private void initView() {
		btn_selectDevice = (Button) findViewById(R.id.btn_selectDevice);
		btn_selectDevice.setOnClickListener(onClickButton);
		
		nextFunctionality=(ImageView)findViewById(R.id.ota_next_item);
		nextFunctionality.setOnClickListener(onClickButton);
		
		mesgTextView=(TextView)findViewById(R.id.ota_mesg_one);
		mesgTextView.setMovementMethod(new ScrollingMovementMethod());
		
		
	}

	/**
	 * Launch the activity to scan device
	 */
	private void selectDevice() {
		// The scan result comes back to onActivityResult under SELECT_DEVICE, which then starts
		// the version check.
		final Intent selectDevice = new Intent(this, DeviceScanActivity.class);
		startActivityForResult(selectDevice, SELECT_DEVICE);
	}

	/**
	 * Launch the activity to Re scan device
	 */
	private void reSelectDevice() {
		final Intent reScanDevice = new Intent(this, DeviceScanActivity.class);
		// Request code 3 sends the chosen device straight to waitForServiceDiscovered instead of
		// the version check.
		startActivityForResult(reScanDevice, 3);
	}

	/**
	 * Asks DeviceMainActivity, in its version-and-type mode, to read the selected device; the
	 * reply extras deviceWhichType, deviceWhichChip and deviceSoftwareVersion are read under
	 * VERION_AND_TYPE.
	 */
	private void forVersionAndType(){
	      final Intent mIntent;
		mIntent = new Intent(this, DeviceMainActivity.class);
		mIntent.putExtra("DEVICE_NAME", "VersionAndType");
		mIntent.putExtra("DEVICE_ADDRESS",mDeviceAddress);
		startActivityForResult(mIntent,VERION_AND_TYPE);
	}
	
	/**
	 * Uses request code 2, the same value as VERION_AND_TYPE, so its result is parsed as a version
	 * reply.
	 */
	private void commandForUpdate(){
	      final Intent mIntent;
		mIntent = new Intent(this, DeviceMainActivity.class);
		mIntent.putExtra("DEVICE_NAME","OTA_UpdateMode");
		mIntent.putExtra("DEVICE_ADDRESS",mDeviceAddress);
		startActivityForResult(mIntent,2);
	}
	// Activity result handler
	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Successful results are matched to a request code below; cancelled ones are handled after
		// this block.
		if(resultCode==RESULT_OK){
			if (requestCode == SELECT_DEVICE) {
				mDeviceName = data.getStringExtra("EXTRAS_DEVICE_NAME");
				mDeviceAddress = data.getStringExtra("EXTRAS_DEVICE_ADDRESS");
			
			   // The version check starts right after a device is picked, without another tap.
			   forVersionAndType();
			   Toast.makeText(OTAFunctionality.this, "Selected Device:-\n"+mDeviceName + " " + mDeviceAddress+"\nChecking for bin version", Toast.LENGTH_SHORT).show();
			}	
		    if(requestCode == VERION_AND_TYPE){
		    	 mDevicetype=data.getStringExtra("deviceWhichType");
			      mdeviceWhichChip=data.getStringExtra("deviceWhichChip");
			      // Chip code "00" is checked against the first minimum and latest versions; any
			      // other code uses the Nordic set with its own minimum.
			      if(mdeviceWhichChip.equals("00")){
			      try {
			      mDeviceSoftwareVersion=data.getStringExtra("deviceSoftwareVersion");
			      // If no type arrives, userPedometerType keeps its value from an earlier result,
			      // or null on the first run, which then falls through to the connection-error
			      // dialog.
			      if(mDevicetype != null)
					 {
						 // pedometerType returns "" rather than null for unknown codes, so an
						 // unknown type passes the null check below and takes the non-RFM100
						 // branch.
						 userPedometerType = pedometerType(mDevicetype);
						 Constants.DEVICE_TYPE_FOR_FIRMWARE_UPDATE = userPedometerType;
					 }
					 if (mDeviceSoftwareVersion!= null && userPedometerType != null)
					 {
						 // Versions are compared as decimal integers; a version below this minimum
						 // is reported as having no firmware available before the model is looked
						 // at.
						 if((Integer.valueOf(mDeviceSoftwareVersion))<15060400){
							 Constants.URL_FOR_DOWNLOAD_BIN_FILE = null ;
							 nextFunctionality.setEnabled(false);
								showPopUpMessage("Firmware Status ", getResources().getString(R.string.firmware_not_avaiable));
						 }else if (userPedometerType.equalsIgnoreCase("RFM100")) {
							 // Together the two conditions reduce to latest > current; for
							 // example, latest 12 with current 10 updates, while current 12 or 13
							 // counts as already updated.
							 if ((Integer.parseInt(Constants.Latest_Version_for_Non_Display_100) != Integer.parseInt(mDeviceSoftwareVersion))
										&& (Integer.parseInt(Constants.Latest_Version_for_Non_Display_100) > Integer.parseInt(mDeviceSoftwareVersion))) {
									// update firmware
									 nextFunctionality.setEnabled(true);
									 // URL_TALSATRA feeds startOadActivity, and the static copy is
									 // visible to other screens.
									 URL_TALSATRA = Constants.URL_FOR_DOWNLOAD_BIN_FILE_for_Non_Display_100; // URL
									 Constants.URL_FOR_DOWNLOAD_BIN_FILE = Constants.URL_FOR_DOWNLOAD_BIN_FILE_for_Non_Display_100;
									 Toast.makeText(OTAFunctionality.this, "userPedometerType :-" + userPedometerType+ "\nmDeviceSoftwareVersion:- "+ mDeviceSoftwareVersion, Toast.LENGTH_SHORT).show();
									 Intent nextItem = new Intent(OTAFunctionality.this, OTAFunctionality2.class);
									 nextItem.putExtra("EXTRAS_DEVICE_NAME", mDeviceName);
									 nextItem.putExtra("EXTRAS_DEVICE_ADDRESS", mDeviceAddress);
									 // Starts the update screen without finishing this one, so
									 // Back returns here.
									 startActivity(nextItem);
								} else {
									// firmware already updated
									Constants.URL_FOR_DOWNLOAD_BIN_FILE = null;
									nextFunctionality.setEnabled(false);
									showPopUpMessage("Firmware Status ", getResources().getString(R.string.already_firmware_updated));
								}
						 }else if ((Integer.parseInt(Constants.Latest_Version_for_Display_001)) == (Integer.valueOf(mDeviceSoftwareVersion))) {
								// firmware already updated
							 Constants.URL_FOR_DOWNLOAD_BIN_FILE = "";
							 nextFunctionality.setEnabled(false);
							 showPopUpMessage("Firmware Status ", getResources().getString(R.string.already_firmware_updated));
							} else {
								// update firmware
								 nextFunctionality.setEnabled(true);
								 URL_TALSATRA = Constants.URL_FOR_DOWNLOAD_BIN_FILE_for_Display_001; // URL
								 Constants.URL_FOR_DOWNLOAD_BIN_FILE = Constants.URL_FOR_DOWNLOAD_BIN_FILE_for_Display_001;
								 Toast.makeText(OTAFunctionality.this, "userPedometerType :-" + userPedometerType+ "\nmDeviceSoftwareVersion:- "+ mDeviceSoftwareVersion, Toast.LENGTH_SHORT).show();
								 Intent nextItem = new Intent(OTAFunctionality.this, OTAFunctionality2.class);
								 nextItem.putExtra("EXTRAS_DEVICE_NAME", mDeviceName);
								 nextItem.putExtra("EXTRAS_DEVICE_ADDRESS", mDeviceAddress);
								 startActivity(nextItem);
							}
					 }else {
							// connection error
							 Constants.URL_FOR_DOWNLOAD_BIN_FILE = "";
							new CustomDialogClass(OTAFunctionality.this, getResources().getString(R.string.connection_error),
							getResources().getString(R.string.mesg_for_connection_error)).show();
					 }
			      } catch (NumberFormatException e) {
			    		 // A non-numeric version or Constants value ends here: the stack trace is
			    		 // printed, and no dialog or button state changes.
			    		 e.printStackTrace();
			    	 } catch (Resources.NotFoundException e) {
			    		 e.printStackTrace();
			    	 } catch (Exception e) {
			    		 e.printStackTrace();
			    	 }
			      }else{
			    	  try {
					      mDeviceSoftwareVersion=data.getStringExtra("deviceSoftwareVersion");
					      if(mDevicetype != null)
							 {
								 userPedometerType = pedometerType(mDevicetype);
								 Constants.DEVICE_TYPE_FOR_FIRMWARE_UPDATE = userPedometerType;
							 }
							 if (mDeviceSoftwareVersion!= null && userPedometerType != null)
							 {
								 // Nordic-chip devices have a separate minimum version.
								 if((Integer.valueOf(mDeviceSoftwareVersion))<15110501){
									 Constants.URL_FOR_DOWNLOAD_BIN_FILE = null ;
									 nextFunctionality.setEnabled(false);
										showPopUpMessage("Firmware Status ", getResources().getString(R.string.firmware_not_avaiable));
								 }else if (userPedometerType.equalsIgnoreCase("RFM100")) {
									 if ((Integer.parseInt(Constants.Latest_Version_for_Non_Display_100_FOR_NORDIC) != Integer.parseInt(mDeviceSoftwareVersion))
												&& (Integer.parseInt(Constants.Latest_Version_for_Non_Display_100_FOR_NORDIC) > Integer.parseInt(mDeviceSoftwareVersion))) {
											// update firmware
											 nextFunctionality.setEnabled(true);
											 URL_TALSATRA = Constants.URL_FOR_DOWNLOAD_BIN_FILE_for_Non_Display_100_FOR_NORDIC; // URL
											 Constants.URL_FOR_DOWNLOAD_BIN_FILE = Constants.URL_FOR_DOWNLOAD_BIN_FILE_for_Non_Display_100_FOR_NORDIC;
											 Toast.makeText(OTAFunctionality.this, "userPedometerType :-" + userPedometerType+ "\nmDeviceSoftwareVersion:- "+ mDeviceSoftwareVersion, Toast.LENGTH_SHORT).show();
											 
											 // For a Nordic RFM100 this screen is finished and
											 // OtaActivity takes over, so Back does not return
											 // here; no name or address extras are passed.
											 startActivity(new Intent(OTAFunctionality.this, OtaActivity.class));
											 finish();
										} else {
											// firmware already updated
											Constants.URL_FOR_DOWNLOAD_BIN_FILE = null;
											nextFunctionality.setEnabled(false);
											showPopUpMessage("Firmware Status ", getResources().getString(R.string.already_firmware_updated));
										}
								 }else if ((Integer.parseInt(Constants.Latest_Version_for_Display_001_FOR_NORDIC)) == (Integer.valueOf(mDeviceSoftwareVersion))) {
										// firmware already updated
									 Constants.URL_FOR_DOWNLOAD_BIN_FILE = "";
									 nextFunctionality.setEnabled(false);
									 showPopUpMessage("Firmware Status ", getResources().getString(R.string.already_firmware_updated));
									} else {
										// update firmware
										 nextFunctionality.setEnabled(true);
										 URL_TALSATRA = Constants.URL_FOR_DOWNLOAD_BIN_FILE_for_Display_001_FOR_NORDIC; // URL
										 Constants.URL_FOR_DOWNLOAD_BIN_FILE = Constants.URL_FOR_DOWNLOAD_BIN_FILE_for_Display_001_FOR_NORDIC;
										 Toast.makeText(OTAFunctionality.this, "userPedometerType :-" + userPedometerType+ "\nmDeviceSoftwareVersion:- "+ mDeviceSoftwareVersion, Toast.LENGTH_SHORT).show();
										 // Nordic devices that are not RFM100 continue to
										 // OTAFunctionalityNordic with the device name and
										 // address.
										 Intent nextItem = new Intent(OTAFunctionality.this, OTAFunctionalityNordic.class);
										 nextItem.putExtra("EXTRAS_DEVICE_NAME", mDeviceName);
										 nextItem.putExtra("EXTRAS_DEVICE_ADDRESS", mDeviceAddress);
										 startActivity(nextItem);
									}
							 }else {
									// connection error
									 Constants.URL_FOR_DOWNLOAD_BIN_FILE = "";
									new CustomDialogClass(OTAFunctionality.this, getResources().getString(R.string.connection_error),
									getResources().getString(R.string.mesg_for_connection_error)).show();
							 }
					      } catch (NumberFormatException e) {
					    		 e.printStackTrace();
					    	 } catch (Resources.NotFoundException e) {
					    		 e.printStackTrace();
					    	 } catch (Exception e) {
					    		 e.printStackTrace();
					    	 }
			      }
				
	      }
		    
			// A re-selected device skips the version check and goes straight to connecting and
			// service discovery.
			if (requestCode == 3) {
				mDeviceName = data.getStringExtra("EXTRAS_DEVICE_NAME");
				mDeviceAddress = data.getStringExtra("EXTRAS_DEVICE_ADDRESS");
				Toast.makeText(OTAFunctionality.this, "Selected Device:-\n"+mDeviceName + "\n" + mDeviceAddress, Toast.LENGTH_SHORT).show();
				waitForServiceDiscovered();
			}
			
			// Request 10 is the system enable-Bluetooth prompt from waitForServiceDiscovered; once
			// Bluetooth is on, the same bind-and-wait steps run here.
			if (requestCode == 10) {
				if (resultCode == Activity.RESULT_OK) {
					startBluetoothLeService();
					mProgressDlg = new ProgressDialog(OTAFunctionality.this, 1);
					mProgressDlg.setMessage("Connecting with REM-Fit Active.Please Wait");
					mProgressDlg.setCancelable(false);
					mProgressDlg.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

									Intent returnIntent = new Intent();
									// Cancelling reports RESULT_CANCELED to whatever started this
									// activity and closes it.
									setResult(Activity.RESULT_CANCELED,
											returnIntent);
									finish();
									dialog.dismiss();
								}
							});

					mProgressDlg.show();
					return;
				}
			}
		}
		
		if(resultCode == Activity.RESULT_CANCELED){
			if(requestCode == SELECT_DEVICE){
				// A cancelled scan resets the name and address to "", which the address checks
				// treat as no device.
				mDeviceName="";
				mDeviceAddress="";
				Toast.makeText(OTAFunctionality.this, "No Device is selected", Toast.LENGTH_SHORT).show();
			}
			if(requestCode == VERION_AND_TYPE){
				// A cancelled version read is treated like a connection failure and clears the
				// shared URL.
				Constants.URL_FOR_DOWNLOAD_BIN_FILE = "";
				new CustomDialogClass(OTAFunctionality.this, getResources().getString(R.string.connection_error),
				getResources().getString(R.string.mesg_for_connection_error)).show();
			}
			if(resultCode == 1000){
				return;
			}
		}
		
	}
	
	/**
	 * Maps the two-character type code to a model name, ignoring case: "00" gives RFM001 and "01"
	 * gives RFM100, while null or any other code gives "" and never null.
	 */
	private String pedometerType(String deviceType) {
		String userPedometerType = "";
		try {
			if (deviceType != null) {
				if (deviceType.equalsIgnoreCase("00")) {
					userPedometerType = "RFM001";
				} else if (deviceType.equalsIgnoreCase("01")) {
					userPedometerType = "RFM100";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userPedometerType;
	}
	private void discoverServices() {
		// Clears the old list only when the stack accepted the request; the results arrive later
		// as the SERVICES_DISCOVERED broadcast.
		if (mBtGatt.discoverServices()) {
			mServiceList.clear();
			setStatus("Service discovery started");
		} else {
			setStatus("Service discovery start failed");
		}
	}

	private void setStatus(String newStatus) {
		Toast toast = Toast.makeText(this, newStatus, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	private void displayServices() {
		// Marks services ready before reading them so a repeated connect does not start discovery
		// again; a failure while reading resets the flag and shows the failure toast.
		mServicesRdy = true;
		try {
			mServiceList = mBtLeService.getSupportedGattServices();
			 // The one-second sleep runs on its own thread, so this method returns without waiting
			 // for it.
			 Thread syncDataThread = new Thread() {
				    @Override
				    public void run() {
				      try {
				        sleep(1000);
				       } catch (Exception e) {
				        Log.e("syncDataThread", "method");
				    }
				  }
			 };
			 syncDataThread.start();
		} catch (Exception e) {
			e.printStackTrace();
			mServicesRdy = false;
		}

		if (!mServicesRdy)
			setStatus("Failed to read services");
	}

	// Looks up the OAD service and the connection control service
	private void checkOTA() {
		
		// Both are reset first so a device without these services leaves them null instead of
		// keeping a previous device's services.
		mOadService = null;
		mConnControlService = null;
		// Stops as soon as both services are found; a service that matches neither UUID is
		// skipped.
		for (int i = 0; i < mServiceList.size() && (mOadService == null || mConnControlService == null); i++) {
			 BluetoothGattService srv = mServiceList.get(i);
			if (srv.getUuid().equals(GattInfo.OAD_SERVICE_UUID))
				mOadService = srv;
			if (srv.getUuid().equals(GattInfo.CC_SERVICE_UUID))
				mConnControlService = srv;
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		// Register listener
		if (!mIsReceiving) {
			// Receiving only while in the foreground means GATT broadcasts that arrive while
			// paused are not handled.
			registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
			mIsReceiving = true;
		}
		MyApplication.getInstance().trackScreenView("OTA Funtionality Screen");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregister listener
		if (mIsReceiving) {
			unregisterReceiver(mGattUpdateReceiver);
			mIsReceiving = false;
		}

	}

	/**
	 * Reacts to the service's GATT broadcasts. A successful connect starts discovery through
	 * createGatt, a disconnect closes the service and hides the progress dialog, and a finished
	 * discovery reads the services and runs checkOTA.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// A broadcast without a status extra counts as success.
			final int status = intent.getIntExtra("com.talsatra.remfitactive.ota.EXTRA_STATUS",
					BluetoothGatt.GATT_SUCCESS);
			if ("com.talsatra.remfitactive.ota.ACTION_GATT_CONNECTED".equals(action)) {

				if (status == BluetoothGatt.GATT_SUCCESS)
					createGatt();
			} else if ("com.talsatra.remfitactive.ota.ACTION_GATT_DISCONNECTED"
					.equals(action)) {

				mBtLeService.close();
				mProgressDlg.dismiss();
				Toast.makeText(getApplication(),
						"Service discovery failed", Toast.LENGTH_SHORT).show();
			} else if ("com.talsatra.remfitactive.ota.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				if (status == BluetoothGatt.GATT_SUCCESS)	 {
				 Thread syncDataThread = new Thread() {
					    @Override
					    public void run() {
					      try {
					        sleep(1000);
					       } catch (Exception e) {
					        Log.e("syncDataThread", "method");
					    }
					  }
				 };
				 syncDataThread.start();
				displayServices();
				// checkOTA scans the list that displayServices has just loaded, so it must run
				// after it.
				checkOTA();
				setStatus("Service discovery complete");
				mProgressDlg.dismiss();
				}
				else {
					Toast.makeText(getApplication(),
							"Service discovery failed", Toast.LENGTH_SHORT)
							.show();
					// Returns before the generic error toast, so a failed discovery shows only
					// this message.
					return;
				}

			}

			// Any other failed broadcast, including the data actions that have no branch above,
			// shows the raw GATT status.
			if (status != BluetoothGatt.GATT_SUCCESS)
				setStatus("GATT error code: " + status);
		}
	};

	/**
	 * Lists every action the receiver accepts; the data notify, write and read actions only reach
	 * the status check at the end of onReceive.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.talsatra.remfitactive.ota.ACTION_GATT_CONNECTED");
		intentFilter
				.addAction("com.talsatra.remfitactive.ota.ACTION_GATT_DISCONNECTED");
		intentFilter
				.addAction("com.talsatra.remfitactive.ota.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.talsatra.remfitactive.ota.ACTION_DATA_NOTIFY");
		intentFilter.addAction("com.talsatra.remfitactive.ota.ACTION_DATA_WRITE");
		intentFilter.addAction("com.talsatra.remfitactive.ota.ACTION_DATA_READ");
		return intentFilter;
	}
	
	
	/**
	 * Returns the service found by the last checkOTA run, or null if discovery has not finished.
	 */
	BluetoothGattService getOadService() {
		return mOadService;
	}

	BluetoothGattService getConnControlService() {
		return mConnControlService;
	}

	/**
	 * Hands over to FwUpdateActivity only if the device has both the OAD and connection-control
	 * services, passing the download URL and address. Once the address check passes, the service
	 * is disconnected and closed whether OAD is found or not.
	 */
	private void startOadActivity() {
		// Devices whose model name contains this string are refused before any connection work.
		if (Build.MODEL.contains("I9300")) {
			setStatus("OAD not available on this BLE device");
			return;
		}

		
			if (mDeviceAddress != null && !mDeviceAddress.equalsIgnoreCase("null")&& !mDeviceAddress.equals("")) {
				
				setStatus("mOadService:" + mOadService + " & " + mConnControlService);
				if (mOadService != null && mConnControlService != null) {

				setStatus("OTA is available on this BLE device");

				mBtLeService.disconnect(mDeviceAddress);
				mBtLeService.close();
				final Intent i = new Intent(OTAFunctionality.this,
						FwUpdateActivity.class);
				i.putExtra("REM_FIT_URL", URL_TALSATRA);
				i.putExtra("mDeviceAddress", mDeviceAddress);
				startActivity(i);

	     } else {
		// No OAD support
		mBtLeService.disconnect(mDeviceAddress);
		mBtLeService.close();
		setStatus("OAD not available on this BLE device");

	}
      }else{
    	  new CustomDialogClass(OTAFunctionality.this,getResources().getString(R.string.mesg_for_null_address),
  				getResources().getString(R.string.mesg_for_update_talsatra)).show();
      }
}
	/** Defines callbacks for service binding, passed to bindService() */
	
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className,
				IBinder service) {
			// On binding, initializes the service and connects to the current selected address;
			// mDeviceAddress is read at this moment, not when binding started.
			mBtLeService = ((BluetoothLeServiceForOTA.LocalBinder) service)
					.getService();
			if (!mBtLeService.initialize()) {
				finish();
				return;

			}

			try {
				mBtLeService.connect(mDeviceAddress);
				// Shows the address being connected as a status toast.
				setStatus(mDeviceAddress);
			} catch (Exception e) {
				// Any exception from connect is shown to the user as a prompt to update the
				// device.
				new CustomDialogClass(OTAFunctionality.this,
						"Update Device", "Please update your device").show();
				e.printStackTrace();
			}

		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			mBtLeService = null;

		}
	};
	/**
	 * Request code for the system enable-Bluetooth prompt, handled in onActivityResult.
	 */
	private static final int REQUEST_ENABLE_BT = 10;
	/**
	 * Starts the service before binding, so it keeps running after unbinding until stopped; a
	 * failed bind closes this screen.
	 */
	private void startBluetoothLeService() {
		try {
			Intent gattServiceIntent = new Intent(this,
					BluetoothLeServiceForOTA.class);
			startService(gattServiceIntent);
			if (mBtLeService != null) {
				unbindService(mServiceConnection);
				mBtLeService = null;
			}
			if (!bindService(gattServiceIntent, mServiceConnection,
					BIND_AUTO_CREATE)) {
				setStatus("Bind to BluetoothLeService failed");
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks the address, then either asks the user to enable Bluetooth, continuing in
	 * onActivityResult with request 10, or binds the service at once and shows a progress dialog
	 * that stays up until the receiver reports discovery or disconnection.
	 */
	private void waitForServiceDiscovered() {	

		if (mDeviceAddress != null && !mDeviceAddress.equalsIgnoreCase("null")&& !mDeviceAddress.equals("")) {
		final BluetoothManager btManager = (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
		final BluetoothAdapter btAdapter = btManager.getAdapter();

		if (!btAdapter.isEnabled()) {
			
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
		}
		else{
		
		startBluetoothLeService();

		mProgressDlg = new ProgressDialog(OTAFunctionality.this,
				1);
		mProgressDlg
				.setMessage("Connecting with REM-Fit Active and Discovering Service. Please Wait");
		// Back and outside touches do not dismiss it; only the Cancel button ends the wait, and
		// that closes the whole screen.
		mProgressDlg.setCancelable(false);
		mProgressDlg.setButton(DialogInterface.BUTTON_NEGATIVE,
				"Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {

						Intent returnIntent = new Intent();
						setResult(Activity.RESULT_CANCELED,
								returnIntent);
						finish();
						dialog.dismiss();
					}
				});
		mProgressDlg.show();
		}
		}else{
	    new CustomDialogClass(OTAFunctionality.this,getResources().getString(R.string.mesg_for_null_address),
			getResources().getString(R.string.mesg_for_update_talsatra)).show();
		  }
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		try{
		// Unbinds only while a service instance is held, because unbinding a connection that is
		// not bound throws; the field is cleared so later code treats the service as gone.
		if (mBtLeService != null) {
			unbindService(mServiceConnection);
			mBtLeService = null;
    }

		}catch(Exception e){
			e.printStackTrace();
		}
	}
			
	/**
	 * Shows a one-button dialog built from the custom_dialogbox layout: the title and message fill
	 * its text views, the No button is hidden and Yes only dismisses.
	 */
	private void showPopUpMessage(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(OTAFunctionality.this);
		LayoutInflater inflater = getLayoutInflater();
		View dialoglayout = inflater.inflate(R.layout.custom_dialogbox, null);
		builder.setView(dialoglayout);

		TextView txtTitle = (TextView) dialoglayout.findViewById(R.id.txt_title);
		txtTitle.setText(title);

		TextView txtMessage = (TextView) dialoglayout.findViewById(R.id.tv_message);
		txtMessage.setText(message);
		final Button yesButton = (Button) dialoglayout.findViewById(R.id.btn_yes);
		final Button noButton = (Button) dialoglayout.findViewById(R.id.btn_no);
		noButton.setVisibility(View.GONE);

		final AlertDialog dialog = builder.create();
		yesButton.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			}
		});

		dialog.show();
 }
}
