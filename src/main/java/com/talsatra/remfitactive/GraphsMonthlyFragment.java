/*
 * Shows one month of a user's daily health data as a chart, with arrows to step back and forward
 * through months. displayGraphs picks the month from pickItemIndex, getAllMonthlyValues loads that
 * month's records into parallel string lists, and openGraphsForFragment uses the fragment_name
 * argument to choose which list to draw. Single-metric lists go through openMonthlyChart, which
 * draws a bar chart with best and average lines and writes both values as text. Sleep goes through
 * openMonthlySleepChart, which draws a stacked bar chart of sleep phases. Each redraw clears the
 * chart container first, so one chart is shown at a time.
 */
package com.talsatra.remfitactive;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsatra.remfitactive.DBContact.ContactUser_Helth;
import com.talsatra.remfitactive.Database.DB_User_Health;
import com.talsatra.remfitactive.sessionmanager.SessionManager;
import com.talsatra.remfitactive.tools.ConversionMethods;
import com.talsatra.remfitactive.tools.Tools;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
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
 * Keeps the selected month, the chosen metric and the loaded lists in fields, so the click
 * listener and the drawing methods share one state; each navigation step reloads the lists and
 * rebuilds the chart view.
 */
public class GraphsMonthlyFragment extends Fragment {
    /**
     * Root of the inflated layout; every view lookup and the chart container go through it, so it
     * must be set before initView or any drawing runs.
     */
    private View rootView;
    private String TAG = "MonthlyFragment:";
    private MenuItem shareItem;
    SessionManager session;
    private TextView tv_monthly, monthShow, tv_graph_average, tv_graph_best;
    private ImageView nextMonth, previousMonth;
    /**
     * Replaced with a fresh instance on each displayGraphs call, then moved back by the picked
     * number of months.
     */
    private Calendar calendar = Calendar.getInstance();
    private View btnLayout;
    private String user_id;

    private GraphicalView mChart;
    /**
     * fragment_name selects the metric (1 active points, 2 sleep, 3 steps, 4 distance, 5 calories,
     * 6 weight, 7 life score); pickItemIndex counts months back from the current one, where 0 is
     * the current month.
     */
    private int fragment_name, pickItemIndex = 0;
    /**
     * Parallel lists filled together from one query, so index i in every list belongs to the same
     * record; they hold raw strings that the chart methods parse as numbers.
     */
    private ArrayList<String> u30_dateList, u30_activeList, u30_caloriesList, u30_distanceList, u30_stepsList,
            u30_remPointList, u30_deepPointList, u30_lightPointList, u30_totalSleepPointList, u30_lifeScoreList, u30_weightList;

    private LinearLayout linearForSleep, linearForOther;

