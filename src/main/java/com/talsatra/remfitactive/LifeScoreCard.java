/*
 * Shows the user's 360LifeScore for one day: the score with a circular progress animation, a
 * seven-day bar chart with average and best lines, and 7-day, 30-day and lifetime figures, all
 * read through DB_User_Health. onCreateView reads the user id from the session, binds the views
 * and listeners, then calls displayLifeScoreCount for today, which fills every widget in turn. The
 * text of tv_date holds the date being shown, and previesDisplay and nextDisplay start from it.
 * Previous, next and the date picker go through objects held by the static MainActivity reference
 * instead of calling this instance directly. Share text for the action bar is written into static
 * Constants fields.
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
import android.os.Handler;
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
 * A Fragment that also handles pull-to-refresh; the ValidFragment suppression covers the
 * constructor that takes the activity.
 */
@SuppressLint("ValidFragment")
@SuppressWarnings("deprecation")
public class LifeScoreCard extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

	/**
	 * Filled by displayLifeScoreCount and openWeeklyChart; tv_date shows "MMM dd, yyyy" and is
	 * read back as the current date by the navigation methods.
	 */
	private TextView tv, tv_date, tv_point, goalTV, tv_head, tv_best,
			tv_average, tv_last7lifeScore, tv_last30lifeScore,
			tv_lifetimelifeScore,tv_goalSet;
	private ImageView next_item, previous_item,imageViewLifeScoreToolTip,imageViewLifeScoreTutorial;
	private Calendar c;
	/**
	 * Short weekday names for the chart's x labels, rebuilt on every openWeeklyChart call.
	 */
	private ArrayList<String> dateToDay = null;
	private Button btn_backFlip, btn_month, btn_year;
	private GraphicalView mChart;
	/**
	 * Static, so it is shared by every instance and is the only way the nested static
	 * DatePickerFragment reaches the activity.
	 */
	private static MainActivity mmainActivity;
	SessionManager session;
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor loginPrefsEditor;
	private ViewAnimator viewAnimator;
	private View rootView;
	/**
	 * With this constructor mmainActivity is set later in onCreateView from getActivity().
	 */
	public LifeScoreCard() {
	};
	private ProgressBar circularProgressbar;
	/**
	 * Kept as a string and parsed with Integer.valueOf at each database call.
	 */
	private String user_id;
	/**
	 * elapsedRealtime of the last accepted tutorial click, used to drop repeats within 1000 ms.
	 */
	private long mLastClickTime = 0;
	private SwipeRefreshLayout swipeLayout;
	public LifeScoreCard(MainActivity cpActivity) {
		mmainActivity = cpActivity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
					// Overwrites the shared static reference with the hosting activity on every
					// view creation.
					mmainActivity = (MainActivity) getActivity();
					// rootView may still hold a view from an earlier inflate, so it is detached
					// from its old parent before a new one is inflated.
					if(rootView !=null){
						ViewGroup parent = (ViewGroup) rootView.getParent();
						if (parent != null)
					parent.removeAllViews();
					}
					// Every exception during setup is caught, and whatever rootView then holds is
					// returned.
					try
					{
					rootView = inflater.inflate(R.layout.life_scorecard_fragment,
							container, false);
					// user_id must be loaded before any database call, and initView must bind the
					// fields before listeners are attached to them.
					sharedPreferences();
					initView();
					// Writes today into tv_date; displayLifeScoreCount below rewrites it in its
					// own format.
					setCurrentDate();
					previous_item.setOnClickListener(Onclick);
					next_item.setOnClickListener(Onclick);
					btn_month.setOnClickListener(Onclick);
					btn_year.setOnClickListener(Onclick);
					btn_backFlip.setOnClickListener(Onclick);
					tv_date.setOnClickListener(Onclick);
					imageViewLifeScoreToolTip.setOnClickListener(Onclick);
					imageViewLifeScoreTutorial.setOnClickListener(Onclick);
					goalTV.setOnClickListener(Onclick);
					DB_User_Health db_User_Healths = new DB_User_Health();
						
						// Both branches show today first. When the user has stored health rows but
						// today is not valid, it steps back to the previous date the database
						// returns.
						if (db_User_Healths.UserHealthCount(getActivity(),
								Integer.valueOf(user_id)) == 0) {
							
							displayLifeScoreCount(ConversionMethods.getNowTime("yyyy-MM-dd"));
							
						} else {

							displayLifeScoreCount(ConversionMethods.getNowTime("yyyy-MM-dd"));
							boolean isDataValidForDate = db_User_Healths.getIsDataValidForDate(getActivity(),Integer.valueOf(user_id), ConversionMethods.getNowTime("yyyy-MM-dd"));
							
							if(!isDataValidForDate){				
								mmainActivity.lifescorecardM.previesDisplay();
							}
						}
					
						// Screen height
						if(Tools.getHeightPixels(getActivity())<790){
							tv_head.setTextSize(20);
							tv_point.setTextSize(25);
							circularProgressbar.setProgressDrawable(getResources().getDrawable(R.drawable.circular_progressbar_low_resolution));
						}
					
					}catch(InflateException e)
					{Log.i("InflateException", ""+e);}
					catch(Exception e){}
					
					return rootView;
			}

	/**
	 * Takes a yyyy-MM-dd date. The score is returnLifeScore(total active points of that date,
	 * sleep points of the day before). It then drives the ring, the goal text, the weekly chart,
	 * the range totals and the share message.
	 */
	public void displayLifeScoreCount(String date) {
		String lifescore = null;
		DB_User_Health db_User_Healths = new DB_User_Health();
		try {
			
			
			// dateconvert
			if (date.equalsIgnoreCase(ConversionMethods.getNowTime("yyyy-MM-dd")))
				{
					tv.setText(getResources().getString(R.string.tv_today));
				}
				else
				{	
				
					tv.setText(ConversionMethods.dateConvertor(date, "yyyy-MM-dd", "EEEE"));
				}
			tv_date.setText(ConversionMethods.dateConvertor(date,"yyyy-MM-dd", "MMM dd, yyyy"));
			
			// The displayed date is parsed back into a Date so subtractDays can find the previous
			// day.
			SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy");
			Date startDate = null;
			String date2 = tv_date.getText().toString().trim();
			ContactUser_Helth contactUser_Helth1 = null;
			try {
				startDate = df.parse(date2);
				contactUser_Helth1 = db_User_Healths.getOneUserHealth(Integer.valueOf(user_id), getActivity(), date);
				// Sleep points come from the record one day earlier than the displayed date.
				ContactUser_Helth contactUser_Helth2 = db_User_Healths.getOneUserHealth(Integer.valueOf(user_id), getActivity(), ConversionMethods.subtractDays(startDate, 1));
				lifescore = ConversionMethods.returnLifeScore(contactUser_Helth1.getTotalActivePoints(),contactUser_Helth2.getSleepPoint());
			} catch (Exception e) {
				e.printStackTrace();
				 lifescore = ConversionMethods.returnLifeScore(contactUser_Helth1.getTotalActivePoints(),"0");
			}
			
				tv_point.setText(lifescore);
			
			// Circular progress bar
			circularProgressbar.setProgress(0);
			if (lifescore != null) {
				setCircularProgress(lifescore);
				goalCalculation(lifescore,date);
			} else {
				tv_point.setText("0");
				setCircularProgress("0");
			}
			
			final LinearLayout mLinearLayout = (LinearLayout) rootView
					.findViewById(R.id.chart_container3);

			mLinearLayout.removeAllViews();

			ArrayList<String> active_points = new ArrayList<String>();
			ArrayList<String> time_stamps = new ArrayList<String>();
			ArrayList<String> Sleep_points = new ArrayList<String>();
			// Index 0 holds the week's life scores and index 1 their dates, aligned by position.
			ArrayList<ArrayList<String>> cat = getLast7daysData(date);

			active_points = cat.get(0);
			time_stamps = cat.get(1);

			// The chart is built only when the week has entries; otherwise the cleared container
			// stays empty.
			if (!active_points.isEmpty()) {
				openWeeklyChart(active_points, time_stamps);
			}

			// The shown date is converted back to yyyy-MM-dd for the range queries below.
			String toDate = ConversionMethods.dateConvertor(tv_date.getText()
					.toString(), "MMM dd, yyyy", "yyyy-MM-dd");
			if (toDate != "") {
				// last 7 days 30 days & Lifetime count
				DB_User_Health db_User_Health = new DB_User_Health();

				Double lastweekLifeTime = Double.parseDouble(db_User_Health.getCountUptoDate(getActivity(),
								Integer.valueOf(user_id), toDate, "360", -7, "360"));

				// Results come back as strings and are parsed as doubles; "#,###" adds grouping
				// and drops decimals, e.g. 12345.0 becomes "12,345".
				Double last30LifeTime = Double.parseDouble(db_User_Health.getCountUptoDate(getActivity(),
								Integer.valueOf(user_id), toDate, "360", -30, "360"));

				Double LifeTime = Double.parseDouble((db_User_Health.getCountUptoDate(getActivity(),
							Integer.valueOf(user_id), toDate, "360", 0, "360")));
				DecimalFormat formatter = new DecimalFormat("#,###");
				
				tv_last30lifeScore.setText(formatter.format(last30LifeTime));
				tv_lifetimelifeScore.setText(formatter.format(LifeTime));
				String day;
				String have;
				// Today gives "Today"/"have"; any other date gives its "MMM dd" form with "got".
				if (date.equalsIgnoreCase(ConversionMethods.getNowTime("yyyy-MM-dd")))
				{day="Today";
				have="have";
				}
				else
				{
				day=ConversionMethods.dateConvertor(tv_date.getText().toString(), "MMM dd, yyyy", "MMM dd");
				have="got";
				}
				String msg=tv_point.getText().toString();
				
				// Kept in static Constants fields and overwritten on each display.
				Constants.LifeScore_Massage = "I "+have+" "+ msg +"/"+ "360LifeScore for "+ day + " with my REM-Fit Active.How many do you have?";
			
				Constants.LifeScore_Subject = getResources().getString(R.string.social_sharing_subject);
			}

		} catch (Exception e) {
			e.printStackTrace();
		    tv_point.setText("0");
			tv_average.setText("0");
			tv_last7lifeScore.setText("0");
			tv_best.setText("0");
			final LinearLayout mLinearLayout = (LinearLayout) rootView
					.findViewById(R.id.chart_container3);

			mLinearLayout.removeAllViews();
			try {
				ArrayList<String> active_points = new ArrayList<String>();
				ArrayList<String> time_stamps = new ArrayList<String>();
				ArrayList<String> Sleep_points = new ArrayList<String>();
				ArrayList<ArrayList<String>> cat = getLast7daysData(date);

				active_points = cat.get(0);
				time_stamps = cat.get(1);

				if (!active_points.isEmpty()) {
					openWeeklyChart(active_points, time_stamps);
				}
			} catch (Exception e1) {

				e1.printStackTrace();
			}
		}

	}

	// Chart values Text size
	private float chartTextValue(float inTextSize) {
		// Converts sp to pixels for the current display, so chart text and widths scale with
		// density and font settings.
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, inTextSize, metrics);
	}

	// Session initialization
	private void sharedPreferences() {

		// user_id is the "user_id" entry of the session's user details map.
		session = new SessionManager(getActivity());
		HashMap<String, String> user = session.getUserDetails();
		user_id = user.get("user_id");
	}

	// Initialization
	private void initView() {
		// Declare the SwipeRefreshLayout
		swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
		// Declare the refresh method name
		swipeLayout.setOnRefreshListener(this);

		// Set the color scheme resources for the SwipeRefreshLayout
		// Here we set the transparent color for the list view work
		// properly with pull to refresh
		swipeLayout.setColorSchemeResources(android.R.color.transparent,
				android.R.color.transparent,
				android.R.color.transparent,
				android.R.color.transparent);
		// front and back views
		viewAnimator = (ViewAnimator) rootView
				.findViewById(R.id.viewFlipper2);

		// left
		previous_item = (ImageView) rootView
				.findViewById(R.id.previous_item);
		// right
		next_item = (ImageView) rootView.findViewById(R.id.next_item);
		// date
		tv_date = (TextView) rootView.findViewById(R.id.tv_date);
		// daily point
		tv_point = (TextView) rootView.findViewById(R.id.tv_point);
		// lifeScore
		tv_head = (TextView) rootView.findViewById(R.id.tv_head);
		// today
		tv = (TextView) rootView.findViewById(R.id.tv);
		// goal
		goalTV = (TextView) rootView.findViewById(R.id.goalTV);
		// best
		tv_best = (TextView) rootView.findViewById(R.id.tv_best);
		// average
		tv_average = (TextView) rootView.findViewById(R.id.tv_average);
		// goal set
		tv_goalSet = (TextView) rootView.findViewById(R.id.tv_goalSet);
		

		// back button
		btn_backFlip = (Button) rootView.findViewById(R.id.btn_backFlip);
		// month
		btn_month = (Button) rootView.findViewById(R.id.btn_month);
		// year
		btn_year = (Button) rootView.findViewById(R.id.btn_year);
		// progressbar
		circularProgressbar = (ProgressBar) rootView.findViewById(R.id.circularProgressbar);
		// tooltip
		imageViewLifeScoreToolTip = (ImageView) rootView.findViewById(R.id.imageViewLifeScoreToolTip);
		// 360lifescore tutorial
		imageViewLifeScoreTutorial = (ImageView) rootView.findViewById(R.id.imageViewLifeScoreTutorial);
		// 360lifescore for last 7 days
		tv_last7lifeScore = (TextView) rootView.findViewById(R.id.tv_last7lifeScore);
		// last30lifeScore
		tv_last30lifeScore = (TextView) rootView.findViewById(R.id.tv_last30lifeScore);
		// lifetimelifeScore
		tv_lifetimelifeScore = (TextView) rootView.findViewById(R.id.tv_lifetimelifeScore);
		
		// share visible for 360lifescore
		
			mmainActivity.shareActionBtn.setVisibility(View.VISIBLE);
			mmainActivity.helpActionBtn.setVisibility(View.VISIBLE);
			// addFriendBtn is a static field on MainActivity, hidden while this screen is set up.
			MainActivity.addFriendBtn.setVisibility(View.GONE);
	
	}

	// onClick event
	protected View.OnClickListener Onclick = new View.OnClickListener() {

		// A tooltip item and QuickAction are built on every click, though only the tooltip case
		// shows them.
		@Override
		public void onClick(View v) {

			ActionItem nextItem = new ActionItem(1, getResources().getString(R.string.tooltip_for_lifescore_card));
			nextItem.setSticky(true);
			final QuickAction mQuickAction;
			mQuickAction = new QuickAction(getActivity(), 2);
			switch (v.getId()) {
			// Flips back to the score side and shows the share button again, which the chart tap
			// hides.
			case R.id.btn_backFlip:
				AnimationFactory.flipTransition(viewAnimator,
						AnimationFactory.FlipDirection.LEFT_RIGHT);
				// show share button
			
				mmainActivity.shareActionBtn.setVisibility(View.VISIBLE);
				
				break;

			// Month and year both pass fragment_name 7 as an argument to their graph fragments.
			case R.id.btn_month:
				Bundle bundle8 = new Bundle();
				bundle8.putInt("fragment_name", 7);
				GraphsMonthlyFragment fragment = new GraphsMonthlyFragment();
				fragment.setArguments(bundle8);
				mmainActivity.replaceFragment(mmainActivity, fragment,"GraphsMonthly");
				break;
			case R.id.btn_year:
				Bundle bundle6 = new Bundle();
				bundle6.putInt("fragment_name", 7);
				GraphsYearlyFragment fragment1 = new GraphsYearlyFragment();
				fragment1.setArguments(bundle6);
				mmainActivity.replaceFragment(mmainActivity, fragment1,"GraphsYearly");
				break;

			// Navigation runs on the lifescorecardM instance held by the activity, not on this
			// object.
			case R.id.previous_item:
				mmainActivity.lifescorecardM.previesDisplay();
				break;
			case R.id.next_item:
				mmainActivity.lifescorecardM.nextDisplay();
				break;
			case R.id.tv_date:
				DialogFragment datePickerFragment = new DatePickerFragment();
				datePickerFragment.show(getFragmentManager(), "datePicker");
				break;
			// Hides sharing, then replaces with Settings and then with Goals, in that order.
			case R.id.goalTV:
				mmainActivity.shareActionBtn.setVisibility(View.GONE);
				mmainActivity.replaceFragment(mmainActivity,new SettingFragment(),"Settings");
				GoalsFragment goals = new GoalsFragment();
				mmainActivity.replaceFragment(mmainActivity,goals,"Goals");
				break;
			case R.id.imageViewLifeScoreToolTip:
				mQuickAction.addActionItem(nextItem);
				mQuickAction.show(v);
				break;
			case R.id.imageViewLifeScoreTutorial:
				// mis-clicking prevention, using threshold of 1000 ms
				if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
				    return;
				}
				// The time is stamped only after a click passes the 1000 ms check.
				mLastClickTime = SystemClock.elapsedRealtime();
				Intent in = new Intent(getActivity(), OverlayAll.class);
				in.putExtra("activity", "360lifescore");
				startActivity(in);
				break;
			default:

				break;
			}
			if (Constants.USER_PEDOMETER_ADDRESS != null
			&& !Constants.USER_PEDOMETER_ADDRESS.equalsIgnoreCase("null")
			&& !Constants.USER_PEDOMETER_ADDRESS.equals("")) {
				v.getId();
			}
		}
	};

	/**
	 * Stores the current time in c and shows it as "MMM dd, yyyy".
	 */
	private void setCurrentDate() {
		c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy");
		String formattedDate = df.format(c.getTime());
		tv_date.setText(formattedDate);
	}

	/**
	 * The Handler binds to the calling thread's looper, so this must be called from a looper
	 * thread such as the UI thread. A background thread steps the value by 5 every 15 ms. For "12"
	 * it posts after the steps 5, 10 and 15, stopping once 15 exceeds 12, so the ring can end up
	 * to 5 past the score.
	 */
	public void setCircularProgress(final String progress){
				final Handler mHandler = new Handler();
		new Thread(new Runnable() {
			int mProgressStatus = 0;

			@Override
			public void run() {

				// The string is parsed again on each pass; a non-integer value throws on the
				// background thread.
				while (mProgressStatus <= Integer.parseInt(progress)) {
					mProgressStatus += 5;
					// Each posted runnable reads mProgressStatus when it runs, not when it was
					// posted, so it may show a later value.
					mHandler.post(new Runnable() {
						public void run() {
							circularProgressbar
									.setProgress(mProgressStatus);

						}
					});

					try {
						Thread.sleep((long) 15);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}

			}

		}).start();
	}
	
	@Override
	public void onRefresh() {
		
		// Stops the swipe spinner at once and hands the reload to the activity's startProgress.
		swipeLayout.setRefreshing(false);
		
		mmainActivity.startProgress();
	}
	// 360lifescore goal text
		private void goalCalculation(String lifeScore,String date) {
			// The goal text is the "of" string plus " 360", e.g. "of 360".
			try {
				
				String a=getResources().getString(R.string.of)+" "+"360";
				goalTV.setText(a);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	/**
	 * Called upon resuming view for any changes in DB
	 */
		@Override
		public void onResume() {
			// Redraws today only when the database reports today's data as valid; otherwise the
			// current display is kept. Each resume is then logged as a screen view.
			super.onResume();
			try {
				DB_User_Health db_User_Healths = new DB_User_Health();
				boolean isDataValidForDate = db_User_Healths.getIsDataValidForDate(getActivity(), Integer.valueOf(user_id), ConversionMethods.getNowTime("yyyy-MM-dd"));
				
				if(isDataValidForDate){
					displayLifeScoreCount(ConversionMethods.getNowTime("yyyy-MM-dd"));
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			MyApplication.getInstance().trackScreenView("360LifeScore Screen");
			

		}
	// Last 7 days values
	private ArrayList<ArrayList<String>> getLast7daysData(String date) {

		// weekly for viewflipper
		ArrayList<String> active_points = new ArrayList<String>();
		// Both lists come from one weekly query in its order. openWeeklyChart reverses them in
		// place, so they must stay the same length and aligned.
		ArrayList<String> time_stamps = new ArrayList<String>();
		ArrayList<ArrayList<String>> c = new ArrayList<ArrayList<String>>();
		DB_User_Health db_User_Healths = new DB_User_Health();
		List<ContactUser_Helth> list = db_User_Healths.getOneUserHealthWeeklyGraph(Integer.valueOf(user_id), getActivity(), date);
		for (ContactUser_Helth contactUser_health : list) {
			active_points.add(contactUser_health.getLifeScore());
			time_stamps.add(contactUser_health.getDate());
		}
		c.add(0, active_points);
		c.add(1, time_stamps);

		return c;
	}

	// Initializing fragmentview_flipper graph data
	private void openWeeklyChart(ArrayList<String> active_points,
			ArrayList<String> times_tamps) {

		// weekly
		System.out.println("Before Reversing : " + active_points);
		// Reverses the caller's lists themselves, not copies.
		Collections.reverse(active_points);
		System.out.println("After Reversing : " + active_points);

		System.out.println("Before Reversing : " + times_tamps);
		Collections.reverse(times_tamps);
		System.out.println("After Reversing : " + times_tamps);

		// Each yyyy-MM-dd date becomes a short weekday ("E") in the default locale; a date that
		// fails to parse adds null.
		String[] keyweek1 = times_tamps.toArray(new String[times_tamps.size()]);
		dateToDay = new ArrayList<String>();
		for (int j = 0; j < keyweek1.length; j++) {

			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

			String day = null;
			Date dt_new = null;
			try {

				dt_new = formatter.parse(keyweek1[j]);

				SimpleDateFormat full = new SimpleDateFormat("E");
				day = full.format(dt_new);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			dateToDay.add(day);
		}

		String[] keys = dateToDay.toArray(new String[dateToDay.size()]);
		// Scores are parsed as ints; a non-integer throws NumberFormatException, which is caught
		// in displayLifeScoreCount.
		@SuppressWarnings("unchecked")
		ArrayList<String> values11 = (ArrayList<String>) active_points.clone();

		String[] values1 = values11
				.toArray(new String[values11.size()]);

		int[] values = new int[values1.length];

		for (int k = 0; k < values1.length; k++) {
			values[k] = Integer.parseInt(values1[k]);
		}

		XYSeries lifeScoreSeries = new XYSeries("Active Points");
		XYSeries bestSeries = new XYSeries("Best");
		XYSeries averageSeries = new XYSeries("Average");

		double sum = 0, average = 0, bestLifeScore = 0;
		int val = 0, zeroDays = 0;

		// Bar i is drawn at x = i; zero days are counted so they are left out of the average.
		for (int i=0 ;i<values.length;i++) {
			 // values for  bar chart
			int counts = values[i];
			sum=sum+counts;	
			lifeScoreSeries.add(i, counts);
			if (counts == 0)
			zeroDays = zeroDays + 1;
		}
		// Example: 0, 100, 200 give sum 300, one zero day, val 2, average 150. Forcing val to 1
		// avoids dividing by zero when every day is 0, which makes the average 0.
		bestLifeScore=ConversionMethods.maxValueInArray(values);
		val = values.length - zeroDays;

		if (val == 0)
			val = 1;

		// The lines run from x = -1 to length, e.g. -1..7 for seven days, so they span the whole
		// -0.5..6.5 view.
		for (int x = -1; x < values.length + 1; x++) {

			// (sum) / no of days
			average = (sum) / val;

			bestSeries.add(x, bestLifeScore);
			averageSeries.add(x, average);

		}

		// Best and average are cut to ints and grouped in US format; the 7-day field shows the
		// same average.
		tv_best.setText(NumberFormat.getNumberInstance(Locale.US).format((int)bestLifeScore));
		tv_average.setText(NumberFormat.getNumberInstance(Locale.US).format((int)average));
		// last7days average count
		tv_last7lifeScore.setText(NumberFormat.getNumberInstance(Locale.US).format((int)average));
	
		
		
		// Series order must match the renderers and combined-chart indices below: 0 bars, 1
		// average, 2 best.
		XYMultipleSeriesDataset combine_dataSet = new XYMultipleSeriesDataset();

		combine_dataSet.addSeries(lifeScoreSeries);
		combine_dataSet.addSeries(averageSeries);
		combine_dataSet.addSeries(bestSeries);

		// first series for Steps data
		XYSeriesRenderer ActivePointrenderer = new XYSeriesRenderer();
		ActivePointrenderer.setColor(Color.WHITE);
		ActivePointrenderer.setFillPoints(true);
		ActivePointrenderer.setLineWidth(1);
		ActivePointrenderer.setDisplayChartValues(false);
		ActivePointrenderer.setChartValuesTextSize(18);
		ActivePointrenderer.setDisplayChartValuesDistance(18);
		
		// transparent series for best line
		XYSeriesRenderer Transparent__renderer = new XYSeriesRenderer();
		Transparent__renderer.setColor(Color.TRANSPARENT);
		Transparent__renderer.setFillPoints(true);
		Transparent__renderer.setLineWidth(chartTextValue(1.5f));
		Transparent__renderer.setDisplayChartValues(false);
		Transparent__renderer.setChartValuesTextSize(18);
		Transparent__renderer.setDisplayChartValuesDistance(18);

		XYSeriesRenderer averageRenderer = new XYSeriesRenderer();
		averageRenderer.setColor(Color.WHITE);
		averageRenderer.setFillPoints(true);
		averageRenderer.setLineWidth(chartTextValue(1.5f));
		averageRenderer.setDisplayChartValues(false);
		averageRenderer.setChartValuesTextSize(18);
		averageRenderer.setDisplayChartValuesDistance(18);
		averageRenderer.setStroke(BasicStroke.DASHED);

		// multiple renderer
		XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();
		multiRenderer.setLabelsColor(getResources().getColor(R.color.white));
		multiRenderer.setXLabelsColor(getResources().getColor(R.color.white));
		multiRenderer.setYLabelsColor(0, getResources().getColor(R.color.white));
		multiRenderer.setApplyBackgroundColor(true);
		multiRenderer.setBackgroundColor(Color.TRANSPARENT);
		multiRenderer.setMarginsColor(getResources().getColor(R.color.glass_effect_graphs));
		multiRenderer.setClickEnabled(true);
		multiRenderer.setGridColor(Color.TRANSPARENT);
		multiRenderer.setShowGrid(true);
		multiRenderer.setShowGridY(true);
		// Numeric axis labels are turned off so only the weekday text labels added below show.
		multiRenderer.setXLabels(0);
		multiRenderer.setYLabels(0);
		// -0.5..6.5 frames the seven bar slots 0..6 with half a slot of padding.
		multiRenderer.setXAxisMin(-0.5);
		multiRenderer.setXAxisMax(6.5);
		multiRenderer.setBarSpacing(chartTextValue(0.5f));
		multiRenderer.setBarWidth(chartTextValue(10));
		// Gives 10% headroom above the best bar, e.g. best 200 sets the axis top to 220.
		multiRenderer.setYAxisMax(bestLifeScore+(0.10)*bestLifeScore);
		multiRenderer.setYAxisMin(0);
		multiRenderer.setAxisTitleTextSize(chartTextValue(12));
		multiRenderer.setChartTitleTextSize(20);
		multiRenderer.setLabelsTextSize(chartTextValue(12));
		multiRenderer.setLegendTextSize(18);
		multiRenderer.setPanEnabled(false, false);
		multiRenderer.setZoomEnabled(false, false);
		multiRenderer.setShowLegend(false);
		multiRenderer.setYLabelsAlign(Paint.Align.CENTER);
		multiRenderer.setMargins(new int[] { 5, 1, -10, 5 });
		// Labels read the newest entry from the last index. The last slot reads "Today" when the
		// newest date is today, otherwise its weekday.
		for (int k = 1; k < times_tamps.size(); k++) {

			if (times_tamps.get(times_tamps.size() - 1).equalsIgnoreCase(
					ConversionMethods.getNowTime("yyyy-MM-dd"))) {
				multiRenderer.addXTextLabel(k, getResources().getString(R.string.tv_today));
			} else {
				multiRenderer.addXTextLabel(k, keys[keys.length - 1]);
			}

			// Later labels at the same x replace earlier ones. For seven dates, pass k marks slot
			// k with the last label, then the next pass writes slot k's own weekday there. So
			// slots 0..5 end up as weekdays and slot 6 as "Today" or the last weekday.
			try {
				if (k < keys.length)
					multiRenderer.addXTextLabel(k - 1, keys[k - 1]);
			}

			catch (Exception e) {

				e.printStackTrace();
			}
		}
		multiRenderer.addSeriesRenderer(ActivePointrenderer);
		// When average and best match as ints, the average renderer is used for both lines, so the
		// best line is drawn dashed over the average.
		if ((int) average != (int) bestLifeScore) {
			multiRenderer.addSeriesRenderer(averageRenderer);
			multiRenderer.addSeriesRenderer(Transparent__renderer);	
			
		} else {
			multiRenderer.addSeriesRenderer(averageRenderer);
			multiRenderer.addSeriesRenderer(averageRenderer);
		
		}
		LinearLayout layout = (LinearLayout) rootView
				.findViewById(R.id.chart_container3);
		CombinedXYChart.XYCombinedChartDef[] types = new CombinedXYChart.XYCombinedChartDef[] {
				new CombinedXYChart.XYCombinedChartDef("Bar", 0) ,
				new CombinedXYChart.XYCombinedChartDef("Line", 1),
				new CombinedXYChart.XYCombinedChartDef("Line", 2)	};
		// Bars use series 0 and lines use series 1 and 2, matching the dataset order.
		mChart = ChartFactory.getCombinedXYChartView(getActivity(),
				combine_dataSet, multiRenderer, types);	
		
		// Tapping the chart flips to the other side and hides sharing; btn_backFlip flips back.
		mChart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnimationFactory.flipTransition(viewAnimator,
						AnimationFactory.FlipDirection.LEFT_RIGHT);
				mmainActivity.shareActionBtn.setVisibility(View.GONE);	
			}
		});
		// The container was emptied by displayLifeScoreCount before this call, so charts do not
		// stack.
		layout.addView(mChart);

	}

	// Date picker start
	@SuppressLint("ValidFragment")
	public static class DatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {
		/**
		 * The picker opens on today, is limited to dates from the Constants minimum up to just
		 * before now.
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			DatePickerDialog dp = new DatePickerDialog(getActivity(), this,
					year, month, day);
			// Calendar Min date
			Calendar mincal = Calendar.getInstance();
			// Clearing to epoch first zeroes the milliseconds, which set(y, m, d, 0, 0, 0) leaves
			// alone.
			mincal.setTimeInMillis(0);
			mincal.set(Constants.calenderMinDateYear, Constants.calenderMinDateMonth, Constants.calenderMinDateDay, 0, 0, 0);
			dp.getDatePicker().setMinDate(mincal.getTimeInMillis());

			dp.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);// Disable
																				// Future
																				// Date

			return dp;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			Calendar c = Calendar.getInstance();
			// The current time of day is kept, but formatting to yyyy-MM-dd drops it.
			c.set(year, month, day);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String selectedDate = sdf.format(c.getTime());
			String formattedDate = ConversionMethods.getTodaysDate();
			Date date1 = null;
			Date date2 = null;
			try {
				date1 = sdf.parse(selectedDate);
				date2 = sdf.parse(formattedDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			boolean after = date1.after(date2);
			if (after) {
				Toast.makeText(getActivity(),getResources().getString(R.string.selectvaliddate),
						Toast.LENGTH_SHORT).show();

			} else {
				mmainActivity.activepointsfragmentM.displayAll(selectedDate);
			}
		}
	}
	// Date picker end
	// 360LifeScore Previes Functionilty
	public void previesDisplay() {
	
		SimpleDateFormat sdf2 = new SimpleDateFormat("MMM dd, yyyy");
		// Starts from the date shown in tv_date, converted to yyyy-MM-dd.
		String selectedDate = tv_date.getText().toString().trim();
		DB_User_Health db_User_Health = new DB_User_Health();
		selectedDate = ConversionMethods.dateConvertorForDeviceSync(selectedDate,"MMM dd, yyyy", "yyyy-MM-dd");
		// The database returns the previous date to show, or null, in which case nothing changes.
		String isDataValidForDate = db_User_Health.getPreviesDate(getActivity(),Integer.valueOf(user_id), selectedDate);
		
				if(isDataValidForDate != null){
					mmainActivity.activepointsfragmentM.displayAll(isDataValidForDate);
				}

	}
	// 360LifeScore Next Functionilty
	public void nextDisplay() {
	
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MMM dd, yyyy");
		String selectedDate = tv_date.getText().toString().trim();
		DB_User_Health db_User_Health = new DB_User_Health();
		selectedDate = ConversionMethods.dateConvertorForDeviceSync(selectedDate,"MMM dd, yyyy", "yyyy-MM-dd");
		// Same as previesDisplay, but asks for the next date; null leaves the display unchanged.
		String isDataValidForDate = db_User_Health.getNextDate(getActivity(),Integer.valueOf(user_id), selectedDate);
		
		
			if(isDataValidForDate != null){
				mmainActivity.activepointsfragmentM.displayAll(isDataValidForDate);
			}

	}
	
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// When this page becomes visible, its title string is stored in the static
		// Constants.UserVisibleHint.
		if (isVisibleToUser) {
			Constants.UserVisibleHint = mmainActivity.getResources().getString(R.string.tv_lifeScore);			
			
		}
	}
}
