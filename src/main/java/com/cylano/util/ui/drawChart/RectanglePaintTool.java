package com.cylano.util.ui.drawChart;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * Builds and draws the usage bar of a chart: a 120 pixel frame, the used part and the percentage.
 */
public class RectanglePaintTool {
	private static final int LENGTH = 120;
	private static final int HEIGHT = 18;

	/**
	 * The bars for a chart value "total,used,percent,bar": bar is the used length (0 to 120); a
	 * use above the total is drawn red.
	 */
	public RectangleData[] drawnRectangChart(String total, String used, String percent, int bar) {
		RGB usedColor = bar > LENGTH ? new RGB(220, 40, 40) : new RGB(60, 160, 60);
		return new RectangleData[] { new RectangleData(0, 0, LENGTH, HEIGHT, new RGB(225, 225, 225), null),
				new RectangleData(0, 0, Math.min(bar, LENGTH), HEIGHT, usedColor, null),
				new RectangleData(4, 1, 0, HEIGHT, null, percent) };
	}

	public void paintRectangleControl(PaintEvent e) {
		Object data = e.widget.getData("RectangleChart");
		if (!(data instanceof RectangleData[])) {
			return;
		}
		for (RectangleData rect : (RectangleData[]) data) {
			if (rect.color != null) {
				Color color = new Color(e.display, rect.color);
				e.gc.setBackground(color);
				e.gc.fillRectangle(rect.x, rect.y, rect.width, rect.height);
				color.dispose();
			}
			if (rect.text != null) {
				e.gc.drawText(rect.text, rect.x, rect.y, true);
			}
		}
	}
}
