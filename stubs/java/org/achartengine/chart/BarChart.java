/*
 * Stand-in for AChartEngine (a chart renderer, not served by any registry): it keeps the
 * data and settings that ChartUtil hands over, and draws nothing.
 */
package org.achartengine.chart;

public class BarChart {

	public enum Type {
		DEFAULT
	}
}
