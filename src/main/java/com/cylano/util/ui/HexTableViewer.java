package com.cylano.util.ui;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;

/**
 * The table viewer of the filtered tables.
 */
public class HexTableViewer extends TableViewer {
	public HexTableViewer(Composite parent, int style) {
		super(parent, style);
	}
}
