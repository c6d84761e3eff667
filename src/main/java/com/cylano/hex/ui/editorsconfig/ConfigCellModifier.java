package com.cylano.hex.ui.editorsconfig;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Item;

import com.cylano.chiponide.ui.util.UIUtil;
import com.cylano.hex.core.ConfigMessage;

/**
 * Edits the setting column (1) of the configuration table through its A-E combo, whose values
 * are the indexes 0 to 4, and -1 for no choice.
 */
public class ConfigCellModifier implements ICellModifier {
	private final TableViewer viewer;

	public ConfigCellModifier(TableViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public boolean canModify(Object element, String property) {
		return UIUtil.getPropertyColumnIndex(viewer, property) == 1;
	}

	@Override
	public Object getValue(Object element, String property) {
		int value = ((ConfigMessage) element).getValue();
		// none of A-E opens the combo with no choice, which modify() skips
		return value < ConfigTableLabelProvider.SETTINGS.length() ? value : -1;
	}

	@Override
	public void modify(Object element, String property, Object value) {
		if (element instanceof Item) {
			element = ((Item) element).getData();
		}
		int index = (Integer) value;
		if (index >= 0) {
			((ConfigMessage) element).setValue(index);
			viewer.refresh(element);
		}
	}
}
