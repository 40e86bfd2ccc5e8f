/*
 * Shows one day's step count for the session user, with a goal progress bar, a seven-day bar chart
 * with average and best values, and last-7, last-30 and lifetime totals, all read through
 * DB_User_Health. onCreateView reads the user id, loads the stored rows, binds the views and then
 * calls displayStepsCount for today. displayStepsCount is the central redraw, and onResume and the
 * fallback path both go through it. The tv_date text is shared state: displayStepsCount writes it,
 * and previesDisplay, nextDisplay and the totals step parse it back. Previous, next and picked
 * dates are handed as yyyy-MM-dd strings to mmainActivity.activepointsfragmentM.displayAll.
 * sharedPreferences must run before any database call and initView before any drawing, because
 * user_id and the view fields are null until then.
 */
package com.talsatra.remfitactive;

import android.annotation.SuppressLint;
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
import android.view.InflateException;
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

/**
 * 
 * <h1>StepsCountFragment</h1> This class shows the steps count of a day.
 * It draws the weekly steps chart, shows the last 7 days, last 30 days and
 * lifetime steps and opens the monthly and yearly graph views.
 * 
 */
@SuppressLint("ValidFragment")
public class StepsCountFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	/** Activity Instances */
	private static MainActivity mmainActivity;
	/**
	 * The inflated view; onCreateView detaches an earlier one from its old parent before inflating
	 * again, since a view can have only one parent.
	 */
	private View rootView;
	SharedPreferences.Editor loginPrefsEditor;

	/**
	 *  StepsCount variable
	 */
	private GraphicalView mChart;
	/**
	 * Filled by getWeeklyStepsCountList with one entry per stored row, in the order getAllContacts
	 * returns them, with dateList aligned by index.
	 */
	private ArrayList<String> stepList = null;
	private ArrayList<String> dateList = null;
	/**
	 * Rebuilt on every openWeeklyChart call with the short weekday name of each charted date.
	 */
	private ArrayList<String> dateToDay = null;
	private String TAG = "StepCount:";

	/**
	 * Progressbar
	 */
	private ProgressBar goalStepProgressbar;

	/**
	 * Textview
	 */
	private TextView tv_point, tv_date, tv, goalTV;
	private TextView tv_head;
	private TextView tv_average = null;
	private TextView tv_best = null;
	private TextView tv_goalSet = null,tv_last7step,tv_last30step,tv_lifetimestep;


	/** Button
	 */
	private Button btn_backFlip, btn_month, btn_year;

	/**
	 * ImageView
	 */
	private ImageView previous_item, next_item;
	private ImageView imageViewStepsTutorial, imageViewStepsToolTip;

	/**
	 * Viewgroup
	 */
	private ViewAnimator viewAnimator;

	/**
	 * SessionManager
	 */
	SessionManager session;

	/**
	 * SwipeRefreshLayout
	 */
	private SwipeRefreshLayout swipeLayout;
	/**
	 * Read from the session as a string and parsed with Integer.valueOf at every database call, so
	 * a null or non-numeric id throws there; the surrounding catch blocks absorb it.
	 */
	private String user_id;

	/** Calendar */
	private Calendar c;

	/**
	 *  SimpleDateFormat
	 */
	private SimpleDateFormat dateFormat;

	SharedPreferences sharedPreferences;
	/**
	 * Holds the elapsedRealtime of the last accepted tutorial click, so a second click within 1000
	 * ms is ignored.
	 */
	private long mLastClickTime = 0;

	/**
	 * Default Constructure.
	 */
	public StepsCountFragment() {

	}

	/**
	 * Parameterize Constructure.
	 * 
	 * @param mainActivity
	 */
	public StepsCountFragment(MainActivity mainActivity) {
		// Static, so the value set here is shared by every instance, including ones built with the
		// no-argument constructor. It is also how the static DatePickerFragment reaches the
		// activity.
		mmainActivity = mainActivity;
	}

	/** Called when the fragment view is created. */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view left from an earlier inflation may still be attached to a container; it is
		// detached from its parent before a new root view is created.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeView(rootView);
		}

		// Any failure during setup is only logged, and rootView is returned as it stands. If
		// inflation itself fails, rootView keeps its earlier value, which may be null.
		try {
			rootView = inflater.inflate(R.layout.steps_count_fragment,
					container, false);

			// Must run first: getWeeklyStepsCountList and every later database call parse user_id,
			// which this sets.
			sharedPreferences();
			getWeeklyStepsCountList();

			// Binds every view field; the listener wiring below and displayStepsCount would throw
			// on null fields without it.
			initView();
			// Writes today's date into tv_date; displayStepsCount then rewrites it for the date it
			// shows.
			setCurrentDate();

			previous_item.setOnClickListener(Onclick);
			next_item.setOnClickListener(Onclick);
			btn_month.setOnClickListener(Onclick);
			btn_year.setOnClickListener(Onclick);
			btn_backFlip.setOnClickListener(Onclick);
			tv_date.setOnClickListener(Onclick);
			imageViewStepsToolTip.setOnClickListener(Onclick);
			imageViewStepsTutorial.setOnClickListener(Onclick);
			DB_User_Health db = new DB_User_Health();

			int count = db.UserHealthCount(getActivity(), Integer.valueOf(user_id));

			// Both branches show today. When the user has health rows but today's row fails
			// getIsDataValidForDate, previesDisplay also runs and moves the screen to the stored
			// date before today.
			if(count==0){
				displayStepsCount(ConversionMethods.getNowTime("yyyy-MM-dd"));
			}else {
				displayStepsCount(ConversionMethods.getNowTime("yyyy-MM-dd"));
				if(!db.getIsDataValidForDate(getActivity(),Integer.valueOf(user_id),ConversionMethods.getNowTime("yyyy-MM-dd"))){
					mmainActivity.stepscountfragmentM.previesDisplay();
				}
			}

			// On displays whose reported height is under 790 px, the main count drops to 40 sp so
			// it fits.
			if (Tools.getHeightPixels(getActivity()) < 790) {
				tv_point.setTextSize(40);
			}

		} catch (InflateException e) {
			Log.i("InflateException", "" + e);
		} catch (Exception e) {
			Log.e(TAG, "" + e);
		}

		return rootView;
	}

	/**
	 * Get the Steps and Date value weekly
	 */
	private void getWeeklyStepsCountList() {
		// Both lists are recreated on each call. With no stored rows, initialiseArrayList fills
		// them with seven "0" placeholders instead.
		stepList = new ArrayList<String>();
		dateList = new ArrayList<String>();

		DB_User_Health db = new DB_User_Health();

		int count = db.getUserDataCount(getActivity(),Integer.valueOf(user_id));
		if(count<1){
			initialiseArrayList();
		}else {
			List<ContactUser_Helth> contacts = db.getAllContacts(Integer.valueOf(user_id),getActivity());

			for (ContactUser_Helth cn : contacts) {

				stepList.add(cn.getSteps());
				dateList.add(cn.getDate());
			}

		}

	}

	/** STEPS Goals Calculation */

	private void goalCalculation(String step, String date) {
		// Takes the goal from the health row stored for that date. If the lookup throws, including
		// a null row failing on getGoalStep, the current goal from DB_Goal is used instead. It
		// then sets the "of N" label with US grouping and sets the bar's max and progress.
		// Example: goal "10000" and step "6500" give "of 10,000", max 10000 and progress 6500. A
		// non-numeric goal throws at parseInt, which leaves the label and bar unchanged.
		String actualStep = "0";
		String goalSteps = "";

		try {
			DB_User_Health dbUserHealth = new DB_User_Health();
			ContactUser_Helth objUserHealth = dbUserHealth.getOneUserHealth(Integer.valueOf(user_id), getActivity(), date);
			goalSteps = objUserHealth.getGoalStep();
		} catch (Exception e) {
			e.printStackTrace();
			DB_Goal db_goal = new DB_Goal();
			goalSteps = db_goal.getOneGoal(Integer.valueOf(user_id),getActivity()).getStep();
		}

		try {
			actualStep = step;
			goalTV.setText(getResources().getString(R.string.of) + " "
					+ NumberFormat.getNumberInstance(Locale.US).format(
							Integer.parseInt(goalSteps)));
			// Casting to int truncates any fraction. ProgressBar clamps a progress value above
			// max, so a day past its goal shows a full bar.
			double progressMAX = Double.parseDouble(goalSteps);
			double progressdata = Double.parseDouble(actualStep);

			goalStepProgressbar.setMax((int) progressMAX);
			goalStepProgressbar.setProgress((int) progressdata);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** Text size for linechart */
	private float chartTextValue(float rawValue) {
		// Converts an sp size to pixels using scaledDensity, so chart sizes follow screen density
		// and the user's font scale. Example: with scaledDensity 2, 12 sp becomes 24 px.
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float text = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				rawValue, metrics);
		return text;
	}

	/** User Preference Details Declaraton */
	private void sharedPreferences() {
		// Session class instance
		session = new SessionManager(getActivity());
		// get user data from session
		HashMap<String, String> user = session.getUserDetails();
		// Null when the session holds no "user_id"; the first Integer.valueOf on it then throws.
		user_id = user.get("user_id");
	}

	/** Initialization of View */
	private void initView() {

		swipeLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container);
		// All four colours are transparent, so the pull-to-refresh spinner never shows; onRefresh
		// also stops it at once.
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(android.R.color.transparent,
				android.R.color.transparent, android.R.color.transparent,
				android.R.color.transparent);
		viewAnimator = (ViewAnimator) rootView.findViewById(R.id.viewFlipper2);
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
		imageViewStepsToolTip = (ImageView) rootView
				.findViewById(R.id.imageViewStepsToolTip);
		imageViewStepsTutorial = (ImageView) rootView
				.findViewById(R.id.imageViewStepsTutorial);

		goalStepProgressbar = (ProgressBar) rootView
				.findViewById(R.id.goalStepProgressbar);
		goalStepProgressbar.setOnClickListener(Onclick);

		tv_last7step = (TextView) rootView.findViewById(R.id.tv_last7step);
		tv_last30step = (TextView) rootView.findViewById(R.id.tv_last30step);
		tv_lifetimestep = (TextView) rootView.findViewById(R.id.tv_lifetimestep);

		// Assumes mmainActivity is already set. Shows the share and help buttons and hides the
		// add-friend button whenever this view is built.
		mmainActivity.shareActionBtn.setVisibility(View.VISIBLE);
		mmainActivity.helpActionBtn.setVisibility(View.VISIBLE);
		MainActivity.addFriendBtn.setVisibility(View.GONE);

	}

	/** Current Date Implementation */
	private void setCurrentDate() {
		// Stored in fields c and dateFormat; the displayed format matches the "MMM dd, yyyy" text
		// that previesDisplay and nextDisplay parse back.
		c = Calendar.getInstance();
		dateFormat = new SimpleDateFormat("MMM dd, yyyy");
		String formattedDate = dateFormat.format(c.getTime());
		tv_date.setText(formattedDate);
	}

	/** Steps count due to date implementation */
	public void displayStepsCount(String dt) {
		try {
			final DB_User_Health db = new DB_User_Health();
			try {
				 // dt is compared as a plain string with today's yyyy-MM-dd, so callers must pass
				 // that exact format to get the "Today" label; other dates show the full weekday
				 // name.
				 if(dt.equalsIgnoreCase(ConversionMethods.getNowTime("yyyy-MM-dd"))) {
					 tv.setText(getResources().getString(R.string.tv_today));
				 }else{
					 tv.setText(ConversionMethods.dateConvertor(dt,"yyyy-MM-dd","EEEE"));
				 }

				tv_date.setText(ConversionMethods.dateConvertor(dt,"yyyy-MM-dd","MMM dd, yyyy"));

				// When no row exists, tv_point shows 0, but the getSteps call just below then
				// throws. Control moves to the catch block, which redraws the day with zero steps.
				ContactUser_Helth objUserHealth = db.getOneUserHealth(Integer.valueOf(user_id),getActivity(),dt);

				DecimalFormat formatter = new DecimalFormat("#,###");

				if(objUserHealth != null){
					tv_point.setText(String.valueOf(formatter.format(Integer.valueOf(objUserHealth.getSteps()))));

				}
				else{
					tv_point.setText(String.valueOf(formatter.format(Integer.valueOf(0))));
				}
				// The progress is reset first, goalCalculation then sets max and progress, and the
				// row's step count is applied again afterwards.
				goalStepProgressbar.setProgress(0);
				goalCalculation(objUserHealth.getSteps(),dt);
				goalStepProgressbar.setProgress(Integer.valueOf(objUserHealth.getSteps()));
				LinearLayout container = (LinearLayout) rootView.findViewById(R.id.chart_container3);
				// Drops the previous chart; without this each redraw would stack another chart in
				// the container.
				container.removeAllViews();

				ArrayList<String> getDateList = new ArrayList<String>();
				ArrayList<String> getStepsList = new ArrayList<String>();
				ArrayList<String> weeklyList = new ArrayList<String>();

				// Index 0 holds steps and index 1 holds dates, aligned by position.
				ArrayList<ArrayList<String>> weeklyDataList = getLast7daysData(dt);
				getStepsList = weeklyDataList.get(0);
				getDateList = weeklyDataList.get(1);
				// With no weekly rows the container stays empty, and tv_best and tv_average keep
				// their previous values.
				if(!getStepsList.isEmpty()){
					// initiate the open chart
					openWeeklyChart(getStepsList,getDateList);
				}

				// Last 7, 30 and lifetime steps
				String timeInFormat = ConversionMethods.dateConvertor(tv_date.getText().toString(),"MMM dd, yyyy","yyyy-MM-dd");

				if(timeInFormat!=""){
					DB_User_Health db_health = new DB_User_Health();
					// The date comes from tv_date as set above. The offsets -7, -30 and 0 feed the
					// last-7, last-30 and lifetime fields. The returned strings are parsed as
					// Double and shown with grouping, e.g. 52340.0 as "52,340".
					Double last7daysStep = Double.parseDouble(db_health.getCountUptoDate(getActivity(),Integer.valueOf(user_id),timeInFormat,"Steps",-7));
					Double last30daysStep = Double.parseDouble(db_health.getCountUptoDate(getActivity(),Integer.valueOf(user_id),timeInFormat,"Steps",-30));
					Double liftimeStep = Double.parseDouble(db_health.getCountUptoDate(getActivity(),Integer.valueOf(user_id),timeInFormat,"Steps",0));
					DecimalFormat formatter1 = new DecimalFormat("#,###");

					tv_last7step.setText(String.valueOf(formatter1.format(last7daysStep)));
					tv_last30step.setText(String.valueOf(formatter1.format(last30daysStep)));
					tv_lifetimestep.setText(String.valueOf(formatter1.format(liftimeStep)));

					String headText = "";
					String temptempDate = "";

					if(dt.equalsIgnoreCase(ConversionMethods.getNowTime("yyyy-MM-dd"))) {
						temptempDate = "Today";
						headText = "have taken";
					}else{
						temptempDate = ConversionMethods.dateConvertor(tv_date.getText().toString(),"MMM dd, yyyy","MMM dd");
						headText = "got";
					}
					// Stores the share text in static Constants for the share button to use. It
					// reuses the formatted tv_point text, so the number keeps its grouping commas.
					Constants.StepCard_Massage = "I "+headText+" "+tv_point.getText().toString()+" steps for "+temptempDate+" with my REM-Fit Active. How many have you done?";
					Constants.StepCard_Subject = getResources().getString(R.string.social_sharing_subject);
				}

			} catch (Exception e) {
				// Fallback for any failure above: zeros for the count, average, best and progress,
				// then the same chart and totals steps as the main path. Errors here are only
				// printed.
				e.printStackTrace();
				tv_point.setText("0");

				try {
					goalStepProgressbar.setProgress(0);
					tv_average.setText("0");
					tv_best.setText("0");

					goalStepProgressbar.setProgress(0);
					goalCalculation("0",dt);
					goalStepProgressbar.setProgress(Integer.valueOf("0"));

					LinearLayout container = (LinearLayout) rootView.findViewById(R.id.chart_container3);
					container.removeAllViews();

					ArrayList<String> getDateList = new ArrayList<String>();
					ArrayList<String> getStepsList = new ArrayList<String>();
					ArrayList<String> weeklyList = new ArrayList<String>();

					ArrayList<ArrayList<String>> weeklyDataList = getLast7daysData(dt);
					getStepsList = weeklyDataList.get(0);
					getDateList = weeklyDataList.get(1);
					if(!getStepsList.isEmpty()){
						// initiate the open chart
						openWeeklyChart(getStepsList,getDateList);
					}

					// Last 7, 30 and lifetime steps
					String timeInFormat = ConversionMethods.dateConvertor(tv_date.getText().toString(),"MMM dd, yyyy","yyyy-MM-dd");

					if(timeInFormat!=""){
						DB_User_Health db_health = new DB_User_Health();
						Double last7daysStep = Double.parseDouble(db_health.getCountUptoDate(getActivity(),Integer.valueOf(user_id),timeInFormat,"Steps",-7));
						Double last30daysStep = Double.parseDouble(db_health.getCountUptoDate(getActivity(),Integer.valueOf(user_id),timeInFormat,"Steps",-30));
						Double liftimeStep = Double.parseDouble(db_health.getCountUptoDate(getActivity(),Integer.valueOf(user_id),timeInFormat,"Steps",0));
						DecimalFormat formatter1 = new DecimalFormat("#,###");

						tv_last7step.setText(String.valueOf(formatter1.format(last7daysStep)));
						tv_last30step.setText(String.valueOf(formatter1.format(last30daysStep)));
						tv_lifetimestep.setText(String.valueOf(formatter1.format(liftimeStep)));
					}
				} catch (NumberFormatException nef) {
					nef.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		} catch (Exception e) {
			Log.e("", "" + e);
		}

	}

	/**
	 * Seven placeholder entries at indexes 0 to 6, the same width as the weekly chart.
	 */
	private void initialiseArrayList() {
		stepList = new ArrayList<String>();
		dateList = new ArrayList<String>();
		for (int i = 0; i <= 6; i++) {
			stepList.add(i, "0");
			dateList.add(i, "0");
		}
	}

	/**
	 * Method of On Click Function.
	 */
	protected View.OnClickListener Onclick = new View.OnClickListener() {

		// The tooltip item and QuickAction are built on every click but are shown only for
		// imageViewStepsToolTip.
		public void onClick(View v) {
			ActionItem actionitemS = new ActionItem(1,
					getResources().getString(R.string.tooltip_for_steps_card));
			actionitemS.setSticky(true);
			final QuickAction quickActionS = new QuickAction(getActivity(), 2);

			switch (v.getId()) {
			case R.id.next_item:
				// Navigation goes through the fragment instance held by the activity, not through
				// this object directly.
				mmainActivity.stepscountfragmentM.nextDisplay();
				break;
			case R.id.previous_item:
				mmainActivity.stepscountfragmentM.previesDisplay();
				break;
			case R.id.tv_date:
				DialogFragment newFragment = new DatePickerFragment();
				newFragment.show(getFragmentManager(), "datePicker");
				break;
			case R.id.btn_backFlip:
				// Flips back from the chart's other side; tapping the chart flips forward and
				// hides the share button, and this shows it again.
				AnimationFactory.flipTransition(viewAnimator,
						AnimationFactory.FlipDirection.LEFT_RIGHT);
				mmainActivity.shareActionBtn.setVisibility(View.VISIBLE);
				break;
			case R.id.btn_month:
				Bundle bundlemonth = new Bundle();
				// Both graph screens receive the same "fragment_name" argument of 3.
				bundlemonth.putInt("fragment_name",3);
				Fragment fragmentMonth = new GraphsMonthlyFragment();
				fragmentMonth.setArguments(bundlemonth);
				mmainActivity.replaceFragment(mmainActivity, fragmentMonth,"GraphsMonthly");
				break;
			case R.id.btn_year:
				Bundle bundleyear = new Bundle();
				bundleyear.putInt("fragment_name",3);
				Fragment fragmentyear = new GraphsYearlyFragment();
				fragmentyear.setArguments(bundleyear);
				mmainActivity.replaceFragment(mmainActivity, fragmentyear,"GraphsYearly");
				break;

			case R.id.imageViewStepsToolTip:
				quickActionS.addActionItem(actionitemS);
				quickActionS.show(v);
				break;
			case R.id.goalTV:
				mmainActivity.shareActionBtn.setVisibility(View.GONE);
				// SettingFragment is passed to replaceFragment first and GoalsFragment second, so
				// GoalsFragment is the last one placed. goalStepProgressbar repeats the same
				// steps.
				Fragment fragment = new SettingFragment();

				mmainActivity.replaceFragment(mmainActivity, fragment,
						"Settings");

				Fragment gfragment = new GoalsFragment();

				mmainActivity.replaceFragment(mmainActivity, gfragment,
						"Goals");
				break;
			case R.id.goalStepProgressbar:
				mmainActivity.shareActionBtn.setVisibility(View.GONE);
				fragment = new SettingFragment();

				mmainActivity.replaceFragment(mmainActivity, fragment,
						"Settings");

				gfragment = new GoalsFragment();

				mmainActivity.replaceFragment(mmainActivity, gfragment,
						"Goals");
				break;
			
			case R.id.imageViewStepsTutorial:
				// mis-clicking prevention, using threshold of 1000 ms
				if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
					return;
				}
				// The timestamp is recorded only for accepted clicks, so the 1000 ms window starts
				// from the last click that opened the overlay.
				mLastClickTime = SystemClock.elapsedRealtime();
				Intent intent = new Intent(getActivity(), OverlayAll.class);

				// starting the tutorial overlay for the steps screen
				intent.putExtra("activity", "steps");
				startActivity(intent);
				break;
			}
			
			if (Constants.USER_PEDOMETER_ADDRESS != null
					&& !Constants.USER_PEDOMETER_ADDRESS
							.equalsIgnoreCase("null")
					&& !Constants.USER_PEDOMETER_ADDRESS.equals("")) {
				v.getId();
			}
			
		}
	};

	/**
	 * On Refresh of the Steps page.
	 */
	@Override
	public void onRefresh() {

		try {
				// Stops the refresh indicator at once and hands the refresh to
				// mmainActivity.startProgress; any exception is swallowed.
				swipeLayout.setRefreshing(false);
				mmainActivity.startProgress();

		} catch (Exception e) {
		}
	}

	/**
	 * Shows today's steps again when the fragment resumes.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {


			DB_User_Health db_health = new DB_User_Health();
			// Redraws today only when today's data passes getIsDataValidForDate; otherwise the
			// screen keeps whatever date it last showed. The screen view is tracked either way.
			if(db_health.getIsDataValidForDate(getActivity(),Integer.valueOf(user_id),ConversionMethods.getNowTime("yyyy-MM-dd"))) {
				displayStepsCount(ConversionMethods.getNowTime("yyyy-MM-dd"));
			}

		}catch (Exception e){
			e.printStackTrace();
		}


		MyApplication.getInstance().trackScreenView("Steps Screen");
	}

	/**
	 * Returns two lists from getOneUserHealthWeeklyGraph for the given date, steps at index 0 and
	 * dates at index 1, aligned by position. No rows gives two empty lists.
	 */
	private ArrayList<ArrayList<String>> getLast7daysData(String currentDate) {
		ArrayList<String> getDateList = new ArrayList<String>();
		ArrayList<String> getStepsList = new ArrayList<String>();
		ArrayList<ArrayList<String>> weeklyList = new ArrayList<ArrayList<String>>();
		DB_User_Health dbUserHealth = new DB_User_Health();
		List<ContactUser_Helth> objUserData = dbUserHealth.getOneUserHealthWeeklyGraph(Integer.valueOf(user_id), getActivity(), currentDate);

		for (ContactUser_Helth cn : objUserData) {

			getStepsList.add(cn.getSteps());
			getDateList.add(cn.getDate());
		}

		weeklyList.add(0, getStepsList);
		weeklyList.add(1, getDateList);
		return weeklyList;
	}

	/**
	 * Reverses both lists in place, so the caller's lists change too. Bars and labels are placed
	 * in the reversed order, index 0 first.
	 */
	private void openWeeklyChart(ArrayList<String> p_steps, ArrayList<String> p_dates) {

		System.out.println("Before Reversing : " +p_steps);

		// Reversing the Arraylist to display graphs
		Collections.reverse(p_steps);

		System.out.println("After Reversing : " +p_steps);
		System.out.println("Before Reversing : " +p_dates);

		Collections.reverse(p_dates);

		System.out.println("After Reversing : " +p_dates);

		String[] getDateList = p_dates.toArray(new String[p_dates.size()]);

		// Create array of week for bottom of chart
		dateToDay = new ArrayList<String>();
		// Each date is parsed as yyyy-MM-dd and labelled with its short weekday in the default
		// locale. An unparseable date adds a null label.
		for (int i = 0; i < getDateList.length; i++) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Date dt = null;
			String dayOfTheWeek = null;
			try {
				dt = format.parse(getDateList[i]);
				SimpleDateFormat format2 = new SimpleDateFormat("E");
				dayOfTheWeek = format2.format(dt);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			dateToDay.add(dayOfTheWeek);

		}
		String[] weeklyWeek = dateToDay.toArray(new String[dateToDay.size()]); // convert from List to an array

		// Create array of steps to use according to Chart machine
		String[] getStepsListN = p_steps.toArray(new String[p_steps.size()]);



		int[] getStepsListNN = new int[getStepsListN.length];
		// Create number integer value of steps for Calculating the Average
		for (int i = 0; i < getStepsListN.length; i++) {
			// Null or "null" steps count as 0. Any other non-numeric text throws
			// NumberFormatException out of this method to displayStepsCount's handler.
			if (getStepsListN[i] != null
					&& !getStepsListN[i].equalsIgnoreCase("null")) {

				getStepsListNN[i] = Integer.parseInt(getStepsListN[i]);

			} else {
				getStepsListNN[i] = Integer.parseInt("0");
			}
		}

		/** Bar chart only */
		XYSeries incomesSeriesBar = new XYSeries("Active Points");

		/** Average line */
		XYSeries incomesSeriesAverage = new XYSeries("Average");

		/** Best line */
		XYSeries incomesSeriesBest = new XYSeries("Best");

		// Days with zero steps
		int stepsIsZero = 0;
		// Total Steps Count for Calculating Average
		double totalSteps = 0;
		// SetSeries Bar Chart
		for (int i = 0; i < getStepsListNN.length; i++) {
			totalSteps += getStepsListNN[i];
			incomesSeriesBar.add(i, getStepsListNN[i]);
			if (getStepsListNN[i] == 0) {
				stepsIsZero += 1;
			}
		}
		double bestSteps = ConversionMethods.maxValueInArray(getStepsListNN);

		// Check the best Number or 0 to avoid divide by zero error
		int countSteps = 7 - stepsIsZero;
		if (countSteps == 0) {
			countSteps = 1;
		}
		double avgSteps = (totalSteps / countSteps);


		// Bestline
		for (int i = -1; i < (getStepsListNN.length) + 1; i++) {
			avgSteps = (totalSteps / countSteps);
			incomesSeriesBest.add(i, bestSteps);
			incomesSeriesAverage.add(i, avgSteps);
		}
		tv_best.setText(NumberFormat.getNumberInstance(Locale.US).format((int) bestSteps));
		tv_average.setText(NumberFormat.getNumberInstance(Locale.US).format((int) avgSteps));

		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		dataset.addSeries(incomesSeriesBar);
		dataset.addSeries(incomesSeriesAverage);
		dataset.addSeries(incomesSeriesBest);

		XYSeriesRenderer rendererBar = new XYSeriesRenderer();
		rendererBar.setColor(android.graphics.Color.WHITE);
		rendererBar.setFillPoints(true);
		rendererBar.setLineWidth(1f);
		rendererBar.setDisplayChartValues(false);
		rendererBar.setChartValuesTextSize(18f);
		rendererBar.setDisplayChartValuesDistance(18);

		XYSeriesRenderer rendererBest = new XYSeriesRenderer();
		// Transparent, so the best line is invisible when this renderer is used; the best value is
		// still shown in tv_best.
		rendererBest.setColor(android.graphics.Color.TRANSPARENT);
		rendererBest.setFillPoints(true);
		rendererBest.setLineWidth(chartTextValue(1.5f));
		rendererBest.setDisplayChartValues(false);
		rendererBest.setChartValuesTextSize(18f);
		rendererBest.setDisplayChartValuesDistance(18);

		XYSeriesRenderer rendererAverage = new XYSeriesRenderer();
		rendererAverage.setColor(android.graphics.Color.WHITE);
		rendererAverage.setFillPoints(true);
		rendererAverage.setLineWidth(chartTextValue(1.5f));
		rendererAverage.setDisplayChartValues(false);
		rendererAverage.setChartValuesTextSize(18f);
		rendererAverage.setDisplayChartValuesDistance(18);
		rendererAverage.setStroke(BasicStroke.DASHED);
		XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();

		mRenderer.setLabelsColor(getResources().getColor(R.color.white));
		mRenderer.setXLabelsColor(getResources().getColor(R.color.white));
		mRenderer.setYLabelsColor(0, getResources().getColor(R.color.white));

		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setBackgroundColor(Color.TRANSPARENT);
		mRenderer.setMarginsColor(getResources().getColor(R.color.glass_effect_graphs));

		mRenderer.setClickEnabled(true);
		mRenderer.setGridColor(Color.TRANSPARENT);
		mRenderer.setShowGrid(true);
		mRenderer.setShowGridY(true);
		// Zero automatic labels, so only the text labels added below appear on the x axis.
		mRenderer.setXLabels(0);
		mRenderer.setYLabels(0);
		// Centres seven bars at x = 0 to 6 with half a slot of padding on each side.
		mRenderer.setXAxisMin(-0.5);
		mRenderer.setXAxisMax(6.5);
		mRenderer.setBarSpacing(chartTextValue(0.5f));
		mRenderer.setBarWidth(chartTextValue(10f));
		// Adds 10% headroom above the best day; a best of 8000 gives a y maximum of 8800.
		mRenderer.setYAxisMax(bestSteps + (bestSteps * 0.1));
		mRenderer.setYAxisMin(0);
		mRenderer.setAxisTitleTextSize(chartTextValue(12f));
		mRenderer.setChartTitleTextSize(20f);
		mRenderer.setLabelsTextSize(chartTextValue(12f));
		mRenderer.setLegendTextSize(18f);
		mRenderer.setPanEnabled(false, false);
		mRenderer.setZoomEnabled(false, false);
		mRenderer.setShowLegend(false);
		mRenderer.setYLabelsAlign(Paint.Align.CENTER);
		mRenderer.setMargins(new int[]{5,1,-10,5});

		// Each pass puts "Today" or the last weekday at slot i, and the next pass overwrites that
		// slot with its own weekday. With seven dates, slots 0 to 5 end as weekdays and slot 6 as
		// "Today" when the last date is today. p_dates.get(6) sits outside the inner try, so with
		// 2 to 6 dates the index error reaches displayStepsCount's handler.
		for (int i = 1; i < p_dates.size(); i++) {
				if (p_dates.get(6)
						.equalsIgnoreCase(ConversionMethods.getNowTime("yyyy-MM-dd"))) {
					mRenderer.addXTextLabel(i,
							getResources().getString(R.string.tv_today));
				} else {
					mRenderer.addXTextLabel(i, weeklyWeek[6]);
				}

				try {
					if (i < weeklyWeek.length) {
						mRenderer.addXTextLabel(i - 1, weeklyWeek[i - 1]);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			mRenderer.addSeriesRenderer(rendererBar);

		// Renderers match series by position: bar, average, best. When the truncated average
		// equals the best, the best series also gets the dashed white average renderer instead of
		// the transparent one.
		if (((int) avgSteps) != ((int) bestSteps)) {
			mRenderer.addSeriesRenderer(rendererAverage);
			mRenderer.addSeriesRenderer(rendererBest);
		} else {
			mRenderer.addSeriesRenderer(rendererAverage);
			mRenderer.addSeriesRenderer(rendererAverage);

		}
		LinearLayout container = (LinearLayout) rootView.findViewById(R.id.chart_container3);

		// Series 0 is drawn as bars and series 1 and 2 as lines, matching the order they were
		// added to the dataset.
		CombinedXYChart.XYCombinedChartDef[] types = new CombinedXYChart.XYCombinedChartDef[] {
				new CombinedXYChart.XYCombinedChartDef("Bar",
						0),
				new CombinedXYChart.XYCombinedChartDef("Line",
						1), new CombinedXYChart.XYCombinedChartDef("Line",
				2)
		};
		mChart = (GraphicalView) ChartFactory.getCombinedXYChartView(
				getActivity(), dataset, mRenderer, types);

		// Tapping the chart flips the animator to its other side and hides the share button until
		// btn_backFlip restores it.
		mChart.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				AnimationFactory.flipTransition(viewAnimator,
						AnimationFactory.FlipDirection.LEFT_RIGHT);
				mmainActivity.shareActionBtn.setVisibility(View.GONE);
			}
		});

		container.addView(mChart);
	}

	/**
	 * Stores the screen title when the fragment becomes visible to the user
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// When shown, stores the steps title in Constants.UserVisibleHint through the static
		// activity; a failure is only logged.
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser) {
			try {
				Constants.UserVisibleHint = mmainActivity.getResources().getString(R.string.tv_steps);
			} catch (Exception e) {
				Log.e("UserVisibleHint", "UserVisibleHint" + e);
			}
		}
	}

	/* DatePickerFragment is to show date-picker helper which
	 * pick date from date picker dualog box
	 * date picker dialog box should have minimum date and maximum date range
	 * minimum date range is taken from Constants
	 * and max range should be current date
	 * after selecting the date is checks the date in future or not
	 * if date is in future then it will show error message
	 * otherwise it will sets the selected date in the page
	 * this tasks is done using android date picker dialog box.
	 * */
	@SuppressLint("ValidFragment")
	public static class DatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {

		/**
		 * The dialog defaults to today. The earliest date comes from the Constants values, and the
		 * latest is one second before now, so no future day can be picked.
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			DatePickerDialog dialog = new DatePickerDialog(getActivity(), this,
					year, month, day);
			Calendar minSelectableCalendar = Calendar.getInstance();
			// Clears the milliseconds first, since set(...) leaves them untouched; this makes the
			// minimum exactly midnight.
			minSelectableCalendar.setTimeInMillis(0);
			minSelectableCalendar.set(Constants.calenderMinDateYear,
					Constants.calenderMinDateMonth,
					Constants.calenderMinDateDay, 0, 0, 0);
			// first selectable date
			dialog.getDatePicker().setMinDate(
					minSelectableCalendar.getTimeInMillis());
			dialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
			return dialog;
		}

		public void onDateSet(DatePicker view, int year, int month, int day) {

			Calendar calendar = Calendar.getInstance();
			// set keeps the current time of day, and formatting to yyyy-MM-dd drops it before the
			// comparison with today.
			calendar.set(year, month, day);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String selectedTime = sdf.format(calendar.getTime());

			String today = ConversionMethods.getTodaysDate();

			Date selectedDate = null, todayDate = null;
			try {
				selectedDate = sdf.parse(selectedTime);
				todayDate = sdf.parse(today);

			} catch (ParseException e1) {
				e1.printStackTrace();
			}

			// A date after today shows a toast. Other dates go to activepointsfragmentM.displayAll
			// as a yyyy-MM-dd string.
			if (selectedDate.after(todayDate)) {
				Toast.makeText(getActivity(),
						getResources().getString(R.string.selectvaliddate),
						Toast.LENGTH_SHORT).show();
			} else {
				mmainActivity.activepointsfragmentM.displayAll(selectedTime);
			}

		}
	}

	/**
	 * Moves to the stored date before the one on screen. Nothing happens when getPreviesDate
	 * returns null, and errors are logged.
	 */
	public void previesDisplay() {
		try {
			SimpleDateFormat displayFormat = new SimpleDateFormat("MMM dd, yyyy");
			String prevTime = tv_date.getText().toString().trim();

			DB_User_Health dbUserHealth = new DB_User_Health();

			// Relies on tv_date holding the "MMM dd, yyyy" text that displayStepsCount writes.
			prevTime = ConversionMethods.dateConvertorForDeviceSync(prevTime,"MMM dd, yyyy","yyyy-MM-dd");
			String date = dbUserHealth.getPreviesDate(getActivity(),Integer.valueOf(user_id),prevTime);

			if(date!=null){
				mmainActivity.activepointsfragmentM.displayAll(date);
			}
		} catch (Exception e) {
			Log.e(TAG, "" + e);
		}
	}

	/**
	 * Works like previesDisplay but asks getNextDate. A null result does nothing, and exceptions
	 * are swallowed without logging.
	 */
	public void nextDisplay() {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat displayFormat = new SimpleDateFormat("MMM dd, yyyy");
			String prevTime = tv_date.getText().toString().trim();

			DB_User_Health dbUserHealth = new DB_User_Health();

			prevTime = ConversionMethods.dateConvertorForDeviceSync(prevTime,"MMM dd, yyyy","yyyy-MM-dd");
			String date = dbUserHealth.getNextDate(getActivity(),Integer.valueOf(user_id),prevTime);

			if(date!=null){
				mmainActivity.activepointsfragmentM.displayAll(date);
			}
		} catch (Exception e) {

		}
	}

}
