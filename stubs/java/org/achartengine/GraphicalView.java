/*
 * Stand-in for AChartEngine (a chart renderer, not served by any registry): it keeps the
 * data and settings that ChartUtil hands over, and draws nothing.
 */
package org.achartengine;

import android.content.Context;
import android.view.View;

import org.achartengine.renderer.DefaultRenderer;

public class GraphicalView extends View {

	private final Object data;
	private final DefaultRenderer renderer;

	public GraphicalView(Context context, Object data, DefaultRenderer renderer) {
		super(context);
		this.data = data;
		this.renderer = renderer;
	}

}
