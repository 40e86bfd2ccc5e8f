/*
 * A screen in an over-the-air update flow that lets the user pick a device, connects to it through
 * BluetoothLeServiceForOTA, and moves on to OTAFunctionality4 once GATT services are found.
 * Control runs from the device picker (request 1), through an optional Bluetooth enable request
 * (request 10), to starting and binding the service. The service connection then calls connect on
 * the chosen address. After that the broadcast receiver drives things: a connected event triggers
 * discovery, and a services-discovered event scans for the OAD and connection control services. It
 * then closes and unbinds the service before starting the next screen. The service reference, the
 * service list and the progress dialog are shared across these callbacks.
 */
package com.talsatra.remfitactive;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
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
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.talsatra.remfitactive.adapter.CustomDialogClass;
import com.talsatra.remfitactive.bluetooth.le.DeviceScanActivity;
import com.talsatra.remfitactive.googleanalytics.MyApplication;
import com.talsatra.remfitactive.networkconnection.ConnectionDetector;
import com.talsatra.remfitactive.ota.BluetoothLeServiceForOTA;
import com.talsatra.remfitactive.ota.GattInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class OTAFunctionality3 extends Activity
{
	/**
	 * Set in onServiceConnected and cleared on disconnect or unbind, so every use in the receiver
	 * depends on the service still being bound.
	 */
	private BluetoothLeServiceForOTA mBtLeService = null;
	private BluetoothDevice mBluetoothDevice = null;
	/**
	 * Taken from BluetoothLeServiceForOTA.getBtGatt() when a connected broadcast arrives, not
	 * opened by this activity.
	 */
	private BluetoothGatt mBtGatt = null;
	private List<BluetoothGattService> mServiceList = null;
	/**
	 * Becomes true in displayServices, so createGatt acts only on the first successful connected
	 * event.
	 */
	private boolean mServicesRdy = false;
	/**
	 * Pairs registerReceiver with unregisterReceiver so onResume and onPause never register twice
	 * or unregister an unregistered receiver.
	 */
	private boolean mIsReceiving = false;
	/**
	 * Filled by checkOTA and stays null if the discovered services lack the matching UUID.
	 */
	private BluetoothGattService mOadService = null;
	private BluetoothGattService mConnControlService = null;
	private static final int GATT_TIMEOUT = 250;
	private String mIsUpdateMode;
	ActionBar actionBar;
	private ImageView nextFunctionality,previousFunctionality;
	private ConnectionDetector connectionDetector;
	private Button btn_re_selectDevice;
	private final int RE_SELECT_DEVICE=1;
	private String mDeviceAddress;
	private String mDeviceName; 
	private String mDevicetype;
	private String userPedometerType;
	private String URL_TALSATRA;
	private ProgressDialog mProgressDlg;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ota_3);

		// Keeps the display on while this screen is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		actionBar=getActionBar();
		actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		connectionDetector = new ConnectionDetector(getApplicationContext());
		mServiceList= new ArrayList<BluetoothGattService>();

		Intent otaScreenThree= getIntent();
		mDeviceName=otaScreenThree.getStringExtra("EXTRAS_DEVICE_NAME");
		mDeviceAddress=otaScreenThree.getStringExtra("EXTRAS_DEVICE_ADDRESS");
		initView();
		// The GattInfo instance is built from the gatt_uuid XML resource and then discarded; any
		// effect comes from its constructor alone.
		XmlResourceParser xmlResourceParser = getResources().getXml(R.xml.gatt_uuid);
		new GattInfo(xmlResourceParser);

	}
	/**
	 * Called on a successful connected broadcast; requires mBtLeService to be bound, since
	 * getNumServices is called on it.
	 */
	private void createGatt(){
		// Get a Gatt instance
		mBtGatt = BluetoothLeServiceForOTA.getBtGatt();
		// If the service already reports services, they are read straight away instead of running
		// discovery again.
		if(mServicesRdy == false && mBtGatt != null){
					if (mBtLeService.getNumServices() == 0)
					    discoverServices();
					else
					    displayServices();
		}
	}

	private void initView(){
		btn_re_selectDevice=(Button) findViewById(R.id.btn_re_selectDevice);
		btn_re_selectDevice.setOnClickListener(onClickButton);
		nextFunctionality=(ImageView) findViewById(R.id.ota_next_item);
		nextFunctionality.setOnClickListener(onClickButton);
		previousFunctionality=(ImageView) findViewById(R.id.ota_previous_item);
		previousFunctionality.setOnClickListener(onClickButton);
	}
	protected OnClickListener onClickButton= new OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			// Every button needs an internet connection; without one a dialog is shown and no
			// navigation or device selection happens.
			if (connectionDetector.isConnectingToInternet())
			{
				switch (v.getId()) 
				{
				case R.id.btn_re_selectDevice:
					reSelectDevice();
					break;
				case R.id.ota_next_item:
					Intent nextOtaScreen=new Intent(OTAFunctionality3.this,OTAFunctionality4.class);
					nextOtaScreen.putExtra("EXTRAS_DEVICE_NAME","");
					nextOtaScreen.putExtra("EXTRAS_DEVICE_ADDRESS","");
					nextOtaScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					nextOtaScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(nextOtaScreen);
					break;
				case R.id.ota_previous_item:
					Intent previousOtaScreen=new Intent(OTAFunctionality3.this,OTAFunctionality2.class);
					previousOtaScreen.putExtra("EXTRAS_DEVICE_NAME","");
					previousOtaScreen.putExtra("EXTRAS_DEVICE_ADDRESS","");
					previousOtaScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					previousOtaScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(previousOtaScreen);
					break;
				default:
					break;
				}
			}
			else
			{
				CustomDialogClass customDialogClass=new CustomDialogClass(OTAFunctionality3.this,getResources().getString(R.string.no_internet) , getResources().getString(R.string.connection_error));
				customDialogClass.show();
			}
		}
	};

	private void reSelectDevice()
	{
		Intent deviceScan=new Intent(this,DeviceScanActivity.class);
		// Request code 1 is the one onActivityResult checks to read the picked device's name and
		// address.
		startActivityForResult(deviceScan, 1);
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Request 1 with RESULT_OK stores the picked device and starts the connection; with
		// RESULT_CANCELED it blanks both fields, so a later waitForServiceDiscovered call would
		// show the missing-address dialog.
		if(resultCode == Activity.RESULT_OK && requestCode==1)
		{
			// fetching name and address of the selected device 
			mDeviceName=data.getStringExtra("EXTRAS_DEVICE_NAME");
			mDeviceAddress = data.getStringExtra("EXTRAS_DEVICE_ADDRESS");
			
			Toast.makeText(OTAFunctionality3.this, "Selected Device:-"+"\n"+mDeviceName+"\n"+mDeviceAddress,Toast.LENGTH_SHORT).show();
			
			waitForServiceDiscovered();
			
			
		} else if(resultCode == Activity.RESULT_CANCELED && requestCode==1)
		{
			
			mDeviceName="";
			mDeviceAddress ="";
			Toast.makeText(OTAFunctionality3.this, "No Device is selected", Toast.LENGTH_SHORT).show();
			
		}
		// A result code of 0 is RESULT_CANCELED, so this shows the update-mode error when request
		// 2 is cancelled.
		if(resultCode == 0 && requestCode==2)
		{
			new CustomDialogClass(OTAFunctionality3.this, "Connection Error","Could not change the REM-Fit Active in Update Mode. Please try again in a few moments").show();
		}
		// Bluetooth was switched on after the enable request
		if (requestCode == 10 && resultCode == Activity.RESULT_OK)
		{
			// Request 10 is the Bluetooth enable prompt from waitForServiceDiscovered; once it is
			// accepted, this repeats that method's start-and-wait steps.
			startBluetoothLeService();
			mProgressDlg = new ProgressDialog(OTAFunctionality3.this,ProgressDialog.THEME_TRADITIONAL);
			mProgressDlg.setMessage("Connecting with REM-Fit Active.Please Wait");
			mProgressDlg.setCancelable(false);
			// Cancel ends this activity with RESULT_CANCELED instead of only closing the dialog.
			mProgressDlg.setButton(Dialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent result = new Intent();
					setResult(RESULT_CANCELED, result);
					finish();
					dialog.dismiss();
				}
			});
			mProgressDlg.show();

		}
		else if(resultCode == 1000 )
		{
			return;
		}
	}

	/**
	 * Maps the code "00" to "RFM001" and "01" to "RFM100", ignoring case; any other code returns
	 * an empty string.
	 */
	private String pedometerType(String b)
	{
		String pedoMeterName="";
		if (b.equalsIgnoreCase("00"))
		{
			pedoMeterName="RFM001";
		}
		else if (b.equalsIgnoreCase("01"))
		{
			pedoMeterName="RFM100";
		}
		return pedoMeterName;
	}
	/**
	 * discoverServices only starts discovery. Its outcome arrives later as the services-discovered
	 * broadcast, which the receiver handles.
	 */
	private void discoverServices() {
		if (mBtGatt.discoverServices()) {
		    mServiceList.clear();
		    setStatus("Service discovery started");
		} else {
		    setStatus("Service discovery start failed");
		}
	}
	private void setStatus(String msg) {
	        final Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
	        toast.setGravity(Gravity.CENTER, 0, 0);
	        toast.show();
	}
	/**
	 * The flag is set before the read, so a failure inside the try clears it again and the status
	 * toast reports the failure.
	 */
	private void displayServices() 
	{
	    mServicesRdy = true;
	    try{
		    mServiceList = mBtLeService.getSupportedGattServices();
		    
		    new Thread(){
	    		public void run(){
	    			try {
	    				Thread.sleep(1000);
	    				
	    			}catch(Exception e){
	    				Log.e("syncDataThread", "method");
	    			}
	    		}
	    	}.start();
	    }catch (Exception e) {
	    	e.printStackTrace();
	    	mServicesRdy = false;
		}
	    if(mServicesRdy == false)
	    	setStatus("Failed to read services");
	}
	/**
	 * The loop stops as soon as both services are found. For example, with services [CC, OAD, X],
	 * index 0 sets the connection control service and index 1 sets the OAD service. The condition
	 * then fails and X is never examined.
	 */
	private void checkOTA(){
		mOadService = null;
	    mConnControlService = null;
	    BluetoothGattService srv = null;	
	    // Look for OAD and Connection Control service
	    for (int i = 0; i < mServiceList.size() && (mOadService == null || mConnControlService == null); i++) {
	    	srv = mServiceList.get(i);
	    	if (srv.getUuid().equals(GattInfo.OAD_SERVICE_UUID)) {
	    	    mOadService = srv;
	    	}
	    	if (srv.getUuid().equals(GattInfo.CC_SERVICE_UUID)) {
	    	    mConnControlService = srv;
	    	}
	    }			
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // The receiver is active only between onResume and onPause, so broadcasts sent while the
	    // screen is paused are not handled.
	    if (mIsReceiving == false)
	    {
	    	registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
	        mIsReceiving = true;
	    }
	    MyApplication.getInstance().trackScreenView("OTA Funtionality Three Screen");
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    if (mIsReceiving == true) {
	        unregisterReceiver(mGattUpdateReceiver);
	        mIsReceiving = false;
	    }
	}
	
	/**
	 * Static because it reads no instance state; its action strings must match the ones tested in
	 * mGattUpdateReceiver.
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
	        // A missing status extra counts as GATT_SUCCESS, so a broadcast without the extra is
	        // treated as successful.
	        final int status = intent.getIntExtra("com.talsatra.remfitactive.ota.EXTRA_STATUS", BluetoothGatt.GATT_SUCCESS);
	        if ("com.talsatra.remfitactive.ota.ACTION_GATT_CONNECTED".equals(action)) {
	            if (status == BluetoothGatt.GATT_SUCCESS) {
	            	// Only a successful connection moves on to reading or discovering services.
	            	createGatt();

	            }                
	        } 
	        else if ("com.talsatra.remfitactive.ota.ACTION_GATT_DISCONNECTED".equals(action)) {
	        	// On disconnect the service link is closed and a failure toast is shown; the catch
	        	// keeps a failing disconnect or close from ending the handler.
	        	mProgressDlg.dismiss();
	        	
	        	try {
					mBtLeService.disconnect(mDeviceAddress);
		            mBtLeService.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
	        	
	        	Toast.makeText(getApplication(), "Service discovery failed", Toast.LENGTH_SHORT).show();

	        } 
	        else if ("com.talsatra.remfitactive.ota.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
	        	// On a failed discovery the link is closed and the early return skips both the
	        	// navigation and the final GATT error toast.
	        	if (status != BluetoothGatt.GATT_SUCCESS) {
		    				try {
		    					mBtLeService.disconnect(mDeviceAddress);
		    		            mBtLeService.close();
		    				} catch (Exception e1) {
		    					e1.printStackTrace();
		    				}

		    				Toast.makeText(getApplication(), "Service discovery failed", Toast.LENGTH_SHORT).show();
		    				return;
	        	}
		        		new Thread(){
		    	    		public void run(){
		    	    			try {
		    	    				Thread.sleep(1000);
		    	    				
		    	    			}catch(Exception e){
		    	    				Log.e("syncDataThread", "method");
		    	    			}
		    	    		}
		    	    	}.start();
	        			
	        			
	        			// displayServices fills mServiceList before checkOTA reads it, so these
	        			// two calls must stay in this order.
	        			displayServices();	        			
	        			checkOTA();
	        			setStatus("Service discovery complete");
	        			
	        			mProgressDlg.dismiss();
	        			
	        			new Thread(){
	        				public void run(){
	        					try {
	        						Thread.sleep(100);
	        						
	        					}catch(Exception e){
	        						Log.e("syncDataThread", "method");
	        					}
	        				}
	        			}.start();
	        			// The device link is released and the service unbound before the next
	        			// screen starts; nulling mBtLeService afterwards keeps later callbacks
	        			// from using the unbound service.
	        			try{
	        			mBtLeService.disconnect(mDeviceAddress);
	        			mBtLeService.close();
	        			
	        			try{
		        			unbindService(mServiceConnection);
		        			mBtLeService=null;
	        			}catch (Exception e) {
	        				e.printStackTrace();
						}
	        			}catch (Exception e) {
	        				e.printStackTrace();
						}
	        			// Unlike the next-button path, this passes the real name and address on to
	        			// OTAFunctionality4.
	        			Intent intent1=new Intent(OTAFunctionality3.this, OTAFunctionality4.class);
	        			intent1.putExtra("EXTRAS_DEVICE_NAME",mDeviceName);
	        			intent1.putExtra("EXTRAS_DEVICE_ADDRESS", mDeviceAddress);
	        			startActivity(intent1);
	        }
	        
	        // Runs for every action with a non-success status, including connected events that
	        // were ignored above.
	        if (status != BluetoothGatt.GATT_SUCCESS) {
	        	setStatus("GATT error code: " + status);
	        }
	    }
	};
	
	BluetoothGattService getOadService() {
	    return mOadService;
	}
	
	BluetoothGattService getConnControlService() {
	    return mConnControlService;
	}
	/* Code to manage Service lifecycle. */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {
	
	    @Override
	    public void onServiceConnected(ComponentName componentName, IBinder service) {
	        // The cast assumes the binder comes from BluetoothLeServiceForOTA's LocalBinder.
	        mBtLeService = ((BluetoothLeServiceForOTA.LocalBinder) service).getService();
	        
	        // If initialize fails, finish is called and the connect attempt below is skipped.
	        if (mBtLeService.initialize() == false) {
	            finish();
	            return;
	        }
	        
	        // Any exception from connect is treated as a device that needs updating and is
	        // reported in a dialog.
	        try{
	        	
	        	mBtLeService.connect(mDeviceAddress); 
	        	setStatus(mDeviceAddress);
	        }catch (Exception e) {
	        	new CustomDialogClass(OTAFunctionality3.this, "Update Device" , "Please update your device").show();
	        	e.printStackTrace();
			}
	        
	       
	    }
	
	    @Override
	    public void onServiceDisconnected(ComponentName componentName) {
	    	
	    	mBtLeService = null;
	    }
	};
	/**
	 * Starting the service before binding keeps it running after unbind. The connection itself
	 * begins in onServiceConnected.
	 */
	private void startBluetoothLeService(){
		try {
			Intent gattIntent = new Intent(this, BluetoothLeServiceForOTA.class); 
		    startService(gattIntent);
		    if (mBtLeService != null) {
		        unbindService(mServiceConnection);
		        mBtLeService = null;
		    }
		    // The negation binds to the bindService result, so this branch runs exactly when
		    // binding returns false.
		    if(!bindService(gattIntent, mServiceConnection, BIND_AUTO_CREATE) == true) {
		        setStatus("Bind to BluetoothLeService failed");
		        finish();
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Rejects a null address, the literal text "null" in any case, or an empty address with a
	 * dialog, and makes no connection.
	 */
	private void waitForServiceDiscovered(){
		if ((mDeviceAddress == null) ||(mDeviceAddress.equalsIgnoreCase("null"))||(mDeviceAddress.equals(""))) 
		{
			new CustomDialogClass(OTAFunctionality3.this, getResources().getString(R.string.mesg_for_null_address), getResources().getString(R.string.mesg_for_update_talsatra)).show();
		}
		else
		{
			
			
	          final BluetoothManager mBluetoothManager;
		      final BluetoothAdapter mBtAdapter;
		      mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		      mBtAdapter = mBluetoothManager.getAdapter();
		      
		      // request BT adapter to turn on BT if it is not enabled
			    if (!mBtAdapter.isEnabled())
			    {
			    		// Request code 10 is picked up in onActivityResult, which starts the
			    		// service only if the user turns Bluetooth on.
			    		Intent enableIntent = new Intent (BluetoothAdapter.ACTION_REQUEST_ENABLE);					
						startActivityForResult(enableIntent, 10);
				}
			    else 
			    {	    	
						// The progress dialog has no back-button dismissal; it closes on the
						// services-discovered or disconnected broadcast, or through its Cancel
						// button.
						startBluetoothLeService();
						mProgressDlg = new ProgressDialog(OTAFunctionality3.this,ProgressDialog.THEME_TRADITIONAL);
						mProgressDlg.setMessage("Connecting with REM-Fit Active and Discovering Service. Please Wait");
							

						mProgressDlg.setCancelable(false);
						mProgressDlg.setButton(Dialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent result = new Intent();
								setResult(RESULT_CANCELED, result);
								finish();
								dialog.dismiss();
							}
						});

						mProgressDlg.show();
			    	
				}	
			
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// unbindService throws if the service is not bound, for example after the
		// services-discovered path has already unbound it; the catch absorbs that.
		try{
			unbindService(mServiceConnection);
			mBtLeService=null;
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}


}
