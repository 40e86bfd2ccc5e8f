/*
 * Runs the second sign-up step. It collects birth date, gender, height with its unit, weight with
 * its unit and lifestyle, checks them when the next button is pressed, stores them through
 * SessionManager and moves on to SignUpActivity3. When Tools.appGoogleFitInstalledOrNot returns
 * true, it builds GoogleApiClient instances for the Fit history API. Background AsyncTasks then
 * read height and weight from Fit into googleFitHeight and googleFitWeight and post them into the
 * form on the UI thread. On submit, the converted weight and height are written back to Fit. Birth
 * dates come from a date picker capped at today and must give an age of at least 13.
 */
package com.talsatra.remfitactive;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.DataUpdateRequest;
import com.google.android.gms.fitness.result.DataReadResult;
import com.talsatra.remfitactive.adapter.CustomDialogClass;
import com.talsatra.remfitactive.googleanalytics.MyApplication;
import com.talsatra.remfitactive.model.Constants;
import com.talsatra.remfitactive.networkconnection.ConnectionDetector;
import com.talsatra.remfitactive.sessionmanager.SessionManager;
import com.talsatra.remfitactive.tools.ConversionMethods;
import com.talsatra.remfitactive.tools.DecimalDigitsInputFilter;
import com.talsatra.remfitactive.tools.InputFilterMinMax;
import com.talsatra.remfitactive.tools.Tools;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * The lint suppression covers SelectDateFragment, a non-static inner fragment class. The activity
 * is its own Fit connection callback and failure listener, and those callbacks only log.
 */
