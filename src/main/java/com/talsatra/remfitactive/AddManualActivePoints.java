/*
 * Lets the user pick an activity rule and a duration, computes points from that rule's per-minute
 * rates, and saves them as today's manual points, either through the paired band or straight to
 * the local health table. onCreate loads the login preferences and session user before initialise
 * builds the wheels, fills the activity list by age and wires listeners that recompute the figure
 * shown in txtManualActivePoints. That text view is what both save paths read back. The save
 * button requires a health row for today, then addManualPoint branches on DEVICE_SYNC_OPTION:
 * "off" writes via WriteDataToDevice and saves in onActivityResult, any other value needs Google
 * Fit and saves at once. showPopUp marks unsaved edits so that back asks before leaving.
 */
package com.talsatra.remfitactive;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.talsatra.remfitactive.DBContact.ContactRules_For_Manual_Active_Points;
import com.talsatra.remfitactive.DBContact.ContactUser;
import com.talsatra.remfitactive.Database.DB_Rules_For_Manual_Active_Points;
import com.talsatra.remfitactive.Database.DB_User;
import com.talsatra.remfitactive.Database.DB_User_Health;
import com.talsatra.remfitactive.adapter.CustomDialogClass;
import com.talsatra.remfitactive.adapter.CustomDialogForGoogleFit;
import com.talsatra.remfitactive.bluetooth.le.WriteDataToDevice;
import com.talsatra.remfitactive.googleanalytics.MyApplication;
import com.talsatra.remfitactive.sessionmanager.SessionManager;
import com.talsatra.remfitactive.spinnerwheel.NumericWheelAdapter;
import com.talsatra.remfitactive.spinnerwheel.OnWheelChangedListener;
import com.talsatra.remfitactive.spinnerwheel.WheelView;
import com.talsatra.remfitactive.tools.ConversionMethods;
import com.talsatra.remfitactive.tools.Tools;
import com.talsatra.remfitactive.widget.UpdateWidget;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class AddManualActivePoints extends Activity {
	private Spinner spinner_manual_active;
	private AutoCompleteTextView et_search_activity;
	private WheelView spinner_duration_hour, spinner_duration_min,
			spinner_start_time_hour, spinner_start_time_min;
	private Button btn_save_manual_active_points;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor loginPrefsEditor;
	/**
	 * Band address from loginPrefs, null when none was stored; addManualPoint tests for null while
	 * writeData tests for the literal string "null", so a stored "null" leads to neither a write
	 * nor a message.
	 */
	private String deviceAddressManual = null;
	private TextView txtManualActivePoints;
	private DB_Rules_For_Manual_Active_Points db;
	/**
	 * Rule currently chosen; it is reset to null whenever the search text changes, and
	 * calculateManualActivePoints then falls back to a rate of 0.
	 */
	private ContactRules_For_Manual_Active_Points contact = new ContactRules_For_Manual_Active_Points();
	private String user_id;
	private SessionManager session;
	/**
	 * manual_active_points mirrors the last computed value; time_index is never reassigned here
	 * and goes unchanged to the band in writeData.
	 */
	private String manual_active_points = "5", time_index = "45";
	private List<ContactRules_For_Manual_Active_Points> contactForManualRule;
	/**
	 * Set once the user touches the activity or any wheel; onBackPressed then shows the save
	 * prompt instead of finishing.
	 */
	private boolean showPopUp = false;
	private EasyTracker easyTracker = null;

	@Override
	protected void onResume() {
		super.onResume();
		MyApplication.getInstance().trackScreenView(
				"Add Manual Active Points Screen");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_manual_active_points);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));
		// Must run before initialise, which parses user_id to load the user record and the rules.
		sharedPreferences();
		initialise();

		btn_save_manual_active_points
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// points can only be added once today's data has been synced
						if (new DB_User_Health().getUserDataCount(
								getApplicationContext(),
								Integer.valueOf(user_id), getCurrentDate()) >= 1) {

							addManualPoint();
						} else {
							Toast toast = Toast.makeText(
									getApplicationContext(),
									"Need to do sync first !", Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}
				});
	}

	private void initialise() {
		spinner_manual_active = (Spinner) findViewById(R.id.spinner_manual_active);
		btn_save_manual_active_points = (Button) findViewById(R.id.btn_save_manual_active_points);
		spinner_duration_hour = (WheelView) findViewById(R.id.spinner_duration_hour);
		// calculateManualActivePoints reads getCurrentItem as the number of hours and minutes, so
		// both duration ranges start at 0.
		NumericWheelAdapter adapter = new NumericWheelAdapter(this, 0, 12,
				"%02d");
		adapter.setItemResource(R.layout.wheel_text_item);
		adapter.setItemTextResource(R.id.text);
		spinner_duration_hour.setViewAdapter(adapter);
		spinner_duration_hour.setCyclic(true);

		spinner_duration_min = (WheelView) findViewById(R.id.spinner_duration_min);
		NumericWheelAdapter adapterMin = new NumericWheelAdapter(this, 0, 59,
				"%02d");
		adapterMin.setItemResource(R.layout.wheel_text_item);
		adapterMin.setItemTextResource(R.id.text);
		spinner_duration_min.setViewAdapter(adapterMin);
		spinner_duration_min.setCyclic(true);

		spinner_start_time_hour = (WheelView) findViewById(R.id.spinner_start_time_hour);
		NumericWheelAdapter adapter_start_time_hour = new NumericWheelAdapter(
				this, 0, 12, "%02d");
		adapter_start_time_hour.setItemResource(R.layout.wheel_text_item);
		adapter_start_time_hour.setItemTextResource(R.id.text);
		spinner_start_time_hour.setViewAdapter(adapter_start_time_hour);
		spinner_start_time_hour.setCyclic(true);

		spinner_start_time_min = (WheelView) findViewById(R.id.spinner_start_time_min);
		NumericWheelAdapter adapter_start_time_min = new NumericWheelAdapter(
				this, 0, 59, "%02d");
		adapter_start_time_min.setItemResource(R.layout.wheel_text_item);
		adapter_start_time_min.setItemTextResource(R.id.text);
		spinner_start_time_min.setViewAdapter(adapter_start_time_min);
		spinner_start_time_min.setCyclic(true);

		et_search_activity = (AutoCompleteTextView) findViewById(R.id.et_search_activity);

		txtManualActivePoints = (TextView) findViewById(R.id.txtManualActivePoints);
		ContactUser contactuser = new DB_User().getOneUser(Integer.valueOf(user_id),
				getApplicationContext());
		db = new DB_Rules_For_Manual_Active_Points();
		contactForManualRule = new ArrayList<ContactRules_For_Manual_Active_Points>();
		// Age comes from the stored date of birth: above 18 loads the rules flagged "y", 18 and
		// under those flagged "n".
		int userAge = Integer.parseInt(ConversionMethods
				.convertDobToAge(contactuser.getDateOfBirth()));
		if (userAge > 18) {
			contactForManualRule = db
					.getAllContactRulesManualActivePoints(
							getApplicationContext(), "y");
		} else {
			contactForManualRule = db
					.getAllContactRulesManualActivePoints(
							getApplicationContext(), "n");
		}

		// Only the names go into the adapter; both selection handlers look the rule up again by
		// name with getOneRule.
		ArrayList<String> list = new ArrayList<String>();
		for (ContactRules_For_Manual_Active_Points contactforruleactivity : contactForManualRule) {
			list.add(contactforruleactivity.getRuleName());
		}

		// one adapter shared by the search box and the activity spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_listitem, list);
		dataAdapter
				.setDropDownViewResource(R.layout.spinner_listitem_dropdown);

		try {
			et_search_activity.setAdapter(dataAdapter);
			spinner_manual_active.setAdapter(dataAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		et_search_activity
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// After moving the spinner to the clicked position, the rule is read from
						// the spinner's selected name, not from the clicked suggestion text.
						showPopUp = true;
						spinner_manual_active.setSelection(position);
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								et_search_activity.getWindowToken(), 0);
						String manualActivities = spinner_manual_active
								.getSelectedItem().toString();
						contact = db.getOneRule(getApplicationContext(), ""
								+ manualActivities);
						manual_active_points = calculateManualActivePoints();
						txtManualActivePoints.setText(manual_active_points);
					}
				});

		et_search_activity.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Typing drops the chosen rule: the shown points become 0, and any wheel change
				// before a new pick also gives 0, because the null rule makes the rate lookup
				// throw and fall back to 0.
				txtManualActivePoints.setText("0");
				contact = null;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		spinner_manual_active
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// Position 0 does not count as an edit, so a selection of the first entry
						// alone leaves back navigation unprompted.
						if (position != 0) {
							showPopUp = true;
						}
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								et_search_activity.getWindowToken(), 0);
						String manualActivities = spinner_manual_active
								.getSelectedItem().toString();
						contact = db.getOneRule(getApplicationContext(), ""
								+ manualActivities);
						manual_active_points = calculateManualActivePoints();
						txtManualActivePoints.setText(manual_active_points);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						showPopUp = false;
					}
				});

		// Each duration change recomputes from both wheels together, e.g. 1 h and 15 min give 75
		// minutes.
		spinner_duration_hour.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				showPopUp = true;

				manual_active_points = calculateManualActivePoints();
				txtManualActivePoints.setText(manual_active_points);
			}

		});
		spinner_duration_min.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				showPopUp = true;

				manual_active_points = calculateManualActivePoints();
				txtManualActivePoints.setText(manual_active_points);
			}

		});

		// Start time changes only mark the form as edited; the points depend on the duration
		// alone.
		spinner_start_time_hour
				.addChangingListener(new OnWheelChangedListener() {

					@Override
					public void onChanged(WheelView wheel, int oldValue, int newValue) {
						showPopUp = true;
					}

				});
		spinner_start_time_min
				.addChangingListener(new OnWheelChangedListener() {

					@Override
					public void onChanged(WheelView wheel, int oldValue, int newValue) {
						showPopUp = true;
					}

				});

	}

	/**
	 * Sends the points to the band; nothing is saved here, the save waits for the result under
	 * request code 9 in onActivityResult.
	 */
	private void writeData(String manual_active, String time_index) {

		if (!deviceAddressManual.equals("null")) {
			Intent StopIntent = new Intent(getApplicationContext(),
					WriteDataToDevice.class);
			StopIntent.putExtra("DEVICE_NAME", "REM-Fit Active");
			StopIntent.putExtra("DEVICE_ADDRESS", deviceAddressManual);
			StopIntent.putExtra("manual_active_points", manual_active);
			StopIntent.putExtra("time_index", time_index);
			StopIntent.putExtra("class_name", "AddManualActivePoints");
			startActivityForResult(StopIntent, 9);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a successful write for request 9 stores today's points, read back from the text
		// view under a yyyy-MM-dd date, then refreshes the widget and closes the screen.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 9) {
				Calendar c = Calendar.getInstance();
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				String todayDate = df.format(c.getTime());
				new DB_User_Health()
						.setTodaysMAnualActivePoints(String
								.valueOf(txtManualActivePoints.getText()),
								Integer.valueOf(user_id), todayDate,
								getApplicationContext());
				new UpdateWidget().updatewidget(getApplicationContext());
				Toast.makeText(getApplicationContext(), "Active Points added",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}
		// A cancelled band write keeps the screen open with its values so the user can retry.
		if (resultCode == Activity.RESULT_CANCELED) {
			if (requestCode == 9) {
				Toast.makeText(getApplicationContext(),
						"Please try again",
						Toast.LENGTH_SHORT).show();

			}
			if (resultCode == 1000) {
				return;

			}
		}
	}

	private void sharedPreferences() {
		sharedPreferences = getApplicationContext().getSharedPreferences("loginPrefs",0);
		loginPrefsEditor = sharedPreferences.edit();
		// Stays null when no band address has been stored.
		deviceAddressManual = sharedPreferences.getString("DEVICE_ADDRESS",null);
		session = new SessionManager(getApplicationContext());
		HashMap<String, String> user = session.getUserDetails();
		user_id = user.get("user_id");
	}

	/**
	 * Sums the rule's three per-minute rates, multiplies by the duration in minutes and rounds
	 * with roundUp. Example: rates 0.5 + 0.25 + 0.25 give 1.0, wheels at 0 h 46 min give 46
	 * minutes, and 46.0 rounds to 50. A null rule or an unparsable rate gives a rate of 0 and so
	 * "0".
	 */
	private String calculateManualActivePoints() {

		float manualRuleActivePoint;
		try {
			manualRuleActivePoint = Float.valueOf(contact
					.getActivePointsPerMin())
					+ Float.valueOf(contact
							.getVeryActivePointsPerMin())
					+ Float.valueOf(contact
							.getExtremelyActivePointsPerMin());
		} catch (Exception e) {
			e.printStackTrace();
			manualRuleActivePoint = 0;
		}
		int selectedTime = 0;
		int roundedPoints;
		try {
			int spinner_duration_hour_item = spinner_duration_hour
					.getCurrentItem();
			int spinner_duration_min_item = spinner_duration_min
					.getCurrentItem();
			selectedTime = ((spinner_duration_hour_item * 60) + spinner_duration_min_item);
			roundedPoints = roundUp(manualRuleActivePoint * selectedTime);
		} catch (Exception e) {
			e.printStackTrace();
			roundedPoints = 0;
		}

		return String.valueOf(roundedPoints);

	}

	@Override
	public void onBackPressed() {
		if (showPopUp) {
			showPopUpMessage();
		} else {
			finish();
		}
	}

	/**
	 * Does nothing when DEVICE_SYNC_OPTION was never stored. "off" routes through the band and any
	 * other value through Google Fit; both refuse a total of 0 with a prompt to choose an activity
	 * and time.
	 */
	public void addManualPoint() {
		String device_sync_option_get = sharedPreferences.getString(
				"DEVICE_SYNC_OPTION", null);
		if (device_sync_option_get != null) {
			if (device_sync_option_get.equalsIgnoreCase("off")) {
				// Without a stored band address the user only gets a message pointing to device
				// settings; nothing is saved.
				if (deviceAddressManual != null) {

					String activePoints = (String) txtManualActivePoints
							.getText();

					// The text holds the integer string written by calculateManualActivePoints or
					// the "0" set by the search watcher.
					if (Integer.valueOf(activePoints) > 0) {
						writeData(activePoints, time_index);
					} else {
						Toast toast = Toast
								.makeText(getApplicationContext(),
										"Please select activity and time.",
										Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}

				} else {
					CustomDialogClass cdd = new CustomDialogClass(
							AddManualActivePoints.this,
							"REM-Fit Active is not found",
							"Please First Add Your REM-Fit Active from Device Settings");
					cdd.show();

				}
			} else {
				// Any option other than "off" needs Google Fit installed; without it a dialog
				// offers the install and nothing is saved.
				boolean appInstalled = Tools
						.appGoogleFitInstalledOrNot(getApplicationContext());
				if (!appInstalled) {

					CustomDialogForGoogleFit cdd = new CustomDialogForGoogleFit(
							AddManualActivePoints.this, "Google Fit is required",
							"Do you want to install Google Fit");
					cdd.show();
				} else {
					String activePoints = (String) txtManualActivePoints
							.getText();
					if (Integer.valueOf(activePoints) > 0) {

						// No band round trip on this path, so the points are stored immediately,
						// keyed by the same yyyy-MM-dd date as getCurrentDate.
						Calendar c = Calendar.getInstance();
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
						String todayDate = df.format(c.getTime());
						new DB_User_Health()
								.setTodaysMAnualActivePoints(
										String.valueOf(txtManualActivePoints
												.getText()),
										Integer.valueOf(user_id), todayDate,
										getApplicationContext());
						new UpdateWidget().updatewidget(getApplicationContext());
						Toast.makeText(getApplicationContext(),
								"Active Points added", Toast.LENGTH_SHORT)
								.show();
						finish();

					} else {
						Toast toast = Toast
								.makeText(getApplicationContext(),
										"Please select activity and time.",
										Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}
			}
		}
	}

	/**
	 * Asks whether to save before leaving: No discards and finishes, Yes runs addManualPoint, so
	 * the screen stays open whenever that path shows a message instead of saving.
	 */
	private void showPopUpMessage() {

		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		LayoutInflater inflater = this.getLayoutInflater();
		final View dialogView = inflater.inflate(
				R.layout.custom_dialogforfriends, null);
		dialogBuilder.setView(dialogView);
		TextView txt_title = (TextView) dialogView.findViewById(R.id.txt_title);
		txt_title.setText("Message");
		TextView tv_message_link = (TextView) dialogView
				.findViewById(R.id.tv_message_link);
		tv_message_link
				.setText(getResources().getString(R.string.save_pop_up_message));
		Button b1 = (Button) dialogView.findViewById(R.id.btn_yes);
		Button b2 = (Button) dialogView.findViewById(R.id.btn_no);
		b1.setText("Yes");
		b2.setText("No");
		// Created before the listeners are set so both buttons can dismiss it.
		final AlertDialog alertDialog = dialogBuilder.create();

		b2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();

				finish();

			}
		});

		b1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();

				addManualPoint();

			}
		});

		alertDialog.show();

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Same yyyy-MM-dd format used when storing points, so the sync check on save and the stored
	 * points use the same day key.
	 */
	private String getCurrentDate() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String formattedDate = df.format(c.getTime());
		return formattedDate;

	}
	/**
	 * Rounds to a multiple of 5 by adding 4, dividing by 5 and truncating: 46 gives 50, 45 stays
	 * 45, 0 stays 0, and 45.5 gives 45 because 49.5 / 5 truncates to 9.
	 */
	public static int roundUp(double number)
	{
	    int round = 5;
	    int mNum = (int) (((number + round - 1) / round)) * round;
	    return mNum;
	}
}
