/*
 * Shows the paired band's name, MAC address, firmware version, battery level and last device and
 * server sync dates, and drives scanning, syncing and the firmware check. onCreateView inflates
 * the layout, loads the session user and preferences, decides from the stored pedometer whether
 * the user is new, and fills the views from the local database. onResume fills them again. The
 * find button leads, after permission and location checks, to DeviceScanActivity (request 1),
 * whose result stores the chosen address and shows the sync button. Sync starts WriteDataToDevice
 * (request 19), and its result is saved locally, pushed to the server when online, and
 * MainActivity is restarted. The firmware check posts to a web service, and
 * OnGetResponse_forCheckLatestBinVersion stores the latest versions in Constants and then shows a
 * tick or opens OTAFunctionality.
 */
package com.talsatra.remfitactive;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.talsatra.remfitactive.bluetooth.le.DeviceScanActivity;
import com.talsatra.remfitactive.bluetooth.le.WriteDataToDevice;
import com.talsatra.remfitactive.customview.RoundedImageView;
import com.talsatra.remfitactive.googleanalytics.MyApplication;
import com.talsatra.remfitactive.model.Constants;
import com.talsatra.remfitactive.networkconnection.ConnectionDetector;
import com.talsatra.remfitactive.service.ServerSync;
import com.talsatra.remfitactive.service.Webservice;
import com.talsatra.remfitactive.sessionmanager.SessionManager;
import com.talsatra.remfitactive.sync.SyncReceiver;
import com.talsatra.remfitactive.tools.ConversionMethods;
import com.talsatra.remfitactive.tools.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.achartengine.GraphicalView;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen fragment for the user's band: it keeps the views, the chosen device and the last synced
 * data as instance fields, and onActivityResult routes each launched activity back by its request
 * code (1, 2, 10 or 19).
 */
public class DevicesFragment extends Fragment
{
	
	
	public DevicesFragment()
	{}
	/**
	 * Passed to requestPermissions and matched again in onRequestPermissionsResult. It is compared
	 * only against permission results, never against the activity request codes.
	 */
	private static final int PERMISSION_REQUEST_CODE = 1;
	private View btnLayout;
	private TextView tv_lastserversync, tv_lastsync;
	
	/**
	 * The *Recieves fields below are filled from the extras of a sync result and handed together,
	 * as one set, to AddUserHealth.addUserHelth.
	 */
	private ArrayList<String> activePointsRecieves = null;
	private ArrayList<String> stepsRecieves = null;
	private ArrayList<String> caloriesRecieves = null;
	private ArrayList<String> distanceRecieves = null;
	private String weightRecieves = null;
	private ArrayList<String> activeOneRecieves = null;
	private ArrayList<String> veryActiveRecieves = null;
	private ArrayList<String> extrameActiveRecieves = null;
	private ArrayList<String> manualActivePointsRecieves = null;
	/**
	 * The first entry is stored as the pedometer's date when a sync result is saved.
	 */
	private ArrayList<String> dateArrayRecieves;
	private ArrayList<Integer> totalSleepPointRecieves = null;
	private ArrayList<Integer> remPointArrayListRecieves, deepPointArrayListRecieves, lightPointArrayListRecieves;
	private ArrayList<Integer> remMinArrayRecieves, deepMinArrayRecieves, lightMinArrayRecieves;
	private BluetoothAdapter mBluetoothAdapter;
	private GraphicalView mChart;
	ConversionMethods conversionInstance = new ConversionMethods();
	private Calendar c;
	
	/**
	 * Set only by a successful scan result (request 1). The sync button refuses to proceed when it
	 * is null, empty or the literal text "null".
	 */
	private String mDeviceAddress;
	
	private String mDeviceName;
	private String formattedDate;
	
	public String response = null;
	SharedPreferences sharedPreferences;
	
	private View rootView;
	private String user_id;
	
	private TextView tv_Devicename, tv_goalSet, tv_device_mac_address, tv_versioncode, tv_device_name_session, tv_DeviceFirmWareUpdate, tv_DeviceLocate, tv_DeviceNameEdit;
	
	/**
	 * Refreshed by ConnectionDetector before each firmware check or server push.
	 */
	private Boolean isInternetPresent = false;
	
	private MenuItem shareItem;
	private String formattedDatewithTime;
	private String userType;
	private String version = "";
	private ImageView imageViewTick;
	
	private String deviceAddress = null;
	
	SharedPreferences.Editor loginPrefsEditor;
	// Connection detector class
	private ConnectionDetector cd;
	
	/**
	 * Pedometer type read from the database in onCreate. A case-insensitive "rfm100" chooses the
	 * display-less firmware versions in the response handler, and any other value chooses the
	 * others.
	 */
	private String deviceName;
	
	/**
	 * Chip set read from the database. "nordic" chooses the _FOR_NORDIC firmware versions.
	 */
	private String deviceChipSet;
	
	private String[] paramsSync = new String[2];
	private String[] valuesSync = new String[2];
	/**
	 * Set to true once the startup firmware check has been sent. The response handler reads it and
	 * resets it to false, so the first response only updates the tick, and later checks open
	 * OTAFunctionality.
	 */
	private Boolean isCallOnUiCheckLatestBinVersion = false;
	
	SessionManager session;
	
	/**
	 * Value of the DEVICE_SYNC_OPTION preference. "on" shows the fitness-service image and "off"
	 * shows the band image. Sync sets it to "off".
	 */
	private String deviceSyncOption = "";
	
