/*
 * Shows one day's calorie-burn card for the logged-in user: the day's total, progress toward a
 * calorie goal, a weekly bar chart with best and average lines, and 7-day, 30-day and lifetime
 * totals, all read through DB_User_Health. onCreateView reads the user id from the session, binds
 * the views and calls displayCaloriesBurn for today, which chains goalCalculation,
 * getLast7daysData and openWeeklyChart. Moving to the previous, next or a picked day goes through
 * the static MainActivity reference to activepointsfragmentM.displayAll with a yyyy-MM-dd date.
 * displayCaloriesBurn also writes the share text into Constants, so the card on screen decides
 * what is shared.
 */
package com.talsatra.remfitactive;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.talsatra.remfitactive.DBContact.ContactGoal;
import com.talsatra.remfitactive.DBContact.ContactUser_Helth;
import com.talsatra.remfitactive.Database.DB_Goal;
import com.talsatra.remfitactive.Database.DB_User_Health;
import com.talsatra.remfitactive.adapter.AnimationFactory;
import com.talsatra.remfitactive.googleanalytics.MyApplication;
import com.talsatra.remfitactive.model.Constants;
import com.talsatra.remfitactive.sessionmanager.SessionManager;
import com.talsatra.remfitactive.tools.ConversionMethods;
import com.talsatra.remfitactive.tools.Tools;
import com.talsatra.remfitactive.tooltips.ActionItem;
import com.talsatra.remfitactive.tooltips.QuickAction;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.CombinedXYChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

@SuppressLint("ValidFragment")
public class CaloriesBurnFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener  {
	private View btnLayout;
	private Button btn_year, btn_backFlip, btn_month;
	private TextView tv, tv_point, tv_date, tv_lifetimecalories, tv_goalSet, tv_head, goalTV;
	private View rootView;
	private Calendar c;
	private ViewAnimator viewAnimator;
	private GraphicalView mChart;
	/**
	 * The fields caloriesList and dateList are filled by getWeeklyCaloriesList, and dateToDay is
	 * rebuilt with weekday labels by openWeeklyChart; displayCaloriesBurn declares locals with the
	 * same names, so the chart is drawn from those locals, not from these fields.
	 */
	private ArrayList<String> caloriesList, dateList, dateToDay;
	/**
	 * user_id is kept as the session string and parsed with Integer.valueOf at every database
	 * call, so a missing or non-numeric id throws NumberFormatException there.
	 */
	private String TAG="Calories:", user_id;
	private ImageView imageViewCaloriesToolTip, imageViewCaloriesTutorial, previous_item, next_item;

	private TextView tv_best, tv_average, tv_last7calories, tv_last30calories;
	private ProgressBar goalCaloriesProgressbar;
	private SwipeRefreshLayout swipeLayout;
	/**
	 * Holds the elapsedRealtime of the last accepted tutorial tap; taps less than 1000 ms after it
	 * are ignored.
	 */
	private long mLastClickTime = 0;
	  SharedPreferences sharedPreferences;
	 SharedPreferences.Editor loginPrefsEditor;
	 SessionManager session;
	private static MainActivity mmainActivity;


	public CaloriesBurnFragment() {
		super();
	}
	
