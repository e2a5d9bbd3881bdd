/*
 * Stand-in for AChartEngine (a chart renderer, not served by any registry): it takes the
 * data and settings that ChartUtil hands over and draws nothing; a chart Intent tells only
 * its kind, title and number of series.
 */
package org.achartengine.renderer;

import android.graphics.Paint.Align;

public class XYMultipleSeriesRenderer extends DefaultRenderer {

	/**
	 * scaleNumber is ignored, and every setter below drops its value; AChartEngine keeps them for
	 * drawing axes and labels.
	 */
	public XYMultipleSeriesRenderer(int scaleNumber) {
	}

	public void addXTextLabel(double x, String text) {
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