	private RoundedImageView im_profile;
	private Button btn_find, btn_sync;
	private ProgressBar progressbarBateryLevel;
	
	
	/**
	 * Builds the screen in a fixed order. Preferences and user_id must exist before isOldUser and
	 * the database reads, and initView must run before any method that touches views. Afterwards
	 * it decides on the startup firmware check and wires the listeners.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// rootView is kept between views of this instance, so it is detached from its old parent
		// before a new layout replaces it.
		if (rootView != null)
		{
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeAllViews();
		}
		try
		{
			// attachToRoot is false because the fragment manager adds the returned view to the
			// container itself.
			rootView = inflater.inflate(R.layout.devices_fragment, container, false);
			
			// Shared Preference
			//method to initialize sharedpreference
			sharedPreferences();
			// Read before displayDeviceImage runs, because that method picks its image from this
			// value.
			deviceSyncOption=sharedPreferences.getString("DEVICE_SYNC_OPTION", null);
			// Get string type from MainActivity
			userType = getArguments().getString("user_time");
			// Replaces the argument just read with a value based on the stored pedometer MAC, so
			// the branches below follow the database and not the caller.
			isOldUser();
			
			// to find the version code of software
			getAppVersionCode();
			initView();
			setCurrentDate();
			// Asks the user to enable Bluetooth with request code 10. If the user declines,
			// onActivityResult returns without further action.
			bluetoothIsActivate();
			// change fonts
			changeFont();
			//On Create method
			onCreate();
			
			// With a null type, this changes views only when the sync option is "on".
			displayDeviceImage(null);
			
			// Requests missing permissions at startup, so the find button usually has them
			// already.
			callPermissionCheck();
			
			// show message
			if (userType.equalsIgnoreCase("Not_first") || userType.equalsIgnoreCase("update_userDevice"))
			{
				showMesg();
			}
			if (userType.equalsIgnoreCase("first"))
			{
				
				// A new user gets an instruction dialog, and the sync labels and battery text show
				// placeholders in place of dates.
				new CustomDialogClass(getActivity(), getResources().getString(R.string.mesg_plz_find_talsatra), getResources().getString(R.string.mesg_plz_sync_talsatra)).show();
				tv_lastsync.setText(getResources().getString(R.string.tv_no_date));
				tv_lastserversync.setText(getResources().getString(R.string.tv_no_date));
				// battery status ---
				tv_goalSet.setText(getResources().getString(R.string.tv_not_sync));
			}
			
		}
		catch (InflateException e) {}
		
		cd = new ConnectionDetector(getActivity());
		// When online, the firmware check is sent at startup. When offline, a dialog explains that
		// it was skipped.
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent)
		{
			
			forCheckLatestBinVersion();
			
			// Set after the request is issued. The response handler uses it to tell this startup
			// check apart from a tap on the firmware-update text.
			isCallOnUiCheckLatestBinVersion = true;
		}
		else
		{
			
			new CustomDialogClass(getActivity(), "Connection Error", "There seems to be some network issue while checking the latest firmware version").show();
			
		}
		// Starts a band scan. On API 23 and above, permissions and the location service are
		// checked first. Below 23 the scan opens at once.
		btn_find.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
				// Try to get Location
				if (Build.VERSION.SDK_INT >= 23)
				{
					int locationPermissionFineLocation = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
					int locationPermissionCoarseLocation = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
					int locationExternalStorage = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
					
					// fine location is not checked from API 26 on
					if ((Build.VERSION.SDK_INT >= 26 || locationPermissionFineLocation == PackageManager.PERMISSION_GRANTED) && locationPermissionCoarseLocation == PackageManager.PERMISSION_GRANTED && locationExternalStorage == PackageManager.PERMISSION_GRANTED)
					{
						// the user has already allowed the permission
						
						scanIfLocationOn();
					}
					else
					{
						// Requests the missing permissions. If they are granted,
						// onRequestPermissionsResult starts the scan.
						setPermissionForLocation();
						
					}
				}
				else
				{
					// Below API 23 permissions are granted at install, and the location service is
					// not checked. The sync button stays hidden until the scan returns RESULT_OK.
					btn_sync.setVisibility(View.INVISIBLE);
					Intent intent = new Intent(getActivity(), DeviceScanActivity.class);
					startActivityForResult(intent, 1);
				}
				
			}
		});
		
		// Sends the user's personal values to the chosen band and sets Constants.SYNCING_DAY, the
		// number of days of data to read back.
		btn_sync.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
				
				// A scan must have picked a device. Null, empty and the literal "null" all count
				// as no device.
				if (mDeviceAddress != null && !mDeviceAddress.equalsIgnoreCase("null") && !mDeviceAddress.equals(""))
				{
					
					Constants.isShowGoogleFitPopUp = true;
					if (userType.equalsIgnoreCase("Not_first") || userType.equalsIgnoreCase("update_userDevice"))
					{
						// Get Last Sync Date
						DB_User_Sync_Information dbUserSyncInformation = new DB_User_Sync_Information();
						
						// Default used when no sync-information row exists.
						Constants.SYNCING_DAY = 29;
						
						// With several rows, the last row processed sets the value.
						for (ContactUser_Sync_Information cn : dbUserSyncInformation.getAllUserSyncInformation(Integer.valueOf(user_id), getActivity()))
						{
							String log = "Id: " + cn.getUserID() + " ," + "RecentDeviceSyncDate: " + cn.getRecentDeviceSyncDate();
							
							String lastSyncDate = cn.getRecentDeviceSyncDate();
							
							if (lastSyncDate != null)
							{
								// Days between today and the last device sync, as given by
								// getTwoDay, are capped at maxDay - 1. Example: a result of 5
								// gives SYNCING_DAY 5, and a result of 45 gives 29.
								String twoDaysBeforeSync = ConversionMethods.getTwoDay(ConversionMethods.getNowTime("yyyy-MM-dd"), lastSyncDate);
								
								int maxDay = 30;
								if (Integer.valueOf(twoDaysBeforeSync) <= maxDay)
								{
									Constants.SYNCING_DAY = Integer.valueOf(twoDaysBeforeSync);
								}
								else
								{
									Constants.SYNCING_DAY = (maxDay - 1);
								}
							}
							else
							{
								Constants.SYNCING_DAY = 29;
							}
						}
						// call function writeTimeDatePersonalInfo()
						DB_User updateUserDetailFromServer = new DB_User();
						// Each returned user row starts its own WriteDataToDevice activity with
						// that row's converted height, weight, age and gender.
						for (ContactUser cn : updateUserDetailFromServer.getAllUserDetails(Integer.valueOf(user_id), getActivity()))
						{
							// get value of height unit
							String height_value = ConversionMethods.convertHeight(cn.getHeight(), cn.getHeightUnit());
							// get value of weight unit
							String weight_value = ConversionMethods.convertWeight(cn.getWeight(), cn.getWeightUnit());
							// get age by DOB
							String age_value = ConversionMethods.convertDobToAge(cn.getDateOfBirth());
							// get gender value
							String gender_value = ConversionMethods.convertGender(cn.getGender());
							
							
							// function for write data to device
							writeTimeDatePersonalInfo(height_value, weight_value, age_value, gender_value);
						}
					}
					else if (userType.equalsIgnoreCase("first"))
					{
						// Data Fetch From Database
						DB_User updateUserDetailFromServer = new DB_User();
						
						// A first-time user always requests the default 29 days.
						Constants.SYNCING_DAY = 29;
						
						for (ContactUser cn : updateUserDetailFromServer.getAllUserDetails(Integer.valueOf(user_id), getActivity()))
						{
							// get value of height unit
							String height_value = ConversionMethods.convertHeight(cn.getHeight(), cn.getHeightUnit());
							// get value of weight unit
							String weight_value = ConversionMethods.convertWeight(cn.getWeight(), cn.getWeightUnit());
							// get age by DOB
							String age_value = ConversionMethods.convertDobToAge(cn.getDateOfBirth());
							// get gender value
							String gender_value = ConversionMethods.convertGender(cn.getGender());
							
							

							// function for write data to device
							writeTimeDatePersonalInfo(height_value, weight_value, age_value, gender_value);
						}
					}
					
					// The option is stored as "off" after the write is launched, so later views
					// show the band image and not the fitness-service image.
					loginPrefsEditor.putString("DEVICE_SYNC_OPTION", "off");
					loginPrefsEditor.commit();
				}
				else
				{
					// No device has been chosen yet, so the user is told to find one first.
					new CustomDialogClass(getActivity(), getResources().getString(R.string.mesg_for_null_address), getResources().getString(R.string.mesg_for_update_talsatra)).show();
				}
			}
		});
		
		
		// By the time of a tap, the startup response has normally reset the flag to false, so a
		// successful response opens OTAFunctionality.
		tv_DeviceFirmWareUpdate.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
				forCheckLatestBinVersion();
				
			}
		});
		
		tv_DeviceLocate.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(), GeoLocationActivity.class);
				startActivity(intent);
			}
		});
		
		
		tv_DeviceNameEdit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(), Change_device_name.class);
				startActivity(intent);
			}
		});
		
		
		// While this preference holds "y", the new-firmware dialog appears every time the view is
		// created.
		String checkOTAupdated = sharedPreferences.getString("ota_check_for_user_if_updated", null);
		
		
		if (checkOTAupdated != null && checkOTAupdated.equalsIgnoreCase("y"))
		{
			new CustomDialogClass(getActivity(), "New firmware", "New firmware version available for your REM-Fit Active.").show();
		}
		
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		// Back is consumed on both key down and key up, but the back stack is popped only on up,
		// so one press pops once.
		rootView.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					if (event.getAction() == KeyEvent.ACTION_UP)
						getFragmentManager().popBackStack();
					return true;
				}
				return false;
			}
		});
		return rootView;
	}
	
	/**
	 * With a known type and the option "off", "rfm100" (in any case) shows the 100 image and any
	 * other type shows the 001 image. Any other option, including null, shows the fitness-service
	 * image. With a null type, only "on" changes the view, and batteryCalculation("") then clears
	 * or hides the battery views.
	 */
	private void displayDeviceImage(String pedometerType)
	{
		if (pedometerType != null)
		{
			if ("off".equalsIgnoreCase(deviceSyncOption))
			{
				if (pedometerType.equalsIgnoreCase("rfm100"))
				{
					im_profile.setBackgroundResource(R.drawable.device_100);
					tv_device_name_session.setText(R.string.tv_device_100);
				}
				else
				{
					im_profile.setBackgroundResource(R.drawable.device_001);
					tv_device_name_session.setText(R.string.tv_device_oo1);
				}
			}
			else
			{
				im_profile.setBackgroundResource(R.drawable.option_googlefit);
				tv_device_name_session.setText("Google Fit");
			}
		}
		else
		{
			if ("on".equalsIgnoreCase(deviceSyncOption))
			{
				im_profile.setBackgroundResource(R.drawable.option_googlefit);
				tv_device_name_session.setText("Google Fit");
				batteryCalculation("");
			}
		}
		
		
	}
	
