/*
 * Builds achartengine pie and bar charts, either as an Intent that shows the chart or as a View to
 * embed. The pie builders pair items with values by index and colour the slices through
 * createRenderer. The bar builders combine buildDataset, which makes at most two series that share
 * one x array, with buildBarRenderer, where a colorLen of 1 or 2 decides whether a red second
 * series and a right-hand y axis are set up. The Intent and View variants of each chart differ
 * only in the ChartFactory call.
 */
package com.android.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.view.View;

import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartUtil {
    /**
     * values must be at least as long as items: extra values are ignored and a shorter array
     * throws ArrayIndexOutOfBoundsException. The series name is fixed, and the null last argument
     * means no activity title.
     */
    public static Intent buildPieChartIntent(Context context, String title,
            String[] items, double[] values, int[] colors) {
        DefaultRenderer renderer = createRenderer(title, colors);
        CategorySeries distributionSeries = new CategorySeries("Vehicles Chart");

        for (int i = 0, len = items.length; i < len; i++) {

            distributionSeries.add(items[i], values[i]);

        }

        return ChartFactory.getPieChartIntent(context, distributionSeries,
                renderer, null);
    }

    /**
     * Follows the same data rules as buildPieChartIntent but returns an embeddable View.
     */
    public static View buildPieChartView(Context context, String title,
            String[] items, double[] values, int[] colors) {
        DefaultRenderer renderer = createRenderer(title, colors);
        CategorySeries distributionSeries = new CategorySeries("Vehicles Chart");

        for (int i = 0, len = items.length; i < len; i++) {

            distributionSeries.add(items[i], values[i]);

        }

        return ChartFactory.getPieChartView(context, distributionSeries,
                renderer);
    }

    /**
     * Adds one SimpleSeriesRenderer per colour in array order, so colors[i] goes to the i-th
     * renderer slot.
     */
    protected static DefaultRenderer createRenderer(String title, int[] colors) {
        DefaultRenderer renderer = new DefaultRenderer();
        renderer.setApplyBackgroundColor(true);
        renderer.setPanEnabled(false);
        renderer.setLabelsColor(Color.WHITE);
        renderer.setLabelsTextSize(15);
        renderer.setLegendTextSize(15);
        renderer.setLegendHeight(100);

        for (int color : colors) {
            SimpleSeriesRenderer r = new SimpleSeriesRenderer();
            r.setColor(color);
            renderer.addSeriesRenderer(r);
        }

        return renderer;
    }

    /**
     * seriesTitles, xValues and values go to buildDataset, and titles, dates and colorLen go to
     * buildBarRenderer. DEFAULT draws the series side by side rather than stacked.
     */
    public static Intent buildBarChartIntent(Context context,
            String[] seriesTitles, List xValues, List values, String[] titles,
            String[] dates, int colorLen) {

        XYMultipleSeriesDataset barDataset = buildDataset(seriesTitles,
                xValues, values);
        XYMultipleSeriesRenderer barRenderer = buildBarRenderer(titles, dates,
                colorLen);

        return ChartFactory.getBarChartIntent(context, barDataset,
                barRenderer, BarChart.Type.DEFAULT);

    }

    public static View buildBarChartView(Context context,
            String[] seriesTitles, List xValues, List values, String[] titles,
            String[] dates, int colorLen) {

        XYMultipleSeriesDataset barDataset = buildDataset(seriesTitles,
                xValues, values);
        XYMultipleSeriesRenderer barRenderer = buildBarRenderer(titles, dates,
                colorLen);

        return ChartFactory.getBarChartView(context, barDataset, barRenderer,
                BarChart.Type.DEFAULT);

    }

    /**
     * Only titles[0] and titles[1] produce series. Both take x from xValues.get(0) and y from
     * yValues.get(i), and series i goes on scale i. For example, titles {Sales, Cost}, xValues
     * [{0,1,2}] and yValues [{5,6,7},{2,3,4}] give (0,5),(1,6),(2,7) on scale 0 and
     * (0,2),(1,3),(2,4) on scale 1. Both lists must hold double[], and each y array needs at least
     * as many entries as the x array.
     */
    public static XYMultipleSeriesDataset buildDataset(String[] titles,
            List xValues, List yValues) {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

        for (int i = 0, len = titles.length; i < len; i++) {
            if (i == 0) {
                XYSeries series = new XYSeries(titles[0], 0);
                double[] xV = (double[]) xValues.get(0);
                double[] yV = (double[]) yValues.get(i);
                for (int k = 0, lenK = xV.length; k < lenK; k++) {
                    series.add(xV[k], yV[k]);
                }
                dataset.addSeries(series);
            } else {
                // Titles past the second are skipped.
                if (1 == i) {
                    XYSeries series = new XYSeries(titles[1], 1);
                    double[] xV = (double[]) xValues.get(0);
                    double[] yV = (double[]) yValues.get(i);
                    for (int k = 0, lenK = xV.length; k < lenK; k++) {
                        series.add(xV[k], yV[k]);
                    }
                    dataset.addSeries(series);
                }
            }
        }

        return dataset;
    }

    /**
     * titles[0] is the chart title, titles[1] the left y title and titles[2] the x title; when
     * colorLen is 2, titles[3] is the right y title. colorLen also sets the number of scales, so
     * with 2 the dataset needs a second series for renderer 1 and scale 1 to match.
     */
    public static XYMultipleSeriesRenderer buildBarRenderer(String[] titles,
            String[] dates, int colorLen) {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer(
                colorLen);
        renderer.setChartTitle(titles[0]);
        renderer.setAxisTitleTextSize(15);
        renderer.setChartTitleTextSize(15);
        renderer.setLabelsTextSize(15);
        renderer.setLegendTextSize(15);
        renderer.setLegendHeight(50);
        renderer.setShowGrid(false);
        renderer.setAxesColor(Color.WHITE);
        renderer.setLabelsColor(Color.WHITE);
        renderer.setZoomRate(1.1f);
        renderer.setBarSpacing(0.5);
        renderer.setPanEnabled(true, false);

        // Index 2 is never set and stays 0.
        int[] margins = new int[4];
        margins[0] = 30;
        margins[1] = 20;
        margins[3] = 15;
        renderer.setMargins(margins);

        SimpleSeriesRenderer r = new SimpleSeriesRenderer();
        r.setColor(Color.YELLOW);
        renderer.addSeriesRenderer(r);
        if (2 == colorLen) {
            r = new SimpleSeriesRenderer();
            r.setColor(Color.RED);
            renderer.addSeriesRenderer(r);
        }

        // Values are drawn on the bars of every series present.
        renderer.getSeriesRendererAt(0).setDisplayChartValues(true);
        if (2 == colorLen)
            renderer.getSeriesRendererAt(1).setDisplayChartValues(true);

        renderer.setYTitle(titles[1]);
        renderer.setYAxisMin(0);
        renderer.setYLabelsAlign(Align.LEFT);
        renderer.setYLabelsColor(0, Color.WHITE);

        // x spans 0 to dates.length-1 with the dates as text labels: for {Mon, Tue, Wed}, Mon sits
        // at 0 and Wed at 2. setXLabels(0) leaves only these text labels.
        int length = dates.length;
        renderer.setXTitle(titles[2]);
        renderer.setXAxisMin(0);
        renderer.setXAxisMax(length - 1);
        for (int i = 0; i < length; i++)
            renderer.addXTextLabel(i, dates[i]);
        renderer.setXLabelsAngle(-25);
        renderer.setXLabels(0);
        renderer.setXLabelsColor(Color.WHITE);
        // The second scale's axis sits on the right and starts at 0, like the first.
        if (2 == colorLen) {
            renderer.setYTitle(titles[3], 1);
            renderer.setYAxisAlign(Align.RIGHT, 1);
            renderer.setYLabelsAlign(Align.LEFT, 1);
            renderer.setYAxisMin(0, 1);
            renderer.setYLabelsColor(1, Color.WHITE);
        }

        return renderer;
    }
}
