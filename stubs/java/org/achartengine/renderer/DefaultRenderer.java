/*
 * Stand-in for AChartEngine (a chart renderer, not served by any registry): it takes the
 * data and settings that ChartUtil hands over and draws nothing; a chart Intent tells only
 * its kind, title and number of series.
 */
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {

	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	private String chartTitle = "";

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public void setChartTitle(String title) {
		chartTitle = title;
	}

	public String getChartTitle() {
		return chartTitle;
	}

	/**
	 * These setters ignore their argument, whereas AChartEngine's renderer stores each setting for
	 * drawing.
	 */
	public void setApplyBackgroundColor(boolean apply) {
	}

	public void setPanEnabled(boolean enabled) {
	}

	public void setLabelsColor(int color) {
	}

	public void setLabelsTextSize(float size) {
	}

	public void setLegendTextSize(float size) {
	}

	public void setLegendHeight(int height) {
	}

	public void setChartTitleTextSize(float size) {
	}

	public void setShowGrid(boolean show) {
	}

	public void setAxesColor(int color) {
	}

	public void setZoomRate(float rate) {
	}

	public void setMargins(int[] margins) {
	}
}
