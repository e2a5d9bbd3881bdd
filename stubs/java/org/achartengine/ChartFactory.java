/*
 * Stand-in for AChartEngine (a chart renderer, not served by any registry): it takes the
 * data and settings that ChartUtil hands over and draws nothing; a chart Intent tells only
 * its kind, title and number of series.
 */
package org.achartengine;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

	public static final String CHART = "chart";
	public static final String TITLE = "title";

	/**
	 * AChartEngine's intent targets its GraphicalActivity and carries the chart object under
	 * "chart"; here that extra holds only the kind, and no component is set.
	 */
	public static Intent getPieChartIntent(Context context, CategorySeries series, DefaultRenderer renderer, String title) {
		return new Intent(CHART).putExtra(CHART, "pie").putExtra(TITLE, title).putExtra("count", series.getItemCount());
	}

	public static View getPieChartView(Context context, CategorySeries series, DefaultRenderer renderer) {
		return new GraphicalView(context);
	}

	public static Intent getBarChartIntent(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, BarChart.Type type) {
		return new Intent(CHART).putExtra(CHART, "bar").putExtra(TITLE, renderer.getChartTitle()).putExtra("count", dataset.getSeriesCount());
	}

	public static View getBarChartView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, BarChart.Type type) {
		return new GraphicalView(context);
	}
}