	/**
	 * The activity reference is static and shared by every instance. Code that needs mmainActivity
	 * assumes this constructor ran, or the fragment was attached to a MainActivity, before use.
	 */
	public CaloriesBurnFragment(MainActivity mainActivity) {
		CaloriesBurnFragment.mmainActivity = mainActivity;
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView may still hold a view from an earlier inflation, so it is detached from any old
		// parent before a new view is inflated. If this step is removed, a view can still be attached to
		// a previous container.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeAllViews();
		}
		// All setup sits in one try whose catch is empty, so a failure at any step returns
		// rootView with only the earlier steps done. The order matters: sharedPreferences must set
		// user_id before getWeeklyCaloriesList reads it, and initView must bind the views before
		// setCurrentDate and the listeners use them.
		try {
			rootView = inflater.inflate(R.layout.calories_burn_fragment, container, false);
			sharedPreferences();
			getWeeklyCaloriesList();

			initView();

			setCurrentDate();

			previous_item.setOnClickListener(Onclick);
			next_item.setOnClickListener(Onclick);

			btn_month.setOnClickListener(Onclick);
			btn_year.setOnClickListener(Onclick);


			btn_backFlip.setOnClickListener(Onclick);
			tv_date.setOnClickListener(Onclick);
			imageViewCaloriesToolTip.setOnClickListener(Onclick);
			imageViewCaloriesTutorial.setOnClickListener(Onclick);

			// Both branches first show today. Only when the user has stored rows is today's data
			// checked, and if it is not valid the registered calories fragment steps back to the
			// previous date that has data.
			DB_User_Health db_User_Health=new DB_User_Health();
			int dataCount = db_User_Health.UserHealthCount(getActivity(), Integer.valueOf(user_id));
			if (dataCount == 0) {
				displayCaloriesBurn(ConversionMethods.getNowTime("yyyy-MM-dd"));
			} else {
				displayCaloriesBurn(ConversionMethods.getNowTime("yyyy-MM-dd"));


				boolean isDataValidForDate = db_User_Health.getIsDataValidForDate(getActivity(), Integer.valueOf(user_id), ConversionMethods.getNowTime("yyyy-MM-dd"));
				if (!isDataValidForDate) {
					mmainActivity.caloriesburnfragmentM.previesDisplay();
				}
			}



			// When Tools.getHeightPixels reports under 790, the large daily number is cut to 40
			// sp, the unit setTextSize(float) uses.
			if (Tools.getHeightPixels(getActivity()) < 790){
				tv_point.setTextSize(40);
			}

		} catch (Exception ex) {
		}
		return rootView;
	}

	/**
	 * Copies every stored row of the user into the caloriesList and dateList fields, keeping them
	 * parallel by index; with no rows, both get seven "0" placeholders instead.
	 */
	private void getWeeklyCaloriesList() {
		caloriesList = new ArrayList<String>();
		dateList = new ArrayList<String>();
		DB_User_Health Db_UserHealth = new DB_User_Health();
		int dataCount = Db_UserHealth.getUserDataCount(getActivity(), Integer.valueOf(user_id));
		if (dataCount < 1) {
			initialiseArrayList();
		} else {
			List<ContactUser_Helth> allContacts = Db_UserHealth.getAllContacts(Integer.valueOf(user_id), getActivity());
			
			for (ContactUser_Helth item : allContacts) {
					caloriesList.add(item.getCalories());
					dateList.add(item.getDate());
				
			}
		}
		Log.e("", "");
	}

	/**
	 * Refreshes the static activity reference whenever the fragment attaches to a MainActivity;
	 * attaching to any other activity leaves the previous reference in place.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof MainActivity) {
			CaloriesBurnFragment.mmainActivity = (MainActivity) activity;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Takes the goal from the health row of the given date, and from the user's goal record only
	 * if that lookup throws. If the row is null, goalCalories stays "" and the parse below throws,
	 * so the label and bar stay as they were.
	 */
	private void goalCalculation(String calories, String date) {
		String goalCalories = "";
		DB_User_Health dbUserHealth=new DB_User_Health();
		try {
			ContactUser_Helth conUserHealth = dbUserHealth.getOneUserHealth(Integer.valueOf(user_id), getActivity(), date);
			if (conUserHealth != null)
				goalCalories = conUserHealth.getGoalCalories();
		} catch (Exception e) {
			e.printStackTrace();
			DB_Goal db_Goal=new DB_Goal();
			ContactGoal conGoal = db_Goal.getOneGoal(Integer.valueOf(user_id), getActivity());
			if (conGoal != null)
				goalCalories = conGoal.getCalories();
		}
		// Example: goal "10000" and calories "2500" give the label R.string.of followed by "
		// 10,000", a bar max of 10000 and a progress of 2500. A goal with a fraction, such as
		// "2500.5", makes Integer.parseInt throw before anything is set.
		try {
			goalTV.setText(getResources().getString(R.string.of) + " "
					+ NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(goalCalories)));
			double myDouble = Double.parseDouble(goalCalories);
			double myDouble1 = Double.parseDouble(calories);
			goalCaloriesProgressbar.setMax((int) myDouble);
			goalCaloriesProgressbar.setProgress((int) myDouble1);
		} catch (Exception e) {
			
		}
	}

	/**
	 * Converts an sp value to pixels with the display metrics, so chart text, line widths and bar
	 * sizes scale with density and the user's font scale; with a scaledDensity of 2.0, 12 becomes
	 * 24 px.
	 */
	private float chartTextValue(float value) {
		float fontsize = value;
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		fontsize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontsize, metrics);
		return fontsize;
	}

	/**
	 * Reads the logged-in user's id from the SessionManager's details map under the key "user_id".
	 */
	private void sharedPreferences() {
		session = new SessionManager(getActivity());
	      HashMap<String, String> user = session.getUserDetails();
	      user_id = user.get("user_id");
	}

	/**
	 * Finds every view in rootView and registers this fragment as the swipe-refresh listener. All
	 * four spinner colours are transparent, so the pull gesture shows no visible indicator. The
	 * last lines change MainActivity's buttons and need mmainActivity to be set already.
	 */
	private void initView() {
		swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(android.R.color.transparent,
				android.R.color.transparent, android.R.color.transparent,
				android.R.color.transparent);

		viewAnimator = (ViewAnimator) rootView.findViewById(R.id.viewFlipper3);
		previous_item = (ImageView) rootView.findViewById(R.id.previous_item);
		next_item = (ImageView) rootView.findViewById(R.id.next_item);
		tv_date = (TextView) rootView.findViewById(R.id.tv_date);
		tv_point = (TextView) rootView.findViewById(R.id.tv_point);
		tv_head = (TextView) rootView.findViewById(R.id.tv_head);
		tv = (TextView) rootView.findViewById(R.id.tv);
		goalTV = (TextView) rootView.findViewById(R.id.goalTV);
		goalTV.setOnClickListener(Onclick);
		tv_best = (TextView) rootView.findViewById(R.id.tv_best);
		tv_average = (TextView) rootView.findViewById(R.id.tv_average);
		tv_goalSet = (TextView) rootView.findViewById(R.id.tv_goalSet);
		btn_backFlip = (Button) rootView.findViewById(R.id.btn_backFlip);
		btn_month = (Button) rootView.findViewById(R.id.btn_month);
		btn_year = (Button) rootView.findViewById(R.id.btn_year);
		imageViewCaloriesToolTip = (ImageView) rootView.findViewById(R.id.imageViewCaloriesToolTip);
		imageViewCaloriesTutorial = (ImageView) rootView.findViewById(R.id.imageViewCaloriesTutorial);
		goalCaloriesProgressbar = (ProgressBar) rootView.findViewById(R.id.goalCaloriesProgressbar);
		goalCaloriesProgressbar.setOnClickListener(Onclick);
		tv_last7calories = (TextView) rootView.findViewById(R.id.tv_last7calories);
		tv_last30calories = (TextView) rootView.findViewById(R.id.tv_last30calories);
		tv_lifetimecalories = (TextView) rootView.findViewById(R.id.tv_lifetimecalories);
		mmainActivity.shareActionBtn.setVisibility(View.VISIBLE);
		mmainActivity.helpActionBtn.setVisibility(View.VISIBLE);
		MainActivity.addFriendBtn.setVisibility(View.GONE);
	}

	/**
	 * Shows today in "MMM dd, yyyy" using the default locale. previesDisplay, nextDisplay and
	 * displayCaloriesBurn parse tv_date back in this exact pattern, so its format must not change.
	 */
	private void setCurrentDate() {
		c = Calendar.getInstance();

		SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy");
		String formattedDate = df.format(c.getTime());
		tv_date.setText(formattedDate);
	}

	/**
	 * Redraws the whole card for a yyyy-MM-dd date. The header reads the "today" string or the
	 * weekday name. A missing row (conUserHealth null) or a non-integer calorie value throws and
	 * sends control to the catch block, which redraws the card with zeros.
	 */
	public void displayCaloriesBurn(String date) {
		
		DB_User_Health dbUserHealth=new DB_User_Health();
		try {
			if (date.equalsIgnoreCase(ConversionMethods.getNowTime("yyyy-MM-dd"))) {
				tv.setText(getResources().getString(R.string.tv_today));

			} else {
				tv.setText(ConversionMethods.dateConvertor(date, "yyyy-MM-dd", "EEEE"));
			}

			tv_date.setText(ConversionMethods.dateConvertor(date, "yyyy-MM-dd", "MMM dd, yyyy"));
			ContactUser_Helth conUserHealth = dbUserHealth.getOneUserHealth(Integer.valueOf(user_id), getActivity(), date);
			DecimalFormat formatter = new DecimalFormat("#,###");
			// Formats with the default locale's grouping, so "12500" shows as 12,500 in an English
			// locale; a value with a decimal part makes Integer.valueOf throw.
			tv_point.setText(String.valueOf(formatter.format(Integer.valueOf(conUserHealth.getCalories()))));

			// The bar is cleared first, goalCalculation then sets the new max, and progress is set
			// again so ProgressBar clamps the day's value against that max. If goalCalculation
			// leaves the max unchanged, the last call still shows the day's calories against the
			// old max.
			goalCaloriesProgressbar.setProgress(0);
			goalCalculation(conUserHealth.getCalories(), date);
			goalCaloriesProgressbar.setProgress(Integer.valueOf(conUserHealth.getCalories()));

			// The container is emptied so that the chart added by openWeeklyChart is the only one
			// shown.
			LinearLayout chart_container3 = (LinearLayout) rootView.findViewById(R.id.chart_container3);
			chart_container3.removeAllViews();

			// Get Data
			ArrayList<String> caloriesList = new ArrayList<String>();
			ArrayList<String> calorieDate = new ArrayList<String>();
			ArrayList<String> dateToDay = new ArrayList<String>();
			// Index 0 holds the calorie strings and index 1 the matching dates; the chart is
			// skipped when no rows come back, leaving the container empty.
			ArrayList<ArrayList<String>> list = getLast7daysData(date);
			caloriesList = list.get(0);
			calorieDate = list.get(1);

			if (!caloriesList.isEmpty()) {
				openWeeklyChart(caloriesList, calorieDate);
			}

			// The date shown in tv_date is turned back into yyyy-MM-dd to query the totals; the
			// windows -7, -30 and 0 fill the 7-day, 30-day and lifetime views.
			String formatteDate = ConversionMethods.dateConvertor(tv_date.getText().toString(), "MMM dd, yyyy", "yyyy-MM-dd");
			
			if (formatteDate!="") {
				dbUserHealth=new DB_User_Health();
				Double last7daysCalories = Double.parseDouble(dbUserHealth.getCountUptoDate(getActivity(), Integer.valueOf(user_id), formatteDate, "Calories", -7));
				Double last30daysCalories = Double.parseDouble(dbUserHealth.getCountUptoDate(getActivity(), Integer.valueOf(user_id), formatteDate, "Calories", -30));
				Double lifetimeCalories = Double.parseDouble(dbUserHealth.getCountUptoDate(getActivity(), Integer.valueOf(user_id), formatteDate, "Calories", 0));
				DecimalFormat formatter2 = new DecimalFormat("#,###");

				tv_last7calories.setText(String.valueOf(formatter2.format(last7daysCalories)));
				tv_last30calories.setText(String.valueOf(formatter2.format(last30daysCalories)));
				tv_lifetimecalories.setText(String.valueOf(formatter2.format(lifetimeCalories)));
			}

			String date_ = date;
			if (date_.equalsIgnoreCase(ConversionMethods.getNowTime("yyyy-MM-dd"))) {
				date_ = "Today";
			} else {
				date_ = ConversionMethods.dateConvertor(tv_date.getText().toString(), "MMM dd, yyyy", "MMM dd");
			}
			// The share text uses the number as displayed (already grouped) and "Today" or an "MMM
			// dd" label. It goes into static Constants fields, so whichever card was drawn last
			// sets what the share button sends.
			Constants.CaloriesCard_Massage = "I burned " + tv_point.getText().toString()+ " calories for " + date_ + " with my REM-Fit Active. How about you? ";

			Constants.CaloriesCard_Subject = getResources().getString(R.string.social_sharing_subject);

		} catch (Exception e) {
			// Fallback for any failure above: shows zeros, then repeats the goal, chart and totals
			// steps with calories "0". The label date here comes from the argument rather than
			// from tv_date. A NumberFormatException in this block is printed; any other exception
			// is dropped.
			e.printStackTrace();

			tv_point.setText("0");

			goalCaloriesProgressbar.setProgress(0);
			tv_average.setText("0");
			tv_best.setText("0");
			try {
				String date_ = date;
				if (date_.equalsIgnoreCase(ConversionMethods.getNowTime("yyyy-MM-dd"))) {
					date_ = "Today";
				} else {
					date_ = ConversionMethods.dateConvertor(date, "yyyy-MM-dd", "MMM dd");
				}
				Constants.CaloriesCard_Massage = "I burned " + tv_point.getText().toString()+ " calories for " + date_ + " with my REM-Fit Active. How about you? ";

				goalCaloriesProgressbar.setProgress(0);
				goalCalculation("0", date);
				goalCaloriesProgressbar.setProgress(Integer.valueOf("0"));

				LinearLayout chart_container3 = (LinearLayout) rootView.findViewById(R.id.chart_container3);
				chart_container3.removeAllViews();

				// Get Data
				ArrayList<String> caloriesList = new ArrayList<String>();
				ArrayList<String> calorieDate = new ArrayList<String>();
				ArrayList<String> dateToDay = new ArrayList<String>();
				ArrayList<ArrayList<String>> list = getLast7daysData(date);
				caloriesList = list.get(0);
				calorieDate = list.get(1);

				if (!caloriesList.isEmpty()) {
					openWeeklyChart(caloriesList, calorieDate);
				}



				String formatteDate = ConversionMethods.dateConvertor(tv_date.getText().toString(),
						"MMM dd, yyyy", "yyyy-MM-dd");
				if (formatteDate!="") {
					dbUserHealth=new DB_User_Health();
					Double last7daysCalories = Double.parseDouble(dbUserHealth.getCountUptoDate(getActivity(), Integer.valueOf(user_id), formatteDate, "Calories", -7));
					Double last30daysCalories = Double.parseDouble(dbUserHealth.getCountUptoDate(getActivity(), Integer.valueOf(user_id), formatteDate, "Calories", -30));
					Double lifetimeCalories = Double.parseDouble(dbUserHealth.getCountUptoDate(getActivity(), Integer.valueOf(user_id), formatteDate, "Calories", 0));

					DecimalFormat formatter1 = new DecimalFormat("#,###");
					tv_last7calories.setText(String.valueOf(formatter1.format(last7daysCalories)));
					tv_last30calories.setText(String.valueOf(formatter1.format(last30daysCalories)));
					tv_lifetimecalories.setText(String.valueOf(formatter1.format(lifetimeCalories)));
				}

			} catch (NumberFormatException e1) {
				e1.printStackTrace();
			} catch (Exception e1) {

			}

			
		}
	}

	/**
	 * Puts "0" at indices 0 through 6 in both lists, so they hold one week of zeros.
	 */
	private void initialiseArrayList() {
		caloriesList = new ArrayList<String>();
		dateList = new ArrayList<String>();

		for (int i = 0; i <= 6; i++) {
			caloriesList.add(i, "0");
			dateList.add(i, "0");
		}
	}

	/**
	 * Stops the spinner at once and hands the refresh to MainActivity's startProgress.
	 */
	@Override
	public void onRefresh() {
		swipeLayout.setRefreshing(false);
		mmainActivity.startProgress();
	}

	/**
	 * On each resume, today is redrawn only when its data is valid; otherwise the date already on
	 * screen stays. Database failures are ignored, and the screen view is tracked in every case.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {
			DB_User_Health db_User_Health=new DB_User_Health();
			boolean isDataValidForDate = db_User_Health.getIsDataValidForDate(getActivity(), Integer.valueOf(user_id), ConversionMethods.getNowTime("yyyy-MM-dd"));
			if (isDataValidForDate) {
				displayCaloriesBurn(ConversionMethods.getNowTime("yyyy-MM-dd"));
			}
		} catch (Exception e) {
		}
		MyApplication.getInstance().trackScreenView(
				"Calories Burned Screen");
	}

	
	/**
	 * Returns two parallel lists, calories at index 0 and dates at index 1, filled in one pass
	 * over the weekly rows for the date so each index pairs a value with its day. The order is
	 * whatever the database returns; openWeeklyChart reverses it.
	 */
	private ArrayList<ArrayList<String>> getLast7daysData(String date) {

		ArrayList<String> caloriesList = new ArrayList<String>();
		ArrayList<String> dateList = new ArrayList<String>();
		ArrayList<ArrayList<String>> arrayfinal = new ArrayList<ArrayList<String>>();

		// **************List Creation from Database*********************//
		DB_User_Health dbUserHealth=new DB_User_Health();
		List<ContactUser_Helth> allContactsData = dbUserHealth.getOneUserHealthWeeklyGraph(Integer.valueOf(user_id), getActivity(), date);

		for (ContactUser_Helth item : allContactsData) {
			caloriesList.add(item.getCalories());
			dateList.add(item.getDate());
		}

		arrayfinal.add(0, caloriesList);
		arrayfinal.add(1, dateList);

		return arrayfinal;

	}

	/**
	 * Collections.reverse works in place, so the caller's lists are reversed too. The method
	 * expects at least seven entries, because the labels below read index 6 outside any try.
	 */
	@SuppressWarnings("unchecked")
	private void openWeeklyChart(ArrayList<String> mCaloriesList, ArrayList<String> mDateList) {

		// Reversing the array list to set first the Recent date
		System.out.println("Before Reversing : " + mCaloriesList);
		Collections.reverse(mCaloriesList);
		System.out.println("After Reversing : " + mCaloriesList);
		System.out.println("Before Reversing : " + mDateList);
		Collections.reverse(mDateList);
		System.out.println("After Reversing : " + mDateList);

		// Converting the Date to Day for X axis Labels
		String aStrings[] = (String[]) mDateList.toArray(new String[mDateList.size()]);
		dateToDay = new ArrayList<String>();
		for (int i = 0; i < aStrings.length; i++) {
			String dateString = aStrings[i];
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date convertedDate = null;
			String dayOfTheWeek = null;
			try {
				convertedDate = formatter.parse(dateString);
				SimpleDateFormat simpleDateformat = new SimpleDateFormat("E");
				dayOfTheWeek = simpleDateformat.format(convertedDate);
			} catch (ParseException e) {

			}
			dateToDay.add(dayOfTheWeek);
		}

		String aStrings1[] = (String[]) dateToDay.toArray(new String[dateToDay.size()]);

		@SuppressWarnings("rawtypes")
		ArrayList CaloriesList = (ArrayList) mCaloriesList.clone();// set the CaloriesList array
		String cal_day[] = (String[]) CaloriesList.toArray(new String[CaloriesList.size()]);// converting to string array
		// converting to int array
		int cal_days[] = new int[cal_day.length];
		 
		 for (int i=0; i< cal_day.length; i++)
	        {
	        	cal_days[i]= Integer.parseInt(cal_day[i]);
	        	
	        }

		XYSeries series = new XYSeries("Active Points");
		XYSeries seriesTemp = new XYSeries("Best");
		XYSeries seriesTemp2 = new XYSeries("Average");

		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

		double sum = 0;
		int countZero = 0;
		// countZero counts the days whose value is zero. nDays therefore becomes the
		// number of days with a non-zero value, and zero days are left out of the average.
		// Example: values 0,0,300,0,500,0,400 give sum 1200 and nDays 3, so the average is 400.
		for (int i = 0; i < cal_days.length; i++) {
			sum += cal_days[i];
			// Bars sit at x = 0 to n-1 in list order, which fits the axis range of -0.5 to 6.5 set
			// below.
			series.add(i, cal_days[i]);
			if (cal_days[i] == 0) {
				countZero += 1;
			}
		}

		double days_Max = ConversionMethods.maxValueInArray(cal_days);

		// When every day is zero, nDays is forced to 1, so 0 / 1 gives an average of 0 instead of
		// NaN.
		int nDays = 7 - countZero;
		if (nDays == 0) {
			nDays = 1;
		}
		double average = 0;
		// The best and average lines run from x = -1 to x = length (nine points for seven days),
		// past the visible range of -0.5 to 6.5, so both lines reach the chart edges.
		for (int i = -1; i < cal_days.length + 1; i++){
			average = sum / nDays;
			seriesTemp.add(i, days_Max);
			seriesTemp2.add(i, average);
		}
		
		tv_best.setText(NumberFormat.getNumberInstance(Locale.US).format((int) days_Max));
		tv_average.setText(NumberFormat.getNumberInstance(Locale.US).format((int) average));

		// Series order is bars (0), average (1), best (2); the renderers added below and the types
		// array must follow the same order.
		dataset.addSeries(series);
		dataset.addSeries(seriesTemp2);
		dataset.addSeries(seriesTemp);

		XYSeriesRenderer renderer = new XYSeriesRenderer();

		renderer.setColor(Color.WHITE);
		renderer.setFillPoints(true);
		renderer.setLineWidth(1);
		renderer.setDisplayChartValues(false);
		renderer.setChartValuesTextSize(18);
		renderer.setDisplayChartValuesDistance(18);

		// rendererRef is transparent, and renderer3 draws a dashed white line at the
		// density-scaled width.
		XYSeriesRenderer rendererRef = new XYSeriesRenderer();
		rendererRef.setColor(Color.TRANSPARENT);
		rendererRef.setFillPoints(true);
		rendererRef.setLineWidth(chartTextValue(1.5f));
		rendererRef.setDisplayChartValues(false);
		rendererRef.setChartValuesTextSize(18);
		rendererRef.setDisplayChartValuesDistance(18);

		XYSeriesRenderer renderer3 = new XYSeriesRenderer();
		renderer3.setColor(Color.WHITE);
		renderer3.setFillPoints(true);
		renderer3.setLineWidth(chartTextValue(1.5f));
		renderer3.setDisplayChartValues(false);
		renderer3.setChartValuesTextSize(18);
		renderer3.setDisplayChartValuesDistance(18);
		renderer3.setStroke(BasicStroke.DASHED);

		XYMultipleSeriesRenderer multipleRenderer = new XYMultipleSeriesRenderer();
		multipleRenderer.setLabelsColor(getResources().getColor(R.color.white));// axes
		multipleRenderer.setXLabelsColor(getResources().getColor(R.color.white));// x
																				// values
		multipleRenderer.setYLabelsColor(0, getResources().getColor(R.color.white));// y
																					// values
																					// color
		multipleRenderer.setApplyBackgroundColor(true);
		multipleRenderer.setBackgroundColor(Color.TRANSPARENT);
		multipleRenderer.setMarginsColor(getResources().getColor(R.color.glass_effect_graphs));// margin
																								// color
		multipleRenderer.setClickEnabled(true);
		multipleRenderer.setGridColor(Color.TRANSPARENT);
		multipleRenderer.setShowGrid(true);
		multipleRenderer.setShowGridY(true);
		// Zero numeric labels on both axes, so only the weekday text labels added below appear on
		// the x-axis.
		multipleRenderer.setXLabels(0);
		multipleRenderer.setYLabels(0);
		multipleRenderer.setXAxisMin(-0.5);
		multipleRenderer.setXAxisMax(6.5);

		multipleRenderer.setBarSpacing(chartTextValue(0.5f));
		multipleRenderer.setBarWidth(chartTextValue(10));

		// The y-axis ends 10% above the best day; for example, a best of 500 gives a maximum of
		// 550. When all values are zero, the max equals the min of 0.
		multipleRenderer.setYAxisMax(days_Max + (0.1 * days_Max));
		multipleRenderer.setYAxisMin(0);

		multipleRenderer.setAxisTitleTextSize(chartTextValue(12));
		multipleRenderer.setChartTitleTextSize(20);
		multipleRenderer.setLabelsTextSize(chartTextValue(12));
		multipleRenderer.setLegendTextSize(18);
		multipleRenderer.setPanEnabled(false, false);
		multipleRenderer.setZoomEnabled(false, false);
		multipleRenderer.setShowLegend(false);
		multipleRenderer.setYLabelsAlign(Paint.Align.CENTER);
		multipleRenderer.setMargins(new int[] { 5, 1, -10, 5 });

		
		// Each pass labels index i-1 with its weekday and index 6 with the "today" string when the
		// last date is today, or else with its weekday. Over i = 1 to 6 this labels every index
		// from 0 to 6.
		for (int i = 1; i < mDateList.size(); i++) {

			// Labels for the chart

			if (mDateList.get(6).equalsIgnoreCase(ConversionMethods.getNowTime("yyyy-MM-dd"))) {
				String tvToDay_ = getResources().getString(R.string.tv_today);
				multipleRenderer.addXTextLabel(i, tvToDay_);
			} else {
				multipleRenderer.addXTextLabel(i, aStrings1[6]);
			}

			try {
				if (i < aStrings1.length) {

					multipleRenderer.addXTextLabel(i - 1, aStrings1[i - 1]);

				}
			} catch (Exception e) {

				

			}
		}

		multipleRenderer.addSeriesRenderer(renderer);
		// When the average and the best round to the same int, the dashed renderer is used for
		// both line series; otherwise the average is dashed and the best line gets the transparent
		// renderer.
		if ((int) average != (int) days_Max) {
			multipleRenderer.addSeriesRenderer(renderer3);
			multipleRenderer.addSeriesRenderer(rendererRef);
		} else {
			multipleRenderer.addSeriesRenderer(renderer3);
			multipleRenderer.addSeriesRenderer(renderer3);
		}

		LinearLayout chart_container3 = (LinearLayout) rootView.findViewById(R.id.chart_container3);

		// Chart types match the dataset order: series 0 drawn as bars, series 1 and 2 as lines.
		CombinedXYChart.XYCombinedChartDef[] types = new CombinedXYChart.XYCombinedChartDef[] {
				new CombinedXYChart.XYCombinedChartDef("Bar", 0),
				new CombinedXYChart.XYCombinedChartDef("Line", 1),
				new CombinedXYChart.XYCombinedChartDef("Line", 2) };

		mChart = (GraphicalView) ChartFactory.getCombinedXYChartView(getActivity(), dataset, multipleRenderer, types);

		// Tapping the chart flips the card and hides the share button; btn_backFlip flips it back
		// and shows the button again.
		mChart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnimationFactory.flipTransition(viewAnimator, AnimationFactory.FlipDirection.LEFT_RIGHT);
    			mmainActivity.shareActionBtn.setVisibility(View.GONE);
			}
		});

		chart_container3.addView(mChart);
	}

	/**
	 * When this tab becomes visible, its title is recorded in Constants; this reads resources
	 * through the static activity, so that reference must already be set.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			Constants.UserVisibleHint = mmainActivity.getResources().getString(R.string.tv_calories);
		}
	}
	
	
	/**
	 * Converts tv_date to yyyy-MM-dd, asks the database for the previous date with data and shows
	 * it through activepointsfragmentM. A null result leaves the screen unchanged, and exceptions
	 * are ignored.
	 */
	public void previesDisplay() {
		try {
			SimpleDateFormat format2 = new SimpleDateFormat("MMM dd, yyyy");
			String date = tv_date.getText().toString().trim();

			DB_User_Health db_User_Health=new DB_User_Health();
			String formattedDate = ConversionMethods.dateConvertorForDeviceSync(date, "MMM dd, yyyy", "yyyy-MM-dd");

			String previesDate = db_User_Health.getPreviesDate(getActivity(), Integer.valueOf(user_id), formattedDate);

			if (previesDate != null) {

				mmainActivity.activepointsfragmentM.displayAll(previesDate);

			}
		} catch (Exception e) {

		}

	}

	/**
	 * Works like previesDisplay, but asks the database for the next date that has data.
	 */
	public void nextDisplay() {
		try {

			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat format2 = new SimpleDateFormat("MMM dd, yyyy");
			String date = tv_date.getText().toString().trim();

			DB_User_Health db_User_Health=new DB_User_Health();
			String formattedDate = ConversionMethods.dateConvertorForDeviceSync(date, "MMM dd, yyyy", "yyyy-MM-dd");

			String nextDate = db_User_Health.getNextDate(getActivity(), Integer.valueOf(user_id), formattedDate);

			if (nextDate != null) {

				mmainActivity.activepointsfragmentM.displayAll(nextDate);

			}
		} catch (Exception e) {

		}

	}
	
	/**
	 * Date picker that opens on today, with the earliest date taken from Constants and the latest
	 * set to one second before now, which still falls on today.
	 */
	@SuppressLint("ValidFragment")
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
		    
		    //Min Date
			Calendar minDate = Calendar.getInstance();
	        // Clearing the time first leaves milliseconds at zero, since Calendar.set with year
	        // through second does not reset them, so the minimum is exactly midnight of that day.
	        minDate.setTimeInMillis(0);
	        minDate.set(Constants.calenderMinDateYear, Constants.calenderMinDateMonth, Constants.calenderMinDateDay, 0, 0, 0);
		    dialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
			
		    // Max Date
		    dialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
		    
		    return dialog;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			Calendar cl = Calendar.getInstance();
			// The month comes from the picker and is zero-based, as Calendar.set expects; the time
			// of day stays as now, and only the formatted yyyy-MM-dd date is used.
			cl.set(year, month, day);

			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			String formattedDate = df.format(cl.getTime());
			String nnn = ConversionMethods.getTodaysDate();

			Date d1 = null;
			Date d2 = null;
			try {
				d1 = df.parse(formattedDate);
				d2 = df.parse(nnn);
			} catch (Exception e) {

			}
			// A date after today only shows a toast; any other date is displayed through
			// activepointsfragmentM.displayAll.
			if (d1.after(d2)) {
				Toast.makeText(getActivity(), getResources().getString(R.string.selectvaliddate), Toast.LENGTH_SHORT).show();

			} else {
				mmainActivity.activepointsfragmentM.displayAll(formattedDate);
			}
		}
	}
	
	/**
	 * One listener routes taps by view id. The tooltip item and QuickAction are built on every tap
	 * but are shown only for the tooltip icon. Both goal views replace the fragment twice in a
	 * row, Settings then Goals, so Goals is the one shown.
	 */
	protected View.OnClickListener Onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			ActionItem infoItem = new ActionItem(1, getResources().getString(R.string.tooltip_for_calories_card));
			infoItem.setSticky(true);
			QuickAction mQuickAction = new QuickAction(getActivity(), 2);

			switch (v.getId()) {
			
			case R.id.next_item:
				mmainActivity.caloriesburnfragmentM.nextDisplay();
				break;
				
			case R.id.previous_item:
				mmainActivity.caloriesburnfragmentM.previesDisplay();
				break;
				
			case R.id.btn_backFlip:
				AnimationFactory.flipTransition(viewAnimator, AnimationFactory.FlipDirection.LEFT_RIGHT);
    			mmainActivity.shareActionBtn.setVisibility(View.VISIBLE);
				break;
			// The month and year buttons pass the same fragment_name argument to the graph screen
			// they open.
			case R.id.btn_month:
				Bundle bundleM = new Bundle();
				bundleM.putInt("fragment_name", 5);
				Fragment f = new GraphsMonthlyFragment();
				f.setArguments(bundleM);
				mmainActivity.replaceFragment(mmainActivity, f, "GraphsMonthly");
				break;
			case R.id.btn_year:
				Bundle bundle = new Bundle();
				bundle.putInt("fragment_name", 5);
				Fragment f2 = new GraphsYearlyFragment();
				f2.setArguments(bundle);
				mmainActivity.replaceFragment(mmainActivity, f2, "GraphsYearly");
				break;
				
			case R.id.tv_date:
				DialogFragment newFragment = new DatePickerFragment();
				newFragment.show(getFragmentManager(), "datePicker");
				break;
				
			case R.id.imageViewCaloriesToolTip:
				mQuickAction.addActionItem(infoItem);
				mQuickAction.show(v);
				break;

			case R.id.imageViewCaloriesTutorial:
				// Ignores a tutorial tap that comes within one second of the last accepted one, so
				// a double tap does not start the overlay twice.
				if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();
				Intent intent = new Intent(getActivity(), OverlayAll.class);
				intent.putExtra("activity", "calories");
				startActivity(intent);
				break;
				
			case R.id.goalCaloriesProgressbar:
				mmainActivity.shareActionBtn.setVisibility(View.GONE);
				mmainActivity.replaceFragment(mmainActivity, new SettingFragment(), "Settings");
				GoalsFragment goalsFragment = new GoalsFragment();
				mmainActivity.replaceFragment(mmainActivity, goalsFragment, "Goals");
				break;
				
			case R.id.goalTV:
				mmainActivity.shareActionBtn.setVisibility(View.GONE);
				mmainActivity.replaceFragment(mmainActivity, new SettingFragment(), "Settings");
				GoalsFragment goalsFragment1 = new GoalsFragment();
				mmainActivity.replaceFragment(mmainActivity, goalsFragment1, "Goals");
				break;
				

			default:
				break;
			}
			if (Constants.USER_PEDOMETER_ADDRESS!=null && !Constants.USER_PEDOMETER_ADDRESS.equalsIgnoreCase("null") && !Constants.USER_PEDOMETER_ADDRESS.equals("")) {
				switch (v.getId()) {

				case R.id.btn_backFlip:
					
					break;

				default:
					break;
				}
			} 
		}
	};

}