@SuppressLint("ValidFragment")
public class SignUpActivity2 extends FragmentActivity implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	private Button btn_next;
	/**
	 * In "ft" mode, ht_feet_one and ht_feet_two hold feet and inches. For the other height units,
	 * et_ht_feet holds the single value.
	 */
	private EditText et_gender, et_birthdate, et_ht_feet, et_weight,
			ht_feet_one, ht_feet_two;
	private Spinner spinner_height, spinner_weight, sp_lifestyle;
	private RadioGroup radioGenderGroup;
	private RadioButton male, female;
	/**
	 * Starts as lowercase "male". The radio listener overwrites it with "Male" or "Female", so the
	 * value stored on submit depends on whether the user touched the group.
	 */
	private String option_gender = "male";
	private ArrayAdapter<CharSequence> mAdapter_spinner_height;
	private ArrayAdapter<CharSequence> mAdapter_spinner_weight;

	private ArrayAdapter<CharSequence> mAdapter_sp_lifestyle;

	private ConnectionDetector cd;
	private Boolean isInternetPresent = false;

	/**
	 * Parallel key and value arrays of eight entries each. Index i of params names index i of
	 * values; both are filled in submitSignupdata and handed to SessionManager together.
	 */
	private String[] params = new String[8];
	private String[] values = new String[8];

	/**
	 * Today's date, captured once in clickEvents. It serves as both the starting date and the
	 * upper limit of the managed date dialog.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	static final int DATE_DIALOG_ID = 1;

	/**
	 * Parsed with Integer.valueOf by the add and update branches of ViewTodayStepCountTask.
	 * Nothing in this class assigns any value other than "0".
	 */
	private String addValue = "0", updateValue = "0";

	/**
	 * pos is the index of the checked radio child: 0 maps to "Male" and 1 to "Female".
	 */
	private int pos, pos1;
	/**
	 * twoEditTextLayout holds the feet and inches pair; oneEditTextLayout holds the single height
	 * field. The height spinner listener toggles them so exactly one is visible.
	 */
	private LinearLayout oneEditTextLayout, twoEditTextLayout;

	// Google Fit
	private String googleFitWeight;
	private String googleFitHeight;
	/**
	 * Compared against the request code in onRequestPermissionsResult.
	 */
	private static final int PERMISSION_REQUEST_CODE = 1;
	/**
	 * Client used for every Fit read, insert and update in this class. If it is still null when a
	 * read runs, displayWeightAndHeightDataForToday builds it.
	 */
	private GoogleApiClient mGoogleApiClient;
	public static GoogleApiClient mClient;
	public static String PACKAGE_NAME;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sign_up_2);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		cd = new ConnectionDetector(getApplicationContext());
		// initialise must run before clickEvents, because clickEvents attaches listeners to the
		// views that initialise looks up.
		initialise();
		clickEvents();

		/**
		 * Creating GoogleApiClient for Google Fit
		 */

		PACKAGE_NAME = getApplicationContext().getPackageName();
        if(Tools.appGoogleFitInstalledOrNot(getApplicationContext())){

            // The counter is bumped before each builder so each enableAutoManage call gets its own
            // client id. One activity cannot auto-manage two clients under the same id.
            Constants.googleApi++;
            // With enableAutoManage, the client is connected and disconnected along with the
            // activity lifecycle. Connection results go to this activity's callbacks.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Fitness.HISTORY_API)
                    .addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"))
                    .addScope(new Scope("https://www.googleapis.com/auth/fitness.body.write"))
                    .addScope(new Scope("https://www.googleapis.com/auth/fitness.location.write"))
                    .addConnectionCallbacks(this).
                            enableAutoManage(SignUpActivity2.this, Constants.googleApi/* clientId */,
                                    this).build();
            Constants.googleApi++;
            mClient = new GoogleApiClient.Builder(this)
                    .addApi(Fitness.HISTORY_API)
                    .addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"))
                    .addScope(new Scope("https://www.googleapis.com/auth/fitness.body.write"))
                    .addScope(new Scope("https://www.googleapis.com/auth/fitness.location.write"))
                    .addConnectionCallbacks(this).
                            enableAutoManage(SignUpActivity2.this, Constants.googleApi/* clientId */,
                                    this).build();

        }
        // Each getGoogleFitUserData call starts a fresh pair of read tasks, one for height and one
        // for weight.
        if (Tools.appGoogleFitInstalledOrNot(getApplicationContext())) {
            getGoogleFitUserData();
            getGoogleFitUserData();
        }
	}

	/**
	 * Fit values are read again each time the activity restarts, so changes made in Fit meanwhile
	 * reach the form.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
        if (Tools.appGoogleFitInstalledOrNot(getApplicationContext())) {
            getGoogleFitUserData();
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
        if (Tools.appGoogleFitInstalledOrNot(getApplicationContext())) {
            getGoogleFitUserData();
        }
        MyApplication.getInstance().trackScreenView("Sign Up Two Screen");
	}

	/**
	 * setVisible also triggers a Fit read. Together with onCreate and onResume, one launch can
	 * start several pairs of read tasks.
	 */
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
        if (Tools.appGoogleFitInstalledOrNot(getApplicationContext())) {
            getGoogleFitUserData();
        }
	}

	/*
	 * initialise variable
	 */

	private void initialise() {

		sp_lifestyle = (Spinner)findViewById(R.id.sp_lifestyle);
		String[] status = getResources().getStringArray(R.array.sp_lifestyle);
		// The item layout shows each string through its text view with id textlifestyle.
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,R.layout.spinner_listitem_lifestyle, R.id.textlifestyle,status);
		dataAdapter.setDropDownViewResource(R.layout.spinner_listitem_dropdown_lifestyle);
		sp_lifestyle.setAdapter(dataAdapter);
		

		spinner_weight = (Spinner) findViewById(R.id.spinner_weight);
		mAdapter_spinner_weight = ArrayAdapter.createFromResource(this, R.array.weigthUnits, R.layout.spinner_listitem);
		mAdapter_spinner_weight.setDropDownViewResource(R.layout.spinner_listitem_dropdown);
		spinner_weight.setAdapter(mAdapter_spinner_weight);
		// Default weight unit is index 1 of R.array.weigthUnits.
		spinner_weight.setSelection(1);



		spinner_height = (Spinner) findViewById(R.id.spinner_height);
		mAdapter_spinner_height = ArrayAdapter.createFromResource(this, R.array.heightUnits, R.layout.spinner_listitem);
		mAdapter_spinner_height.setDropDownViewResource(R.layout.spinner_listitem_dropdown);
		spinner_height.setAdapter(mAdapter_spinner_height);
        // Position 2 is the one the height listener treats as the feet and inches layout. onClick
        // and submitSignupdata test the item text "ft" instead, so index 2 of R.array.heightUnits
        // must be "ft" for them to agree.
        spinner_height.setSelection(2);

		et_birthdate = (EditText) findViewById(R.id.et_date_of_birth);
		et_weight = (EditText) findViewById(R.id.et_weight);
		et_weight.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(1)});
		et_ht_feet = (EditText) findViewById(R.id.et_ht_feet);
		// The height listener reapplies these same bounds for unit 0 and switches them to 1 and
		// 132 for unit 1.
		et_ht_feet.setFilters(new InputFilter[] { new InputFilterMinMax(1, 325)});
		ht_feet_one = (EditText) findViewById(R.id.ht_feet_one);
		// Feet take 1 to 11; inches take 0 to 11.
		ht_feet_one.setFilters(new InputFilter[] { new InputFilterMinMax(1, 11)});
		ht_feet_two = (EditText) findViewById(R.id.ht_feet_two);
		ht_feet_two.setFilters(new InputFilter[] { new InputFilterMinMax(0, 11)});
		radioGenderGroup = (RadioGroup) findViewById(R.id.radioGenderGroup);
		male = (RadioButton) findViewById(R.id.radio_male);
		female = (RadioButton) findViewById(R.id.radio_female);

		oneEditTextLayout = (LinearLayout) findViewById(R.id.oneEditTextLayout);
		twoEditTextLayout = (LinearLayout) findViewById(R.id.twoEditTextLayout);

		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(onClick);

	}
	
	

	/**
	 * click handler for the next button: validates the form and submits it
	 */
	protected View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
            // Errors are cleared first, so only the first failing check in the chain below shows a
            // message. The order is birthdate, height, weight, then gender.
            Tools.hideSoftKeyboard(SignUpActivity2.this);
			et_weight.setError(null);
			et_ht_feet.setError(null);
			et_birthdate.setError(null);
			
			ht_feet_one.setError(null);
			ht_feet_two.setError(null);
			
			
			// The unit text decides which height fields are checked. "ft" needs both feet and
			// inches; any other unit needs only et_ht_feet.
			if(spinner_height.getSelectedItem().equals("ft")){
				
				if (et_birthdate.getText().toString().equals("")) {
					et_birthdate.requestFocus();
					et_birthdate.setError("Please enter birthdate");
				} else if (ht_feet_one.getText().toString().equals("")) {
					ht_feet_one.requestFocus();
					ht_feet_one.setError("Please enter your height");
				} else if (ht_feet_two.getText().toString().equals("")) {
					ht_feet_two.requestFocus();
					ht_feet_two.setError("Please enter your height");
				} else if (et_weight.getText().toString()
						.equalsIgnoreCase("")) {
					et_weight.requestFocus();
					et_weight.setError("Please enter your weight");
				} else if (option_gender == null) {
					CharSequence text = "Please select gender.";
					int duration = Toast.LENGTH_SHORT;

					Toast toast = Toast.makeText(SignUpActivity2.this, text, duration);
                    toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

				} else {
					submitSignupdata();
				}
				
			} else {

				if (et_birthdate.getText().toString().equals("")) {
					et_birthdate.requestFocus();
					et_birthdate.setError("Please enter birthdate");
				} else if (et_ht_feet.getText().toString().equals("")) {
					et_ht_feet.requestFocus();
					et_ht_feet.setError("Please enter your height");
				} else if (et_weight.getText().toString()
						.equalsIgnoreCase("")) {
					et_weight.requestFocus();
					et_weight.setError("Please enter your weight");
				} else if (option_gender == null) {
					CharSequence text = "Please select gender.";
					int duration = Toast.LENGTH_SHORT;

					Toast toast = Toast.makeText(SignUpActivity2.this, text, duration);
                    toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

				} else {
					submitSignupdata();
				}
				
			}

		}
	};

	/**
	 * set up listeners for gender, birthdate and height unit
	 */
	private void clickEvents() {

		radioGenderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {

                Tools.hideSoftKeyboard(SignUpActivity2.this);
				// The child index, not the view id, decides the gender. Reordering the buttons in
				// the layout swaps the values.
				pos = radioGenderGroup.indexOfChild(findViewById(checkedId));
				pos1 = radioGenderGroup.indexOfChild(findViewById(radioGenderGroup.getCheckedRadioButtonId()));

				// Indexes other than 0 and 1 leave option_gender unchanged.
				switch (pos) {
					case 0:
						option_gender = "Male";
						break;
					case 1:
						option_gender = "Female";
						break;
				}


			}
		});

		// Captured once, when the listeners are attached. If the activity is still open after
		// midnight, the picker cap stays on the captured day.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		et_birthdate.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
                Tools.hideSoftKeyboard(SignUpActivity2.this);
				// showDialog goes through onCreateDialog only the first time. After that the
				// activity reuses the same dialog, so its limits stay those of the first creation.
				showDialog(DATE_DIALOG_ID);

			}
		});
		
		
		spinner_height
		.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(
					AdapterView<?> parent,
					View selectedView, 
					int itemPosition,
					long id) {
                Tools.hideSoftKeyboard(SignUpActivity2.this);
				int pos = parent.getSelectedItemPosition();
				// Position 2 (the feet and inches unit) shows the two-field layout. Every other
				// position shows the single field.
				if (pos == 2) {
					twoEditTextLayout.setVisibility(View.VISIBLE);
					oneEditTextLayout.setVisibility(View.GONE);
				} else {
					twoEditTextLayout.setVisibility(View.GONE);
					oneEditTextLayout.setVisibility(View.VISIBLE);
					
					// For an ArrayAdapter the id equals the position. Unit 0 is prefilled from
					// Google Fit height times 100 with the fraction dropped, e.g. "1.75" gives
					// "175". If the Fit value is missing or cannot be parsed, the
					// exception is swallowed and the field stays empty.
					if(id == 0){
						et_ht_feet.setFilters(new InputFilter[] { new InputFilterMinMax(1, 325)});
						et_ht_feet.setText("");
						try{
							String googleHeight = new BigDecimal(googleFitHeight).movePointRight(2).toPlainString();
							if(googleFitHeight != "" || googleFitHeight != null){
								String[] parts = googleHeight.split(Pattern.quote("."));
								et_ht_feet.setText("" + parts[0]);
							}
						}catch (Exception e){
							
						}
					} else if(id == 1){
						// Unit 1 narrows the range to 1 to 132 and clears the field without
						// prefilling it from Fit.
						et_ht_feet.setFilters(new InputFilter[] { new InputFilterMinMax(1, 132)});
						et_ht_feet.setText("");
					}
				}
			}

			@Override
			public void onNothingSelected(
					AdapterView<?> parent) {
			}
		});
	}
	
	
	

	// ////////////////// date picker //////////////////////////////////////
	public void selectDate(View view) {

		// A second route to a date picker through the support fragment manager. Both routes end in
		// populateSetDate with a 1-based month.
		DialogFragment newFragment = new SelectDateFragment();
		newFragment.show(getSupportFragmentManager(), "DatePicker");

	}

	/**
	 * Non-static, so it can call populateSetDate on the enclosing activity.
	 */
	public class SelectDateFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			final Calendar calendar = Calendar.getInstance();
			int yy = calendar.get(Calendar.YEAR);
			int mm = calendar.get(Calendar.MONTH);
			int dd = calendar.get(Calendar.DAY_OF_MONTH);

			// Opens on today's date, with no upper limit, unlike the dialog from onCreateDialog.
			return new DatePickerDialog(getActivity(), this, yy, mm, dd);

		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {

			// DatePicker months are 0-based, so one is added before handing off.
			populateSetDate(year, month + 1, day);
		}
	}

	/**
	 * Expects a 1-based month. The age comes from ConversionMethods.convertDobToAge and is parsed
	 * as an int, so a non-numeric result throws NumberFormatException.
	 */
	public void populateSetDate(int year, int month, int day) {

		DateFormat formatter = new SimpleDateFormat("yyyy-mm-DD", Locale.US);
		try {
			formatter.parse(year + "-" + month + "-" + day);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		String dateOfBirth = ConversionMethods.convertDobToAge(year + "-"
				+ month + "-" + day);

		// At 13 or older the field shows month-day-year without padding. For example, 2000, 3, 7
		// gives "3-7-2000", which submitSignupdata later parses with "MM-dd-yyyy".
		if (Integer.parseInt(dateOfBirth)>= 13) {
			et_birthdate.setText(month + "-" + day + "-" + year);
			et_birthdate.setError(null);
		} else {
			// Under 13, only the dialog appears and the field keeps its previous text.
			CustomDialogClass cdd=new CustomDialogClass(SignUpActivity2.this,"Age Issue","You must be over 13 years old to use the REM-Fit Active app.");
			cdd.show();
		}

	}
	
	
	
	
	@SuppressLint("SimpleDateFormat")
	public void submitSignupdata() {

		// Without a connection nothing is stored or written to Fit, and the user stays on this
		// screen.
		isInternetPresent = cd.isConnectingToInternet();

		if (isInternetPresent) {

			params[0] = "signup2";
			params[1] = "dob";
			params[2] = "weight";
			params[3] = "weight_unit";
			params[4] = "height";
			params[5] = "height_unit";
			params[6] = "gender";
			params[7] = "lifestyle";
			
			String birth = et_birthdate.getText().toString();
			Date date = null;
			String strDate = null;

			// The display form "3-7-2000" parses here, because numeric fields separated by hyphens
			// accept fewer digits. It is then reformatted below as "2000-03-07".
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");

			try {
				date = sdf.parse(birth);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd");  

			strDate = dateFormat.format(date);

			// Pairs with key "signup2" at index 0, marking this step as done.
			values[0] = "Yes";
			values[1] = strDate;
			values[2] = et_weight.getText().toString();
			values[3] = spinner_weight.getSelectedItem().toString();
			if(spinner_height.getSelectedItem().toString().equalsIgnoreCase("ft")){
				// Feet and inches are joined as text, not as decimal feet. For example, 5 and 11
				// give "5.11" and 5 and 1 give "5.1".
				values[4] = ht_feet_one.getText().toString() + "." + ht_feet_two.getText().toString();
			} else {
				values[4] = et_ht_feet.getText().toString();
			}
			
			values[5] = spinner_height.getSelectedItem().toString();
			values[6] = option_gender;
			values[7] = sp_lifestyle.getSelectedItem().toString();

			// store the sign-up values in the session

			SessionManager sessionManager = new SessionManager(getApplicationContext());
			// Both arrays are passed in full. The keys and values must stay aligned by index.
			sessionManager.setSignupActivity2Value(params, values);

            // write convreted weight and height value for google fit
            if(Tools.appGoogleFitInstalledOrNot(getApplicationContext())) {
                // ConversionMethods turns the entered values and unit labels into the numbers
                // written to Fit. For "ft", the joined "feet.inches" string from values[4] is what
                // it receives.
                double googleWeight = ConversionMethods.getGoogleFitWritableWeight(et_weight.getText().toString(),spinner_weight.getSelectedItem().toString());
                double googleHeight = ConversionMethods.getGoogleFitWritableHeight(values[4], spinner_height.getSelectedItem().toString());

                // Each insert waits up to one minute for its result. Failures are logged inside
                // and do not stop the navigation below.
                addWeightDataForToday((float) googleWeight);
                addHeightDataForToday((float) googleHeight);
            }

			Intent in = new Intent(SignUpActivity2.this, SignUpActivity3.class);
			startActivity(in);
			// finish removes this step from the back stack, so Back from SignUpActivity3 does not
			// return here.
			finish();

		}

		else {

			CustomDialogClass cdd=new CustomDialogClass(SignUpActivity2.this,"No Internet","Error in connection");
			cdd.show();
		}
	}
	

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Only DATE_DIALOG_ID builds a dialog; any other id returns null.
		switch (id)
		{
			case DATE_DIALOG_ID:
				return new DatePickerDialog(SignUpActivity2.this,
						mDateSetListener,
						mYear, mMonth, mDay){

					// keeps the picker from going past today
					@Override
					public void onDateChanged(DatePicker view, int year, int month, int day) {

						// Each check snaps the picker back to the captured today. With months
						// 0-based, if today is month 5 day 10, choosing month 6 of the same year
						// resets it to month 5 day 10.
						if (year > mYear) {

							view.updateDate(mYear,mMonth,mDay);

						}

						if (month > mMonth && year == mYear) {

							view.updateDate(mYear,mMonth,mDay);

						}

						if (day > mDay && year == mYear
								&& month == mMonth) {

							view.updateDate(mYear, mMonth, mDay);

						}

					}
					
				};

		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener =
			new DatePickerDialog.OnDateSetListener()
			{
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth)
				{
					// The month is shifted to 1-based for populateSetDate.
					populateSetDate(year, monthOfYear+1, dayOfMonth);
				}
			};

			/**
			 * Google Fit Code
			 */

			private class ViewTodayStepCountTask extends AsyncTask<String, Void, Void> {
						@Override
						protected Void doInBackground(String... params) {
				        String test = params[0];
							if (test.equalsIgnoreCase("btn_view_today_height")) {
								displayWeightAndHeightDataForToday("btn_view_today_height");
							} else if (test.equalsIgnoreCase("btn_view_today_weight")) {
								displayWeightAndHeightDataForToday("btn_view_today_weight");
							} else if (test.equalsIgnoreCase("btn_view_today_height_add")) {
								// Integer.valueOf unboxes to an int, which widens to the float
								// parameter of the add and update methods.
								addHeightDataForToday(Integer.valueOf(addValue));
								
							} else if (test.equalsIgnoreCase("btn_view_today_weight_add")) {
								addWeightDataForToday(Integer.valueOf(addValue));
							} else if (test.equalsIgnoreCase("btn_view_today_height_update")) {
								updateHeightDataForToday(Integer.valueOf(updateValue));
							} else if (test.equalsIgnoreCase("btn_view_today_weight_update")) {
								updateWeightDataForToday(Integer.valueOf(updateValue));
							}

						return null;
						}

					}

	/**
	 * Spinner index applied when Fit values are shown. Nothing here changes it, so Fit values are
	 * always shown against the unit at index 0.
	 */
	int position = 0;

	/**
	 * Read the latest weight or height value from Google Fit
	 */
	private void displayWeightAndHeightDataForToday(String param) {
		Calendar cal = Calendar.getInstance();
		Date now = new Date();
		cal.setTime(now);
		long endTime = cal.getTimeInMillis();
		cal.add(Calendar.WEEK_OF_YEAR, -1);
		long startTime = cal.getTimeInMillis();

		DataReadRequest readRequest = null;

		// The request covers 1 ms after the epoch up to now with a limit of one point, so it spans
		// the whole stored history. If param matches neither branch, readRequest stays null.
		if(param.equalsIgnoreCase("btn_view_today_weight")){
			 readRequest = new DataReadRequest.Builder()
				.read(DataType.TYPE_WEIGHT)
				.setTimeRange(1, endTime, TimeUnit.MILLISECONDS)
				.setLimit(1)
				.build();
		}
		
		if(param.equalsIgnoreCase("btn_view_today_height")){
			 readRequest = new DataReadRequest.Builder()
				.read(DataType.TYPE_HEIGHT)
				.setTimeRange(1, endTime, TimeUnit.MILLISECONDS)
				.setLimit(1)
				.build();
		}
		
		// Client creation is posted to the UI thread. The counter advances twice: the client id is
		// the value after the first increment, and the second increment happens after the argument
		// is read.
		if (mGoogleApiClient == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
					Constants.googleApi++;
					mGoogleApiClient = new GoogleApiClient.Builder(SignUpActivity2.this)
							.addApi(Fitness.HISTORY_API)
							.addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"))
							.addScope(new Scope("https://www.googleapis.com/auth/fitness.body.write"))
							.addScope(new Scope("https://www.googleapis.com/auth/fitness.location.write"))
							.addConnectionCallbacks(SignUpActivity2.this).
									enableAutoManage(SignUpActivity2.this, Constants.googleApi++ /* clientId */,
											SignUpActivity2.this).build();
                }
            });
        }

		try {
			// Waits up to one minute on the AsyncTask thread. Any exception, including a timeout,
			// is caught below and leaves the form unchanged.
			DataReadResult dataReadResult = Fitness.HistoryApi.readData(mGoogleApiClient, readRequest).await(1, TimeUnit.MINUTES);
			
		
			
			
			// Bucketed results are walked first; otherwise the plain data sets are walked. Both
			// paths end in showDataSet.
			if (dataReadResult.getBuckets().size() > 0) {
				Log.e("History", "Number of buckets: " + dataReadResult.getBuckets().size());
				for (Bucket bucket : dataReadResult.getBuckets()) {
					List<DataSet> dataSets = bucket.getDataSets();
					for (DataSet dataSet : dataSets) {
						showDataSet(dataSet);
					}
				}
			} else if (dataReadResult.getDataSets().size() > 0) {
				Log.e("History", "Number of returned DataSets: " + dataReadResult.getDataSets().size());
				for (DataSet dataSet : dataReadResult.getDataSets()) {
					showDataSet(dataSet);
				}
			}

			
		} catch (Exception e) {
			Log.e("","");
		}

		
	}
	
	/**
	 * Log the data points of the query result and copy any height or weight
	 * value into the form.
	 */
	private void showDataSet(DataSet dataSet) {
		Log.e("History", "Data returned for Data type: " + dataSet.getDataType().getName());
		DateFormat dateFormat = DateFormat.getDateInstance();
		DateFormat timeFormat = DateFormat.getTimeInstance();
		
		

		// Each field of each point is logged. A field named "height" or "weight" is stored as text
		// and pushed to the form, so with several points the last one read wins.
		for (DataPoint dp : dataSet.getDataPoints()) {
			Log.e("History", "Data point:");
			Log.e("History", "\tType: " + dp.getDataType().getName());
			Log.e("History", "\tStart: " + dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)) + " " +
					timeFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)));
			Log.e("History", "\tEnd: " +	dateFormat.format(dp.getEndTime(TimeUnit.MILLISECONDS)) + " " +
					timeFormat.format(dp.getEndTime(TimeUnit.MILLISECONDS)));
			for (Field field : dp.getDataType().getFields()) {
				
				
				Log.e("History", "\tField: " + field.getName() + " Value: " + dp.getValue(field));
		
				String type = field.getName();
				String value = "" + dp.getValue(field);
				String dataType = "" + dp.getDataType().getName();
				String startTime = "" + dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)) + " " +
						timeFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS));
				String endTime = "" + dateFormat.format(dp.getEndTime(TimeUnit.MILLISECONDS)) + " " +
						timeFormat.format(dp.getEndTime(TimeUnit.MILLISECONDS));
			
				if(type.equalsIgnoreCase("height")){
					googleFitHeight = value;
					
					setGoogleFitHeight();
				} 
				
				if(type.equalsIgnoreCase("weight")){
					googleFitWeight = value;
					setGoogleFitWeight();
				}
				
		
				
			}
		}
	}
	
	
	/**
	 * Builds one raw point spanning the hour up to now. For example, a call at 10:30 covers 9:30
	 * to 10:30. The point is inserted through mGoogleApiClient, and any exception, including a
	 * null client, is only logged.
	 */
	private void addWeightDataForToday(float weight) {

		try {

			Calendar cal = Calendar.getInstance();
			Date now = new Date();
			cal.setTime(now);
			long endTime = cal.getTimeInMillis();
			cal.add(Calendar.HOUR_OF_DAY, -1);
			long startTime = cal.getTimeInMillis();

			DataSource weightSource = new DataSource.Builder()
					.setAppPackageName(this)
					.setDataType(DataType.TYPE_WEIGHT).setName("Weight Count")
					.setType(DataSource.TYPE_RAW).build();

			DataSet weightDataSet = DataSet.create(weightSource);

			DataPoint weightPoint = weightDataSet.createDataPoint()
					.setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);

			weightPoint.getValue(Field.FIELD_WEIGHT).setFloat(weight);

			weightDataSet.add(weightPoint);

			// Blocks for up to one minute waiting for the insert result.
			Fitness.HistoryApi.insertData(mGoogleApiClient, weightDataSet).await(1,TimeUnit.MINUTES);

		} catch (Exception e) {
			
			Log.e("",""+e);
		}

	}
	
	/**
	 * Same flow as addWeightDataForToday, but with the height data type and the FIELD_HEIGHT
	 * value.
	 */
	private void addHeightDataForToday(float height) {

		try {

			Calendar cal = Calendar.getInstance();
			Date now = new Date();
			cal.setTime(now);
			long endTime = cal.getTimeInMillis();
			cal.add(Calendar.HOUR_OF_DAY, -1);
			long startTime = cal.getTimeInMillis();

			DataSource heightSource = new DataSource.Builder()
					.setAppPackageName(this)
					.setDataType(DataType.TYPE_HEIGHT).setName("Height Count")
					.setType(DataSource.TYPE_RAW).build();

			DataSet heightDataSet = DataSet.create(heightSource);

			DataPoint heightPoint = heightDataSet.createDataPoint()
					.setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);

			heightPoint.getValue(Field.FIELD_HEIGHT).setFloat(height);
			heightDataSet.add(heightPoint);

			Fitness.HistoryApi.insertData(mGoogleApiClient, heightDataSet).await(1,TimeUnit.MINUTES);

			
		} catch (Exception e) {
			Log.e("","" + e);
		}

	}
	
	
	
	
	/**
	 * Builds the same one-hour point as the add method but sends it as a DataUpdateRequest over
	 * the same interval. Exceptions are dropped without logging.
	 */
	private void updateWeightDataForToday(float weight) {

		try {

			Calendar cal = Calendar.getInstance();
			Date now = new Date();
			cal.setTime(now);
			long endTime = cal.getTimeInMillis();
			cal.add(Calendar.HOUR_OF_DAY, -1);
			long startTime = cal.getTimeInMillis();

			DataSource weightSource = new DataSource.Builder()
					.setAppPackageName(this)
					.setDataType(DataType.TYPE_WEIGHT).setName("Weight Count")
					.setType(DataSource.TYPE_RAW).build();

			DataSet weightDataSet = DataSet.create(weightSource);

			DataPoint weightPoint = weightDataSet.createDataPoint()
					.setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);

			weightPoint.getValue(Field.FIELD_WEIGHT).setFloat(weight);

			weightDataSet.add(weightPoint);

			DataUpdateRequest update = new DataUpdateRequest.Builder()
		    .setDataSet(weightDataSet)
		    .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
		    .build();
			
			Fitness.HistoryApi.updateData(mGoogleApiClient, update)
		    .await(1, TimeUnit.MINUTES);
			
			
		} catch (Exception e) {
		}

	}
	
	/**
	 * Takes an int, which setFloat widens. Otherwise it follows updateWeightDataForToday with the
	 * height type.
	 */
	private void updateHeightDataForToday(int height) {

		try {

			Calendar cal = Calendar.getInstance();
			Date now = new Date();
			cal.setTime(now);
			long endTime = cal.getTimeInMillis();
			cal.add(Calendar.HOUR_OF_DAY, -1);
			long startTime = cal.getTimeInMillis();

			DataSource heightSource = new DataSource.Builder()
					.setAppPackageName(this)
					.setDataType(DataType.TYPE_HEIGHT).setName("Weight Count")
					.setType(DataSource.TYPE_RAW).build();

			DataSet heightDataSet = DataSet.create(heightSource);

			DataPoint heightPoint = heightDataSet.createDataPoint()
					.setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);

			heightPoint.getValue(Field.FIELD_HEIGHT).setFloat(height);
			heightDataSet.add(heightPoint);

			DataUpdateRequest update = new DataUpdateRequest.Builder()
		    .setDataSet(heightDataSet)
		    .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
		    .build();
			
			Fitness.HistoryApi.updateData(mGoogleApiClient, update)
		    .await(1, TimeUnit.MINUTES);
			
		} catch (Exception e) {
		}

	}


	/**
	 * Get Google Fit data
	 */
	private void getGoogleFitUserData(){
			// Two task objects are needed, because an AsyncTask instance can be executed only
			// once. With the default serial executor, the height read runs before the weight read.
			ViewTodayStepCountTask viewTodayStepCountTaskHeight = new ViewTodayStepCountTask();
			ViewTodayStepCountTask viewTodayStepCountTaskWeight = new ViewTodayStepCountTask();

			viewTodayStepCountTaskHeight.execute("btn_view_today_height");
			viewTodayStepCountTaskWeight.execute("btn_view_today_weight");
	}



	private void setGoogleFitWeight(){

		// Formats with one decimal and grouping. For example, 72.456 becomes "72.5" and 1234.5
		// becomes "1,234.5". A null googleFitWeight throws here, before the try.
		Double d = Double.valueOf(googleFitWeight);
		DecimalFormat f = new DecimalFormat("#,###.0");
		final String strGoogleWeight = f.format(d);


		try {
            // showDataSet calls this from the AsyncTask thread, so the view updates are posted to
            // the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    spinner_weight.setSelection(position);
					et_weight.setText("" + strGoogleWeight);
                }
            });
        } catch (Exception e) {
			Log.e("","");
        }
	}


	private void setGoogleFitHeight(){

		try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    spinner_height.setSelection(position);
                    // Moves the decimal point two places right and drops the fraction. For
                    // example, "1.753" becomes "175.3" and then "175", and "1.8" becomes "180". If
                    // the spinner selection changes, the height listener also clears and refills
                    // the same field.
                    String googleHeight = new BigDecimal(googleFitHeight).movePointRight(2).toPlainString();
                    String[] parts = googleHeight.split(Pattern.quote("."));
                    et_ht_feet.setText("" + parts[0]);
                }
            });
        } catch (Exception e) {
			Log.e("","");
        }
	}


		

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only a granted first result for request code 1 is logged; nothing else reacts.
		if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			Log.e("","");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// When the Fit check failed in onCreate, the client can be null. The resulting exception
		// is swallowed so onDestroy still completes.
		try {
			mGoogleApiClient.stopAutoManage(SignUpActivity2.this);
			mGoogleApiClient.disconnect();
		} catch (Exception e){

		}
	}

	/**
	 * The connection callbacks only log. No read or write in this class waits for onConnected;
	 * they rely on await with a timeout instead.
	 */
	@Override
	public void onConnectionSuspended(int i) {
		Log.e("HistoryAPI", "onConnectionSuspended");
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
		Log.e("HistoryAPI", "onConnectionFailed");
	}

	@Override
	public void onConnected(@Nullable Bundle bundle) {
		Log.e("HistoryAPI", "onConnected");

	}
}
