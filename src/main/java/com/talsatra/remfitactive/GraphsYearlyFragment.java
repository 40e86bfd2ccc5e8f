/*
 * Shows one year of a user's health data as a month-by-month chart, with the metric chosen by the
 * integer "fragment_name" argument and the year moved by the previous and next arrows. Each redraw
 * goes through displayGraphs, which sets the calendar back pickItemIndex years and reloads that
 * year's records from DB_User_Health into parallel string lists. openGraphsForFragment then picks
 * the list for the metric and hands it to one of two chart builders. Sleep (metric 2) becomes a
 * stacked bar chart of REM, deep and light points over the total, and metrics 1 and 3 to 7 become
 * bars with an average line, plus best and average figures in text views. Both builders clear and
 * refill the same chart container and switch which stats panel is visible, so initView must have
 * bound the views first.
 */
package com.talsatra.remfitactive;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talsatra.remfitactive.DBContact.ContactUser_Helth;
import com.talsatra.remfitactive.Database.DB_User_Health;
import com.talsatra.remfitactive.sessionmanager.SessionManager;
import com.talsatra.remfitactive.tools.ConversionMethods;
import com.talsatra.remfitactive.tools.Tools;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.CombinedXYChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Holds the shown year, the loaded lists and the last built chart as instance state; every redraw
 * runs the database read inline before building a new chart view.
 */
public class GraphsYearlyFragment extends Fragment {
	
	/**
	 * Kept across onCreateView calls; every findViewById in this class goes through it, so it must
	 * be inflated before any other method runs.
	 */
	private View rootView;
	private MenuItem shareItem;


	/**
	 * Date strings, one per record loaded for the year; only the sleep chart reads them, to take
	 * its year label.
	 */
	private ArrayList<String> u30_dateList;
	/**
	 * This and the other year_ lists are filled together in getAllYearlyValues, one entry per
	 * record each, so the same index refers to the same record in every list.
	 */
	private ArrayList<String> year_activeList;
	private ArrayList<String> year_caloriesList;
	private ArrayList<String> year_distanceList;
	private ArrayList<String> year_remPointList;
	private ArrayList<String> year_deepPointList;
	private ArrayList<String> year_lightPointList;
	private ArrayList<String> year_totalSleepList;
	private ArrayList<String> year_lifeScoreList;
	private ArrayList<String> year_stepsList;
	private ArrayList<String> year_weightList;
	
	/**
	 * Year text parsed from the loaded dates by the sleep chart; it is reset to null on each sleep
	 * draw and stays null when no date is non-empty.
	 */
	private String year = null;
	/**
	 * The year being shown; displayGraphs rebuilds it from the current time on every call, and the
	 * sleep chart falls back to it for its label.
	 */
	private Calendar calendar = Calendar.getInstance();
	
	private TextView tv_graph_average;
	private TextView tv_graph_best;
	
	private TextView tv_date;
	private TextView tv_yearly_previous;
	private ImageView previous_graphs;
	private ImageView next_graphs;
	private LinearLayout linearForSleep;
	private LinearLayout linearForOther;
	
	private View btnLayout;
	private ProgressBar goalProgressbar;
	private SwipeRefreshLayout swipeLayout;
	
	private GraphicalView mChart;
	SessionManager session;
	private String user_id;
	/**
	 * Number of years back from the current one; 0 is this year, and the click handler never lets
	 * it go below 0.
	 */
	private int pickItemIndex =0;
	
	/**
	 * Metric code read from the arguments: 1 active points, 2 sleep, 3 steps, 4 distance, 5
	 * calories, 6 weight, 7 life score; any other value draws nothing.
	 */
	private int fragment_name;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// If the view from an earlier call is still attached, all children of its parent are
		// removed before a fresh view is inflated.
		if(rootView!=null){
			ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeAllViews();
		}

		
		rootView = inflater.inflate(R.layout.graphs_yearly_fragment, container, false);
		initView();
		pickItemIndex = 0;
		// On a first creation fragment_name still holds its default 0 here, so this call loads the
		// current year and clears the chart but matches no metric; the chart for the real metric
		// is drawn by the call after the argument is read.
		displayGraphs(0);
		
		Bundle bundle = this.getArguments();
		// Bundle.getInt returns 0 when the key is absent, in which case no chart is drawn.
		fragment_name = bundle.getInt("fragment_name");
		openGraphsForFragment(0,fragment_name);
		
