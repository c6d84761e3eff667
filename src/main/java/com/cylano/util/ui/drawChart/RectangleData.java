package com.cylano.util.ui.drawChart;

import org.eclipse.swt.graphics.RGB;

/**
 * One filled rectangle of a bar chart, with an optional text drawn at its left.
 */
public class RectangleData {
	final int x, y, width, height;
	final RGB color;
	final String text;

	RectangleData(int x, int y, int width, int height, RGB color, String text) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.color = color;
		this.text = text;
	}
}
