package com.cylano.chiponide.core.chipondescription;

import java.util.List;

/**
 * A category of a device's registers, shown as one tab with its columns.
 */
public interface ICategory {
	String getName();

	int getColumnCount();

	String[] getColumnLabels();

	/** Column widths in characters. */
	int[] getColumnDefaultWidths();

	List<IEntry> getEntries();
}
