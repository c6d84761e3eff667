package com.cylano.util.ui.drawChart;

import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * A canvas showing the bars stored under its data key "RectangleChart" (RectangleData[]).
 */
public class RectangleChart extends Canvas {
	public RectangleChart(Composite parent, int style) {
		super(parent, style);
	}

	/** Repaints the chart with its current data. */
	public void paintControl(Object event, Object data) {
		redraw();
	}
}
