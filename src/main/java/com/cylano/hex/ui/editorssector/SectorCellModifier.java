/*
 * Lets the sector table toggle each sector's read and write flags in place, on the
 * SectorElementVaule behind the row.
 */
package com.cylano.hex.ui.editorssector;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Item;

import com.cylano.chiponide.ui.util.UIUtil;
import com.cylano.hex.core.SectorElementVaule;

/**
 * Edits the read (3) and write (4) checkboxes of the sector table.
 */
public class SectorCellModifier implements ICellModifier {
	private final TableViewer viewer;

	public SectorCellModifier(TableViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public boolean canModify(Object element, String property) {
		int column = UIUtil.getPropertyColumnIndex(viewer, property);
		return column == 3 || column == 4;
	}

	@Override
	public Object getValue(Object element, String property) {
		SectorElementVaule sector = (SectorElementVaule) element;
		// Any column but 3 answers with the write flag, which holds because canModify admits only
		// columns 3 and 4.
		return UIUtil.getPropertyColumnIndex(viewer, property) == 3 ? sector.isCanRead() : sector.isCanWrite();
	}

	@Override
	public void modify(Object element, String property, Object value) {
		// The editor may hand over the table item rather than the row object; the item's data is
		// the sector.
		if (element instanceof Item) {
			element = ((Item) element).getData();
		}
		SectorElementVaule sector = (SectorElementVaule) element;
		if (UIUtil.getPropertyColumnIndex(viewer, property) == 3) {
			sector.setIsCanRead((Boolean) value);
		} else {
			sector.setIsCanWrite((Boolean) value);
		}
		// Refreshing redraws the row, so columns 3 and 4 show the new flag.
		viewer.refresh(sector);
	}
}
