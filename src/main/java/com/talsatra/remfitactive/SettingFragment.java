/*
 * Shows the settings menu and routes each tap to the matching screen. onCreateView inflates the
 * layout, and initview attaches one shared onClick listener to every button and to the newsletter
 * row. getDeviceAddress then loads the stored device address and user id that the listener reads
 * on later taps. Most entries replace the fragment in R.id.content_frame and add the transaction
 * to the back stack, so Back returns here; others start an activity. Features that need hardware
 * first check the device address, and some also read the pedometer record from the local database
 * to check firmware version and model.
 */
package com.talsatra.remfitactive;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talsatra.remfitactive.DBContact.ContactPedometer;
import com.talsatra.remfitactive.Database.DB_Pedometer;
import com.talsatra.remfitactive.Database.DB_User_Health;
import com.talsatra.remfitactive.adapter.CustomDialogClass;
import com.talsatra.remfitactive.adapter.CustomDialogForFriendsClass;
import com.talsatra.remfitactive.googleanalytics.MyApplication;
import com.talsatra.remfitactive.networkconnection.ConnectionDetector;
import com.talsatra.remfitactive.sessionmanager.SessionManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SettingFragment extends Fragment {

	/**
	 * The view belongs to this instance. Before inflating again it is removed from
	 * its old parent so that it is not attached twice.
	 */
	private View rootView;
	/**
	 * Log tag for inflation errors caught in onCreateView.
	 */
	private String TAG="SETTING ScreenFragment";
	private Button btn_for_Setting, btn_for_P_P_Mode,
			btn_for_Date_Time_n_Alarm, btn_for_Device_Setting, btn_for_Manual_Change_Mode,btn_for_Goal,btn_for_account,btn_for_Add_Manual_Active_Points,btn_for_App_Settings;
	private ConnectionDetector connectionDetector;
	/**
	 * Created with the field, so it is ready before onCreateView calls getDeviceAddress.
	 */
	private SessionManager sm = new SessionManager();
	/**
	 * Read at tap time; null, the literal text "null" or an empty string all count as no paired
	 * device.
	 */
	private String deviceAddress;
	private RelativeLayout rl_newsletter;
	
	/**
	 * The user id as text; the click handler turns it into an int with Integer.valueOf for its
	 * database lookups.
	 */
	private String userID;
	private View btnLayout;
	private Button btn_for_GoogleFitSetting;
	private MenuItem shareItem;
	
	@Override
	public void onResume() {
		super.onResume();
		// Reports the screen view to analytics on every resume, including a return from the back
		// stack.
		MyApplication.getInstance().trackScreenView("Settings Screen");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// If a view from an earlier call still exists, all children of its old parent are removed
		// before a new one is inflated.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeAllViews();
		}
		try {
			// Inflated with attachToRoot false; the returned view is handed back to the framework.
			// If inflation or a later step throws, the error is only logged and whatever rootView
			// holds is returned. That may be null on a first call, or a view left from an earlier
			// call.
			rootView = inflater.inflate(R.layout.setting, container, false);
			connectionDetector = new ConnectionDetector(getActivity());
			initview();
			changeFont();
			// Runs after initview, and deviceAddress and userID are loaded only here. The listener
			// therefore sees the values as of the last onCreateView, since onResume does not
			// reload them.
			getDeviceAddress();

		} catch (InflateException e) {
			Log.e(TAG, "InflateException" + e);
		} catch (Exception e) {
			Log.e("", "" + e);
		}
		return rootView;
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

	/**
	 * Each id looked up here must exist in R.layout.setting. For a missing id, findViewById
	 * returns null and the setOnClickListener call throws, which onCreateView catches and logs.
	 */
	private void initview() {
		btn_for_Setting = (Button) rootView.findViewById(R.id.btn_for_Setting);
		btn_for_Setting.setOnClickListener(onClick);
		btn_for_P_P_Mode = (Button) rootView.findViewById(R.id.btn_for_P_P_Mode);
		btn_for_P_P_Mode.setOnClickListener(onClick);
		btn_for_Add_Manual_Active_Points = (Button) rootView.findViewById(R.id.btn_for_Add_Manual_Active_Points);
		btn_for_Add_Manual_Active_Points.setOnClickListener(onClick);
		btn_for_Device_Setting = (Button) rootView.findViewById(R.id.btn_for_Device_Setting);
		btn_for_Device_Setting.setOnClickListener(onClick);
		btn_for_Date_Time_n_Alarm = (Button) rootView.findViewById(R.id.btn_for_Date_Time_n_Alarm);
		btn_for_Date_Time_n_Alarm.setOnClickListener(onClick);
		btn_for_Manual_Change_Mode = (Button) rootView.findViewById(R.id.btn_for_Manual_Change_Mode);
		btn_for_Manual_Change_Mode.setOnClickListener(onClick);
		btn_for_Goal= (Button) rootView.findViewById(R.id.btn_for_Goal);
		btn_for_Goal.setOnClickListener(onClick);
		
		btn_for_account = (Button) rootView.findViewById(R.id.btn_for_account);
		btn_for_account.setOnClickListener(onClick);
		btn_for_App_Settings = (Button) rootView.findViewById(R.id.btn_for_App_Settings);
		btn_for_App_Settings.setOnClickListener(onClick);
		btn_for_GoogleFitSetting = (Button) rootView.findViewById(R.id.btn_for_GoogleFitSetting);
		btn_for_GoogleFitSetting.setOnClickListener(onClick);
		
		rl_newsletter= (RelativeLayout) rootView.findViewById(R.id.rl_newsletter);
		rl_newsletter.setOnClickListener(onClick);
	}

	
	
	private void changeFont() {
	}

	/**
	 * One listener serves every control and dispatches on the view id; ids without a case do
	 * nothing.
	 */
	protected View.OnClickListener onClick = new View.OnClickListener() {

		public void onClick(View v) {

			switch (v.getId()) {
			
			
			case R.id.rl_newsletter: {
				Fragment_Newsletter_Setting fragment_newsletter_Setting = new Fragment_Newsletter_Setting();
				if (fragment_newsletter_Setting != null) {
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction transaction = fragmentManager
							.beginTransaction();
					transaction.replace(
							R.id.content_frame,
							fragment_newsletter_Setting,
							"Newsletter_Setting");
					// addToBackStack(null) lets Back pop the newsletter screen and show the
					// settings menu again; each fragment-opening case below follows the same
					// pattern.
					transaction.addToBackStack(null);
					transaction.commit();
				}
				break;
			}
			
			case R.id.btn_for_Manual_Change_Mode: {
				
				// The same three-part test gates manual mode change, Date/Time/Alarm and P/P mode.
				// It gates manual active points only when device sync is off.
				if (deviceAddress == null
						|| deviceAddress.equalsIgnoreCase("null")
						|| deviceAddress.equals("")) {

					CustomDialogClass cdd = new CustomDialogClass(getActivity(),getResources().getString(R.string.mesg_for_null_address), "To access this feature, you need a REM-Fit Active device.  Get one at REM-Fit.com to access this and more!");
					cdd.show();

				} else {
					ModeChangeFragment modeChangeFragment = new ModeChangeFragment();
					if (modeChangeFragment != null) {
						FragmentManager fragmentManager = getFragmentManager();
						FragmentTransaction transaction = fragmentManager
								.beginTransaction();
						transaction.replace(R.id.content_frame,
								modeChangeFragment, "Manual Mode Change");
						transaction.addToBackStack(null);
						transaction.commit();
					}
				}

				break;
			}
			
			case R.id.btn_for_Add_Manual_Active_Points: {
				
				// A missing DEVICE_SYNC_OPTION reads as null and is treated like any value
				// other than "off".
				SharedPreferences sharedPreferences = getActivity().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
				String sync_option=sharedPreferences.getString("DEVICE_SYNC_OPTION", null);
				
				// The device check applies only when DEVICE_SYNC_OPTION equals "off" in any case.
				// With any other value, AddManualActivePoints opens without checking for a device.
				if("off".equalsIgnoreCase(sync_option))
				{
				
					if (deviceAddress == null || deviceAddress.equalsIgnoreCase("null") || deviceAddress.equals("")) {

						CustomDialogClass cdd = new CustomDialogClass(getActivity(),getResources().getString(R.string.mesg_for_null_address), "To access this feature, you need a REM-Fit Active device.  Get one at REM-Fit.com to access this and more!");
						cdd.show();

					} else {
						
						Intent intent = new Intent(getActivity(), AddManualActivePoints.class);
						startActivity(intent);
					}
				}
				else
				{
					
					Intent intent = new Intent(getActivity(), AddManualActivePoints.class);
					startActivity(intent);
				}

				break;

			}
			
			case R.id.btn_for_Setting: {
				
				DB_Pedometer db_pedometer = new DB_Pedometer();
				ContactPedometer contactPedometer = new ContactPedometer();
				contactPedometer = db_pedometer.getOneUserPedometer(
						Integer.valueOf(userID), getActivity());
				
				int version;
				try {
					// An unparseable firmware version falls back to 15030000, which passes the
					// check below. Example: "14020000" shows the firmware update dialog, while
					// "15010000" or non-numeric text goes on to the health data check.
					version = Integer.valueOf(contactPedometer
							.getPedometerFirmwareVersion());
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
					version = 15030000;
				}
				
				if(version>14030000){
					
					DB_User_Health db_user_Health= new DB_User_Health();
					// Counts today's health rows for this user, keyed by the date from
					// getCurrentDate. At least one row is needed before BackgroudSetting opens;
					// otherwise a toast asks for a sync first.
					int c=db_user_Health.getUserDataCount(getActivity(), Integer.valueOf(userID), getCurrentDate());
					if(c>=1){
						Intent intent = new Intent(getActivity(), BackgroudSetting.class);
						startActivity(intent);
					}
					else
					{
						Toast toast1 = Toast.makeText(getActivity(),"Need to do sync first !", Toast.LENGTH_LONG);
						toast1.setGravity(Gravity.CENTER, 0, 0);
						toast1.show();
					
					}
				}else
				{
					CustomDialogForFriendsClass cdd = new CustomDialogForFriendsClass(getActivity(),getActivity().getResources().getString(R.string.tv_title_firmware_update),getActivity().getResources().getString(R.string.tv_message_firmware_update),"","");
					cdd.show();
				}
				
				break;
			}

			case R.id.btn_for_P_P_Mode: {

				if (deviceAddress == null
						|| deviceAddress.equalsIgnoreCase("null")
						|| deviceAddress.equals("")) {

					CustomDialogClass cdd = new CustomDialogClass(getActivity(),getResources().getString(R.string.mesg_for_null_address), "To access this feature, you need a REM-Fit Active device.  Get one at REM-Fit.com to access this and more!");
					cdd.show();

				} else {

					
					DB_Pedometer db_pedometer = new DB_Pedometer();
					ContactPedometer contactPedometer = new ContactPedometer();

					contactPedometer = db_pedometer.getOneUserPedometer(
							Integer.valueOf(userID), getActivity());
					
					if(deviceAddress.equalsIgnoreCase("null")){
						Toast.makeText(getActivity(), "Choose device first", Toast.LENGTH_SHORT).show();
					} else if (!deviceAddress.equalsIgnoreCase("null"))
					{

						int version;
						try {
							version = Integer.valueOf(contactPedometer
									.getPedometerFirmwareVersion());
						} catch (NumberFormatException e1) {
							e1.printStackTrace();
							version = 15030000;
						}

						// Here the version must be strictly above 15030000, so the parse fallback
						// fails this test and shows the firmware update dialog. Example:
						// "15040000" passes, while "15030000" does not.
						if (version > 15030000) 
						{
							
							// Only pedometer type "RFM001" (case ignored) opens PPModeActivity;
							// any other type, or a null type, shows the not-supported toast.
							if(contactPedometer.getPedometerType()!=null)
							{
							if (contactPedometer.getPedometerType()
									.equalsIgnoreCase("RFM001")) {

								Intent intent22 = new Intent(getActivity(),
										PPModeActivity.class);
								startActivity(intent22);

							} else {

								Toast.makeText(
										getActivity(),
										getResources()
												.getString(
														R.string.twinkletorch_not_supported_100),
										Toast.LENGTH_SHORT).show();

							}
							}
							else
							{
								Toast.makeText(
										getActivity(),
										getResources()
												.getString(
														R.string.twinkletorch_not_supported_100),
										Toast.LENGTH_SHORT).show();
							}

						} else 
						{
							CustomDialogForFriendsClass cdd = new CustomDialogForFriendsClass(getActivity(),getActivity().getResources().getString(R.string.tv_title_firmware_update),getActivity().getResources().getString(R.string.tv_message_firmware_update),"","");
							cdd.show();
						}

					}

				}

				break;

			}

			case R.id.btn_for_Device_Setting: {

				Bundle args = new Bundle();
				// DevicesFragment receives user_time "Not_first" in its arguments. This entry has
				// no device check, so it is reachable before a device is paired.
				args.putString("user_time","Not_first");

				DevicesFragment deviceFrag = new DevicesFragment();
				deviceFrag.setArguments(args);
				if (deviceFrag != null) {
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction transaction = fragmentManager
							.beginTransaction();
					transaction.replace(R.id.content_frame, deviceFrag,
							"Device Settings");
					transaction.addToBackStack(null);
					transaction.commit();
				}
				break;

			}

			case R.id.btn_for_Date_Time_n_Alarm: {
				if (deviceAddress == null
						|| deviceAddress.equalsIgnoreCase("null")
						|| deviceAddress.equals("")) {

					CustomDialogClass cdd = new CustomDialogClass(getActivity(),getResources().getString(R.string.mesg_for_null_address), "To access this feature, you need a REM-Fit Active device.  Get one at REM-Fit.com to access this and more!");
					cdd.show();

				} else {

					TimeAndAlarmFunctionalityFragment timeAndAlarmFunctionalityFragment = new TimeAndAlarmFunctionalityFragment();
					if (timeAndAlarmFunctionalityFragment != null) {
						FragmentManager fragmentManager = getFragmentManager();
						FragmentTransaction transaction = fragmentManager
								.beginTransaction();
						transaction
								.replace(R.id.content_frame,
										timeAndAlarmFunctionalityFragment,
										"Date,Time and Alarm");
						transaction.addToBackStack(null);
						transaction.commit();
					}
				}

				break;

			}

			// Goals, Google Fit, Account and App Settings all open without any device or firmware
			// check.
			case R.id.btn_for_Goal: {

				GoalsFragment goalFragment = new GoalsFragment();
				if (goalFragment != null) {
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction transaction = fragmentManager
							.beginTransaction();
					transaction.replace(R.id.content_frame, goalFragment, "Goals");
					transaction.addToBackStack(null);
					transaction.commit();
				}

				break;
			}
			
			case R.id.btn_for_GoogleFitSetting: {
				Intent intent = new Intent(getActivity(), GoogleFitActivity.class);
				startActivity(intent);
	
				break;
			}
			
			case R.id.btn_for_account: {

				AccountFragment accountFragment = new AccountFragment();
				if (accountFragment != null) {
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction transaction = fragmentManager
							.beginTransaction();
					transaction.replace(R.id.content_frame,accountFragment, "Account");
					transaction.addToBackStack(null);
					transaction.commit();
				}
				break;
			}
			
			case R.id.btn_for_App_Settings: 
			{

				AppSettingsFragment appSettingsFragment = new AppSettingsFragment();
				if (appSettingsFragment != null)
				{
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction transaction = fragmentManager.beginTransaction();
					transaction.replace(R.id.content_frame, appSettingsFragment, "AppSetting");
					transaction.addToBackStack(null);
					transaction.commit();
				}

				break;
			}

			default:
				break;

			}

		}

	};

	private void getDeviceAddress() {

		// Both values come from SessionManager and are stored in fields the click handler reads.
		// userID must be numeric text for the Integer.valueOf calls there, or those calls throw
		// NumberFormatException.
		deviceAddress = sm.getUserDeviceAddress(getActivity());
		userID = sm.getUserId(getActivity());
	}
	/**
	 * Today's date in the default time zone, formatted as zero-padded year-month-day. It is the
	 * key for the health data count in the settings case.
	 */
	private String getCurrentDate(){
		Calendar myCalendar = Calendar.getInstance();
		SimpleDateFormat dateFormatter= new SimpleDateFormat("yyyy-MM-dd");
		String currentDate=dateFormatter.format(myCalendar.getTime());
		return currentDate;
	}
}
