/*
 * Supplies table cell text and text color for chip-description entries. The text comes from each
 * IEntry's own column data. The color chosen while producing that text is kept in a field, and
 * getForeground later returns it.
 */
package com.cylano.chiponide.ui.views;

import com.cylano.chiponide.core.chipondescription.IEntry;
import com.cylano.chiponide.core.chipondescription.chipio.Register;

import org.eclipse.jface.viewers.BaseLabelProvider;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class EntryLabelProvider extends BaseLabelProvider implements
		ITableLabelProvider, IColorProvider {

	/**
	 * Last color picked by getColumnText. It starts null, so the foreground stays default until an
	 * IEntry's text has been looked up; non-IEntry elements leave it unchanged.
	 */
	private Color color;
	private static final Color REGISTER_COLOR = new Color(Display.getDefault(),
			128, 0, 255);
	private static final Color BIT_COLOR = new Color(Display.getDefault(), 128,
			0, 64);

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		if (element instanceof IEntry) {
			if (element instanceof Register)
				color = REGISTER_COLOR;
			else
				color = BIT_COLOR;
			return ((IEntry) element).getColumnData(columnIndex);
		}

		return null;
	}

	@Override
	public Color getForeground(Object element) {
		return color;
	}

	@Override
	public Color getBackground(Object element) {
		return null;
	}

}
