/*
 * Shows one night of recorded data, passed in as intent extras, as animated AChartEngine line
 * charts: either a combined chart of motion, snore and sleep-stage data, or a single chart for one
 * of them. onCreate reads the "Fragment" extra, fills the date and time text and shows or hides
 * the three indicator layouts. It then calls one builder: openDailyCombineGraph, openDailyGraphNew
 * or openDailyGraphTalsatra. Each builder creates empty series and renderers, adds axis labels and
 * a tap handler, and puts the chart view into graphsLayout. It also copies the data into static
 * lists that an AsyncTask started afterwards walks, adding one point per step on the UI thread and
 * repainting, so the builder must run before its task. Stage codes 0, 250, 200 and 150 map to plot
 * heights 60, 40, 20 and 5 and to the labels Restless/Awake, Light Sleep, Mid-Range Sleep and Deep
 * Sleep, both when drawing and in tap messages.
 */
package com.talsatra.remfitactive;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsatra.remfitactive.tools.ConversionMethods;

import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.CombinedXYChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class DailyExtendGraphActivity extends Activity {

    private XYSeriesRenderer sleepSeriesRenderer;
    private XYSeriesRenderer snoreSeriesRenderer;
    /**
     * Series of the combined chart, created empty in openDailyCombineGraph and filled point by
     * point by ChartTaskForMultiChart.
     */
    private XYSeries snoreSeries;
    private XYSeries sleepSeries;
    /**
     * Static lists written by openDailyCombineGraph and read by ChartTaskForMultiChart; because
     * they are static they are shared by every instance of this activity and hold whatever night
     * was loaded last.
     */
    private static ArrayList<Integer> multiSnoreDataForDay;
    private static ArrayList<Integer> multiSleepDataForDay;
    private static ArrayList<Integer> multiTalsatraDataForDay;
    /**
     * Copy of the longest of the three combined lists; its size sets how many steps
     * ChartTaskForMultiChart publishes.
     */
    private static ArrayList<Integer> multiBiggestList;
    private  XYMultipleSeriesDataset multiDataset;
    private  XYMultipleSeriesRenderer multiRenderer;
    private XYSeriesRenderer talsatraSleepRenderer;
    private XYSeries talsatraSleepSeries ;
    private TextView total_slept, tv_date, tv_start, tv_end,tv_messg;
    /**
     * Chart view of combined mode; ChartTaskForMultiChart repaints it after each added point, so
     * it must exist before that task runs.
     */
    private GraphicalView multiChart;
    private XYSeriesRenderer avgSeriesRenderer;
    /**
     * Single-chart data and its average, reset in onCreate and then set by openDailyGraphNew or
     * openDailyGraphTalsatra before ChartTaskForSingleChart reads them.
     */
    private static ArrayList<Integer>  singleSleepDataForDay;
    private static int singleAverageValue;
    private XYSeriesRenderer single_graphs_seriesRenderer;
    private XYSeries single_graphs_series;
    /**
     * Average line of the single chart; it is part of the dataset only in openDailyGraphNew, and
     * openDailyGraphTalsatra creates it without adding it.
     */
    private static XYSeries avgSingleSeries;
    private XYMultipleSeriesDataset singleDataset;
    private XYMultipleSeriesRenderer singleMultiRenderer;
    /**
     * Mode taken from the "Fragment" extra; the single task's onProgressUpdate reads it to choose
     * between raw values and stage heights.
     */
    private static String graphsToShow;
    private LinearLayout view_snore_graph, view_motion_graph, view_talsatra_graph,graphsLayout;
    /**
     * Chart view of the single-chart modes, repainted by ChartTaskForSingleChart after each point.
     */
    private GraphicalView mChart1;
    private ActionBar actionBar;
    /**
     * Flat guide lines at the four stage heights, built only by openDailyGraphTalsatra.
     */
    private XYSeries remSeries;
    private XYSeries deepSeries;
    private XYSeries lightSeries;
    private XYSeries nullSeries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_extend_graph);

        actionBar = getActionBar(); 
        // Replaces the action bar icon with a transparent drawable and uses the top_bar drawable
        // as the bar background.
        actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        Drawable drawable = getResources().getDrawable(R.drawable.top_bar);
        getActionBar().setBackgroundDrawable(drawable);

        initView();

        // The "Fragment" extra selects the mode. "SleepScore" shows the combined chart, and
        // "Snore", "Sleep" or "TalsaTra" show a single chart, compared without regard to case.
        graphsToShow = getIntent().getStringExtra("Fragment");

        // Combined mode reads three lists; any other mode string falls to the single-chart branch.
        if(graphsToShow.equalsIgnoreCase("SleepScore")){

            // Data1 becomes the motion series, Data2 the snore series and Data3 the stage series,
            // following the argument order of openDailyCombineGraph.
            ArrayList<Integer>  sleepDataForDay_3   = getIntent().getIntegerArrayListExtra("Data1");
            ArrayList<Integer>  sleepDataForDay_1   = getIntent().getIntegerArrayListExtra("Data2");
            ArrayList<Integer>  sleepDataForDay_2   = getIntent().getIntegerArrayListExtra("Data3");
            // StartTime and EndTime are shown in the header and also used for the X labels and
            // axis width; Diff is appended to the total slept text by the builder.
            String startTime = getIntent().getStringExtra("StartTime");
            String endTime   = getIntent().getStringExtra("EndTime");
            String diff  = getIntent().getStringExtra("Diff");

            String date = getIntent().getStringExtra("Date");
            tv_date.setText(date);
            tv_start.setText(startTime);
            tv_end.setText(endTime);

            // All three indicators are shown first, then the stage indicator is hidden again if
            // its data is too short.
            view_snore_graph.setVisibility(LinearLayout.VISIBLE);
            view_motion_graph.setVisibility(LinearLayout.VISIBLE);
            view_talsatra_graph.setVisibility(LinearLayout.VISIBLE);

            // Two or fewer stage entries hide the stage indicator; ChartTaskForMultiChart uses the
            // same threshold to skip stage points, so the indicator and the line agree. For
            // example, 2 entries hide it and 3 show it.
            if((sleepDataForDay_2.isEmpty() ||  sleepDataForDay_2.size()<=2)) {
                view_talsatra_graph.setVisibility(LinearLayout.GONE);
            }else{
                view_talsatra_graph.setVisibility(LinearLayout.VISIBLE);
            }
            // The layout is emptied before the builder runs; the builder clears it again and adds
            // the finished chart.
            LinearLayout graphsLayout = (LinearLayout) findViewById(R.id.graphsLayout);
            graphsLayout.removeAllViews();
            // The stage list goes through ConversionMethods.duplicateList, and the builder then
            // copies all three lists into the static fields.
            openDailyCombineGraph(sleepDataForDay_3,sleepDataForDay_1, ConversionMethods.duplicateList(sleepDataForDay_2),startTime, endTime,diff);
            // Started only after the builder, because onProgressUpdate adds to sleepSeries,
            // snoreSeries and talsatraSleepSeries and repaints multiChart, all of which the
            // builder creates.
            new ChartTaskForMultiChart().execute();
        }else{
            // All single-chart modes read the same "Data" extra.
            ArrayList<Integer>  sleepDataForDay = getIntent().getIntegerArrayListExtra("Data");
            String startTime = getIntent().getStringExtra("StartTime");
            String endTime   = getIntent().getStringExtra("EndTime");
            String diff  = getIntent().getStringExtra("Diff");

            String date = getIntent().getStringExtra("Date");
            tv_date.setText(date);
            tv_start.setText(startTime);
            tv_end.setText(endTime);

            LinearLayout graphsLayout = (LinearLayout) findViewById(R.id.graphsLayout);
            graphsLayout.removeAllViews();

            // Reset before choosing a mode, so a mode string matching none of the three names
            // leaves an empty list and the task publishes nothing instead of replaying an earlier
            // night.
            singleSleepDataForDay = new ArrayList<Integer>();
            singleAverageValue = 0;


            // Each single mode shows only its own indicator layout and hides the other two.
            if(graphsToShow.equalsIgnoreCase("Snore")){

                view_snore_graph.setVisibility(LinearLayout.VISIBLE);
                view_motion_graph.setVisibility(LinearLayout.GONE);
                view_talsatra_graph.setVisibility(LinearLayout.GONE);
                openDailyGraphNew(sleepDataForDay,startTime,endTime,diff,graphsToShow);

            }else if(graphsToShow.equalsIgnoreCase("Sleep")){

                view_snore_graph.setVisibility(LinearLayout.GONE);
                view_motion_graph.setVisibility(LinearLayout.VISIBLE);
                view_talsatra_graph.setVisibility(LinearLayout.GONE);
                openDailyGraphNew(sleepDataForDay,startTime,endTime,diff,graphsToShow);


            }else if(graphsToShow.equalsIgnoreCase("TalsaTra")){

                view_snore_graph.setVisibility(LinearLayout.GONE);
                view_motion_graph.setVisibility(LinearLayout.GONE);
                view_talsatra_graph.setVisibility(LinearLayout.VISIBLE);
                if(graphsToShow.equalsIgnoreCase("TalsaTra")){
                    // TalsaTra mode uses its own builder, which plots stage heights over guide
                    // lines instead of raw values with an average line.
                    openDailyGraphTalsatra(ConversionMethods.duplicateList(getIntent().getIntegerArrayListExtra("Data")),startTime,endTime,diff,graphsToShow);
                }

            }

            // Runs after the builder so mChart1 and single_graphs_series exist; if no mode
            // matched, the empty list means no progress updates and mChart1 is never touched.
            new ChartTaskForSingleChart().execute();
        }
    }



    /**
     * Caches the views used by the builders; tv_messg starts invisible and only appears when a
     * chart point is tapped.
     */
    private void initView() {

        graphsLayout    = (LinearLayout) findViewById(R.id.graphsLayout);
        total_slept     = (TextView) findViewById(R.id.total_slept);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
        view_snore_graph = (LinearLayout) findViewById(R.id.view_snore_graph);

        view_motion_graph = (LinearLayout) findViewById(R.id.view_motion_graph);
        view_talsatra_graph = (LinearLayout) findViewById(R.id.view_talsatra_graph);


        tv_messg  = (TextView) findViewById(R.id.tv_messg);
        tv_messg.setVisibility(View.INVISIBLE);
    }


    /**
     * Converts a size in sp to pixels with the current display metrics; it is used for line widths
     * and margins as well as text sizes. With a scaledDensity of 2.0, 2.5 sp becomes a 5 px line
     * and 8 sp becomes 16 px.
     */
    private float chartTextValue(float val){
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float fpixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, val, metrics);
        return fpixels;
    }




    /**
     * The background thread only paces the animation; onProgressUpdate runs on the UI thread and
     * is where the series change. The index is sent as a string in both slots, and only item[0] is
     * read.
     */
    private class ChartTaskForMultiChart extends AsyncTask<Void, String, Void> {

        @Override
        protected Void doInBackground(Void... array) {

            // Publishes at least one point, then one per entry of the longest list
            int i = 0;
            // With an empty longest list the do-while still publishes index 0, which adds a 0
            // point to both the motion and the snore series.
            do {
                try {

                    publishProgress(Integer.toString(i), Integer.toString(i));
                    // The 15 ms pause makes the lines grow gradually; an interrupt or other
                    // exception ends the task early and leaves the points added so far.
                    Thread.sleep(15);

                } catch (Exception e) {
                    return null;
                }
                i++;
            } while (i < multiBiggestList.size());

            return null;
        }

        @Override
        protected void onProgressUpdate(String... item) {


            // An index past the end of the shorter motion list plots 0, so the motion line spans
            // the full length of the longest list.
            if(multiSleepDataForDay.size()>Integer.parseInt(item[0])){
                sleepSeries.add(Integer.parseInt(item[0]),multiSleepDataForDay.get(Integer.parseInt(item[0])));
            }else{
                sleepSeries.add(Integer.parseInt(item[0]), 0);
            }

            if(multiSnoreDataForDay.size()>Integer.parseInt(item[0])){
                // Positive snore values are plotted 20 lower, for example 65 becomes 45 and 15
                // becomes -5; zero and negative values are plotted unchanged.
                if((multiSnoreDataForDay.get(Integer.parseInt(item[0]))>0)){
                    snoreSeries.add(Integer.parseInt(item[0]),multiSnoreDataForDay.get(Integer.parseInt(item[0]))-20);
                }else{
                    snoreSeries.add(Integer.parseInt(item[0]),multiSnoreDataForDay.get(Integer.parseInt(item[0])));
                }

            }else{
                snoreSeries.add(Integer.parseInt(item[0]), 0);
            }



            // Map REM-Fit stage codes to fixed chart levels
            if((!multiTalsatraDataForDay.isEmpty() && multiTalsatraDataForDay.size()>2)){
                // Past the end of the stage list, or for a code other than the four, no stage
                // point is added at that x, unlike motion and snore, which fall back to 0.
                if(multiTalsatraDataForDay.size()>Integer.parseInt(item[0])){
                    if(multiTalsatraDataForDay.get(Integer.parseInt(item[0]))==0){
                        talsatraSleepSeries.add(Integer.parseInt(item[0]), 60);
                    }else if(multiTalsatraDataForDay.get(Integer.parseInt(item[0]))==250){
                        talsatraSleepSeries.add(Integer.parseInt(item[0]), 40);
                    }else if(multiTalsatraDataForDay.get(Integer.parseInt(item[0]))==200){
                        talsatraSleepSeries.add(Integer.parseInt(item[0]), 20);
                    }else if(multiTalsatraDataForDay.get(Integer.parseInt(item[0]))==150){
                        talsatraSleepSeries.add(Integer.parseInt(item[0]), 5);
                    }
                }
            }



            // Repainting after each point is what makes the added point visible.
            multiChart.repaint();
        }

    }


    /**
     * Sends each index together with its value as strings, and onProgressUpdate parses both back.
     */
    private class ChartTaskForSingleChart extends AsyncTask<Void, String, Void> {

        @Override
        protected Void doInBackground(Void... array) {

            // One step per entry of singleSleepDataForDay, with the entry as item[1]; an empty
            // list publishes nothing.
            for (int i = 0; i < singleSleepDataForDay.size(); i++) {
                try {

                    publishProgress(Integer.toString(i), Integer.toString(singleSleepDataForDay.get(i)));
                    Thread.sleep(15);

                } catch (Exception e) {
                    return null;
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... item) {

            // In Snore and Sleep modes the raw value is plotted, and the average line gets a point
            // at the same x. In TalsaTra mode only the stage heights are plotted, and the average
            // series stays empty.
            if(!graphsToShow.equalsIgnoreCase("TalsaTra")){
                // The average series gets a point at every x with the same value, which draws a
                // flat line; an average of 30 gives (0,30), (1,30) and so on.
                single_graphs_series.add(Integer.parseInt(item[0]), Integer.parseInt(item[1]));
                avgSingleSeries.add(Integer.parseInt(item[0]), singleAverageValue);
            }else{
                // Codes other than 0, 250, 200 and 150 add no point, as in the combined chart.
                if(Integer.parseInt(item[1])==0){
                    single_graphs_series.add(Integer.parseInt(item[0]), 60);
                }else if(Integer.parseInt(item[1])==250){
                    single_graphs_series.add(Integer.parseInt(item[0]), 40);
                }else if(Integer.parseInt(item[1])==200){
                    single_graphs_series.add(Integer.parseInt(item[0]), 20);
                }else if(Integer.parseInt(item[1])==150){
                    single_graphs_series.add(Integer.parseInt(item[0]), 5);
                }
            }
            mChart1.repaint();
        }

    }

    /**
     * Builds the stage chart from four fixed guide lines and an empty data series that
     * ChartTaskForSingleChart fills with stage heights. A tap looks up the stage code at the
     * tapped index and names the stage.
     */
    private void openDailyGraphTalsatra(ArrayList<Integer> sleepDataForDay, final String startTime, String endTime, String diff, String graphsToShow) {

        single_graphs_series = new XYSeries("SleepValue");
        avgSingleSeries      = new XYSeries("Average");

        remSeries = new XYSeries("Mid-Range Sleep");
        deepSeries = new XYSeries("Deep Sleep");
        lightSeries = new XYSeries("Light Sleep");
        nullSeries = new XYSeries("Restless/Awake");

        // The list and its average are stored for the task; in this mode the task plots stage
        // heights and never uses the average.
        singleSleepDataForDay = new ArrayList<Integer>(sleepDataForDay);
        singleAverageValue = ConversionMethods.avgOfarraylist(singleSleepDataForDay);

        // The boxed list is turned into a plain int array for ConversionMethods.maxValueIntArray.
        Integer[] singleIntegerGraphsObj = singleSleepDataForDay.toArray(new Integer[singleSleepDataForDay.size()]);
        int[] singleIntegerGraphsArray = new int[singleIntegerGraphsObj.length];

        for(int i = 0;i < singleIntegerGraphsObj.length; i++)
        {
            singleIntegerGraphsArray[i] = singleIntegerGraphsObj[i];
        }

        // Horizontal guide lines for each sleep stage level
        for(int i=-2;i<=singleIntegerGraphsObj.length+10;i++){
            // The guide lines run from x = -2 to length + 10, the same span as the pan limits set
            // below, so they cover everything the user can pan to; 100 entries give 113 points per
            // line.
            nullSeries.add(i, 60);
            lightSeries.add(i, 40);
            remSeries.add(i, 20);
            deepSeries.add(i, 5);
        }

        ConversionMethods.maxValueIntArray(singleIntegerGraphsArray);
        // Creating a dataset to hold each series
        singleDataset = new XYMultipleSeriesDataset();
        // Adding the series to the dataset
        singleDataset.addSeries(remSeries);
        // Series indices follow the order they are added: 0 mid-range, 1 deep, 2 light, 3 restless
        // and 4 data. The renderers and the chart definitions below must use the same order.
        singleDataset.addSeries(deepSeries);
        singleDataset.addSeries(lightSeries);
        singleDataset.addSeries(nullSeries);
        singleDataset.addSeries(single_graphs_series);


        // Creating XYSeriesRenderer to customize the data series

        single_graphs_seriesRenderer = new XYSeriesRenderer();

        single_graphs_seriesRenderer.setFillPoints(true);
        single_graphs_seriesRenderer.setLineWidth(chartTextValue(2.5f));
        single_graphs_seriesRenderer.setDisplayChartValues(false);
        single_graphs_seriesRenderer.setChartValuesTextSize(15);
        single_graphs_seriesRenderer.setDisplayChartValuesDistance(15);
        single_graphs_seriesRenderer.setFillBelowLine(true);
        single_graphs_seriesRenderer.setColor(getResources().getColor(R.color.talsatra_graph_color));
        single_graphs_seriesRenderer.setFillBelowLineColor(getResources().getColor(R.color.talsatra_graph_fill_color));

        single_graphs_seriesRenderer.setPointStyle(PointStyle.CIRCLE);
        single_graphs_seriesRenderer.setFillPoints(true);
        single_graphs_seriesRenderer.setLineWidth(chartTextValue(2.5f));
        single_graphs_seriesRenderer.setDisplayChartValues(false);
        single_graphs_seriesRenderer.setStroke(BasicStroke.SOLID);

        avgSeriesRenderer = new XYSeriesRenderer();
        avgSeriesRenderer.setColor(getResources().getColor(R.color.graphs_avg_axis));
        avgSeriesRenderer.setLineWidth(chartTextValue(1.3f));
        avgSeriesRenderer.setDisplayChartValues(false);
        avgSeriesRenderer.setChartValuesTextSize(18);
        avgSeriesRenderer.setDisplayChartValuesDistance(18);
        avgSeriesRenderer.setStroke(BasicStroke.DOTTED);

        // The four guide renderers share one colour; mid-range, deep and light are dashed, while
        // the restless renderer keeps the default stroke.
        XYSeriesRenderer   rem_seriesRenderer  = new XYSeriesRenderer();
        rem_seriesRenderer.setColor(getResources().getColor(R.color.glass_effect_graphs_x_axis));
        rem_seriesRenderer.setFillPoints(true);
        rem_seriesRenderer.setLineWidth(chartTextValue(2.0f));
        rem_seriesRenderer.setDisplayChartValues(false);
        rem_seriesRenderer.setChartValuesTextSize(15);
        rem_seriesRenderer.setDisplayChartValuesDistance(15);
        rem_seriesRenderer.setStroke(BasicStroke.DASHED);

        XYSeriesRenderer   deep_seriesRenderer  = new XYSeriesRenderer();
        deep_seriesRenderer.setColor(getResources().getColor(R.color.glass_effect_graphs_x_axis));
        deep_seriesRenderer.setFillPoints(true);
        deep_seriesRenderer.setLineWidth(chartTextValue(2.0f));
        deep_seriesRenderer.setDisplayChartValues(false);
        deep_seriesRenderer.setChartValuesTextSize(15);
        deep_seriesRenderer.setDisplayChartValuesDistance(15);
        deep_seriesRenderer.setStroke(BasicStroke.DASHED);

        XYSeriesRenderer   light_seriesRenderer  = new XYSeriesRenderer();
        light_seriesRenderer.setColor(getResources().getColor(R.color.glass_effect_graphs_x_axis));
        light_seriesRenderer.setFillPoints(true);
        light_seriesRenderer.setLineWidth(chartTextValue(2.0f));
        light_seriesRenderer.setDisplayChartValues(false);
        light_seriesRenderer.setChartValuesTextSize(15);
        light_seriesRenderer.setDisplayChartValuesDistance(15);
        light_seriesRenderer.setStroke(BasicStroke.DASHED);

        XYSeriesRenderer   none_seriesRenderer  = new XYSeriesRenderer();
        none_seriesRenderer.setColor(getResources().getColor(R.color.glass_effect_graphs_x_axis));
        none_seriesRenderer.setFillPoints(true);
        none_seriesRenderer.setLineWidth(chartTextValue(2.0f));
        none_seriesRenderer.setDisplayChartValues(false);
        none_seriesRenderer.setChartValuesTextSize(15);
        none_seriesRenderer.setDisplayChartValuesDistance(15);

        singleMultiRenderer = new XYMultipleSeriesRenderer();
        singleMultiRenderer.setLabelsColor(getResources().getColor(R.color.white)); 
        singleMultiRenderer.setXLabelsColor(getResources().getColor(R.color.white));
        singleMultiRenderer.setYLabelsColor(0, getResources().getColor(R.color.white));
        singleMultiRenderer.setApplyBackgroundColor(true);
        singleMultiRenderer.setBackgroundColor(Color.TRANSPARENT);
        singleMultiRenderer.setMarginsColor(getResources().getColor(R.color.glass_effect_graphs));
        singleMultiRenderer.setClickEnabled(true);
        singleMultiRenderer.setGridColor(getResources().getColor(R.color.glass_effect_graphs_y_axis));
        // No automatic labels on either axis, so only the text labels added below appear.
        singleMultiRenderer.setXLabels(0);
        singleMultiRenderer.setYLabels(0);
        //Define X Axis range
        singleMultiRenderer.setXAxisMin(-1);
        // When the hour difference exceeds 1, the visible width is half the hours times 60, for
        // example 8 hours gives 240 points; otherwise it is the list size plus 5, for example 40
        // entries give 45.
        if(ConversionMethods.getTimeDiffInHour(startTime, endTime)>1){
            singleMultiRenderer.setXAxisMax((ConversionMethods.getTimeDiffInHour(startTime, endTime)/2)*60);
        }else{
            singleMultiRenderer.setXAxisMax(singleSleepDataForDay.size()+5);
        }

        //Define Y Min and Max value
        singleMultiRenderer.setYAxisMax(70);
        // The Y range runs from 5 to 70, so the deep line at 5 lies on the bottom edge and the
        // restless line at 60 has 10 units of room above it.
        singleMultiRenderer.setYAxisMin(5);

        singleMultiRenderer.setYLabelsPadding(chartTextValue(2));
        singleMultiRenderer.setAxisTitleTextSize(chartTextValue(8)); 
        singleMultiRenderer.setChartTitleTextSize(chartTextValue(20)); 
        singleMultiRenderer.setLabelsTextSize(chartTextValue(8)); 
        singleMultiRenderer.setLegendTextSize(20);

        singleMultiRenderer.setPanEnabled(true, false);
        singleMultiRenderer.setZoomEnabled(false, false);

        singleMultiRenderer.setShowLegend(false);
        singleMultiRenderer.setInScroll(true);
        //Displaying Left Axis Labels
        singleMultiRenderer.setYLabelsAlign(Paint.Align.RIGHT);
        singleMultiRenderer.setShowGrid(true);
        singleMultiRenderer.setShowGridY(true);

        //Margin List Distribution ==> Top, left, bottom, right
        singleMultiRenderer.setMargins(new int[] { (int)chartTextValue(10), (int)chartTextValue(62), (int)chartTextValue(-4),(int)chartTextValue(5)});

        // Index 0 is labelled with startTime and the last index with endTime; the rest go through
        // setValueToXaxis, which labels only every 30th. A one-entry list gets only startTime,
        // because the j == 0 test comes first.
        for (int j = 0; j < singleSleepDataForDay.size() ; j++)
        {
            if(j==0){
                singleMultiRenderer.addXTextLabel(0, ""+startTime); // set X-Axis
            }else if(j==singleSleepDataForDay.size()-1){
                singleMultiRenderer.addXTextLabel(singleSleepDataForDay.size()-1, ""+endTime);
            }else{
                singleMultiRenderer.addXTextLabel(j, setValueToXaxis(startTime, endTime, j));
            }
        }



        // X panning is limited to -2 through size + 10; the Y limits have no effect because
        // vertical panning is disabled.
        singleMultiRenderer.setPanLimits(new double[] { -2, singleSleepDataForDay.size()+10, 0, 0 });

        // Text labels sit at the same heights as the guide lines and the heights used in the
        // task's stage mapping.
        singleMultiRenderer.addYTextLabel(60, "Restless/Awake");
        singleMultiRenderer.addYTextLabel(40, "Light Sleep");
        singleMultiRenderer.addYTextLabel(20, "Mid-Range Sleep");
        singleMultiRenderer.addYTextLabel(5, "Deep Sleep");

        // Adding the series renderers to the multiple renderer
        // Note: The order of adding dataseries to dataset and renderers to multipleRenderer
        // should be same

        singleMultiRenderer.addSeriesRenderer(rem_seriesRenderer);
        // The first of these renderers is added on the line above, so the five renderers sit at
        // indices 0 to 4 in the same order as the series.
        singleMultiRenderer.addSeriesRenderer(deep_seriesRenderer);
        singleMultiRenderer.addSeriesRenderer(light_seriesRenderer);
        singleMultiRenderer.addSeriesRenderer(none_seriesRenderer);
        singleMultiRenderer.addSeriesRenderer(single_graphs_seriesRenderer);


        LinearLayout graphsLayout = (LinearLayout) findViewById(R.id.graphsLayout);
        // Five line definitions, each bound by index to the series and renderer at the same
        // position.
        CombinedXYChart.XYCombinedChartDef[] types = new CombinedXYChart.XYCombinedChartDef[] { new CombinedXYChart.XYCombinedChartDef("Line", 0), new CombinedXYChart.XYCombinedChartDef("Line", 1), new CombinedXYChart.XYCombinedChartDef("Line", 2), new CombinedXYChart.XYCombinedChartDef("Line", 3), new CombinedXYChart.XYCombinedChartDef("Line", 4)};

        total_slept.setText(getResources().getString(R.string.total_slept_time)+" "+diff);

        try{
            // If building the chart view throws, the exception is printed and graphsLayout stays
            // as onCreate left it, empty.
            mChart1 = ChartFactory.getCombinedXYChartView(this, singleDataset,
                    singleMultiRenderer, types);

            mChart1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // getCurrentSeriesAndPoint is null when the touch did not land on a point;
                    // toRealPoint(0) gives the last touch position in data coordinates of scale 0.
                    SeriesSelection seriesSelection = mChart1.getCurrentSeriesAndPoint();
                    double[] xy = mChart1.toRealPoint(0);
                    if (seriesSelection == null) {

                        tv_messg.setVisibility(View.INVISIBLE);
                    } else {
                        try{
                            tv_messg.setVisibility(View.VISIBLE);

                            // The x coordinate is truncated to an index, for example 12.7 becomes
                            // 12; an index outside the list throws IndexOutOfBoundsException,
                            // which is caught below and hides the message.
                            int value = (int) (float) xy[0];
                            String stage = "";

                            if(sleepDataForDay.get(value)==0){
                                stage = "Restless/Awake";
                            }else if(sleepDataForDay.get(value)==250){
                                stage = "Light Sleep";
                            }else if(sleepDataForDay.get(value)==200){
                                stage = "Mid-Range Sleep";
                            }else if(sleepDataForDay.get(value)==150){
                                stage = "Deep Sleep";
                            }

                            // seriesSelection.getXValue() is passed to addMinInTime as minutes
                            // after startTime to get the time shown; a code outside the four
                            // leaves the stage text empty.
                            tv_messg.setText("Time " + ConversionMethods.addMinInTime(startTime, seriesSelection.getXValue()) + " \n REM-Fit Active Motion is "+stage);
                        }catch(IndexOutOfBoundsException ee){
                            tv_messg.setVisibility(View.INVISIBLE);
                            ee.printStackTrace();
                        }catch(Exception ee){
                            ee.printStackTrace();
                        }


                    }
                }
            });
            graphsLayout.removeAllViews();
            graphsLayout.addView(mChart1);
        }catch(Exception e){
            e.printStackTrace();
        }




    }


    /**
     * Builds the raw-value chart for Snore or Sleep mode: series 0 holds the values, filled below
     * the line, and series 1 is a dotted average line. The Y range is derived from the peak value,
     * and a tap shows the time and the raw value at the tapped index.
     */
    private void openDailyGraphNew(ArrayList<Integer> sleepDataForDay, final String startTime, String endTime, String diff,String graphsToShow) {


        single_graphs_series = new XYSeries("SleepValue");
        avgSingleSeries      = new XYSeries("Average");

        singleSleepDataForDay = new ArrayList<Integer>(sleepDataForDay);
        // The average is stored for the task, which adds it at every x to draw the flat average
        // line.
        singleAverageValue = ConversionMethods.avgOfarraylist(singleSleepDataForDay);

        Integer[] singleIntegerGraphsObj = singleSleepDataForDay.toArray(new Integer[singleSleepDataForDay.size()]);
        int[] singleIntegerGraphsArray = new int[singleIntegerGraphsObj.length];

        for(int i = 0;i < singleIntegerGraphsObj.length; i++)
        {
            singleIntegerGraphsArray[i] = singleIntegerGraphsObj[i];
        }

        // The peak value sets the top of the Y axis below.
        double maxValue = ConversionMethods.maxValueIntArray(singleIntegerGraphsArray);
        // Creating a dataset to hold each series
        singleDataset = new XYMultipleSeriesDataset();
        // Adding the series to the dataset
        singleDataset.addSeries(single_graphs_series);
        // Index 0 is the data and index 1 the average, matching the two renderers and the two
        // chart definitions below.
        singleDataset.addSeries(avgSingleSeries);

        // Creating XYSeriesRenderer to customize the data series

        single_graphs_seriesRenderer = new XYSeriesRenderer();

        single_graphs_seriesRenderer.setFillPoints(true);
        single_graphs_seriesRenderer.setLineWidth(chartTextValue(2.5f));
        single_graphs_seriesRenderer.setDisplayChartValues(false);
        single_graphs_seriesRenderer.setChartValuesTextSize(15);
        single_graphs_seriesRenderer.setDisplayChartValuesDistance(15);
        single_graphs_seriesRenderer.setFillBelowLine(true);

        // The colours are chosen by mode. The TalsaTra branch is not reached from onCreate, which
        // routes that mode to openDailyGraphTalsatra.
        if(graphsToShow.equalsIgnoreCase("Snore")){
            single_graphs_seriesRenderer.setColor(getResources().getColor(R.color.snore_graph_color));
            single_graphs_seriesRenderer.setFillBelowLineColor(getResources().getColor(R.color.snore_graph_fill_color));
        }else if(graphsToShow.equalsIgnoreCase("Sleep")){
            single_graphs_seriesRenderer.setColor(getResources().getColor(R.color.motion_graph_color));
            single_graphs_seriesRenderer.setFillBelowLineColor(getResources().getColor(R.color.motion_graph_fill_color));
        }else if(graphsToShow.equalsIgnoreCase("TalsaTra")){
            single_graphs_seriesRenderer.setColor(getResources().getColor(R.color.talsatra_graph_color));
            single_graphs_seriesRenderer.setFillBelowLineColor(getResources().getColor(R.color.talsatra_graph_fill_color));
        }


        single_graphs_seriesRenderer.setPointStyle(PointStyle.CIRCLE);
        single_graphs_seriesRenderer.setFillPoints(true);
        single_graphs_seriesRenderer.setLineWidth(chartTextValue(2.5f));
        single_graphs_seriesRenderer.setDisplayChartValues(false);
        single_graphs_seriesRenderer.setStroke(BasicStroke.SOLID);

        avgSeriesRenderer = new XYSeriesRenderer();
        avgSeriesRenderer.setColor(getResources().getColor(R.color.graphs_avg_axis));
        avgSeriesRenderer.setLineWidth(chartTextValue(1.3f));
        avgSeriesRenderer.setDisplayChartValues(false);
        avgSeriesRenderer.setChartValuesTextSize(18);
        avgSeriesRenderer.setDisplayChartValuesDistance(18);
        avgSeriesRenderer.setStroke(BasicStroke.DOTTED);

        singleMultiRenderer = new XYMultipleSeriesRenderer();
        singleMultiRenderer.setLabelsColor(getResources().getColor(R.color.white)); 
        singleMultiRenderer.setXLabelsColor(getResources().getColor(R.color.white));
        singleMultiRenderer.setYLabelsColor(0, getResources().getColor(R.color.white));
        singleMultiRenderer.setApplyBackgroundColor(true);
        singleMultiRenderer.setBackgroundColor(Color.TRANSPARENT);

        singleMultiRenderer.setMarginsColor(getResources().getColor(R.color.glass_effect_graphs));
        singleMultiRenderer.setClickEnabled(true);
        singleMultiRenderer.setGridColor(getResources().getColor(R.color.glass_effect_graphs_y_axis));
        singleMultiRenderer.setXLabels(0);
        //Define X Axis range
        singleMultiRenderer.setXAxisMin(-1);
        // The X width follows the same rule as in openDailyGraphTalsatra, for example 8 hours give
        // 240 points and a short night of 40 entries gives 45.
        if(ConversionMethods.getTimeDiffInHour(startTime, endTime)>1){
            singleMultiRenderer.setXAxisMax((ConversionMethods.getTimeDiffInHour(startTime, endTime)/2)*60);
        }else{
            singleMultiRenderer.setXAxisMax(singleSleepDataForDay.size()+5);
        }

        //Define Y Min and Max value
        singleMultiRenderer.setYAxisMax((maxValue+5));

        // The Y range runs from 0 to maxValue + 5, for example a peak of 80 gives 0 to 85, so the
        // highest point sits just below the top edge.
        singleMultiRenderer.setYAxisMin(0);

        singleMultiRenderer.setYLabelsPadding(chartTextValue(2));
        singleMultiRenderer.setAxisTitleTextSize(chartTextValue(8)); 
        singleMultiRenderer.setChartTitleTextSize(chartTextValue(20)); 
        singleMultiRenderer.setLabelsTextSize(chartTextValue(8)); 
        singleMultiRenderer.setLegendTextSize(20);

        singleMultiRenderer.setPanEnabled(true, false);
        singleMultiRenderer.setZoomEnabled(false, false);

        singleMultiRenderer.setShowLegend(false);
        singleMultiRenderer.setInScroll(true);
        //Displaying Left Axis Labels
        singleMultiRenderer.setYLabelsAlign(Paint.Align.CENTER);
        // Automatic Y labels are left on in this chart, so numeric values mark the Y scale.
        singleMultiRenderer.setShowGrid(true);
        singleMultiRenderer.setShowGridY(true);

        //Margin List Distribution ==> Top, left, bottom, right
        singleMultiRenderer.setMargins(new int[] { (int)chartTextValue(10), (int)chartTextValue(15), (int)chartTextValue(-4),(int)chartTextValue(5)});

        // Same labelling as the stage chart: startTime first, endTime last, and a time only at
        // every 30th index in between.
        for (int j = 0; j < singleSleepDataForDay.size() ; j++)
        {
            if(j==0){
                singleMultiRenderer.addXTextLabel(0, ""+startTime); // set X-Axis
            }else if(j==singleSleepDataForDay.size()-1){
                singleMultiRenderer.addXTextLabel(singleSleepDataForDay.size()-1, ""+endTime);
            }else{
                singleMultiRenderer.addXTextLabel(j, setValueToXaxis(startTime, endTime, j));
            }
        }

        // Same pan range as the stage chart, from -2 through size + 10.
        singleMultiRenderer.setPanLimits(new double[] { -2, singleSleepDataForDay.size()+10, 0, 0 });



        // Adding the series renderers to the multiple renderer
        // Note: The order of adding dataseries to dataset and renderers to multipleRenderer
        // should be same
        singleMultiRenderer.addSeriesRenderer(single_graphs_seriesRenderer);
        singleMultiRenderer.addSeriesRenderer(avgSeriesRenderer);

        LinearLayout graphsLayout = (LinearLayout) findViewById(R.id.graphsLayout);
        // Two line definitions, bound by index to the data series and the average series.
        CombinedXYChart.XYCombinedChartDef[] types = new CombinedXYChart.XYCombinedChartDef[] { new CombinedXYChart.XYCombinedChartDef("Line", 0), new CombinedXYChart.XYCombinedChartDef("Line", 1) };

        total_slept.setText(getResources().getString(R.string.total_slept_time)+" "+diff);
        try{
            mChart1 = ChartFactory.getCombinedXYChartView(this, singleDataset,
                    singleMultiRenderer, types);

            // Unlike the stage chart, the index is range-checked before the lookup, so a tap
            // outside the data hides the message without an exception.
            mChart1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    SeriesSelection seriesSelection = mChart1.getCurrentSeriesAndPoint();
                    double[] xy = mChart1.toRealPoint(0);
                    if (seriesSelection == null) {
                        tv_messg.setVisibility(View.INVISIBLE);
                    } else {
                        tv_messg.setVisibility(View.VISIBLE);

                        // The tap x is truncated to an index. An index outside the list hides
                        // the message.
                        int value = (int) (float) xy[0];
                        if (value < 0 || value >= sleepDataForDay.size()) {
                            tv_messg.setVisibility(View.INVISIBLE);
                            return;
                        }

                        // The label names the measured quantity for the mode, and the raw stored
                        // value follows it.
                        String str = "";
                        if(graphsToShow.equalsIgnoreCase("Snore")){
                            str = "Decibel (db) Level";
                        }else if(graphsToShow.equalsIgnoreCase("Sleep")){
                            str = "Pillow Motion";
                        }else if(graphsToShow.equalsIgnoreCase("TalsaTra")){
                            str = "REM-Fit Active Motion";
                        }


                        // The message shows the start time plus the tapped x in minutes, then the
                        // label and the raw value at the truncated index.
                        tv_messg.setText("Time " + ConversionMethods.addMinInTime(startTime, seriesSelection.getXValue()) + " \n "+str+" " + sleepDataForDay.get((value)));

                    }
                }
            });
            graphsLayout.removeAllViews();
            graphsLayout.addView(mChart1);
        }catch(Exception e){
            e.printStackTrace();
        }


    }



    /**
     * Builds the combined chart from three lists: motion, snore and stage codes. The series start
     * empty, the static copies feed ChartTaskForMultiChart, and a tap reports all three values at
     * the tapped index.
     */
    private void openDailyCombineGraph(ArrayList<Integer> sleepDataForDay,ArrayList<Integer> sleepDataForDay_1, ArrayList<Integer> talsatraDataForDay,
                                       final String startTime, String endTime, String diff) {



        sleepSeries = new XYSeries("SleepValue");
        snoreSeries = new XYSeries("SnoreValue");
        talsatraSleepSeries   = new XYSeries("TalsaTra SleepPoints");

        // Copies for the task; the tap handler below reads the parameter lists instead.
        multiSleepDataForDay = new ArrayList<Integer>(sleepDataForDay);
        multiSnoreDataForDay = new ArrayList<Integer>(sleepDataForDay_1);
        multiTalsatraDataForDay= new ArrayList<Integer>(talsatraDataForDay);

        ArrayList<Integer> biggest = new ArrayList<Integer>();

        // Picks the longest list, preferring motion and then snore on ties: sizes 10, 10 and 12
        // pick the stage list, while 12, 12 and 12 pick motion. Together the three tests cover
        // every combination of sizes, so the empty default is always replaced.
        if(sleepDataForDay.size()>=sleepDataForDay_1.size() && sleepDataForDay.size()>=talsatraDataForDay.size()){
            biggest = sleepDataForDay;
        }else if(sleepDataForDay_1.size()>=sleepDataForDay.size() && sleepDataForDay_1.size()>=talsatraDataForDay.size()){
            biggest = sleepDataForDay_1;
        }else if(talsatraDataForDay.size()>sleepDataForDay.size() && talsatraDataForDay.size()>sleepDataForDay_1.size()){
            biggest = talsatraDataForDay;
        }

        // The task reads this copy, while the X labels and pan limits below use biggest itself.
        multiBiggestList = new ArrayList<Integer>(biggest);

        // Creating a dataset to hold each series
        multiDataset = new XYMultipleSeriesDataset();
        // Adding the series to the dataset
        multiDataset.addSeries(talsatraSleepSeries);

        // The stage series is added on the line above as index 0, then snore as 1 and motion as 2;
        // the renderers and chart definitions follow the same order.
        multiDataset.addSeries(snoreSeries);
        multiDataset.addSeries(sleepSeries);


        // All three combined lines are drawn without filling below them.
        sleepSeriesRenderer  = new XYSeriesRenderer();
        sleepSeriesRenderer.setColor(getResources().getColor(R.color.motion_graph_color));
        sleepSeriesRenderer.setFillPoints(false);
        sleepSeriesRenderer.setLineWidth(chartTextValue(2.5f));
        sleepSeriesRenderer.setDisplayChartValues(false);
        sleepSeriesRenderer.setChartValuesTextSize(15);
        sleepSeriesRenderer.setDisplayChartValuesDistance(15);
        sleepSeriesRenderer.setFillBelowLine(false);
        sleepSeriesRenderer.setFillBelowLineColor(getResources().getColor(R.color.motion_graph_fill_color));

        snoreSeriesRenderer  = new XYSeriesRenderer();
        snoreSeriesRenderer.setColor(getResources().getColor(R.color.snore_graph_color));
        snoreSeriesRenderer.setFillPoints(false);
        snoreSeriesRenderer.setLineWidth(chartTextValue(2.5f));
        snoreSeriesRenderer.setDisplayChartValues(false);
        snoreSeriesRenderer.setChartValuesTextSize(15);
        snoreSeriesRenderer.setDisplayChartValuesDistance(15);
        snoreSeriesRenderer.setFillBelowLine(false);
        snoreSeriesRenderer.setFillBelowLineColor(getResources().getColor(R.color.snore_graph_fill_color));

        talsatraSleepRenderer  = new XYSeriesRenderer();
        talsatraSleepRenderer.setColor(getResources().getColor(R.color.talsatra_graph_color));
        talsatraSleepRenderer.setFillPoints(false);
        talsatraSleepRenderer.setLineWidth(chartTextValue(2.5f));
        talsatraSleepRenderer.setDisplayChartValues(false);
        talsatraSleepRenderer.setChartValuesTextSize(15);
        talsatraSleepRenderer.setDisplayChartValuesDistance(15);
        talsatraSleepRenderer.setFillBelowLine(false);
        talsatraSleepRenderer.setFillBelowLineColor(getResources().getColor(R.color.talsatra_graph_fill_color));


        multiRenderer = new XYMultipleSeriesRenderer();
        multiRenderer.setLabelsColor(getResources().getColor(R.color.white)); 
        multiRenderer.setXLabelsColor(getResources().getColor(R.color.white));
        multiRenderer.setYLabelsColor(0, getResources().getColor(R.color.white));
        multiRenderer.setApplyBackgroundColor(true);
        multiRenderer.setBackgroundColor(Color.TRANSPARENT);
        multiRenderer.setMarginsColor(getResources().getColor(R.color.glass_effect_graphs));
        multiRenderer.setClickEnabled(true);
        multiRenderer.setGridColor(getResources().getColor(R.color.glass_effect_graphs_y_axis));
        multiRenderer.setShowGrid(true);
        multiRenderer.setShowGridY(true);
        multiRenderer.setXLabels(0);
        // No automatic labels on either axis, and no Y text labels are added, so the combined
        // chart shows only the time labels along X.
        multiRenderer.setYLabels(0);
        //Define X Axis range
        multiRenderer.setXAxisMin(-1);
        multiRenderer.setShowCustomTextGridY(true);
        // Same width rule as the single charts, except that the short-night fallback uses the
        // motion list size plus 5, not the longest list.
        if(ConversionMethods.getTimeDiffInHour(startTime, endTime)>1){
            multiRenderer.setXAxisMax((ConversionMethods.getTimeDiffInHour(startTime, endTime)/2)*60);
        }else{
            multiRenderer.setXAxisMax((sleepDataForDay.size()+5));
        }

        multiRenderer.setAxisTitleTextSize(chartTextValue(8)); 
        multiRenderer.setChartTitleTextSize(chartTextValue(20)); 
        multiRenderer.setLabelsTextSize(chartTextValue(8)); 
        multiRenderer.setLegendTextSize(20);

        multiRenderer.setPanEnabled(true, false);
        multiRenderer.setZoomEnabled(false, false);

        multiRenderer.setShowLegend(false);
        multiRenderer.setInScroll(true);
        //Displaying Left Axis Labels
        multiRenderer.setYLabelsAlign(Paint.Align.CENTER);
        multiRenderer.setShowGrid(true);
        multiRenderer.setShowGridY(true);

        //Margin List Distribution ==> Top, left, bottom, right
        multiRenderer.setMargins(new int[] { (int)chartTextValue(10), (int)chartTextValue(15), (int)chartTextValue(-4),(int)chartTextValue(5) });


        // Time labels span the longest list: startTime at 0, endTime at its last index and every
        // 30th index in between through setValueToXaxis.
        for (int j = 0; j < biggest.size() ; j++)
        {
            if(j==0){
                multiRenderer.addXTextLabel(0, ""+startTime); // set X-Axis
            }else if(j==((biggest.size()-1))){
                multiRenderer.addXTextLabel((biggest.size()-1), ""+endTime);
            }else{
                multiRenderer.addXTextLabel(j, setValueToXaxis(startTime, endTime, j));
            }
        }

        // Panning reaches 10 points past the longest list.
        multiRenderer.setPanLimits(new double[] { -2, biggest.size()+10, 0, 0 });


        // Adding the series renderers to the multiple renderer
        // Note: The order of adding dataseries to dataset and renderers to multipleRenderer
        // should be same
        multiRenderer.addSeriesRenderer(talsatraSleepRenderer);
        // The stage renderer is added on the line above, so the renderers sit at 0 stage, 1 snore
        // and 2 motion, matching the dataset.
        multiRenderer.addSeriesRenderer(snoreSeriesRenderer);

        multiRenderer.addSeriesRenderer(sleepSeriesRenderer);

        LinearLayout graphsLayout = (LinearLayout) findViewById(R.id.graphsLayout);
        // Three line definitions, bound to indices 0, 1 and 2.
        CombinedXYChart.XYCombinedChartDef[] types = new CombinedXYChart.XYCombinedChartDef[] { new CombinedXYChart.XYCombinedChartDef("Line", 0), new CombinedXYChart.XYCombinedChartDef("Line", 1), new CombinedXYChart.XYCombinedChartDef("Line", 2) };

        total_slept.setText(getResources().getString(R.string.total_slept_time)+" "+diff);
        try{
            multiChart = ChartFactory.getCombinedXYChartView(this, multiDataset,
                    multiRenderer, types);
            // Each lookup is guarded on its own, so an index past one list still shows the values
            // of the others.
            multiChart.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    SeriesSelection seriesSelection = multiChart.getCurrentSeriesAndPoint();
                    double[] xy = multiChart.toRealPoint(0);
                    if (seriesSelection == null) {
                        tv_messg.setVisibility(View.INVISIBLE);
                    } else {
                        tv_messg.setVisibility(View.VISIBLE);

                        // The x coordinate is truncated to an index; a negative or too large index
                        // makes the snore and motion lookups throw and fall back to 0.
                        int value = (int) (float) xy[0];
                        int currentMotion = 0;
                        int currentSnore  = 0;
                        try{
                            currentSnore = sleepDataForDay_1.get(value);
                        }catch (Exception e){
                            currentSnore = 0;
                        }

                        try{
                            currentMotion = sleepDataForDay.get(value);
                        }catch (Exception e){
                            currentMotion = 0;
                        }

                        try{
                            // Only an empty stage list gets the two-value message; a list of one
                            // or two entries, whose points the task does not plot, still gets a
                            // stage line.
                            if((talsatraDataForDay.isEmpty() && talsatraDataForDay.size()<2)){
                                tv_messg.setText("Time " + ConversionMethods.addMinInTime(startTime, seriesSelection.getXValue()) + " \n Decibel (db) Level " + currentSnore + " \n Pillow Motion "+currentMotion);
                            }else{
                                String stage = "";
                                try{
                                    // Maps the stage code at the index to its name; an index past
                                    // the list, or a code outside the four, gives an empty name.
                                    if(talsatraDataForDay.get(value)==0){
                                        stage = "Restless/Awake";
                                    }else if(talsatraDataForDay.get(value)==250){
                                        stage = "Light Sleep";
                                    }else if(talsatraDataForDay.get(value)==200){
                                        stage = "Mid-Range Sleep";
                                    }else if(talsatraDataForDay.get(value)==150){
                                        stage = "Deep Sleep";
                                    }
                                }catch (Exception e){
                                    stage = "";
                                }


                                tv_messg.setText("Time " + ConversionMethods.addMinInTime(startTime, seriesSelection.getXValue()) + " \n Decibel (db) Level " + currentSnore + " \n Pillow Motion "+currentMotion +" \n REM-Fit Active Motion is "+stage);
                            }
                        }catch(Exception ee){
                            ee.printStackTrace();
                        }

                    }
                }
            });
            graphsLayout.removeAllViews();
            graphsLayout.addView(multiChart);
        }catch(Exception e){
            e.printStackTrace();
        }

    }


    // Label every 30th point with its time, skipping labels too close to the end time
    private String setValueToXaxis(String startTime, String endTime, int j){
        // Returns an empty string unless j is a multiple of 30. For j = 60, factor is 2 and 60
        // minutes are added to startTime.
        String StartTime = "";
        try{
            if(j%30==0){
                int factor = j/30;
                StartTime = ConversionMethods.addMinInTime(startTime, 30*factor);
                // A label 29 minutes or less before endTime is blanked so that it does not crowd
                // the end label. If endTime is 94 minutes after startTime, index 90 would be 4
                // minutes early and is left blank.
                if(ConversionMethods.getTimeDiffInMin(StartTime, endTime)<=29){
                    StartTime = "";
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }
        // If a conversion throws, whatever StartTime held at that moment is returned: empty if
        // addMinInTime failed, or the unchecked time if getTimeDiffInMin failed.
        return StartTime;
    }

}