	private void changeFont()
	{
		
		Typeface regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Regular.otf");
	}
	
	/**
	 * Stores today as "yyyy-MM-dd" in formattedDate and as "yyyy-MM-dd HH:mm:ss" in
	 * formattedDatewithTime, both from one Calendar read so the two strings agree.
	 */
	private void setCurrentDate()
	{
		
		c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy");
		
		
		df.format(c.getTime());
		SimpleDateFormat dfForSql = new SimpleDateFormat("yyyy-MM-dd");
		formattedDate = dfForSql.format(c.getTime());
		
		SimpleDateFormat dfForSqlWithTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		formattedDatewithTime = dfForSqlWithTime.format(c.getTime());
	}
	
	/**
	 * Must run after inflation, because every lookup reads from rootView.
	 */
	private void initView()
	{
		// Button
		btn_find = (Button) rootView.findViewById(R.id.btn_find);
		btn_sync = (Button) rootView.findViewById(R.id.btn_sync);
		
		
		// Text View
		tv_goalSet = (TextView) rootView.findViewById(R.id.tv_goalSet);
		tv_lastsync = (TextView) rootView.findViewById(R.id.tv_lastsync);
		tv_lastserversync = (TextView) rootView.findViewById(R.id.tv_lastserversync);
		tv_versioncode = (TextView) rootView.findViewById(R.id.tv_versioncode);
		tv_versioncode.setText("");
		im_profile = (RoundedImageView) rootView.findViewById(R.id.im_profile);
		tv_device_name_session = (TextView) rootView.findViewById(R.id.tv_device_name_session);
		tv_DeviceFirmWareUpdate = (TextView) rootView.findViewById(R.id.tv_DeviceFirmWareUpdate);
		progressbarBateryLevel = (ProgressBar) rootView.findViewById(R.id.progressbarBateryLevel);
		// A maximum of 100 lets batteryCalculation pass the percentage straight to setProgress.
		progressbarBateryLevel.setMax(100);
		tv_DeviceLocate = (TextView) rootView.findViewById(R.id.tv_DeviceLocate);
		tv_DeviceNameEdit = (TextView) rootView.findViewById(R.id.tv_DeviceNameEdit);
		tv_Devicename = (TextView) rootView.findViewById(R.id.tv_Devicename);
		tv_device_mac_address = (TextView) rootView.findViewById(R.id.tv_device_mac_address);
		imageViewTick = (ImageView) rootView.findViewById(R.id.imageViewTick);
	}
	
