/*
 * Stand-in for AChartEngine (a chart renderer, not served by any registry): it keeps the
 * data and settings that ChartUtil hands over, and draws nothing.
 */
package org.achartengine.renderer;

import java.util.HashMap;
import java.util.Map;

import android.graphics.Paint.Align;

public class XYMultipleSeriesRenderer extends DefaultRenderer {

	private final Map<Double, String> xTextLabels = new HashMap<Double, String>();

	public XYMultipleSeriesRenderer(int scaleNumber) {
	}

	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public void setAxisTitleTextSize(float size) {
	}

	public void setBarSpacing(double spacing) {
	}

	public void setPanEnabled(boolean x, boolean y) {
	}

	public void setXTitle(String title) {
	}

	public void setYTitle(String title) {
	}

	public void setYTitle(String title, int scale) {
	}

	public void setXAxisMin(double min) {
	}

	public void setXAxisMax(double max) {
	}

	public void setYAxisMin(double min) {
	}

	public void setYAxisMin(double min, int scale) {
	}

	public void setYAxisAlign(Align align, int scale) {
	}

	public void setYLabelsAlign(Align align) {
	}

	public void setYLabelsAlign(Align align, int scale) {
	}

	public void setYLabelsColor(int scale, int color) {
	}

	public void setXLabels(int labels) {
	}

	public void setXLabelsAngle(float angle) {
	}

	public void setXLabelsColor(int color) {
	}
}
