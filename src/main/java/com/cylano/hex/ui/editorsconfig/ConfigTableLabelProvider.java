/*
 * Turns each ConfigMessage row into the text of its three columns.
 */
package com.cylano.hex.ui.editorsconfig;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

import com.cylano.hex.core.ConfigMessage;

/**
 * Columns of the configuration table: address, setting (A to E, "-" for another value) and the
 * byte value.
 */
public class ConfigTableLabelProvider extends LabelProvider implements ITableLabelProvider {
	/**
	 * Package-visible so that ConfigCellModifier uses the same letters; its length of 5 bounds the
	 * values shown as a letter.
	 */
	static final String SETTINGS = "ABCDE";

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		ConfigMessage config = (ConfigMessage) element;
		switch (columnIndex) {
		case 0:
			return String.format("0x%08X", config.getAddress());
		case 1:
			// Value 2 shows "C"; 0xFF shows "-", while column 2 shows "0xFF".
			return config.getValue() < SETTINGS.length() ? String.valueOf(SETTINGS.charAt(config.getValue())) : "-";
		case 2:
			return String.format("0x%02X", config.getValue());
		default:
			return "";
		}
	}
}