	/**
	 * Creates the session, opens the private "loginPrefs" file with its editor, and takes user_id
	 * from the session. Later code parses user_id with Integer.valueOf, so it must be numeric.
	 */
	private void sharedPreferences()
	{
		// session manager
		session = new SessionManager(getActivity());
		
		
		sharedPreferences = getActivity().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
		loginPrefsEditor = sharedPreferences.edit();
		
		HashMap<String, String> user = session.getUserDetails();
		user_id = user.get("user_id");
		
	}
	
	private void bluetoothIsActivate()
	{
		final BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		if (!mBluetoothAdapter.isEnabled())
		{
			if (!mBluetoothAdapter.isEnabled())
			{
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// Request code 10 lets onActivityResult recognise the user's answer to the
				// enable-Bluetooth prompt.
				startActivityForResult(enableBtIntent, 10);
			}
		}
	}
	
	@Override
	public void onActivityCreated(final Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}
	
	
	/**
	 * Routes results by request code: 1 is the scan, 2 and 19 carry synced data, and 10 is the
	 * Bluetooth prompt. Result code 1000 returns at once whatever the request.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		if (requestCode == 1)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				// Shows the sync button again, since it was hidden when the scan started. The name
				// and address are kept for the write and the pedometer row.
				btn_sync.setVisibility(View.VISIBLE);
				mDeviceName = data.getStringExtra("EXTRAS_DEVICE_NAME");
				mDeviceAddress = data.getStringExtra("EXTRAS_DEVICE_ADDRESS");
				
				
			}
			// After a cancelled scan the sync button stays hidden and only a toast appears.
			if (resultCode == Activity.RESULT_CANCELED)
			{
				Toast toast=Toast.makeText(getActivity(),getResources().getString(R.string.mesg_no_device_selected),Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.BOTTOM,0,0);
				toast.show();
			}
		}
		// Request 2 carries the same extras as 19. Here the pedometer save is guarded against
		// NumberFormatException, and the device address is also recorded on the user row.
		if (requestCode == 2)
		{
			if (resultCode == Activity.RESULT_OK)
			{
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
				manualActivePointsRecieves = data.getStringArrayListExtra("manualActivePoints");
				
				String deviceSerialNumber = data.getStringExtra("deviceSerialNumer");
				String deviceSoftwareVersion = data.getStringExtra("deviceSoftwareVersion");
				String deviceType = data.getStringExtra("deviceWhichType");
				String batteryLevel = data.getStringExtra("batteryLevel");
				String deviceChipSet = data.getStringExtra("deviceWhichChip");
				// The raw chip extra is passed through Tools.getDeviceChipSet before it is stored
				// on the pedometer row.
				deviceChipSet= Tools.getDeviceChipSet(deviceChipSet);
				
				// Save data in local database....
				if (!activePointsRecieves.isEmpty())
				{
					DB_Pedometer dbPedometer = new DB_Pedometer();
					// Create a new pedometer entry
					try
					{
						// The row holds the address, the user, serial number, firmware, the type
						// mapped by pedometerType ("00" gives "RFM001", "01" gives "RFM100"), the
						// battery status, the first synced date and the fixed flag "No".
						ContactPedometer contactPedometer = new ContactPedometer(mDeviceAddress,
							Integer.valueOf(user_id), deviceSerialNumber, deviceSoftwareVersion,
							pedometerType(deviceType),
							ConversionMethods.pedometerBatteryStatus(batteryLevel), dateArrayRecieves.get(0),
							"No", mDeviceName, deviceChipSet);
						
						dbPedometer.addPedometer(contactPedometer, getActivity());
						DB_User db_user=new DB_User();
						db_user.setPedometerindevicetype(getActivity(),Integer.valueOf(user_id),mDeviceAddress);
					}
					catch (NumberFormatException e)
					{
						
						e.printStackTrace();
					}
					
					
					// Runs before DEVICE_ADDRESS is saved below, so the battery views depend on
					// whatever address the preference held before this sync.
					batteryCalculation(ConversionMethods.pedometerBatteryStatus(batteryLevel));
					
					// Hands every received series, with its dates, to AddUserHealth for storage.
					AddUserHealth.addUserHelth(getActivity(), user_id, activePointsRecieves, activeOneRecieves, veryActiveRecieves, extrameActiveRecieves, caloriesRecieves, stepsRecieves, distanceRecieves, weightRecieves, dateArrayRecieves, totalSleepPointRecieves, remPointArrayListRecieves, deepPointArrayListRecieves, lightPointArrayListRecieves, remMinArrayRecieves, deepMinArrayRecieves, lightMinArrayRecieves, manualActivePointsRecieves);
					
					// Set pedometer id in user setting
					loginPrefsEditor.putString("DEVICE_ADDRESS", mDeviceAddress);
					loginPrefsEditor.commit();
					
					
					cd = new ConnectionDetector(getActivity());
					
					// get Internet status
					isInternetPresent = cd.isConnectingToInternet();
					if (isInternetPresent)
					{
						// The server push and the success toast both need a connection. Offline,
						// the data stays local and MainActivity still restarts without a toast.
						new ServerSync().serverSync(getActivity());
						
					}
					
					// check for internet connections
					if (isInternetPresent)
					{
						
						Toast toast = Toast.makeText(getActivity(), "Sync is successfully done", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
					
					
					// Restarts MainActivity, with user_time "update_userDevice", so the screens
					// reload from the updated database.
					Intent i = new Intent(getActivity(), MainActivity.class);
					i.putExtra("user_time", "update_userDevice");
					startActivity(i);
					
				}
				else
				{
					
					new CustomDialogClass(getActivity(), getResources().getString(R.string.connection_error), getResources().getString(R.string.mesg_for_connection_error)).show();
				}
				
			}
		}
		
		// Result of writing personal info to the device
		if (requestCode == 19)
		{
			if (resultCode == Activity.RESULT_OK)
			{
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
				String deviceSerialNumber = data.getStringExtra("deviceSerialNumer");
				String deviceSoftwareVersion = data.getStringExtra("deviceSoftwareVersion");
				String deviceType = data.getStringExtra("deviceWhichType");
				String batteryLevel = data.getStringExtra("batteryLevel");
				String deviceChipSet = data.getStringExtra("deviceWhichChip");
				deviceChipSet= Tools.getDeviceChipSet(deviceChipSet);
				
				
				// Save data in local database....
				if (!activePointsRecieves.isEmpty())
				{
					// Set pedometer id in user setting
					loginPrefsEditor.putString("DEVICE_ADDRESS", mDeviceAddress);
					loginPrefsEditor.commit();
					
					DB_Pedometer dbPedometer = new DB_Pedometer();
					// Create a new pedometer entry
					ContactPedometer contactPedometer = new ContactPedometer(mDeviceAddress, Integer.valueOf(user_id), deviceSerialNumber, deviceSoftwareVersion, pedometerType(deviceType), ConversionMethods.pedometerBatteryStatus(batteryLevel), dateArrayRecieves.get(0),
						"No", mDeviceName, deviceChipSet);
					
					// The same pedometer row as in request 2 is added here, but the user row's
					// device type is not set.
					dbPedometer.addPedometer(contactPedometer, getActivity());
					
					
					batteryCalculation(ConversionMethods.pedometerBatteryStatus(batteryLevel));
					
					AddUserHealth.addUserHelth(getActivity(), user_id, activePointsRecieves, activeOneRecieves, veryActiveRecieves, extrameActiveRecieves, caloriesRecieves, stepsRecieves, distanceRecieves, weightRecieves, dateArrayRecieves, totalSleepPointRecieves, remPointArrayListRecieves, deepPointArrayListRecieves, lightPointArrayListRecieves, remMinArrayRecieves, deepMinArrayRecieves, lightMinArrayRecieves, manualActivePointsRecieves);
					
					isInternetPresent = new ConnectionDetector(getActivity()).isConnectingToInternet();
					if (isInternetPresent)
					{
						
						new ServerSync().serverSync(getActivity());
					}
					// Thread.sleep is static, so this pauses the calling thread for 3000 ms after
					// the server push starts and before the toast and restart.
					Thread thread = new Thread();
					try
					{
						thread.sleep(3000);
					}
					catch (InterruptedException e1)
					{
						e1.printStackTrace();
					}
					
					if (isInternetPresent)
					{
						
						Toast toast = Toast.makeText(getActivity(), "Sync is successfully done", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
					
					
					Intent i = new Intent(getActivity(), MainActivity.class);
					i.putExtra("user_time", "update_userDevice");
					startActivity(i);
					
				}
				else
				{
					
					new CustomDialogClass(getActivity(), getResources().getString(R.string.connection_error), getResources().getString(R.string.mesg_for_connection_error)).show();
				}
				
			}
		}
		// A resultCode of 0 is RESULT_CANCELED, meaning the user declined to turn Bluetooth on.
		if (requestCode == 10 && resultCode == 0)
		{
			return;
		}
		if (resultCode == 1000)
		{
			return;
		}
	}
	
	/**
	 * Battery views appear only if DEVICE_ADDRESS holds a real address, otherwise all three are
	 * hidden. Examples: "80" sets progress to 80 with text "80 %". "Not_sync" blanks the text and
	 * sets 0. An empty string or null throws inside the try, and the catch also blanks the text
	 * and sets 0.
	 */
	private void batteryCalculation(String battery_level)
	{
		String bleAddress = sharedPreferences.getString("DEVICE_ADDRESS", null);
		
		if (bleAddress != null && !bleAddress.equalsIgnoreCase("null") && !bleAddress.equals(""))
		{
			
			progressbarBateryLevel.setVisibility(View.VISIBLE);
			tv_goalSet.setVisibility(View.VISIBLE);
			tv_device_mac_address.setVisibility(View.VISIBLE);
			
			try
			{
				
				if (!battery_level.equalsIgnoreCase("Not_sync"))
				{
					progressbarBateryLevel.setProgress(Integer.parseInt(battery_level));
					
					tv_goalSet.setText(battery_level + " %");
				}
				else
				{
					tv_goalSet.setText("");
					progressbarBateryLevel.setProgress(0);
				}
			}
			catch (Exception ex)
			{
				tv_goalSet.setText("");
				progressbarBateryLevel.setProgress(0);
			}
		}
		else
		{
			
			progressbarBateryLevel.setVisibility(View.INVISIBLE);
			tv_goalSet.setVisibility(View.INVISIBLE);
			tv_device_mac_address.setVisibility(View.INVISIBLE);
			
		}
		
	}
	
	
	// Write Data to Device
	
