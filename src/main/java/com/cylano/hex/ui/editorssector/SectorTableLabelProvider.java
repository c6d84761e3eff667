/*
 * Turns each sector row into the text of its five columns.
 */
package com.cylano.hex.ui.editorssector;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

import com.cylano.hex.core.SectorElementVaule;

/**
 * Columns of the sector table: number, address, size, read and write.
 */
public class SectorTableLabelProvider extends LabelProvider implements ITableLabelProvider {
	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		SectorElementVaule sector = (SectorElementVaule) element;
		switch (columnIndex) {
		case 0:
			return String.valueOf(sector.getNumber());
		case 1:
			return sector.getAddressHexValue();
		case 2:
			// Integer division: 0x800 bytes shows "2K", and a 512-byte sector shows "0K".
			return sector.getSize() / 1024 + "K";
		case 3:
			// The flags print as "true" or "false".
			return String.valueOf(sector.isCanRead());
		case 4:
			return String.valueOf(sector.isCanWrite());
		default:
			return "";
		}
	}
}