		return rootView;
	}
	
	/**
	 * Redraws for the year num years before the current one: clears the chart container, moves the
	 * calendar, updates the year label, reloads the lists and draws the current metric.
	 */
	private void displayGraphs(int num) {
		LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.chart_yearly);
		layout.removeAllViews();
		if(num==0){
			calendar = Calendar.getInstance();
			tv_date.setText(""+calendar.get(Calendar.YEAR));
			getAllYearlyValues(""+calendar.get(Calendar.YEAR));
			openGraphsForFragment(num,fragment_name);
		}else{
			calendar = Calendar.getInstance();
			int minus = num;
	        minus = -minus;
	        if (minus != 0) {
	        	// Only the year changes; for num 3 the calendar moves from year Y to Y-3 while
	        	// month and day stay at today's.
	        	calendar.add(Calendar.YEAR, minus);
	        } 
			tv_date.setText(""+calendar.get(Calendar.YEAR));
			getAllYearlyValues(""+calendar.get(Calendar.YEAR));
			openGraphsForFragment(num,fragment_name);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	/**
	 * Draws one metric as white bars with a dashed average line and a transparent max line, and
	 * fills the best and average text views. num 0 means the current year, where only months up to
	 * today count toward the shown average.
	 */
	private void openYearlyChart(int num,ArrayList<String> arrayListFromDB) {
		showLayoutforOtherGraphs();
		Date date = new Date();
		Calendar mcal = Calendar.getInstance();
		mcal.setTime(date);
		// One-based month, so March gives 3; used as the size of the current year's averaging
		// window.
		int monthNumber = mcal.get(Calendar.MONTH) + 1;
        double maxvalue, average;
		// Every entry must parse as a number; a null or non-numeric string throws here.
		String n[] = arrayListFromDB.toArray(new String[arrayListFromDB.size()]);
		double[] nd = new double[n.length];
		for (int i = 0; i < n.length; i++) {
			nd[i] = Double.parseDouble(n[i]);
		}
		
		maxvalue = ConversionMethods.maxValueInArray(nd);
		int months;
		// For the current year only the months passed so far are inspected; for past years every
		// loaded entry is.
		if(num == 0){
			months=monthNumber;
		}else{
			months=arrayListFromDB.size();
		}
		int count=0;
		// Counts months with no data inside the window; only the exact string "0" counts, so "0.0"
		// is treated as data. For the current year the list needs at least monthNumber entries or
		// get throws.
		for(int i=0;i<months;i++){
			System.out.println(arrayListFromDB.get(i));
			if(arrayListFromDB.get(i).equalsIgnoreCase("0")){
				count++;
			}
		}
		
		// Number of months with data; for January to March with values 10, 0, 20 this is 2.
		int average_data=months-count;
	    double sum=0;
		// Sums every entry, not just the window.
		for(int i=0;i<n.length;i++){
			sum=sum+Double.parseDouble(n[i]);
		}
		
		XYSeries avgSeries = null;
		XYSeries maxSeries = new XYSeries("");
		XYSeries dataSeries = new XYSeries("");
		// Distance and weight show two decimals; the other metrics show whole numbers.
		switch (fragment_name) {
		case 4:
		case 6:
			
			maxSeries = new XYSeries("");
			// Rounds to two decimals, then groups with US separators, so 1234.567 shows as
			// "1,234.57".
			tv_graph_best.setText(NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(String.format(Locale.US, "%.2f", maxvalue))));
			if(num==0){
				// With no data months average_data is 0, so the division gives NaN for a zero sum;
				// NaN is shown as 0.
				average = sum / average_data;
				
				avgSeries = new XYSeries("Average : "+ NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(String.format(Locale.US, "%.2f", sum/average_data))));
				Double toaverage= Double.parseDouble(String.format(Locale.US, "%.2f", average));
				if(Double.isNaN(toaverage)){
					toaverage = 0.00;
				}
				tv_graph_average.setText(NumberFormat.getNumberInstance(Locale.US).format(toaverage));
			}else{
				average = sum/average_data;
				
				avgSeries = new XYSeries("Average : "+NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(String.format(Locale.US, "%.2f", sum/average_data))));
				Double toaverage= Double.parseDouble(String.format(Locale.US, "%.2f", average));
				if(Double.isNaN(toaverage)){
					toaverage = 0.00;
				}
				tv_graph_average.setText(NumberFormat.getNumberInstance(Locale.US).format(toaverage));
			}
			break;
		default:
			maxSeries = new XYSeries("");
			// Whole-number best value: 1234.6 shows as "1,235".
			tv_graph_best.setText(NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(String.format("%.0f", maxvalue))));
			if(num==0){
				average = sum/average_data;
				avgSeries = new XYSeries("Average : "+ NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(String.format("%.0f", sum/average_data))));
				// The text view keeps up to two decimals even for whole-number metrics, so an
				// average of 15.5 shows "15.5" in the text view while the series title reads "16".
				Double toaverage= Double.parseDouble(String.format(Locale.US, "%.2f", average));
				if(Double.isNaN(toaverage)){
					toaverage = 0.00;
				}
				tv_graph_average.setText(NumberFormat.getNumberInstance(Locale.US).format(toaverage));
				
			}else{
				average = sum/average_data;
				avgSeries = new XYSeries("Average : "+ NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(String.format("%.0f", sum/average_data))));
				Double toaverage= Double.parseDouble(String.format(Locale.US, "%.2f", average));
				if(Double.isNaN(toaverage)){
					toaverage = 0.00;
				}
				tv_graph_average.setText(NumberFormat.getNumberInstance(Locale.US).format(toaverage));
				
			}
		}
		
		try {
			// Integers are tried first; parsing and adding are separate loops so a
			// NumberFormatException arrives before any point is added, and the catch then fills
			// the series with doubles, as for "12.5".
			int[] y = new int[arrayListFromDB.size()];
			
			for (int i = 0; i < n.length; i++) {
				y[i] = Integer.parseInt(n[i]);
			}
			for (int i = 0; i < n.length; i++) {
				dataSeries.add(i, y[i]);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			double[] yNumbers = new double[n.length];
			for (int i = 0; i < n.length; i++) {
				yNumbers[i] = Double.parseDouble(n[i]);
			}
			for (int i = 0; i < n.length; i++) {
				dataSeries.add(i, yNumbers[i]);
			}
		}
		
		// the average line of the current year spreads the sum over the months passed so far
		if(num==0){
			for (int k = -1; k < (n.length+1); k++) {
				// Unlike the text average, this divides by every month so far, zeros included:
				// January to March values 10, 0, 20 in March give 30 / 3 = 10 here but 30 / 2 = 15
				// in the text view.
				average = sum / monthNumber;
				maxSeries.add(k,maxvalue);
				avgSeries.add(k,average);
				
			}
		}else{
			// Points run from -1 to n.length, so with 12 entries 14 points span from -1 to 12 and
			// the lines reach the pan limits past the first and last bar.
			for (int k = -1; k < (n.length+1); k++) {
				// Past years divide by the number of loaded entries: 12 entries summing 600 draw
				// the line at 50, while the text view divides by non-zero months only.
				average = sum / n.length;
				maxSeries.add(k,maxvalue);
				avgSeries.add(k,average);
			
		}
		}
		
		// Series order fixes indices 0 max, 1 average, 2 bars; the renderers and chart definitions
		// below are matched to these positions.
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		dataset.addSeries(maxSeries);
		dataset.addSeries(avgSeries);
		dataset.addSeries(dataSeries);

		// Bar renderer; text sizes go through chartTextValue so they scale with the font scale of
		// the display.
		XYSeriesRenderer seriesRenderer = new XYSeriesRenderer();
		seriesRenderer.setColor(getResources().getColor(R.color.white));
		seriesRenderer.setDisplayChartValues(true);
		seriesRenderer.setChartValuesTextSize(chartTextValue(14));
		seriesRenderer.setDisplayChartValuesDistance((int) chartTextValue(10));
		seriesRenderer.setChartValuesSpacing(chartTextValue(10));
		seriesRenderer.setShowLegendItem(false);
		seriesRenderer.setChartValuesTextAlign(Paint.Align.CENTER);


		// the max line is drawn transparent so it stays hidden
		XYSeriesRenderer maxRenderer = new XYSeriesRenderer();
		maxRenderer.setColor(Color.TRANSPARENT);
		maxRenderer.setFillPoints(true);
		maxRenderer.setLineWidth(chartTextValue(1.5f));
		maxRenderer.setDisplayChartValues(false);
		maxRenderer.setChartValuesTextSize(15);
		maxRenderer.setDisplayChartValuesDistance(15);
		
		// Dashed average line; its values are not labelled.
		XYSeriesRenderer avgRenderer = new XYSeriesRenderer();
		avgRenderer.setColor(getResources().getColor(R.color.glass_effect_avg));
		avgRenderer.setFillPoints(true);
		avgRenderer.setLineWidth(chartTextValue(1.5f));
		avgRenderer.setDisplayChartValues(false);
		avgRenderer.setChartValuesTextSize(15);
		avgRenderer.setDisplayChartValuesDistance(15);
		avgRenderer.setStroke(BasicStroke.DASHED);

		// renderer for settings
		XYMultipleSeriesRenderer multipleSeriesRenderer = new XYMultipleSeriesRenderer();
		multipleSeriesRenderer.setLabelsColor(getResources().getColor(R.color.white));
		multipleSeriesRenderer.setXLabelsColor(getResources().getColor(R.color.white));
		multipleSeriesRenderer.setGridColor(getResources().getColor(R.color.white));
		multipleSeriesRenderer.setApplyBackgroundColor(true);
		multipleSeriesRenderer.setBackgroundColor(Color.TRANSPARENT);
		multipleSeriesRenderer.setMarginsColor(getResources().getColor(R.color.glass_effect_graphs));
		multipleSeriesRenderer.setGridColor(Color.TRANSPARENT);
		multipleSeriesRenderer.setAxisTitleTextSize(chartTextValue(16));
		multipleSeriesRenderer.setChartTitleTextSize(chartTextValue(17.5f));
		multipleSeriesRenderer.setLabelsTextSize(chartTextValue(16));
		multipleSeriesRenderer.setLegendTextSize(chartTextValue(14));
		multipleSeriesRenderer.setBarWidth(chartTextValue(50));
		multipleSeriesRenderer.setBarSpacing(chartTextValue(1));
		multipleSeriesRenderer.setYLabelsAlign(Paint.Align.CENTER);
		multipleSeriesRenderer.setXLabelsAlign(Paint.Align.CENTER);
		multipleSeriesRenderer.setXLabelsPadding(chartTextValue(3.5f));
		multipleSeriesRenderer.setYLabelsPadding(chartTextValue(3.5f));
		// AChartEngine margins are top, left, bottom, right; the negative bottom value pulls the
		// plot down into the bottom margin.
		multipleSeriesRenderer.setMargins(new int[] { (int) chartTextValue(15),
				(int) chartTextValue(0), (int) chartTextValue(-5),
				(int) chartTextValue(5) });

		multipleSeriesRenderer.setChartTitle("");
		multipleSeriesRenderer.setYTitle("");
		multipleSeriesRenderer.setXTitle("");
		multipleSeriesRenderer.setShowLegend(false);
		
		// Position i of the loaded list is drawn under month i, so row order from the database
		// decides which month a value appears under.
		multipleSeriesRenderer.addXTextLabel(0, "JAN");
		multipleSeriesRenderer.addXTextLabel(1, "FEB");
		multipleSeriesRenderer.addXTextLabel(2, "MAR");
		multipleSeriesRenderer.addXTextLabel(3, "APR");
		multipleSeriesRenderer.addXTextLabel(4, "MAY");
		multipleSeriesRenderer.addXTextLabel(5, "JUN");
		multipleSeriesRenderer.addXTextLabel(6, "JUL");
		multipleSeriesRenderer.addXTextLabel(7, "AUG");
		multipleSeriesRenderer.addXTextLabel(8, "SEP");
		multipleSeriesRenderer.addXTextLabel(9, "OCT");
		multipleSeriesRenderer.addXTextLabel(10, "NOV");
		multipleSeriesRenderer.addXTextLabel(11, "DEC");

		// Zero numeric labels leave only the month text labels on the x axis and no labels on the
		// y axis.
		multipleSeriesRenderer.setXLabels(0);
		multipleSeriesRenderer.setYLabels(0);
		// About six months are visible at first; the user pans sideways within -1 to 12, with
		// vertical panning and zoom turned off.
		multipleSeriesRenderer.setXAxisMin(-1);
		multipleSeriesRenderer.setXAxisMax(5);
		
		// Ten percent headroom above the best value: a maximum of 200 puts the top at 220.
		multipleSeriesRenderer.setYAxisMax(maxvalue + (maxvalue * 0.1));
		multipleSeriesRenderer.setPanEnabled(true, false);
		multipleSeriesRenderer.setZoomEnabled(false, false);
		multipleSeriesRenderer.setInScroll(true);
		double[] limits={-1,12,0,0};
		
		multipleSeriesRenderer.setPanLimits(limits);
		
		// this line for to highlight average and max values
		if(Double.parseDouble(String.format("%.0f", average)) != Double.parseDouble(String.format("%.0f", maxvalue))){
			multipleSeriesRenderer.addSeriesRenderer(maxRenderer);
			multipleSeriesRenderer.addSeriesRenderer(avgRenderer);
		}else{
			// When they round equal, series 0 gets the dashed average renderer instead of the
			// transparent one, so both lines at that value are drawn dashed.
			multipleSeriesRenderer.addSeriesRenderer(avgRenderer);
			multipleSeriesRenderer.addSeriesRenderer(avgRenderer);
		}
		
		
		multipleSeriesRenderer.addSeriesRenderer(seriesRenderer);
		// Series 0 and 1 are drawn as lines and series 2 as bars; the indices point into the
		// dataset order above.
		CombinedXYChart.XYCombinedChartDef[] chartDefs = new CombinedXYChart.XYCombinedChartDef[3];
		chartDefs[0] = new CombinedXYChart.XYCombinedChartDef("Line", new int[] {
				0,  });
		chartDefs[1] = new CombinedXYChart.XYCombinedChartDef("Line", new int[] {
				1,  });
		chartDefs[2] = new CombinedXYChart.XYCombinedChartDef("Bar", new int[] {
				2 });
		
		mChart = ChartFactory.getCombinedXYChartView(getActivity(),
				dataset, multipleSeriesRenderer, chartDefs);
		
		LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.chart_yearly);
		// The container was cleared by the caller before this builder ran, so it holds only this
		// chart.
		layout.addView(mChart);

	}
	
	 /**
	  * Clears the chart container, then draws the list for the given metric and sets the title
	  * text. A code outside 1 to 7 leaves the container empty and the title unchanged.
	  */
	 private void openGraphsForFragment(int num, int fragmentName) {
			((LinearLayout) rootView.findViewById(R.id.chart_yearly)).removeAllViews();
		 
		String textString;
		
		switch (fragmentName) {
        case 1:
            openYearlyChart(num,year_activeList);
            textString = getResources().getString(R.string.tv_activepoint) + " Yearly Graph ";
            tv_yearly_previous.setText(textString);
            break;
        case 2:
        	// Sleep ignores num; its builder reads only the loaded lists and the calendar.
        	openYearlySleepChart(year_remPointList,year_deepPointList,year_lightPointList,year_totalSleepList);
            tv_yearly_previous.setText("SleepPoint Yearly Graph ");
            break;
        case 3:
        		 openYearlyChart(num,year_stepsList);
        		 textString = getResources().getString(R.string.tv_steps) + " Yearly Graph ";
                 tv_yearly_previous.setText(textString);
            break;
        case 4:
            openYearlyChart(num, year_distanceList);
            textString = getResources().getString(R.string.tv_distance) + " Yearly Graph ";
            tv_yearly_previous.setText(textString);
            break;
        case 5:
        	 openYearlyChart(num, year_caloriesList);
        	 textString = getResources().getString(R.string.tv_calories) + " Yearly Graph ";
             tv_yearly_previous.setText(textString);
            break;
        case 6:
        	openYearlyChart(num, year_weightList);
        	textString = getResources().getString(R.string.tv_weight) + " Yearly Graph ";
            tv_yearly_previous.setText(textString);
            break;
        case 7:
        	openYearlyChart(num, year_lifeScoreList);
        	textString = getResources().getString(R.string.tv_lifeScore) + " Yearly Graph ";
            tv_yearly_previous.setText(textString);
            break;
		
	}
		
		
	 }
	 
	 /**
	  * Draws REM, deep and light points as stacked monthly bars in front of the total sleep
	  * points, and sets the year label from the loaded dates.
	  */
	 private void openYearlySleepChart(ArrayList<String> arrayRem,ArrayList<String> arrayDeep,ArrayList<String> arrayLight,ArrayList<String> arrayTotalSleep) {
		showLayoutforSleepGraphs();
		 // The year label comes from the last non-empty date, taken from the text before the first
		 // "-". If there is none, the year picked is shown.
		 year = null;
		 for (int i = 0; i < u30_dateList.size(); i++) {
				if (!String.valueOf(u30_dateList.get(i)).equals("")) {
					year = String.valueOf(u30_dateList.get(i)).split("-")[0];
				}
			}
	        
	        // Each entry of the four lists must parse as a number; a null or non-numeric string
	        // throws.
	        String remArray[] = arrayRem.toArray(new String[arrayRem.size()]);
	        double remsleep[] = new double[remArray.length];
	        for (int i = 0; i < arrayRem.size(); i++) {
	            remsleep[i] = Double.parseDouble(remArray[i]);
	        }
	        
	        String deepArray[] = arrayDeep.toArray(new String[arrayDeep.size()]);
	        double deepsleep[] = new double[deepArray.length];
	        for (int i = 0; i < arrayDeep.size(); i++) {
	        	deepsleep[i] = Double.parseDouble(deepArray[i]);
	        }
	        
	        String lightArray[] = arrayLight.toArray(new String[arrayLight.size()]);
	        double lightsleep[] = new double[lightArray.length];
	        for (int i = 0; i < arrayLight.size(); i++) {
	        	lightsleep[i] = Double.parseDouble(lightArray[i]);
	        }
	        
	        String totalArray[] = arrayTotalSleep.toArray(new String[arrayTotalSleep.size()]);
	        double totalsleep[] = new double[totalArray.length];
	        for (int i = 0; i < arrayTotalSleep.size(); i++) {
	        	totalsleep[i] = Double.parseDouble(totalArray[i]);
	        }

	        // The y-axis top comes from the maximum that ConversionMethods reports for the array
	        // it builds from the three phase lists.
	        double[] arrayList = ConversionMethods.sumOfElementValueOfArray(arrayRem,arrayDeep,arrayLight);
			double maxValue = ConversionMethods
					.maxValueInArray(arrayList);

	        XYSeries remDataSeries = new XYSeries("REM");
	        XYSeries deepSleepSeries = new XYSeries("Deep");
	        XYSeries lightSleepSeries = new XYSeries("Light");
	        XYSeries totalSeries = new XYSeries("");

	       
	        // stacked bars: each series holds the running total of the sleep phases
	        for (int i = 0; i < year_lightPointList.size(); i++) {

	        // The loop runs to the size of the light list, so the rem, deep and total arrays must
	        // be at least that long. For rem 20, deep 30 and light 40, the bars reach 20, 50 and
	        // 90, leaving visible bands of 0 to 20, 20 to 50 and 50 to 90.
	        remDataSeries.add(i, remsleep[i]);
	        deepSleepSeries.add(i, remsleep[i]+deepsleep[i]);
	        lightSleepSeries.add(i, remsleep[i]+deepsleep[i]+lightsleep[i]);
	        totalSeries.add(i,totalsleep[i]);
	        
	        }

	        // Tallest series first, so each shorter cumulative bar is drawn over the one before
	        // and every phase keeps its own visible band; total sits behind them all.
	        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
	        dataset.addSeries(totalSeries);
	        dataset.addSeries(lightSleepSeries);
	        dataset.addSeries(deepSleepSeries);
	        dataset.addSeries(remDataSeries);

	        XYSeriesRenderer seriesRenderer = new XYSeriesRenderer();
	        seriesRenderer.setColor(getResources().getColor(R.color.rem_bar_graph));
	        seriesRenderer.setDisplayChartValues(true);
	        // Value labels of the phase bars get size 0, so only the total series shows numbers.
	        seriesRenderer.setChartValuesTextSize(chartTextValue(0));
	        seriesRenderer.setDisplayChartValuesDistance((int) chartTextValue(0));
	        seriesRenderer.setChartValuesTextAlign(Paint.Align.CENTER);
	        seriesRenderer.setChartValuesSpacing(chartTextValue(0));
	        seriesRenderer.setShowLegendItem(true);
	        
	        XYSeriesRenderer seriesRenderer1 = new XYSeriesRenderer();
	        seriesRenderer1.setColor(getResources().getColor(R.color.deep_bar_graph));
	        seriesRenderer1.setDisplayChartValues(true);
	        seriesRenderer1.setChartValuesTextSize(chartTextValue(0));
	        seriesRenderer1.setDisplayChartValuesDistance((int) chartTextValue(0));
	        seriesRenderer1.setChartValuesTextAlign(Paint.Align.CENTER);
	        seriesRenderer1.setChartValuesSpacing(chartTextValue(0));
	        seriesRenderer1.setShowLegendItem(true);
	        
	        XYSeriesRenderer seriesRenderer2 = new XYSeriesRenderer();
	        seriesRenderer2.setColor(getResources().getColor(R.color.light_bar_graph));
	        seriesRenderer2.setDisplayChartValues(true);
	        seriesRenderer2.setChartValuesTextSize(chartTextValue(0));
	        seriesRenderer2.setDisplayChartValuesDistance((int) chartTextValue(0));
	        seriesRenderer2.setChartValuesSpacing(chartTextValue(0));
	        seriesRenderer2.setChartValuesTextAlign(Paint.Align.CENTER);
	        seriesRenderer2.setShowLegendItem(true);
	        
	        // Renderer for the total series; it is added first below to match the total series at
	        // index 0.
	        XYSeriesRenderer seriesRenderer3 = new XYSeriesRenderer();
	        seriesRenderer3.setColor(getResources().getColor(R.color.white));
	        seriesRenderer3.setDisplayChartValues(true);
	        seriesRenderer3.setChartValuesTextSize(chartTextValue(17));
	        seriesRenderer3.setDisplayChartValuesDistance((int) chartTextValue(10));
	        seriesRenderer3.setChartValuesSpacing(chartTextValue(20));
	        seriesRenderer3.setChartValuesTextAlign(Paint.Align.CENTER);
	        seriesRenderer3.setShowLegendItem(true);
	        
	        // renderer for settings
	        XYMultipleSeriesRenderer multipleSeriesRenderer = new XYMultipleSeriesRenderer();
	        multipleSeriesRenderer.setLabelsColor(getResources().getColor(R.color.white));
	        multipleSeriesRenderer.setXLabelsColor(getResources().getColor(R.color.white));
	        multipleSeriesRenderer.setApplyBackgroundColor(true);
	        multipleSeriesRenderer.setBackgroundColor(Color.TRANSPARENT);
	        multipleSeriesRenderer.setMarginsColor(getResources().getColor(R.color.glass_effect_graphs));
	        multipleSeriesRenderer.setGridColor(Color.TRANSPARENT);
	        multipleSeriesRenderer.setXLabels(0);
	        multipleSeriesRenderer.setAxisTitleTextSize(chartTextValue(16));
	        multipleSeriesRenderer.setChartTitleTextSize(chartTextValue(20));
	        multipleSeriesRenderer.setLabelsTextSize(chartTextValue(16));
	        multipleSeriesRenderer.setLegendTextSize(chartTextValue(14));
	        // Shows about seven months at first, one more than the other metrics.
	        multipleSeriesRenderer.setXAxisMax(6);
	        multipleSeriesRenderer.setXAxisMin(-1);
	        multipleSeriesRenderer.setYAxisMin(0);
	        // Ten percent headroom over the reported maximum.
	        multipleSeriesRenderer.setYAxisMax(maxValue + (maxValue * 0.1));
	        multipleSeriesRenderer.setXLabels(0);
	        multipleSeriesRenderer.setYLabels(0);
	        multipleSeriesRenderer.setYLabelsAlign(Paint.Align.CENTER);
	        multipleSeriesRenderer.setXLabelsAlign(Paint.Align.CENTER);
	        // Narrower bars with wider gaps than the other metrics' chart.
	        multipleSeriesRenderer.setBarWidth(chartTextValue(18));
	        multipleSeriesRenderer.setBarSpacing(chartTextValue(12));
	        multipleSeriesRenderer.setXLabelsPadding(chartTextValue(3.5f));
	        multipleSeriesRenderer.setYLabelsPadding(chartTextValue(3.5f));
	        multipleSeriesRenderer.setShowLegend(false);
	        multipleSeriesRenderer.setPanEnabled(true, false);
	        multipleSeriesRenderer.setZoomEnabled(false, false);
	        multipleSeriesRenderer.setMargins(new int[] { (int) chartTextValue(10),
					(int) chartTextValue(0), (int) chartTextValue(10),
					(int) chartTextValue(10) });

	        multipleSeriesRenderer.setChartTitle("");
	        multipleSeriesRenderer.setYTitle("");
	        multipleSeriesRenderer.setXTitle("");

	        multipleSeriesRenderer.addXTextLabel(0, "JAN");
			multipleSeriesRenderer.addXTextLabel(1, "FEB");
			multipleSeriesRenderer.addXTextLabel(2, "MAR");
			multipleSeriesRenderer.addXTextLabel(3, "APR");
			multipleSeriesRenderer.addXTextLabel(4, "MAY");
			multipleSeriesRenderer.addXTextLabel(5, "JUN");
			multipleSeriesRenderer.addXTextLabel(6, "JUL");
			multipleSeriesRenderer.addXTextLabel(7, "AUG");
			multipleSeriesRenderer.addXTextLabel(8, "SEP");
			multipleSeriesRenderer.addXTextLabel(9, "OCT");
			multipleSeriesRenderer.addXTextLabel(10, "NOV");
			multipleSeriesRenderer.addXTextLabel(11, "DEC");
	        
	        // Horizontal panning is kept within -1 to 12, and the renderers are added in dataset
	        // order: total, light, deep, REM.
	        multipleSeriesRenderer.setPanLimits(new double[] {-1,12,0,0});
	        	multipleSeriesRenderer.addSeriesRenderer(seriesRenderer3);
	        	multipleSeriesRenderer.addSeriesRenderer(seriesRenderer2);
            	multipleSeriesRenderer.addSeriesRenderer(seriesRenderer1);
            	multipleSeriesRenderer.addSeriesRenderer(seriesRenderer);
	        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.chart_yearly);
			// Overrides the label set by displayGraphs whenever a loaded date gives a year.
			if(year != null){
				tv_date.setText(""+year);
			}else{
				int thisYear = calendar.get(Calendar.YEAR); 
				tv_date.setText(""+thisYear);
			}
	        // STACKED draws all four series at the same x position instead of side by side.
	        mChart = ChartFactory.getBarChartView(getActivity(),
	                dataset, multipleSeriesRenderer, BarChart.Type.STACKED);
	        
	        layout.addView(mChart);
	    }
	 
	 /**
	  * Converts an sp size to pixels with the display metrics; with a scaled density of 2, 14
	  * becomes 28. The fragment must be attached, since getActivity is used.
	  */
	 private float chartTextValue(float value) {
		 DisplayMetrics metrics = new DisplayMetrics();
		 getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		 return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, metrics);
	 }
	 
	 /**
	  * Loads the logged-in user's records for the given year and splits each field into its own
	  * list. Values stay as strings and are parsed only when a chart is drawn.
	  */
	 private void getAllYearlyValues(String year) {
			session = new SessionManager(getActivity());
			session.checkLogin();

			HashMap<String, String> user = session.getUserDetails();

			// user id
			user_id = user.get("user_id");
			// The stored "user_id" must be a decimal integer string, or Integer.valueOf throws.
			List<ContactUser_Helth> listYear = new DB_User_Health()
					.getYearlyGraph(Integer.valueOf(user_id), getActivity(), year);

			// New lists on each call, so nothing from the previously shown year remains.
			u30_dateList = new ArrayList<String>();
			year_activeList = new ArrayList<String>();
			year_caloriesList = new ArrayList<String>();
			year_distanceList = new ArrayList<String>();
			year_stepsList = new ArrayList<String>();
			year_weightList = new ArrayList<String>();
			year_remPointList = new ArrayList<String>();
			year_deepPointList = new ArrayList<String>();
			year_lightPointList = new ArrayList<String>();
			year_totalSleepList = new ArrayList<String>();
			year_lifeScoreList = new ArrayList<String>();

			// Each record adds exactly one entry to every list, which keeps the indices aligned
			// across metrics.
			for (ContactUser_Helth contactUser_Helth : listYear) {
				u30_dateList.add(contactUser_Helth.getDate());
				year_activeList.add(contactUser_Helth.getTotalActivePoints());
				year_caloriesList
						.add(contactUser_Helth.getCalories());
				year_distanceList.add(contactUser_Helth
						.getDistance());
				year_stepsList.add(contactUser_Helth
						.getSteps());
				year_weightList.add(contactUser_Helth
						.getWeight());
				year_remPointList.add(contactUser_Helth.getRemSleepPoint());
				year_deepPointList.add(contactUser_Helth.getDeepSleepPoint());
				year_lightPointList.add(contactUser_Helth.getLightSleepPoint());
				year_totalSleepList.add(contactUser_Helth.getSleepPoint());
				year_lifeScoreList.add(contactUser_Helth.getLifeScore());
				

			}
		}
	 
	 ///initliazing components
		private void initView() {
			// Binds the views used by the chart builders and attaches the arrow listener; it must
			// run before displayGraphs.
			tv_date = (TextView) rootView.findViewById(R.id.tv_date);
			tv_yearly_previous = (TextView) rootView.findViewById(R.id.tv_date11);
			previous_graphs = (ImageView) rootView.findViewById(R.id.previous_graphs);
			next_graphs = (ImageView) rootView.findViewById(R.id.next_graphs);
			
			previous_graphs.setOnClickListener(Onclick);
			next_graphs.setOnClickListener(Onclick);
			
			tv_graph_average =(TextView) rootView.findViewById(R.id.tv_graph_average);
			tv_graph_best =(TextView) rootView.findViewById(R.id.tv_graph_best);
			linearForSleep=(LinearLayout) rootView.findViewById(R.id.linear_sleep);
			linearForOther=(LinearLayout) rootView.findViewById(R.id.linear_average);
			// When Tools.getHeightPixels reports below 790, the title is set to 13 sp.
			if(Tools.getHeightPixels(getActivity())<790){
				tv_yearly_previous.setTextSize(13);
			}
	}
	///header selction listner
	protected View.OnClickListener Onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Previous moves one year back and next one year forward; pickItemIndex counts years
			// back from now.
			switch (v.getId()) {
			case R.id.previous_graphs:
				// There is no lower limit on the year; each press moves one more year back.
				pickItemIndex=pickItemIndex+1;
				displayGraphs(pickItemIndex);
				break;
			case R.id.next_graphs:
				pickItemIndex=pickItemIndex-1;
				// At the current year a press on next resets the index to 0 and skips the redraw,
				// so the chart is not rebuilt.
				if(pickItemIndex<0){
					pickItemIndex=0;
				}else{
					displayGraphs(pickItemIndex);
				}
				
				break;
			
				
			}

		}
	};
	/**
	 * Shows the sleep legend panel and hides the best and average panel.
	 */
	private void showLayoutforSleepGraphs(){
		linearForSleep.setVisibility(View.VISIBLE);
		linearForOther.setVisibility(View.GONE);
	}
	/**
	 * Shows the best and average panel and hides the sleep legend panel.
	 */
	private void showLayoutforOtherGraphs(){
		linearForSleep.setVisibility(View.GONE);
		linearForOther.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns true when the entries add up to more than zero; an empty list gives false.
	 */
	private boolean forCheckUserData(ArrayList<String> arrayList) {
		boolean flag = false;
		int totalSum = 0;
		for (int i = 0; i < arrayList.size(); i++) {
			// Integer.parseInt accepts only whole numbers, so an entry such as "12.5" throws here.
			int check = Integer.parseInt(arrayList.get(i));
			totalSum = totalSum + check;
		}
		if (totalSum > 0) {
			flag = true;
		}
		return flag;
	}

}