	private void writeTimeDatePersonalInfo(String height_value, String weight_value, String age_value, String gender_value)
	{
		
		// Launches WriteDataToDevice with request code 19, so the synced data comes back through
		// onActivityResult. Callers have already rejected a null address.
		if (mDeviceAddress.equals("null"))
		{
			// if bluetooth address is not present
			
			new CustomDialogClass(getActivity(), "Error", "No devices is found").show();
			
		}
		else if (mDeviceAddress != null && !mDeviceAddress.equalsIgnoreCase("null") && !mDeviceAddress.equals(""))
		{
			
			Intent mobileIntent = new Intent(getActivity(), WriteDataToDevice.class);
			mobileIntent.putExtra("DEVICE_NAME", "TalsaTra Active");
			mobileIntent.putExtra("DEVICE_ADDRESS", mDeviceAddress);
			
			mobileIntent.putExtra("write_height", height_value);
			mobileIntent.putExtra("write_weight", weight_value);
			// Stride length and goal are sent as the fixed strings "10" and "0", not read from the
			// user row.
			mobileIntent.putExtra("write_strideL", "10");
			mobileIntent.putExtra("write_age", age_value);
			mobileIntent.putExtra("write_gender", gender_value);
			mobileIntent.putExtra("write_goal", "0");
			
			// Passes this class's name under class_name for WriteDataToDevice to read.
			mobileIntent.putExtra("class_name", "DevicesFragment");
			
			startActivityForResult(mobileIntent, 19);
			
		}
		 
		
	}
	