    public GraphsMonthlyFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A view kept from an earlier creation is detached from its old parent before a new layout
        // is inflated in its place.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeAllViews();
        }
        rootView = inflater.inflate(
                R.layout.graphs_monthly_fragment, container,
                false);
        // initView needs the new rootView, and displayGraphs needs the views that initView looks
        // up.
        initView();
        pickItemIndex = 0;
        // Loads the current month's lists; fragment_name still holds its previous value here (0 on
        // first creation), so the switch draws nothing until the argument is read below.
        displayGraphs(0);
        Bundle bundle = getArguments();
        // The fragment expects its arguments Bundle to hold an int under "fragment_name".
        fragment_name = bundle.getInt("fragment_name");
        // Draws the current month's chart for the chosen metric from the lists loaded just above.
        openGraphsForFragment(0, fragment_name);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Draws one metric for the loaded month as bars with a max line and a dashed average line, and
     * writes the best and average values into the text views. Every entry of list must parse as a
     * number, and its index becomes its x position.
     */
    @SuppressWarnings("deprecation")
    private void openMonthlyChart(int pickItemIndex, ArrayList<String> list) {
        showLayoutforOtherGraphs();
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // For the current month, the text average divides by the days up to today that are not
        // "0"; list must then hold at least that many entries, or list.get throws.
        int day = cal.get(Calendar.DAY_OF_MONTH);
        double maxValue, sumTotalGraph = 0.0, averageValue;
        int nonzeroCount, forFullMonthDateValue;
        String[] dayValues = list.toArray(new String[list.size()]);
        // for current month month calculation
        if (pickItemIndex == 0) {
            forFullMonthDateValue = day;
        } else {
            // For a past month every entry is counted.
            forFullMonthDateValue = dayValues.length;
        }
        // days without a recorded value are left out of the average
        int zeroDays = 0;
        for (int i = 0; i < forFullMonthDateValue; i++) {
            System.out.println(list.get(i));
            if (list.get(i).equalsIgnoreCase("0"))
                zeroDays++;
        }
        // Example: values "10","0","20" on day 3 give zeroDays 1 and nonzeroCount 2.
        nonzeroCount = forFullMonthDateValue - zeroDays;
        // Parsed to doubles to find the largest value, which feeds the best label, the max line
        // and the y-axis top.
        double[] monthValues = new double[dayValues.length];
        for (int i = 0; i < dayValues.length; i++)
            monthValues[i] = Double.parseDouble(dayValues[i]);
        maxValue = ConversionMethods.maxValueInArray(monthValues);
        // The sum covers every entry, including days after today in the current month.
        for (int i = 0; i < dayValues.length; i++) {
            sumTotalGraph += Double.parseDouble(dayValues[i]);
        }
        XYSeries xyMonthlySeries, xySeriesAverage, xySeriesMaxValue;
        xyMonthlySeries = new XYSeries("");

        // Distance (4) and weight (6) show the best value with two decimals; every other metric
        // rounds it to a whole number. For example, 1234.5 shows as "1,235", while a distance of
        // 1234.567 shows as "1,234.57".
        if (fragment_name != 4 && fragment_name != 6) {
            xySeriesMaxValue = new XYSeries("");
            tv_graph_best.setText(NumberFormat.getNumberInstance(Locale.US).format
                    (Double.parseDouble(String.format("%.0f", maxValue))));
            if (pickItemIndex == 0) {
                xySeriesAverage = new XYSeries("");
                // Formatting with "%.2f" and parsing back keeps two decimals. Values "10","0","20"
                // sum to 30 over 2 counted days, which gives 15.00. With no counted non-zero days,
                // 0/0 gives NaN, and the check below turns that into 0.
                averageValue = Double.parseDouble(String.format(Locale.US, "%.2f",
                        sumTotalGraph / nonzeroCount));
                if (Double.isNaN(averageValue)) {
                    averageValue = 0.00;
                }
                tv_graph_average.setText(NumberFormat.getNumberInstance(Locale.US).format(averageValue)
                );
            } else {
                xySeriesAverage = new XYSeries("");
                averageValue = Double.parseDouble(String.format(Locale.US, "%.2f",
                        sumTotalGraph / (nonzeroCount)));

                if (Double.isNaN(averageValue)) {
                    averageValue = 0.00;
                }
                tv_graph_average.setText(NumberFormat.getNumberInstance(Locale.US).format(averageValue)
                );
            }
        } else {
            xySeriesMaxValue = new XYSeries("");
            tv_graph_best.setText(NumberFormat.getNumberInstance(Locale.US).format(
                    Double.parseDouble(String.format(Locale.US, "%.2f", maxValue))));
            if (pickItemIndex == 0) {
                xySeriesAverage = new XYSeries("");
                averageValue = Double.parseDouble(String.format(Locale.US, "%.2f",
                        sumTotalGraph / nonzeroCount));

                if (Double.isNaN(averageValue)) {
                    averageValue = 0.00;
                }
                tv_graph_average.setText(NumberFormat.getNumberInstance(Locale.US).format(
                        averageValue));
            } else {
                xySeriesAverage = new XYSeries("");
                averageValue = Double.parseDouble(String.format(Locale.US, "%.2f",
                        sumTotalGraph / nonzeroCount));

                if (Double.isNaN(averageValue)) {
                    averageValue = 0.00;
                }
                tv_graph_average.setText(NumberFormat.getNumberInstance(Locale.US).format(
                        averageValue));
            }
        }
        // Whole-number strings are plotted as ints. A value such as "12.5" makes Integer.parseInt
        // throw, and the catch re-plots the entries as doubles. Every entry is parsed before any
        // point is added, so the series is still empty when the fallback runs and no point is
        // added twice.
        try {
            int[] getMonthlyValues = new int[dayValues.length];
            for (int i = 0; i < dayValues.length; i++) {
                getMonthlyValues[i] = Integer.parseInt(dayValues[i]);
            }
            for (int i = 0; i < dayValues.length; i++) {
                xyMonthlySeries.add(i, getMonthlyValues[i]);
            }
        } catch (Exception e) {
            // values with decimals are plotted as doubles
            double[] getMonthlyValues = new double[dayValues.length];
            for (int i = 0; i < dayValues.length; i++) {
                getMonthlyValues[i] = Double.parseDouble(dayValues[i]);
            }
            for (int i = 0; i < dayValues.length; i++) {
                xyMonthlySeries.add(i, getMonthlyValues[i]);
            }
        }
        int i;
        // Each line gets one point per x from -1 to the list length, so it spans the whole pan
        // range; 30 entries give x = -1 to 30, which is 32 points. This line divides the sum by
        // all counted days, zeros included, so "10","0","20" on day 3 draws at 10 while the text
        // shows 15. The last value left in averageValue is what the comparison further down uses.
        if (pickItemIndex == 0) {
            for (i = -1; i < dayValues.length + 1; i++) {
                averageValue = sumTotalGraph / day;
                xySeriesMaxValue.add(i, maxValue);
                xySeriesAverage.add(i, averageValue);
            }
        } else {
            for (i = -1; i < dayValues.length + 1; i++) {
                averageValue = sumTotalGraph / dayValues.length;
                xySeriesMaxValue.add(i, maxValue);
                xySeriesAverage.add(i, averageValue);
            }
        }
        // The series order sets the index that each renderer and chart definition refers to: 0 is
        // the max line, 1 the average line, 2 the daily bars.
        XYMultipleSeriesDataset xyMultipleDataset = new XYMultipleSeriesDataset();
        xyMultipleDataset.addSeries(xySeriesMaxValue);
        xyMultipleDataset.addSeries(xySeriesAverage);
        xyMultipleDataset.addSeries(xyMonthlySeries);

        // White bars with their values drawn above them, with sizes in sp converted by
        // chartTextValue.
        XYSeriesRenderer xyMonthlySeriesRenderer = new XYSeriesRenderer();
        xyMonthlySeriesRenderer
                .setColor(getResources().getColor(R.color.white));
        xyMonthlySeriesRenderer.setDisplayChartValues(true);
        xyMonthlySeriesRenderer
                .setChartValuesTextSize(chartTextValue(14));
        xyMonthlySeriesRenderer.setDisplayChartValuesDistance((int)chartTextValue(10));
        xyMonthlySeriesRenderer
                .setChartValuesSpacing(chartTextValue(10));
        xyMonthlySeriesRenderer.setShowLegendItem(false);
        xyMonthlySeriesRenderer.setChartValuesTextAlign(Paint.Align.CENTER);
        XYSeriesRenderer maxSeriesRenderer = new XYSeriesRenderer();
        // A fully transparent colour, so the max series draws no visible line; the best value
        // reaches the user only through tv_graph_best.
        maxSeriesRenderer.setColor(Color.TRANSPARENT);
        maxSeriesRenderer.setFillPoints(true);
        maxSeriesRenderer.setLineWidth(chartTextValue(1.5f));
        maxSeriesRenderer.setDisplayChartValues(false);
        maxSeriesRenderer.setChartValuesTextSize((float) 15.0);
        maxSeriesRenderer.setDisplayChartValuesDistance(15);

        XYSeriesRenderer averageSeriesRenderer = new XYSeriesRenderer();
        averageSeriesRenderer.setColor(getResources().getColor(R.color.glass_effect_avg));
        averageSeriesRenderer.setFillPoints(true);
        averageSeriesRenderer.setLineWidth(chartTextValue(1.5f));
        averageSeriesRenderer.setDisplayChartValues(false);
        averageSeriesRenderer.setChartValuesTextSize((float) 15.0);
        averageSeriesRenderer.setDisplayChartValuesDistance(15);
        averageSeriesRenderer.setStroke(BasicStroke.DASHED);

        XYMultipleSeriesRenderer xyMultipleSeriesRenderer = new XYMultipleSeriesRenderer();
        xyMultipleSeriesRenderer.setLabelsColor(getResources().getColor(R.color.white));
        xyMultipleSeriesRenderer.setXLabelsColor(getResources().getColor(R.color.white));
        xyMultipleSeriesRenderer.setGridColor(getResources().getColor(
                R.color.white));
        xyMultipleSeriesRenderer.setApplyBackgroundColor(true);
        xyMultipleSeriesRenderer.setBackgroundColor(0);
        xyMultipleSeriesRenderer
                .setMarginsColor(getResources().getColor(
                        R.color.glass_effect_graphs));
        xyMultipleSeriesRenderer.setGridColor(Color.TRANSPARENT);
        xyMultipleSeriesRenderer.setXLabels(0);
        xyMultipleSeriesRenderer.setYLabels(0);
        // About eight day slots (x -1 to 7) are visible at once. The rest is reached by horizontal
        // panning, which the pan limits below keep between -1 and the number of days.
        xyMultipleSeriesRenderer.setXAxisMin(-1);
        xyMultipleSeriesRenderer.setXAxisMax(7);
        // Ten percent headroom above the tallest bar, so a best of 200 gives a y-axis top of 220;
        // a best of 0 leaves the top at 0.
        xyMultipleSeriesRenderer.setYAxisMax(maxValue + maxValue * 0.1);
        xyMultipleSeriesRenderer.setPanEnabled(true, false);
        xyMultipleSeriesRenderer.setZoomEnabled(false, false);
        xyMultipleSeriesRenderer.setInScroll(true);
        xyMultipleSeriesRenderer.setAxisTitleTextSize(chartTextValue(16));
        xyMultipleSeriesRenderer.setChartTitleTextSize(chartTextValue(17.5f));
        xyMultipleSeriesRenderer.setLabelsTextSize(chartTextValue(16));
        xyMultipleSeriesRenderer.setLegendTextSize(chartTextValue(14));
        xyMultipleSeriesRenderer.setBarSpacing(chartTextValue(0.8f));
        xyMultipleSeriesRenderer.setBarWidth(chartTextValue(50));
        xyMultipleSeriesRenderer.setYLabelsAlign(Paint.Align.CENTER);
        xyMultipleSeriesRenderer.setXLabelsAlign(Paint.Align.CENTER);
        xyMultipleSeriesRenderer.setXLabelsPadding(chartTextValue(3f));
        xyMultipleSeriesRenderer.setYLabelsPadding(chartTextValue(3f));
        // Margins are given as top, left, bottom and right, each converted from sp to pixels.
        xyMultipleSeriesRenderer.setMargins(new int[]{(int) chartTextValue(15), (int) chartTextValue(0),
                (int) chartTextValue(-5), (int) chartTextValue(5)});

        xyMultipleSeriesRenderer.setChartTitle("");
        xyMultipleSeriesRenderer.setYTitle("");
        xyMultipleSeriesRenderer.setXTitle("");
        xyMultipleSeriesRenderer.setShowLegend(false);
        xyMultipleSeriesRenderer.setShowGridY(false);
        // Positions 0, 1, 2 are labelled 1, 2, 3, so the first list entry is shown as day 1.
        // u30_dateList has the same length as the plotted list because all the lists are filled
        // together.
        for (i = 0; i < u30_dateList.size(); i++) {
            xyMultipleSeriesRenderer.addXTextLabel(i, i + 1 + "");
        }

        xyMultipleSeriesRenderer.setPanLimits(new double[]{-1, u30_dateList.size(),
                0, 0});
        // hide the max line when it would overlap the average line
        boolean doubleValueMaxAvg = !(((Double.parseDouble(String.format(
                "%.0f", averageValue))) == (Double.parseDouble(String.format(
                "%.0f", maxValue)))));
        if (doubleValueMaxAvg) {
            xyMultipleSeriesRenderer.addSeriesRenderer(maxSeriesRenderer);
            xyMultipleSeriesRenderer.addSeriesRenderer(averageSeriesRenderer);
            xyMultipleSeriesRenderer.addSeriesRenderer(xyMonthlySeriesRenderer);
        } else {
            // When they match, the average renderer is registered at both line indices, so series
            // 0 is drawn in the dashed average style.
            xyMultipleSeriesRenderer.addSeriesRenderer(averageSeriesRenderer);
            xyMultipleSeriesRenderer.addSeriesRenderer(averageSeriesRenderer);
            xyMultipleSeriesRenderer.addSeriesRenderer(xyMonthlySeriesRenderer);
        }

        // Each definition pairs a chart type with a dataset series index, so these must stay in
        // step with the addSeries order above.
        CombinedXYChart.XYCombinedChartDef[] types = new CombinedXYChart.XYCombinedChartDef[3];

        types[0] = new CombinedXYChart.XYCombinedChartDef("Line", 0);
        types[1] = new CombinedXYChart.XYCombinedChartDef("Line", 1);
        types[2] = new CombinedXYChart.XYCombinedChartDef("Bar", 2);

        // A new chart view is built on every call and added to the container, which the callers
        // clear beforehand.
        mChart = ChartFactory.getCombinedXYChartView(getActivity(), xyMultipleDataset,
                xyMultipleSeriesRenderer, types);
        LinearLayout chartlayout = (LinearLayout) rootView.findViewById(R.id.chart_monthly);
        chartlayout.addView(mChart);
    }

    /**
     * Clears the chart container, draws the chosen metric from the lists that getAllMonthlyValues
     * already loaded, and sets the title. Sleep (2) ignores pickItemIndex. Any value outside 1 to
     * 7 draws nothing and leaves the title as it was.
     */
    private void openGraphsForFragment(int pickItemIndex, int fragment_name) {
        ((LinearLayout) rootView.findViewById(R.id.chart_monthly)).removeAllViews();
        switch (fragment_name) {
            case 1:
                openMonthlyChart(pickItemIndex, u30_activeList);
                tv_monthly.setText(getResources().getString(R.string.tv_activepoint)
                        + "  " + getResources().getString(R.string.monthly_graph));
                break;
            case 2:
                openMonthlySleepChart(u30_remPointList, u30_deepPointList, u30_lightPointList, u30_totalSleepPointList);
                tv_monthly.setText("Sleep Point Monthly Graph");
                break;
            case 3:
                openMonthlyChart(pickItemIndex, u30_stepsList);
                tv_monthly.setText(getResources().getString(R.string.tv_steps) +
                        "  " + getResources().getString(R.string.monthly_graph));
                break;
            case 4:
                openMonthlyChart(pickItemIndex, u30_distanceList);
                tv_monthly.setText(getResources().getString(R.string.tv_distance) +
                        "  " + getResources().getString(R.string.monthly_graph));
                break;
            case 5:
                openMonthlyChart(pickItemIndex, u30_caloriesList);
                tv_monthly.setText(getResources().getString(R.string.tv_calories) + " Graphs ");
                break;
            case 6:
                openMonthlyChart(pickItemIndex, u30_weightList);
                tv_monthly.setText(getResources().getString(R.string.tv_weight)
                        + "  " + getResources().getString(R.string.monthly_graph));
                break;
            case 7:
                openMonthlyChart(pickItemIndex, u30_lifeScoreList);
                tv_monthly.setText(getResources().getString(R.string.tv_lifeScore)
                        + "  " + getResources().getString(R.string.monthly_graph));
                break;
            default:

                break;

        }
    }

    /**
     * Draws a stacked bar chart of each day's REM, deep and light sleep points together with the
     * day's total sleep point. The other three lists need at least as many entries as rem, and
     * every entry must parse as a number.
     */
    private void openMonthlySleepChart(ArrayList<String> rem,
                                       ArrayList<String> deep, ArrayList<String> light,
                                       ArrayList<String> sleepPoint) {
        showLayoutforSleepGraphs();
        String[] getMonthValues = rem.toArray(new String[rem.size()]);
        double[] remValues = new double[rem.size()];
        for (int i = 0; i < rem.size(); i++) {
            remValues[i] = Double.parseDouble(getMonthValues[i]);
        }
        String[] getMonthValuesDeep = deep.toArray(new String[deep.size()]);
        double[] deepValues = new double[deep.size()];
        for (int i = 0; i < deep.size(); i++) {
            deepValues[i] = Double
                    .parseDouble(getMonthValuesDeep[i]);
        }
        String[] getMonthValuesLight = light.toArray(new String[light.size()]);
        double[] lightValues = new double[light.size()];
        for (int i = 0; i < light.size(); i++) {
            lightValues[i] = Double
                    .parseDouble(getMonthValuesLight[i]);
        }
        String[] getMonthValuesSleepPoint = sleepPoint.toArray(new String[sleepPoint.size()]);
        double[] sleepPointValues = new double[sleepPoint.size()];
        for (int i = 0; i < sleepPoint.size(); i++) {
            sleepPointValues[i] = Double
                    .parseDouble(getMonthValuesSleepPoint[i]);
        }
        double[] sumOfElementTimeArry = ConversionMethods.sumOfElementValueOfArray
                (rem, deep, light);
        // The y-axis top is set 10% above the largest value in the array that ConversionMethods
        // builds from the three phase lists.
        double maxValue = ConversionMethods.maxValueInArray(sumOfElementTimeArry);
        XYSeries sleepremPoint = new XYSeries("REM");
        XYSeries sleepdeepPoint = new XYSeries("Deep");
        XYSeries sleeplightPoint = new XYSeries("Light");
        XYSeries sleepPointSeries = new XYSeries("");
        // stacked bars: each series holds the running total of the phases below it
        for (int i = 0; i < rem.size(); i++) {
            // REM 2, deep 3 and light 4 give bars of 2, 5 and 9, so each phase appears as the band
            // between its total and the one below it.
            sleepremPoint.add(i, remValues[i]);
            sleepdeepPoint.add(i, remValues[i] + deepValues[i]);
            sleeplightPoint.add(i, remValues[i] + deepValues[i] + lightValues[i]);
            sleepPointSeries.add(i, sleepPointValues[i]);
        }
        XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();

        // The cumulative totals are added largest first (light, then deep, then REM), so the
        // shorter bars at each x are drawn over the taller ones and stay visible.
        mDataset.addSeries(sleepPointSeries);
        mDataset.addSeries(sleeplightPoint);
        mDataset.addSeries(sleepdeepPoint);
        mDataset.addSeries(sleepremPoint);

        XYSeriesRenderer rendererREM = new XYSeriesRenderer();
        rendererREM.setColor(getResources().getColor(R.color.rem_bar_graph));
        rendererREM.setDisplayChartValues(true);
        // A value text size of 0 keeps the phase numbers hidden; only the sleep point series shows
        // its values, at 17 sp.
        rendererREM.setChartValuesTextSize(chartTextValue(0));
        rendererREM.setDisplayChartValuesDistance((int) chartTextValue(0));
        rendererREM.setChartValuesTextAlign(Paint.Align.CENTER);
        rendererREM.setChartValuesSpacing(chartTextValue(0));
        rendererREM.setShowLegendItem(true);

        XYSeriesRenderer rendererDeep = new XYSeriesRenderer();
        rendererDeep.setColor(getResources().getColor(R.color.deep_bar_graph));
        rendererDeep.setDisplayChartValues(true);
        rendererDeep.setChartValuesTextSize(chartTextValue(0));
        rendererDeep.setDisplayChartValuesDistance((int) chartTextValue(0));
        rendererDeep.setChartValuesTextAlign(Paint.Align.CENTER);
        rendererDeep.setChartValuesSpacing(chartTextValue(0));
        rendererDeep.setShowLegendItem(true);

        XYSeriesRenderer rendererLight = new XYSeriesRenderer();
        rendererLight.setColor(getResources().getColor(R.color.light_bar_graph));
        rendererLight.setDisplayChartValues(true);
        rendererLight.setChartValuesTextSize(chartTextValue(0));
        rendererLight.setDisplayChartValuesDistance((int) chartTextValue(0));
        rendererLight.setChartValuesSpacing(chartTextValue(0));
        rendererLight.setChartValuesTextAlign(Paint.Align.CENTER);
        rendererLight.setShowLegendItem(true);

        XYSeriesRenderer rendererSleepPoint = new XYSeriesRenderer();
        rendererSleepPoint.setColor(getResources().getColor(R.color.white));
        rendererSleepPoint.setDisplayChartValues(true);
        rendererSleepPoint.setChartValuesTextSize(chartTextValue(17));
        rendererSleepPoint.setDisplayChartValuesDistance((int) chartTextValue(10));
        rendererSleepPoint.setChartValuesSpacing(chartTextValue(20));
        rendererSleepPoint.setChartValuesTextAlign(Paint.Align.CENTER);
        rendererSleepPoint.setShowLegendItem(true);

        XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
        mRenderer.setLabelsColor(getResources().getColor(R.color.white));
        mRenderer.setXLabelsColor(getResources().getColor(R.color.white));
        mRenderer.setApplyBackgroundColor(true);
        mRenderer.setBackgroundColor(0);
        mRenderer.setMarginsColor(getResources().getColor(R.color.glass_effect_graphs));
        mRenderer.setGridColor(Color.TRANSPARENT);
        mRenderer.setAxisTitleTextSize(chartTextValue(16));
        mRenderer.setChartTitleTextSize(chartTextValue(17.5f));
        mRenderer.setLabelsTextSize(chartTextValue(16));
        mRenderer.setLegendTextSize(chartTextValue(14));
        mRenderer.setXLabels(0);
        mRenderer.setYLabels(0);
        // About six slots (x -1 to 5) are visible at once, and panning stays within -1 and the
        // number of days.
        mRenderer.setXAxisMax(5);
        mRenderer.setXAxisMin(-1);
        mRenderer.setYAxisMax(maxValue + maxValue * 0.1);
        mRenderer.setBarWidth(chartTextValue(18));
        mRenderer.setBarSpacing(chartTextValue(12));
        mRenderer.setYLabelsAlign(Paint.Align.CENTER);
        mRenderer.setXLabelsAlign(Paint.Align.CENTER);
        mRenderer.setXLabelsPadding(chartTextValue(3.5f));
        mRenderer.setYLabelsPadding(chartTextValue(3.5f));
        mRenderer.setShowLegend(false);
        mRenderer.setPanEnabled(true, false);
        mRenderer.setZoomEnabled(false, false);
        mRenderer.setMargins(new int[]{(int) chartTextValue(15), (int) chartTextValue(0),
                (int) chartTextValue(-5), (int) chartTextValue(10)});
        mRenderer.setChartTitle("");
        mRenderer.setYTitle("");
        mRenderer.setXTitle("");
        int i;
        for (i = 0; i < u30_dateList.size(); i++) {
            mRenderer.addXTextLabel(i, (i + 1) + "");
        }
        mRenderer.setPanLimits(new double[]{-1, u30_dateList.size(),
                0, 0});

        // The renderer order must match the dataset order above, so that each series gets its own
        // colour.
        mRenderer.addSeriesRenderer(rendererSleepPoint);
        mRenderer.addSeriesRenderer(rendererLight);
        mRenderer.addSeriesRenderer(rendererDeep);
        mRenderer.addSeriesRenderer(rendererREM);
        LinearLayout chartlayout = (LinearLayout) rootView.findViewById(R.id.chart_monthly);
        mChart = ChartFactory.getBarChartView(getActivity(), mDataset, mRenderer,
                BarChart.Type.STACKED);
        chartlayout.addView(mChart);
    }

    /**
     * Converts a size in sp to pixels for the current display, so chart text, bar widths and
     * margins scale with the user's font setting; with a scaled density of 2, 14 becomes 28 px.
     * getActivity() supplies the window manager, so the fragment must be attached when this runs.
     */
    private float chartTextValue(float actualSize) {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, actualSize, metrics);
    }

    /**
     * Loads the logged-in user's records for the given year and two-digit month and rebuilds all
     * eleven lists from them. The user id comes from the session and must be numeric for
     * Integer.valueOf.
     */
    private void getAllMonthlyValues(String year, String month) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");

        c.add(Calendar.DAY_OF_YEAR, -1);
        session = new SessionManager(getActivity());
        // checkLogin runs before the user details are read from the session map.
        session.checkLogin();
        HashMap<String, String> user = session
                .getUserDetails();
        user_id = user.get("user_id");
        DB_User_Health db_User_Health = new DB_User_Health();
        List<ContactUser_Helth> list = db_User_Health.getMonthlyGraph
                (Integer.valueOf(user_id), getActivity(), year, month);
        // New lists on each call, so values from an earlier month never mix with the new ones;
        // with no records every list is left empty.
        u30_dateList = new ArrayList<>();
        u30_activeList = new ArrayList<>();
        u30_caloriesList = new ArrayList<>();
        u30_distanceList = new ArrayList<>();
        u30_stepsList = new ArrayList<>();
        u30_weightList = new ArrayList<>();
        u30_remPointList = new ArrayList<>();
        u30_deepPointList = new ArrayList<>();
        u30_lightPointList = new ArrayList<>();
        u30_totalSleepPointList = new ArrayList<>();
        u30_lifeScoreList = new ArrayList<>();
        for (ContactUser_Helth dataContent : list) {
            u30_dateList.add(dataContent.getDate());
            u30_activeList.add(dataContent
                    .getTotalActivePoints());
            u30_caloriesList.add(dataContent.getCalories());
            u30_distanceList.add(dataContent.getDistance());
            u30_stepsList.add(dataContent.getSteps());
            u30_weightList.add(dataContent.getWeight());
            u30_remPointList.add(dataContent
                    .getRemSleepPoint());
            u30_deepPointList.add(dataContent
                    .getDeepSleepPoint());
            u30_lightPointList.add(dataContent
                    .getLightSleepPoint());
            u30_totalSleepPointList.add(dataContent
                    .getSleepPoint());
            u30_lifeScoreList.add(dataContent.getLifeScore());
        }
    }

    /**
     * The next arrow moves one month toward the present and stops at the current month. The
     * previous arrow moves one month further back, with no limit on how far.
     */
    protected View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.next_graphs) {
                // At index 1, next gives 0 and redraws the current month. At 0 it gives -1, which
                // is reset to 0, and nothing is redrawn.
                pickItemIndex--;
                if (pickItemIndex < 0) {
                    pickItemIndex = 0;
                } else {
                    displayGraphs(pickItemIndex);
                }
            } else if (i == R.id.previous_graphs) {
                pickItemIndex++;
                displayGraphs(pickItemIndex);
            }
        }
    };

    /**
     * Looks up views in rootView and wires both arrows to the shared listener; on screens shorter
     * than 790 pixels the title drops to 13 sp.
     */
    private void initView() {
        tv_monthly = (TextView) rootView.findViewById(R.id.tv_title);
        monthShow = (TextView) rootView.findViewById(R.id.tv_month);
        previousMonth = (ImageView) rootView.findViewById(R.id.previous_graphs);
        nextMonth = (ImageView) rootView.findViewById(R.id.next_graphs);
        previousMonth.setOnClickListener(onClick);
        nextMonth.setOnClickListener(onClick);
        tv_graph_average = (TextView) rootView.findViewById(R.id.tv_graph_average);
        tv_graph_best = (TextView) rootView.findViewById(R.id.tv_graph_best);
        linearForSleep = (LinearLayout) rootView.findViewById(R.id.linear_sleep);
        linearForOther = (LinearLayout) rootView.findViewById(R.id.linear_average);
        int getHeightPixels = Tools.getHeightPixels(getActivity());
        if (getHeightPixels < 790) {
            tv_monthly.setTextSize(13);
        }
    }

    /**
     * Pads a month number to two digits for the query: 3 becomes "03" and 12 stays "12".
     */
    private static String addZero(int number) {
        if (number >= 10) {
            return String.valueOf(number);
        } else {
            return "0" + String.valueOf(number);
        }
    }

    /**
     * Picks the month that lies pickItemIndex steps before the current one, shows its name and
     * year, reloads the lists and redraws. Calendar.MONTH is zero-based, hence the +1 before
     * padding.
     */
    private void displayGraphs(int pickItemIndex) {
        // Full month name in the device's default locale.
        SimpleDateFormat simpleDate = new SimpleDateFormat("MMMM");
        // to remove previous graph
        ((LinearLayout) rootView.findViewById(R.id.chart_monthly)).removeAllViews();
        if (pickItemIndex == 0) {
            calendar = Calendar.getInstance();
            String strDate = simpleDate.format(calendar.getTime());
            getAllMonthlyValues(calendar.get(Calendar.YEAR) + "", addZero(calendar.get(Calendar.MONTH) + 1));
            monthShow.setText(strDate + " " + calendar.get(Calendar.YEAR));
            openGraphsForFragment(pickItemIndex, fragment_name);
        } else {
            // A new Calendar on each call counts the offset from today rather than from the last
            // month shown. In January, index 2 rolls back across the year to November of the
            // previous year.
            calendar = Calendar.getInstance();
            int monthOffset = -pickItemIndex;
            // go back the picked number of months
            if (monthOffset != 0) {
                calendar.add(Calendar.MONTH, monthOffset);
            }
            String strDate = simpleDate.format(calendar.getTime());
            monthShow.setText(strDate + " " + calendar.get(Calendar.YEAR));
            getAllMonthlyValues(calendar.get(Calendar.YEAR) + "", addZero(calendar.get(Calendar.MONTH) + 1));
            openGraphsForFragment(pickItemIndex, fragment_name);
        }
    }

    /**
     * Sleep charts show the phase panel and hide the average/best panel; showLayoutforOtherGraphs
     * does the opposite, and each chart method calls one of them first.
     */
    private void showLayoutforSleepGraphs() {
        linearForSleep.setVisibility(View.VISIBLE);
        linearForOther.setVisibility(View.GONE);
    }

    private void showLayoutforOtherGraphs() {
        linearForSleep.setVisibility(View.GONE);
        linearForOther.setVisibility(View.VISIBLE);
    }

}
