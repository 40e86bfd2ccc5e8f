/*
 * Shows one day's ActivePoints and a seven-day chart inside MainActivity, and drives the date
 * navigation that refreshes the app's other day cards. onCreateView reads the user id and
 * preferences, wires the views, then calls displayActivePoint for today. displayActivePoint reads
 * that day's health row, fills the category figures and goal bar, and passes the last seven stored
 * days to openWeeklyChart. Arrow taps, the date picker and previesDisplay/nextDisplay look up a
 * stored date and route it through displayAll on the card instance held by MainActivity.
 * displayAll then updates this card and the sleep, life score, steps, distance, calories, weight
 * and medals cards; user_id, sharedPreferences and the view fields must already be set by
 * onCreateView.
 */
package com.talsatra.remfitactive;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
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
import android.view.Gravity;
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

import com.talsatra.remfitactive.DBContact.ContactPedometer;
import com.talsatra.remfitactive.DBContact.ContactUser_Helth;
import com.talsatra.remfitactive.Database.DB_Goal;
import com.talsatra.remfitactive.Database.DB_Pedometer;
import com.talsatra.remfitactive.Database.DB_User_Health;
import com.talsatra.remfitactive.adapter.AnimationFactory;
import com.talsatra.remfitactive.bluetooth.le.ResolveData;
import com.talsatra.remfitactive.googleanalytics.MyApplication;
import com.talsatra.remfitactive.model.Constants;
import com.talsatra.remfitactive.sessionmanager.SessionManager;
import com.talsatra.remfitactive.tools.ConversionMethods;
import com.talsatra.remfitactive.tools.Tools;
import com.talsatra.remfitactive.tooltips.ActionItem;
import com.talsatra.remfitactive.tooltips.QuickAction;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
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
public class ActivePointsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

	/**
	 * Root of the inflated layout, kept between onCreateView calls so its former parent can be
	 * emptied before the view is inflated again.
	 */
	private View rootView;
	/**
	 * Taken from the session in sharedPreferences() and parsed with Integer.valueOf for every
	 * database query, so a missing id makes those calls throw into their catch blocks.
	 */
	private String user_id;
	/**
	 * Reset to the current time by setCurrentDate and getCurrentDate; displayAll reads its AM/PM
	 * marker from this field, not from the date being shown.
	 */
	private Calendar calendar;
	SessionManager session;
	private SwipeRefreshLayout swipeLayout;
	private Button btn_backFlip, btn_month, btn_year,btnAddActivity;
	private ViewAnimator viewAnimator;
	private ImageView next_item, previous_item, imageViewActiveToolTip,imageViewActiveTutorial;
	private TextView tv_date, tv_point, tv_head, tv, tv_veryactive, tv_active, tv_extreactive,tv_manual_active,manualactiveText,extreactiveText,veryactiveText,activeText;
	private TextView tv_best, tv_average;
	/**
	 * Replaced by a new chart view on every openWeeklyChart call.
	 */
	private GraphicalView mChart;
	/**
	 * Static, so every instance and the static DatePickerFragment reach one activity; its
	 * activepointsfragmentM field is the card instance that all date navigation goes through.
	 */
	private static MainActivity mmainActivity;
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor loginPrefsEditor;
	
	private ProgressBar goalProgressbar;
	private TextView userGoal;
	/**
	 * Elapsed-realtime stamp of the last accepted tutorial tap; taps within 1000 ms of it are
	 * ignored.
	 */
	private long mLastClickTime = 0;
	/**
	 * Used when the system recreates the fragment; mmainActivity is then taken from the attached
	 * activity in onCreateView.
	 */
	public ActivePointsFragment() {}

	/**
	 * Stores the activity in a static field, so every instance and the static DatePickerFragment
	 * reach the same MainActivity; onCreateView refreshes it from the attached activity, so an
	 * instance made with the no-arg constructor also has it set before initView uses it.
	 */
	public ActivePointsFragment(MainActivity mainActivity) {
	    this.mmainActivity = mainActivity;
	} 
	/**
	 * Builds the card and shows today; later navigation reuses the listeners set here.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Refreshes the static reference so initView and the click handlers use the activity this
		// instance is attached to.
		if (getActivity() instanceof MainActivity) {
			mmainActivity = (MainActivity) getActivity();
		}
		// rootView may still hold a view from an earlier inflation; its old parent is emptied so the
		// same view is never attached to two parents before a fresh inflate replaces it.
		if (rootView != null) {
	        ViewGroup parent = (ViewGroup) rootView.getParent();
	        if (parent != null)
	            parent.removeAllViews();
	    }
		
		// Everything after inflation shares one try with an empty catch, so a failure part way,
		// for example a null user_id, leaves later listeners unset and the view is still returned.
		try {
			rootView = inflater.inflate(R.layout.active_points_fragment, container, false);
		
			// Order matters: sharedPreferences() sets user_id and the preferences before initView
			// and the database calls below read them.
			sharedPreferences();
			initView();
			
			// Opens the tutorial overlay once; clearing the global flag keeps it from opening
			// again on the next inflation.
			if (Constants.isActiveOverlayLoaded) {
				Intent intent = new Intent(getActivity(), OverlayAll.class);
				intent.putExtra("activity", "activepoints");
				startActivity(intent);
				Constants.isActiveOverlayLoaded = false;
			}
			setCurrentDate();
			previous_item.setOnClickListener(Onclick);
			next_item.setOnClickListener(Onclick);
			btn_month.setOnClickListener(Onclick);
			btn_year.setOnClickListener(Onclick);
			btn_backFlip.setOnClickListener(Onclick);
			tv_date.setOnClickListener(Onclick);
			imageViewActiveToolTip.setOnClickListener(Onclick);
			btnAddActivity.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The manual-entry screen opens at once when the sync option is anything but
					// "off". With "off" it also needs a stored device address, a firmware number
					// above 15030000 and at least one health row for today. A null option does
					// nothing.
					String getDeviceSyncOption =sharedPreferences.getString("DEVICE_SYNC_OPTION", null);
					if(getDeviceSyncOption != null){
						if (getDeviceSyncOption.equalsIgnoreCase("off")) {
							SessionManager SessionM = new SessionManager();
							String address = SessionM.getUserDeviceAddress(getActivity());
							// An address that is null, the text "null" or empty leaves the tap
							// with no effect.
							if(address == null || address.equalsIgnoreCase("null") || address.equals("")){
							}else{
								try {
									DB_Pedometer db = new DB_Pedometer();
							        ContactPedometer userPedometer = new ContactPedometer();
							        userPedometer = db.getOneUserPedometer(Integer.valueOf(user_id),getActivity());
							        
							        int deviceFirmwareVersion;
							        try{
							        	// The firmware version is stored as text; a non-numeric
							        	// value falls back to 15030000, which lands in the
							        	// no-action branch below.
							        	deviceFirmwareVersion = Integer.valueOf(userPedometer.getPedometerFirmwareVersion());
							        }catch (NumberFormatException e) {
							        	e.printStackTrace();
							        	deviceFirmwareVersion = 15030000;
							        }
									if (deviceFirmwareVersion <= 15030000) {
									}else{
										DB_User_Health helthdb = new DB_User_Health();
										// Counts this user's rows for today, using
										// getCurrentDate's yyyy-MM-dd form; zero rows gives the
										// sync toast instead of the entry screen.
										int healthcount = helthdb.getUserDataCount(getActivity(), Integer.valueOf(user_id), getCurrentDate());
										if (healthcount>=1) {
											Intent overlay = new Intent(getActivity(), AddManualActivePoints.class);
											startActivity(overlay);
										}else{
											Toast toast = Toast.makeText(getActivity(),"Need to do sync first !", Toast.LENGTH_LONG);
											toast.setGravity(Gravity.CENTER |Gravity.CENTER, 0, 0);
											toast.show();
										}
										
									}
								}catch (Exception e) {
								}
							}
						}else{
							Intent overlay = new Intent(getActivity(), AddManualActivePoints.class);
							startActivity(overlay);
						}
					};
				}
			});
			imageViewActiveTutorial.setOnClickListener(Onclick);
			
			// Both branches show today first. When rows exist but today's data is not valid, the
			// card steps back to the previous stored date via the shared instance, which reads the
			// header date just set to today.
			DB_User_Health helthdb = new DB_User_Health();
			int healthcount = helthdb.UserHealthCount(getActivity(), Integer.valueOf(user_id));
			if (healthcount == 0) {
				displayActivePoint(ConversionMethods.getNowTime("yyyy-MM-dd"));
			}else{
				displayActivePoint(ConversionMethods.getNowTime("yyyy-MM-dd"));
				boolean isValidData = helthdb.getIsDataValidForDate(getActivity(), Integer.valueOf(user_id), ConversionMethods.getNowTime("yyyy-MM-dd"));
						if(!isValidData){
							mmainActivity.activepointsfragmentM.previesDisplay();
						}
			}
			
		} catch (Exception e) {
		}
		
		return rootView;
	}

	/**
	 * Weekday names for the chart's x labels, rebuilt on each openWeeklyChart call.
	 */
	private ArrayList<String> dateToDay = null;

	/**
	 * Draws the week as bars plus flat best and average lines. Both lists are reversed in place,
	 * so the caller's lists change too. Example: points 30, 0, 50 become y 50, 0, 30; the total is
	 * 80, restDays is 1, days is 7 - 1 = 6, so the average is 80 / 6 ≈ 13.3 and the best is 50.
	 */
	private void openWeeklyChart(ArrayList<String> points,
			ArrayList<String> dates) {
		
		System.out.println("Before Reversing : " + points);
		Collections.reverse(points);
		System.out.println("After Reversing : " + points);
		
		System.out.println("Before Reversing : " + dates);
		Collections.reverse(dates);
		System.out.println("After Reversing : " + dates);
		
		// Each yyyy-MM-dd date becomes a short weekday name in the default locale; a date that
		// fails to parse adds null, which keeps day aligned with the points by index.
		String[] datee = dates.toArray(new String[dates.size()]);

		dateToDay = new ArrayList<String>();
		for (int i = 0; i < datee.length; i++) {
			String day = null;
			SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
			Date date;
			try {
				date = formatter1.parse(datee[i]);
				day = (String) new SimpleDateFormat("E").format(date);

			} catch (ParseException e) {
				e.printStackTrace();
			}
			dateToDay.add(day);
		}
		String[] day = dateToDay.toArray(new String[dateToDay.size()]);

		// Points are parsed as ints; a non-numeric entry throws NumberFormatException out of this
		// method, which displayActivePoint's catch receives.
		ArrayList<String> rank1 = (ArrayList<String>) points.clone();
		String placesScore[] = rank1.toArray(new String[rank1.size()]);
		int[] y = new int[placesScore.length];
		for (int i = 0; i < placesScore.length; i++) {
			y[i] = Integer.parseInt(placesScore[i]);
		}
		XYSeries series1 =  new XYSeries("Active Points");
		XYSeries BestValueline =  new XYSeries("Best");
		XYSeries AverageValueline =  new XYSeries("Average");
		double ToatlActivePointsCount =0;
		double AverageValue = 0;
		int restDays = 0;
		// Bars sit at x = 0 to n-1; days with zero points are counted as rest days for the
		// average.
		for (int k = 0; k < y.length; k++) {
			ToatlActivePointsCount = ToatlActivePointsCount + y[k];
			series1.add(k,y[k]);
			int count = y[k];
			if(count == 0){
				restDays++;
			}
		}
		double maxValue = ConversionMethods.maxValueInArray(y);
		// The divisor assumes a seven-day week: active days out of seven, never below 1, so an
		// all-zero week averages 0 instead of dividing by zero.
		int days = 7 - restDays;
		if(days == 0){
			days = 1;
		}
		// For a seven-point week the lines run from x = -1 to 7, wider than the -0.5 to 6.5 axis
		// range set below, so they reach both plot edges.
		for (int i = -1; i <= y.length; i++) {
			AverageValue = ToatlActivePointsCount / days;
			BestValueline.add(i, maxValue);
			AverageValueline.add(i,AverageValue);
		}
		
		// Both figures are truncated to int and grouped with US separators, so an average of
		// 1234.8 shows as 1,234.
		tv_best.setText(NumberFormat.getNumberInstance(Locale.US).format((int) maxValue));
		tv_average.setText(NumberFormat.getNumberInstance(Locale.US).format((int) AverageValue));
		
		// Multiple Series
		XYMultipleSeriesDataset multipleSeriesDataset = new XYMultipleSeriesDataset();
		// Series order is positional: 0 bars, 1 average, 2 best, matched to the renderers added
		// below and to the chart-type definitions.
		multipleSeriesDataset.addSeries(series1);
		multipleSeriesDataset.addSeries(AverageValueline);
		multipleSeriesDataset.addSeries(BestValueline);

		XYSeriesRenderer redRenderer = new XYSeriesRenderer();
		redRenderer.setColor(Color.WHITE);
		redRenderer.setFillPoints(true);
		redRenderer.setLineWidth(1.0f);
		redRenderer.setDisplayChartValues(false);
		redRenderer.setChartValuesTextSize(18.0f);
		redRenderer.setDisplayChartValuesDistance(18);

		XYSeriesRenderer yellowRenderer = new XYSeriesRenderer();
		// Renders series 2, the best line, in a transparent colour; its value still shows in
		// tv_best.
		yellowRenderer.setColor(Color.TRANSPARENT);
		yellowRenderer.setFillPoints(true);
		yellowRenderer.setLineWidth(chartTextValue(1.5f));
		yellowRenderer.setDisplayChartValues(false);
		yellowRenderer.setChartValuesTextSize(18.0f);
		yellowRenderer.setDisplayChartValuesDistance(18);
		
		// Renders series 1, the average line, as a white dashed stroke.
		XYSeriesRenderer greenRenderer = new XYSeriesRenderer();
		greenRenderer.setColor(Color.WHITE);
		greenRenderer.setFillPoints(true);
		greenRenderer.setLineWidth(chartTextValue(1.5f));
		greenRenderer.setDisplayChartValues(false);
		greenRenderer.setChartValuesTextSize(18.0f);
		greenRenderer.setDisplayChartValuesDistance(18);
		
		// dot/dash line
		greenRenderer.setStroke(BasicStroke.DASHED);
		// chart Properties
		XYMultipleSeriesRenderer multipleSeriesRenderer = new XYMultipleSeriesRenderer();
		
		multipleSeriesRenderer.setLabelsColor(getResources().getColor(R.color.white));
		multipleSeriesRenderer.setXLabelsColor(getResources().getColor(R.color.white));
		multipleSeriesRenderer.setYLabelsColor(0,getResources().getColor(R.color.white));
		multipleSeriesRenderer.setApplyBackgroundColor(true);
		multipleSeriesRenderer.setBackgroundColor(Color.TRANSPARENT);
		multipleSeriesRenderer.setMarginsColor(getResources().getColor(R.color.glass_effect_graphs));
		multipleSeriesRenderer.setClickEnabled(true);
		multipleSeriesRenderer.setGridColor(Color.TRANSPARENT);
		multipleSeriesRenderer.setShowGrid(true);
		multipleSeriesRenderer.setShowGridY(true);

		// No automatic labels: the x axis gets weekday text below and the y axis gets none.
		multipleSeriesRenderer.setXLabels(0);
		multipleSeriesRenderer.setYLabels(0);
		multipleSeriesRenderer.setXAxisMin(-0.5);
		multipleSeriesRenderer.setXAxisMax(6.5);
		multipleSeriesRenderer.setBarSpacing(chartTextValue(0.5f));
		multipleSeriesRenderer.setBarWidth(chartTextValue(10f));
		// Ten percent headroom above the best day, so 200 gives a maximum of 220; a best of 0
		// gives a maximum of 0.
		multipleSeriesRenderer.setYAxisMax(maxValue + (0.10 * maxValue));
		multipleSeriesRenderer.setYAxisMin(0);
		multipleSeriesRenderer.setAxisTitleTextSize(chartTextValue(12f));
		multipleSeriesRenderer.setChartTitleTextSize(20.0f);
		multipleSeriesRenderer.setLabelsTextSize(chartTextValue(12f));
		multipleSeriesRenderer.setLegendTextSize(18.0f);
		multipleSeriesRenderer.setPanEnabled(false, false);
		multipleSeriesRenderer.setZoomEnabled(false, false);
		multipleSeriesRenderer.setShowLegend(false);
		multipleSeriesRenderer.setYLabelsAlign(Paint.Align.CENTER);
		multipleSeriesRenderer.setMargins(new int[] {5,1,-10,5});
		
		// Reads index 6, so at least seven dates are required. Each pass writes the today text or
		// day[6] at i, then day[i-1] at i-1, overwriting the previous pass. With seven dates
		// ending today, labels 0 to 5 end as weekday names and label 6 as the today string.
		for (int i = 1; i < dates.size(); i++) {
			if(dates.get(6).equalsIgnoreCase(ConversionMethods.getNowTime("yyyy-MM-dd"))){
				multipleSeriesRenderer.addXTextLabel(i,getResources().getString(R.string.tv_today));
			}else{
				multipleSeriesRenderer.addXTextLabel(i, day[6]);
			}
			try {
				if(i < day.length){
					multipleSeriesRenderer.addXTextLabel(i-1,day[i-1]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		multipleSeriesRenderer.addSeriesRenderer(redRenderer);
		// When the truncated average equals the truncated best, the dashed renderer is used for
		// both lines, so the best line is drawn over the average.
		if (!((int) AverageValue == (int) maxValue)) {
			multipleSeriesRenderer.addSeriesRenderer(greenRenderer);
			multipleSeriesRenderer.addSeriesRenderer(yellowRenderer);
		}else{
			multipleSeriesRenderer.addSeriesRenderer(greenRenderer);
			multipleSeriesRenderer.addSeriesRenderer(greenRenderer);
		}
		LinearLayout linechart = (LinearLayout) rootView.findViewById(R.id.chart_container3);
		// Series 0 is drawn as bars and series 1 and 2 as lines.
		CombinedXYChart.XYCombinedChartDef[] types = new CombinedXYChart.XYCombinedChartDef[] {
                new CombinedXYChart.XYCombinedChartDef("Bar",0),
                new CombinedXYChart.XYCombinedChartDef("Line",1),
                new CombinedXYChart.XYCombinedChartDef("Line",2)};
		ActivePointsFragment.this.mChart = ChartFactory.getCombinedXYChartView(getActivity(),  multipleSeriesDataset,multipleSeriesRenderer,types);
		// Tapping the chart flips viewAnimator to its other face and hides the share button;
		// btn_backFlip flips back and shows it again.
		ActivePointsFragment.this.mChart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vi) {
				AnimationFactory.flipTransition(viewAnimator,AnimationFactory.FlipDirection.LEFT_RIGHT);
				mmainActivity.shareActionBtn.setVisibility(View.GONE);
			}
		});
		linechart.addView(ActivePointsFragment.this.mChart);
		
	}
	
	/**
	 * One listener for all card views, dispatched on view id. The tooltip items are built on every
	 * tap, though only the tooltip case shows them.
	 */
	protected View.OnClickListener Onclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ActionItem lifeScoreItem = new ActionItem(1, getResources().getString(R.string.tooltip_for_activecard));
			lifeScoreItem.setSticky(true);
			final QuickAction quickActivePointstip = new QuickAction(getActivity(), 2);
			switch (v.getId()) {
			
			// Navigation runs on the instance stored in MainActivity rather than this, so every
			// copy of the card drives the same one.
			case R.id.previous_item:
				try {
					mmainActivity.activepointsfragmentM.previesDisplay();
				} catch (Exception e) {
				}
				break;

			case R.id.next_item:
				mmainActivity.activepointsfragmentM.nextDisplay();
				break;

			// The monthly and yearly graphs receive fragment_name 1 in their arguments before they
			// replace this fragment.
			case R.id.btn_month:
				Bundle b = new Bundle();
				b.putInt("fragment_name", 1);
				Fragment frangmentMonthly = (Fragment) new GraphsMonthlyFragment();
				frangmentMonthly.setArguments(b);
				mmainActivity.replaceFragment(mmainActivity, frangmentMonthly,"GraphsMonthly");
				break;
				
			case R.id.btn_year:
				Bundle b1 = new Bundle();
				b1.putInt("fragment_name", 1);
				Fragment frangmentYearly = (Fragment) new GraphsYearlyFragment();
				frangmentYearly.setArguments(b1);
				mmainActivity.replaceFragment(mmainActivity, frangmentYearly,"GraphsYearly");
				break;

			case R.id.btn_backFlip:
				AnimationFactory.flipTransition(viewAnimator,AnimationFactory.FlipDirection.LEFT_RIGHT);
				mmainActivity.shareActionBtn.setVisibility(View.VISIBLE);
				break;
			case R.id.tv_date:
				// Opens the static picker; its result comes back through displayAll on the shared
				// instance.
				new DatePickerFragment().show(getFragmentManager(), "datePicker");
				break;
			case R.id.imageViewActiveToolTip:
				quickActivePointstip.addActionItem(lifeScoreItem);
				quickActivePointstip.show(v);
				break;
			case R.id.imageViewActiveTutorial:
			{
				// Example: taps at 5000 ms and 5600 ms open the overlay once, because the second
				// is under 1000 ms later.
				if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
			        return;
			    }
			    mLastClickTime = SystemClock.elapsedRealtime();
				Intent overlay = new Intent(getActivity(), OverlayAll.class);
				overlay.putExtra("activity", "activepoints");
				startActivity(overlay);
			}
				break;
				// Replaces with Settings and then at once with Goals, both through
				// MainActivity.replaceFragment; the goal label below does the same.
				case R.id.goalProgressbar: {
				mmainActivity.shareActionBtn.setVisibility(View.GONE);
				Fragment fragment = (Fragment) new SettingFragment();
				mmainActivity.replaceFragment(mmainActivity, fragment,"Settings");
				GoalsFragment goalfragment = new GoalsFragment();
				mmainActivity.replaceFragment(mmainActivity, goalfragment,"Goals");
			}
				break;
			case R.id.userGoal:
			{
				mmainActivity.shareActionBtn.setVisibility(View.GONE);
				Fragment fragment = (Fragment) new SettingFragment();
				mmainActivity.replaceFragment(mmainActivity, fragment,"Settings");
				GoalsFragment goalfragment = new GoalsFragment();
				mmainActivity.replaceFragment(mmainActivity, goalfragment,"Goals");
			}
				break;
			default:
				break;
			}
			
			if(Constants.USER_PEDOMETER_ADDRESS != null && !Constants.USER_PEDOMETER_ADDRESS.equalsIgnoreCase("null") && !Constants.USER_PEDOMETER_ADDRESS.equals("")){
				v.getId();
			}
		}
	};

	/* Used to set Chart Size according to the Screen size */
	private float chartTextValue(float value) {
		// Converts an sp value to pixels for this display: value times scaled density, so 12 sp at
		// density 2.0 and font scale 1.0 gives 24 px. Needs an attached activity.
		DisplayMetrics Metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(Metrics);
		float rawTxtValue = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, value, Metrics);
		return rawTxtValue;
	}

	/**
	 * its used for the sharedPreferences
	 */
	private void sharedPreferences() {
		// Reads user_id from the session's detail map and opens the private loginPrefs file that
		// the add-activity button and displayAll read.
		session = new SessionManager(getActivity());

		HashMap<String, String> userdetail = session.getUserDetails();
		user_id = userdetail.get("user_id");
		sharedPreferences = getActivity().getSharedPreferences("loginPrefs",	Context.MODE_PRIVATE);
		loginPrefsEditor = sharedPreferences.edit();
	}

	/* init the view */
	private void initView() {
		// Looks up each view from rootView, so it must run after inflation. It also sets
		// MainActivity's toolbar buttons, which needs mmainActivity set.
		swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        // All four refresh colours are transparent, and onRefresh clears the refreshing state at
        // once.
        swipeLayout.setColorSchemeResources(android.R.color.transparent,android.R.color.transparent,android.R.color.transparent,android.R.color.transparent);
        
        
		viewAnimator = (ViewAnimator) rootView.findViewById(R.id.viewFlipper1);
		previous_item = (ImageView) rootView.findViewById(R.id.previous_item);
		next_item = (ImageView) rootView.findViewById(R.id.next_item);
		tv_date = (TextView) rootView.findViewById(R.id.tv_date);
		tv_point = (TextView) rootView.findViewById(R.id.tv_point);
		tv_head = (TextView) rootView.findViewById(R.id.tv_head);
		tv = (TextView) rootView.findViewById(R.id.tv);
		tv_veryactive = (TextView) rootView.findViewById(R.id.tv_veryactive);
		tv_active = (TextView) rootView.findViewById(R.id.tv_active);

		tv_extreactive = (TextView) rootView
				.findViewById(R.id.tv_extreactive);
		tv_manual_active = (TextView) rootView
				.findViewById(R.id.tv_manual_active);
		tv_best = (TextView) rootView.findViewById(R.id.tv_best);
		tv_average = (TextView) rootView.findViewById(R.id.tv_average);
		btn_backFlip = (Button) rootView.findViewById(R.id.btn_backFlip);
		btn_month = (Button) rootView.findViewById(R.id.btn_month);
		btn_year = (Button) rootView.findViewById(R.id.btn_year);
		
		imageViewActiveToolTip = (ImageView) rootView.findViewById(R.id.imageViewActiveToolTip);
		imageViewActiveTutorial = (ImageView) rootView.findViewById(R.id.imageViewActiveTutorial);
		btnAddActivity = (Button) rootView.findViewById(R.id.btnAddActivity);
		goalProgressbar = (ProgressBar) rootView.findViewById(R.id.goalProgressbar);
		goalProgressbar.setOnClickListener(Onclick);
		userGoal = (TextView) rootView.findViewById(R.id.userGoal);
		userGoal.setOnClickListener(Onclick);
		
		mmainActivity.shareActionBtn.setVisibility(View.VISIBLE);
		mmainActivity.helpActionBtn.setVisibility(View.VISIBLE);
		MainActivity.addFriendBtn.setVisibility(View.GONE);
		
		manualactiveText = (TextView) rootView.findViewById(R.id.manualactiveText);
		extreactiveText = (TextView) rootView.findViewById(R.id.extreactiveText);
		veryactiveText = (TextView) rootView.findViewById(R.id.veryactiveText);
		activeText = (TextView) rootView.findViewById(R.id.activeText);
		
		
		// On screens under 790 pixels high, the category labels and values shrink to 12 and the
		// total to 40, in sp, setTextSize's default unit.
		if(Tools.getHeightPixels(getActivity()) < 790){
			manualactiveText.setTextSize(12.0f);
			extreactiveText.setTextSize(12.0f);
			veryactiveText.setTextSize(12.0f);
			activeText.setTextSize(12.0f);
			tv_veryactive.setTextSize(12.0f);
			tv_active.setTextSize(12.0f);
			tv_extreactive.setTextSize(12.0f);
			tv_manual_active.setTextSize(12.0f);
			tv_point.setTextSize(40.0f);
		}
		
	}

	/* new calls */
	private void setCurrentDate() {
		// Writes today in the header as abbreviated month, two-digit day and year; previesDisplay
		// and nextDisplay parse that same pattern back, so the two must stay in step.
		calendar = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy");
		String strDate = format.format(calendar.getTime());
		tv_date.setText(strDate);
	}
	
	/**
	 * Returns today as yyyy-MM-dd, the format the health queries take, and resets calendar to now
	 * as a side effect.
	 */
	private String getCurrentDate() {
		calendar = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String strDate = format.format(calendar.getTime());
		return strDate;
	}

	/**
	 * Ends the swipe indicator immediately and leaves the refresh work to
	 * MainActivity.startProgress.
	 */
	@Override
	public void onRefresh() {
		swipeLayout.setRefreshing(false);
		mmainActivity.startProgress();
	}
	
	
	/**
	 * Sets the goal label and the bar's maximum. The goal comes from the day's health row; if that
	 * lookup throws it falls back to the goal table. An empty goal shows and uses 360. A
	 * non-numeric goal is caught after the label is written, so the old maximum stays.
	 */
	private void goalCalculation(String totalPoints, String date) {
		DB_User_Health helthdb = new DB_User_Health();
		String goalPoints = "";
		try {
			ContactUser_Helth healthpoints = helthdb.getOneUserHealth(Integer.valueOf(user_id), getActivity(),date);
			goalPoints = healthpoints.getGoalActivePoints();
		} catch (Exception e) {
			e.printStackTrace();
			DB_Goal dbgoal = new DB_Goal();
			goalPoints = dbgoal.getOneGoal(Integer.valueOf(user_id), getActivity()).getActivePoints();
		}
		try {
			if (goalPoints.equalsIgnoreCase("")) {
				userGoal.setText(getResources().getString(R.string.of)+ " 360");
				goalProgressbar.setMax(360);
			} else {
				userGoal.setText(getResources().getString(R.string.of)+ " "+ goalPoints);
				goalProgressbar.setMax(Integer.parseInt(goalPoints));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On each resume today's card is redrawn only when today's data counts as valid; otherwise the
	 * shown date is left alone. The screen view is then logged.
	 */
	@Override
	public void onResume() {
		super.onResume();
		DB_User_Health db = new DB_User_Health();
		try {
			boolean validData = db.getIsDataValidForDate(getActivity(), Integer.valueOf(user_id),ConversionMethods.getNowTime("yyyy-MM-dd"));
			if(validData){
				displayActivePoint(ConversionMethods.getNowTime("yyyy-MM-dd"));
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		
		MyApplication.getInstance().trackScreenView("ActivePoints Screen");	
	}

	/**
	 * Fills the card for one yyyy-MM-dd date from one health row. The Active figure is derived so
	 * the four categories add up to the stored total. Any exception resets the figures to 0 and a
	 * second, narrower pass repeats the lookup.
	 */
	public void displayActivePoint(String dateFlag) {
		
		DB_User_Health helthdb = new DB_User_Health();
		try {
			// Only today accepts manual entries; other days show their weekday name instead of the
			// today label.
			if(dateFlag.equalsIgnoreCase(ConversionMethods.getNowTime("yyyy-MM-dd"))){
				btnAddActivity.setVisibility(View.VISIBLE);
				tv.setText(getResources().getString(R.string.tv_today));
			}else{
				btnAddActivity.setVisibility(View.INVISIBLE);
				tv.setText(ConversionMethods.dateConvertor(dateFlag, "yyyy-MM-dd", "EEEE"));
			}
			tv_date.setText(ConversionMethods.dateConvertor(dateFlag, "yyyy-MM-dd", "MMM dd, yyyy"));
			ContactUser_Helth healthpoints = helthdb.getOneUserHealth(Integer.valueOf(user_id), getActivity(),dateFlag);
			
			// Example: stored Active 0, Very 20, Extreme 5, Manual 5, total 50: the sum 30 misses
			// 50, the gap is 20, and 20 + 30 = 50 matches, so Active shows 20.
			int sumOfActiveDBPoints = Integer.valueOf(healthpoints.getActivePoints()) + Integer.valueOf(healthpoints.getVeryActivePoints())
					+ Integer.valueOf(healthpoints.getExtremelyActivePoints())+ Integer.valueOf(healthpoints.getManualActivePoints());
			if (sumOfActiveDBPoints == Integer.valueOf(healthpoints.getTotalActivePoints())) {
				tv_point.setText(healthpoints.getTotalActivePoints());
				tv_active.setText(healthpoints.getActivePoints());
				tv_veryactive.setText(healthpoints.getVeryActivePoints());
				tv_extreactive.setText(healthpoints.getExtremelyActivePoints());
				tv_manual_active.setText(healthpoints.getManualActivePoints());
				
			} else {
				
				// The gap is made positive, so categories summing above the total are handled like
				// ones summing below it.
				int activepoints = Integer.valueOf(healthpoints.getTotalActivePoints()) - sumOfActiveDBPoints;
				if (activepoints < 0) {
					activepoints = -activepoints;
				}
				int sumOfActiveCardPoints = activepoints + Integer.valueOf(healthpoints.getVeryActivePoints())
						+ Integer.valueOf(healthpoints.getExtremelyActivePoints())+ Integer.valueOf(healthpoints.getManualActivePoints());
				if (sumOfActiveCardPoints == Integer.valueOf(healthpoints.getTotalActivePoints())) {
					tv_point.setText(healthpoints.getTotalActivePoints());
					tv_veryactive.setText(healthpoints.getVeryActivePoints());
					tv_extreactive.setText(healthpoints.getExtremelyActivePoints());
					tv_manual_active.setText(healthpoints.getManualActivePoints());
					tv_active.setText(String.valueOf(activepoints));
				} else {
					// Reached when the stored Active is nonzero and the gap alone does not
					// balance; the result then equals the total minus the other three. Example:
					// Active 10, Very 20, Extreme 5, Manual 5, total 50: sum 40, gap 10, card sum
					// 40, second gap 10, so Active shows 20.
					Log.e("", "");
					sumOfActiveCardPoints = Integer.valueOf(healthpoints.getTotalActivePoints()) - sumOfActiveCardPoints;
					sumOfActiveCardPoints = activepoints+ sumOfActiveCardPoints;
					tv_point.setText(healthpoints.getTotalActivePoints());
					tv_veryactive.setText(healthpoints.getVeryActivePoints());
					tv_extreactive.setText(healthpoints.getExtremelyActivePoints());
					tv_manual_active.setText(healthpoints.getManualActivePoints());
					tv_active.setText(String.valueOf(sumOfActiveCardPoints));
				}

			}
			// The goal maximum is set before the day's total is applied, so the progress is not
			// clamped to the previous date's maximum.
			goalProgressbar.setProgress(0);
			goalCalculation(healthpoints.getTotalActivePoints(), dateFlag);
			goalProgressbar.setProgress(Integer.valueOf(healthpoints.getTotalActivePoints()));
				
			((LinearLayout) rootView.findViewById(R.id.chart_container3)).removeAllViews();
			// The old chart was removed just above, so the new chart's addView does not stack a
			// second one.
			ArrayList<String> points = new ArrayList<String>();
			ArrayList<String> dates = new ArrayList<String>();
			ArrayList<String> best = new ArrayList<String>();
			
			ArrayList<ArrayList<String>> last7daysdata = getLast7daysData(dateFlag);
			points=last7daysdata.get(0);
			dates=last7daysdata.get(1);
			// With no stored week the chart area stays empty and tv_best and tv_average keep their
			// previous text.
			if (!points.isEmpty()) {
				openWeeklyChart(points, dates);
			}
			// The share text quotes tv_point as already set: "have" with "Today" for today,
			// otherwise "got" with a short month and day read back from tv_date.
			String strActiveCard = "";
			String date = "Today";
			if (dateFlag.equalsIgnoreCase(ConversionMethods.getNowTime("yyyy-MM-dd"))) {
				date = "Today";
				strActiveCard = "have";
			} else {
				date = ConversionMethods.dateConvertor(tv_date.getText().
						toString(), "MMM dd, yyyy", "MMM dd");
				strActiveCard = "got";
			}
			Constants.ActiveCard_Massage = "I "+ strActiveCard +" " + tv_point.getText().toString()+ " ActivePoints for " + date+ " on my REM-Fit Active. How many do you have? ";
			Constants.ActiveCard_Subject = getResources().getString(R.string.social_sharing_subject);
		}catch (Exception e) {
			e.printStackTrace();
			tv_point.setText("0");
			tv_active.setText("0");
			tv_veryactive.setText("0");
			tv_extreactive.setText("0");
			tv_manual_active.setText("0");
			
			 goalProgressbar.setProgress(0);
			 tv_average.setText("0");
			 tv_best.setText("0");
			try {
				ContactUser_Helth healthpoints = helthdb.getOneUserHealth(Integer.valueOf(user_id), getActivity(),dateFlag);
				
				try {
					int sumOfActiveDBPoints = Integer.valueOf(healthpoints.getActivePoints()) + Integer.valueOf(healthpoints.getVeryActivePoints())
							+ Integer.valueOf(healthpoints.getExtremelyActivePoints())+ Integer.valueOf(healthpoints.getManualActivePoints());
					if (sumOfActiveDBPoints == Integer.valueOf(healthpoints.getTotalActivePoints())) {
						tv_point.setText(healthpoints.getTotalActivePoints());
						tv_active.setText(healthpoints.getActivePoints());
						tv_veryactive.setText(healthpoints.getVeryActivePoints());
						tv_extreactive.setText(healthpoints.getExtremelyActivePoints());
						tv_manual_active.setText(healthpoints.getManualActivePoints());
						
					} else {
						
						// Like the main path, Active is the total minus the other three categories.
						int activepoints = Integer.valueOf(healthpoints.getTotalActivePoints()) - sumOfActiveDBPoints
								+ Integer.valueOf(healthpoints.getActivePoints());
						tv_point.setText(healthpoints.getTotalActivePoints());
						tv_veryactive.setText(healthpoints.getVeryActivePoints());
						tv_extreactive.setText(healthpoints.getExtremelyActivePoints());
						tv_manual_active.setText(healthpoints.getManualActivePoints());
						tv_active.setText(String.valueOf(activepoints));

					}
				} catch (Exception e1) {
					e1.printStackTrace();
					tv_point.setText("0");
					tv_veryactive.setText("0");
					tv_extreactive.setText("0");
					tv_manual_active.setText("0");
					tv_active.setText("0");
				}
				// The shared message is set here too, so it quotes this date and not the last one.
				String strActiveCard = "got";
				String date = ConversionMethods.dateConvertor(dateFlag, "yyyy-MM-dd", "MMM dd");
				if (dateFlag.equalsIgnoreCase(ConversionMethods.getNowTime("yyyy-MM-dd"))) {
					date = "Today";
					strActiveCard = "have";
				}
				Constants.ActiveCard_Massage = "I "+ strActiveCard +" " + tv_point.getText().toString()+ " ActivePoints for " + date+ " on my REM-Fit Active. How many do you have? ";
				goalProgressbar.setProgress(0);
				// The goal label is recomputed for this date while the bar stays at 0.
				goalCalculation("0", dateFlag);
				goalProgressbar.setProgress(0);

				((LinearLayout) rootView.findViewById(R.id.chart_container3)).removeAllViews();
				ArrayList<String> points = new ArrayList<String>();
				ArrayList<String> dates = new ArrayList<String>();
				ArrayList<String> best = new ArrayList<String>();
				
				ArrayList<ArrayList<String>> last7daysdata = getLast7daysData(dateFlag);
				points=last7daysdata.get(0);
				dates=last7daysdata.get(1);
				if (!points.isEmpty()) {
					openWeeklyChart(points, dates);
				}
				
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
			} catch (Exception e1) {
			}
		}
	}
	
	/**
	 * Returns two parallel lists: index 0 the daily totals and index 1 the matching dates, one
	 * entry per row, in the order the weekly query gives them.
	 */
	private ArrayList<ArrayList<String>> getLast7daysData(String dateFlag) {
		ArrayList<String> points = new ArrayList<String>();
		ArrayList<String> dates = new ArrayList<String>();
		ArrayList<ArrayList<String>> coordinate = new ArrayList<ArrayList<String>>();
		DB_User_Health helthdb = new DB_User_Health();
		ArrayList<ContactUser_Helth> lastweek = helthdb.getOneUserHealthWeeklyGraph(Integer.valueOf(user_id), getActivity(),dateFlag);
		ContactUser_Helth helth;
		for (Iterator iterator = lastweek.iterator(); iterator.hasNext();) {
			helth = (ContactUser_Helth) iterator.next();
			points.add(helth.getTotalActivePoints());
			dates.add(helth.getDate());
		}
		coordinate.add(0, points);
		coordinate.add(1, dates);
		return coordinate;
	}
	
	/**
	 * Date picker opened from the header date. It defaults to today, rejects dates before the
	 * configured minimum, and sends the chosen day through the shared card instance.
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
	        final Calendar calendar = Calendar.getInstance();
	        // Starting from epoch zero leaves milliseconds at 0, so the minimum is exactly
	        // midnight of the configured day.
	        calendar.setTimeInMillis(0);
	        calendar.set(Constants.calenderMinDateYear, Constants.calenderMinDateMonth,  Constants.calenderMinDateDay,0, 0, 0);
	        dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());

	        return dialog;
	    }
	    
	    /**
	     * Calendar months are 0-based, as the picker gives them. The chosen day and today are
	     * formatted and parsed back so both are at midnight and compare by day only; a later day
	     * shows a toast, otherwise displayAll refreshes every card.
	     */
	    @Override
	    public void onDateSet(DatePicker view, int year, int month, int day) {
	    	Date valid = null,today = null;
	        final Calendar unselectedCalendar = Calendar.getInstance();
	        unselectedCalendar.set(year,month,day);
	        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
	        String unselectedDate = simpledateformat.format(unselectedCalendar.getTime());
	        String todaysDate = ConversionMethods.getTodaysDate();
    		try {
                valid = simpledateformat.parse(unselectedDate);
                today = simpledateformat.parse(todaysDate);
            } catch (ParseException e) {
            	e.printStackTrace();
            }
    		// Last, compare specific dates
            if (valid.after(today)) {
            	Toast.makeText(getActivity(), getResources().getString(R.string.selectvaliddate), Toast.LENGTH_SHORT).show();
    		} else {
  
                mmainActivity.activepointsfragmentM.displayAll(unselectedDate);

    		}
		}
	}
	
	/**
	 * Steps to the nearest stored date before the header date: the header text is turned into
	 * yyyy-MM-dd, the table returns the earlier date, and a null result leaves the screen
	 * unchanged. Errors are swallowed.
	 */
	@SuppressLint("SimpleDateFormat")
	public void previesDisplay() {
		try {
			DateFormat dateformatforweekDayFormat = new SimpleDateFormat("MMM dd, yyyy");
			String nextDate  = tv_date.getText().toString().trim();
			DB_User_Health helthdb = new DB_User_Health();
			String nextDateFormate = ConversionMethods.dateConvertorForDeviceSync(nextDate, "MMM dd, yyyy", "yyyy-MM-dd");
			String previesDate = helthdb.getPreviesDate(getActivity(), Integer.valueOf(user_id), nextDateFormate);
			if (previesDate!=null) {
				mmainActivity.activepointsfragmentM.displayAll(previesDate);
			}	
		} catch (Exception e) {
		}
	}
	
	/**
	 * Mirror of previesDisplay, asking the table for the next stored date after the header date.
	 */
	@SuppressLint("SimpleDateFormat")
	public void nextDisplay() {
		try {
			DateFormat dateinMonthdf = new SimpleDateFormat("yyyy-MM-dd");
			DateFormat dateformatforweekDayFormat = new SimpleDateFormat("MMM dd, yyyy");
			String nextDate  = tv_date.getText().toString().trim();
			DB_User_Health helthdb = new DB_User_Health();
			String nextDateFormate = ConversionMethods.dateConvertorForDeviceSync(nextDate, "MMM dd, yyyy", "yyyy-MM-dd");
			String iNextDate = helthdb.getNextDate(getActivity(), Integer.valueOf(user_id), nextDateFormate);
			if (iNextDate!=null) {
				mmainActivity.activepointsfragmentM.displayAll(iNextDate);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Refreshes every day card for one yyyy-MM-dd date. A sleep index is looked up first; if that
	 * throws, nothing is updated. Each later card has its own try, so one failing card does not
	 * stop the rest.
	 */
	public void displayAll(String date) {
		int position;
		try {
			position = ResolveData.getSleepDataIndex(date);
			// When the sleep card started this navigation, only the sleep card is shown at that
			// index; the flag is cleared on both paths.
			if(SleepCardFragment.isComeFromSleepPreviesToday){
				SleepCardFragment.isComeFromSleepPreviesToday = false;
				mmainActivity.sleepcardfragmentM.displaySleepPoints(position);
				return;
			}else{
				SleepCardFragment.isComeFromSleepPreviesToday = false;
			}
			
		} catch (Exception e) {
			return;
		}
		
		try {
			mmainActivity.activepointsfragmentM.displayActivePoint(date);
		}catch (Exception e) {
		}
    	
		try {
            // AM/PM is read from calendar, last set in setCurrentDate or getCurrentDate, not from
            // the selected date. Locale.US writes "AM" or "PM", whatever the device locale.
            String formattedDate = new SimpleDateFormat("a", Locale.US).format(calendar.getTime());
    		// "stopped" comes from loginPrefs; when present, only the value "active" lets the
    		// sleep card update below.
    		String sleepSessionStoppedCount = sharedPreferences.getString("stopped", null);
    		
    		// In the afternoon and evening a nonzero sleep index is shifted by one; in the
    		// morning, or at index 0, it is used as is. Example: index 2 at PM shows sleep entry
    		// 3.
    		if(sleepSessionStoppedCount != null){
    			if(sleepSessionStoppedCount.equalsIgnoreCase("active")){
    				if(formattedDate.equalsIgnoreCase("AM") || formattedDate.equalsIgnoreCase("A.M.")){
    					mmainActivity.sleepcardfragmentM.displaySleepPoints(position);
    				}else{
    					if(position == 0){
    						mmainActivity.sleepcardfragmentM.displaySleepPoints(position);
    					}else if(position == 1){
    						mmainActivity.sleepcardfragmentM.displaySleepPoints((position+1));
    					}else{
    						mmainActivity.sleepcardfragmentM.displaySleepPoints((position+1));
    					}
    				}
    			}
    		}else{
    			if(formattedDate.equalsIgnoreCase("AM") || formattedDate.equalsIgnoreCase("A.M.")){
    				mmainActivity.sleepcardfragmentM.displaySleepPoints(position);
    			}else{
    				if(position == 0){
						mmainActivity.sleepcardfragmentM.displaySleepPoints(position);
					}else{
						mmainActivity.sleepcardfragmentM.displaySleepPoints((position+1));
					}
    			} 
    		}
			
		} catch (Exception e) {
		}
		
		try {
			mmainActivity.lifescorecardM.displayLifeScoreCount(date);
		}catch (Exception e) {
		}
		
		try {
			mmainActivity.stepscountfragmentM.displayStepsCount(date);
		}catch (Exception e) {
		}
		
		try {
			mmainActivity.distancecoverfragmentM.displayDistanceCover(date);
		}catch (Exception e) {
		}
		
		try {
			mmainActivity.caloriesburnfragmentM.displayCaloriesBurn(date);
		}catch (Exception e) {
		}
		
		try {
			mmainActivity.weightfragmentM.displayWeightValue(date);
		}catch (Exception e) {
		}
		
		// Medals are looked up by the sleep index rather than the date string.
		try {
			mmainActivity.medalsfragmentM.displayMedalAchieved(position);
		}catch (SQLiteCantOpenDatabaseException e1) {
		}catch (Exception e1) {
			
		}
	
	}
	
	/**
	 * When this page becomes visible its title string is stored in Constants.UserVisibleHint; this
	 * needs mmainActivity set, and any exception is ignored.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
	    if (isVisibleToUser) {
	        // fragment is visible, do the setting here
	    	try {
	    		Constants.UserVisibleHint = mmainActivity.getResources().getString(R.string.tv_activepoint);
			} catch (Exception e) {
			}
	        
	        
	    }
	}
}