	/**
	 * Short centred toast asking the user to sync. It is shown to returning users in onCreateView.
	 */
	private void showMesg()
	{
		Toast toast = Toast.makeText(getActivity(),
			getResources().getString(R.string.mesg_plz_sync_talsatra), Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		
	}
	
	/**
	 * Stores the app's versionName in version. If the package lookup fails, version keeps its
	 * initial empty string.
	 */
	private void getAppVersionCode()
	{
		try
		{
			version = getActivity().getPackageManager().getPackageInfo(
				getActivity().getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Converts sp to pixels with the current display metrics. Example: 12 sp with a scaledDensity
	 * of 2.0 gives 24 px.
	 */
	private float chartTextValue(float f)
	{
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, f, metrics);
	}
	
	/**
	 * Maps the device's two-character type code. "00" gives "RFM001", "01" gives "RFM100", and any
	 * other code gives an empty string.
	 */
	private String pedometerType(String typePedo)
	{
		String deviceType = "";
		if (typePedo.equalsIgnoreCase("00"))
		{
			deviceType = "RFM001";
		}
		else if (typePedo.equalsIgnoreCase("01"))
		{
			deviceType = "RFM100";
		}
		return deviceType;
	}
	
	// Background Sync Alarm
	public void startDefaultBackgroundSync()
	{
		// Adds a settings row for the user, reads the background interval back, and schedules
		// SyncReceiver broadcasts. Any failure while reading the interval leaves time at "0".
		DB_Setting dbSetting = new DB_Setting();
		
		// Create a new settings
		ContactSetting contactSetting = new ContactSetting("1", "30", Integer.valueOf(user_id), "No", "0");
		
		dbSetting.addSetting(contactSetting, getActivity());
		
		// Here, get time lapse from local DB:
		String time = "0";
		try
		{
			
			time = dbSetting.getSetting(Integer.valueOf(user_id), getActivity()).getBackgroundSycnTimeInterval();
			
		}
		
		catch (NumberFormatException e)
		{
			e.printStackTrace();
			time = "0";
		}
		catch (Exception ex)
		{
		}
		
		
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		
		Intent intent = new Intent(getActivity(), SyncReceiver.class);
		// Both alarms below use the same PendingIntent, so setRepeating replaces the one-shot
		// alarm set just before it.
		PendingIntent pintent = PendingIntent.getBroadcast(getActivity(), 0, intent, 0);
		AlarmManager alarm = (AlarmManager) (getActivity().getSystemService(getActivity().ALARM_SERVICE));
		alarm.set(AlarmManager.RTC, cal.getTimeInMillis(), pintent);
		
		// reset alarm
		// here 1000 * 60 *time means we are converting time in minutes
		alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 1000 * 60 * Integer.valueOf(time), pintent);
	}
	
	/**
	 * Sends the firmware-version query with the user id and app version. The reply reaches
	 * OnGetResponse_forCheckLatestBinVersion.
	 */
	private void forCheckLatestBinVersion()
	{
		String appVersion = null;
		
		// Resets the two non-nordic latest versions to null before the new request.
		Constants.Latest_Version_for_Non_Display_100 = null;
		Constants.Latest_Version_for_Display_001 = null;
		
		
		ProgressDialog pdLatestBinVersion = new ProgressDialog(
			getActivity(),1);
		
		pdLatestBinVersion.setMessage(getResources().getString(
			R.string.for_check_latest_bin_version));
		
		pdLatestBinVersion.setCancelable(false);
		
		// Parallel arrays: params[i] is the field name sent with values[i].
		String[] params = new String[3];
		String[] values = new String[3];
		
		params[0] = "block_name";
		params[1] = "user_id";
		params[2] = "app_version";
		try
		{
			appVersion = getActivity().getPackageManager().getPackageInfo(
				getActivity().getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		values[0] = "forCheckLatestBinVersion";
		values[1] = "" + user_id;
		// If the version lookup failed, appVersion is null and the string concatenation sends the
		// text "null".
		values[2] = "" + appVersion;
		String url = getResources().getString(R.string.url_server)
			+ getResources().getString(R.string.ws_check_latest_ota_version);
		Webservice ws = new Webservice(this, pdLatestBinVersion, url, params,
			values);
		ws.execute();
	}
	
	// Check for Firmware Update Response:
	public void OnGetResponse_forCheckLatestBinVersion(String response1)
	{
		
		// Acts only when status is "1" and message is "Correct Version.". Each data entry whose
		// device_name matches one of four names sets the version and download path for that model
		// and chip. Other names are skipped. A missing key throws JSONException, which the outer
		// catch logs, and nothing after it runs.
		try
		{
			if (response1 == null)
			{
				runOnUiThread(new Runnable()
				{
					
					@Override
					public void run()
					{
						try
						{
							new CustomDialogClass(getActivity(), Constants.SERVER_ERROR,Constants.SERVER_ERROR_VALUE).show();
						}
						catch (Exception ex)
						{
							ex.printStackTrace();
						}
					}
				});
			}
			else
			{
				JSONObject jsonObj = new JSONObject(response1);
				
				final String status = jsonObj.getString("status");
				String msg = jsonObj.getString("message");
				
				
				if (status.equalsIgnoreCase("1") && msg.equalsIgnoreCase("Correct Version.")
					)
				{
					JSONArray jsonArrayData = jsonObj.getJSONArray("data");
					
					for (int index = 0; index < jsonArrayData.length(); index++)
					{
						JSONObject jsonObjectData = jsonArrayData.getJSONObject(index);
						String device_name = jsonObjectData.getString("device_name");
						
						
						if (device_name.equalsIgnoreCase("rem_100"))
						{
							
							Constants.Latest_Version_for_Non_Display_100 = jsonObjectData.getString("version_no");
							Constants.URL_FOR_DOWNLOAD_BIN_FILE_for_Non_Display_100 = jsonObjectData.getString("path");
							
						}
						else if (device_name.equalsIgnoreCase("rem_001"))
						{
							Constants.Latest_Version_for_Display_001 = jsonObjectData.getString("version_no");
							Constants.URL_FOR_DOWNLOAD_BIN_FILE_for_Display_001 = jsonObjectData.getString("path");
						}
						else if (device_name.equalsIgnoreCase("rem_100_nordic"))
						{
							Constants.Latest_Version_for_Non_Display_100_FOR_NORDIC = jsonObjectData.getString("version_no");
							Constants.URL_FOR_DOWNLOAD_BIN_FILE_for_Non_Display_100_FOR_NORDIC = jsonObjectData.getString("path");
						}
						else if (device_name.equalsIgnoreCase("rem_001_nordic"))
						{
							Constants.Latest_Version_for_Display_001_FOR_NORDIC = jsonObjectData.getString("version_no");
							Constants.URL_FOR_DOWNLOAD_BIN_FILE_for_Display_001_FOR_NORDIC = jsonObjectData.getString("path");
						}
					}
					
					
					// False here means the check came from a tap on the firmware-update text, so
					// the update screen opens.
					if (!isCallOnUiCheckLatestBinVersion)
					{
						isCallOnUiCheckLatestBinVersion = false;
						Intent i = new Intent(getActivity(),OTAFunctionality.class);
						
						startActivity(i);
					}
					else
					{
						// For the startup check, the tick appears when the latest version for this
						// model and chip equals the firmware text from onCreate, ignoring case.
						// Example: an "rfm100" with chip "nordic" is compared with
						// rem_100_nordic's version_no. The tick is never hidden here, and a null
						// deviceName skips the comparison.
						isCallOnUiCheckLatestBinVersion = false;
						
						if (deviceName != null)
						{
							if (deviceName.equalsIgnoreCase("rfm100"))
							{
								if (deviceChipSet.equalsIgnoreCase("nordic"))
								{
									if (Constants.Latest_Version_for_Non_Display_100_FOR_NORDIC.equalsIgnoreCase(tv_versioncode.getText().toString()))
									{
										imageViewTick.setVisibility(View.VISIBLE);
									}
								}
								else
								{
									if (Constants.Latest_Version_for_Non_Display_100.equalsIgnoreCase(tv_versioncode.getText().toString()))
									{
										imageViewTick.setVisibility(View.VISIBLE);
									}
								}
							}
							else
							{
								if (deviceChipSet.equalsIgnoreCase("nordic"))
								{
									if (Constants.Latest_Version_for_Display_001_FOR_NORDIC.equalsIgnoreCase(tv_versioncode.getText().toString()))
									{
										imageViewTick.setVisibility(View.VISIBLE);
									}
								}
								else
								{
									if (Constants.Latest_Version_for_Display_001.equalsIgnoreCase(tv_versioncode.getText().toString()))
									{
										imageViewTick.setVisibility(View.VISIBLE);
									}
								}
							}
						}
						
					}
					
				}
				
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		
	}
	
	// on Create Method
	private void onCreate()
	{
		// Fills the screen from the first pedometer row: battery, image, type, chip set, saved
		// name (with a default name when none is saved), MAC address and firmware. If the read
		// fails, for example when there are no rows, the views stay as they were.
		try
		{
			// Find Device Name from Database
			DB_Pedometer userPedometer = new DB_Pedometer();
			ContactPedometer contactPedometer = userPedometer.getAllUserPedometer(Integer.valueOf(user_id), getActivity()).get(0);
			batteryCalculation(contactPedometer.getPedometerBatteryStatus());
			displayDeviceImage(contactPedometer.getPedometerType());
			deviceName = contactPedometer.getPedometerType();
			deviceChipSet = contactPedometer.getPedometerDeviceChipSet();
			String userPedometerDeviceName = userPedometer.getUserPedometerDeviceName(Integer.valueOf(user_id), getActivity());
			if (userPedometerDeviceName != null)
			{
				
				tv_Devicename.setText(userPedometerDeviceName);
			}
			else
			{
				tv_Devicename.setText("REM-Fit Active");
			}
			tv_device_mac_address.setText(contactPedometer.PedometerMACID);//mac address of the device
			tv_versioncode.setText(contactPedometer.getPedometerFirmwareVersion());//software version code
			
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
		catch (Exception ex)
		{
		}
		
		// Stays null when no sync-information row exists. The call on it below then throws, the
		// catch swallows it, and neither date label changes.
		ContactUser_Sync_Information contactUser_Sync_Information = null;
		
		try
		{
			// Last Device Sync Date:
			DB_User_Sync_Information dbUserSyncInformation = new DB_User_Sync_Information();
			contactUser_Sync_Information = dbUserSyncInformation.getAllUserSyncInformation(Integer.valueOf(user_id), getActivity()).get(0);
			
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
		catch (Exception ex)
		{
		}
		
		try
		{
			
			String recentServerSyncDate = sharedPreferences.getString("serverSync", null);
			
			if (contactUser_Sync_Information.getRecentDeviceSyncDate() == null)
			{
				tv_lastsync.setText(getActivity().getResources().getString(R.string.tv_date));
				
			}
			else
			{
				// A non-empty "devicesyndate" preference is shown as it is, in preference to the
				// date from the database row.
				String deviceSyncDate = sharedPreferences.getString("devicesyndate", null);
				if (deviceSyncDate != null && !deviceSyncDate.isEmpty())
				{
					tv_lastsync.setText(deviceSyncDate);
				}
				else
				{
					// Converts the stored "yyyy-MM-dd HH:mm:ss" date to "MMM dd, yyyy hh:mm a" for
					// display.
					tv_lastsync.setText(ConversionMethods.dateConvertorForDeviceSync(contactUser_Sync_Information.getRecentDeviceSyncDate(), "yyyy-MM-dd HH:mm:ss", "MMM dd, yyyy hh:mm a"));
				}
				
			}
			
			if (recentServerSyncDate == null)
			{
				tv_lastserversync.setText(getActivity().getResources().getString(R.string.tv_date));
				
			}
			else
			{
				// The server sync time comes from the "serverSync" preference and is reformatted
				// the same way.
				tv_lastserversync.setText(ConversionMethods.dateConvertor(recentServerSyncDate, "yyyy-MM-dd HH:mm:ss", "MMM dd, yyyy hh:mm a"));
			}
		}
		catch (Resources.NotFoundException e)
		{
			e.printStackTrace();
		}
		catch (Exception ex)
		{
		}
		
	}
	
	// Google Analytics Screen Tracker
	@Override
	public void onResume()
	{
		// Calls the screen's onCreate again so that database changes made while another screen was
		// open are shown on return.
		super.onResume();
		onCreate();
	
		MyApplication.getInstance().trackScreenView("Device Setting Screen");
	}
	
	// Decides whether the user already has a paired device
	private void isOldUser()
	{
		// A stored pedometer MAC that is not null, empty or the text "null" marks a returning user
		// ("Not_first"). Anything else marks a first-time user.
		String macAddress_from_setting;
		
		
		// Check Pedometer id is present or not.
		DB_Pedometer userPedometer = new DB_Pedometer();
		ContactPedometer contactPedometer = userPedometer.getOneUserPedometer(Integer.valueOf(user_id), getActivity());
		macAddress_from_setting = contactPedometer.getPedometerMACID();
		if (macAddress_from_setting != null && !macAddress_from_setting.equalsIgnoreCase("null") && !macAddress_from_setting.equals(""))
		{
			
			userType = "Not_first";
			
		}
		else
		{
			userType = "first";
		}
	}
	
	/**
	 * If any of fine location, coarse location, external storage or phone state is missing, all
	 * four are requested together. Fragment.requestPermissions sends the answer to this fragment's
	 * onRequestPermissionsResult.
	 */
	private void setPermissionForLocation()
	{
		int locationPermissionFineLocation = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
		int locationPermissionCoarseLocation = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
		int locationExternalStorage = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int locationReadPhoneState = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE);
		
		if (locationPermissionFineLocation != PackageManager.PERMISSION_GRANTED || locationPermissionCoarseLocation != PackageManager.PERMISSION_GRANTED || locationReadPhoneState != PackageManager.PERMISSION_GRANTED || locationExternalStorage != PackageManager.PERMISSION_GRANTED)
		{
			String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
			requestPermissions(permissions, PERMISSION_REQUEST_CODE);
		}
	}
	
	/**
	 * Called at startup. It checks only location and storage, so a missing phone-state permission
	 * alone does not trigger a request here.
	 */
	private void callPermissionCheck()
	{
		if (Build.VERSION.SDK_INT >= 23)
		{
			int locationPermissionFineLocation = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
			int locationPermissionCoarseLocation = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
			int locationExternalStorage = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
			
			if (locationPermissionFineLocation != PackageManager.PERMISSION_GRANTED || locationPermissionCoarseLocation != PackageManager.PERMISSION_GRANTED || locationExternalStorage != PackageManager.PERMISSION_GRANTED)
			{
				
				setPermissionForLocation();
				
			}
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		// Results follow the request order, so index 0 is fine location and index 1 is coarse
		// location. The storage and phone-state results are not read.
		if (requestCode == PERMISSION_REQUEST_CODE)
		{
			// With both location permissions granted, a device scan starts only when the location
			// service is on, as on the find button.
			if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
					&& grantResults[1] == PackageManager.PERMISSION_GRANTED)
			{
				scanIfLocationOn();
			}
		}
	}
	
	/** Opens the band scan when the location service is on; else tells the user to switch it on. */
	private void scanIfLocationOn()
	{
		// Check Real Time Location is ON or OFF
		LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider is checked. If the check throws, gps_enabled stays false and the
		// location dialog appears in place of the scan.
		boolean gps_enabled = false;
		try
		{
			gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}
		catch (Exception ex)
		{}
		if (gps_enabled)
		{
			// The sync button stays hidden until the scan returns RESULT_OK under request code 1.
			btn_sync.setVisibility(View.INVISIBLE);
			Intent intent = new Intent(getActivity(), DeviceScanActivity.class);
			startActivityForResult(intent, 1);
		}
		else
		{
			new CustomDialogClass(getActivity(), "Location Service is off", "Please enable location service.").show();
		}
	}
	
	// Does not run the given task
	private void runOnUiThread(Runnable runnable)
	{}
	
}
