/*
 * Stand-in for AChartEngine (a chart renderer, not served by any registry): it takes the
 * data and settings that ChartUtil hands over and draws nothing; a chart Intent tells only
 * its kind, title and number of series.
 */
package org.achartengine;

import android.content.Context;
import android.view.View;

public class GraphicalView extends View {

	public GraphicalView(Context context) {
		super(context);
	}
}
