/*
 * Stand-in for AChartEngine (a chart renderer, not served by any registry): it takes the
 * data and settings that ChartUtil hands over and draws nothing; a chart Intent tells only
 * its kind, title and number of series.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {

	private final List<XYSeries> series = new ArrayList<XYSeries>();

	public void addSeries(XYSeries s) {
		series.add(s);
	}

	public int getSeriesCount() {
		return series.size();
	}

}
