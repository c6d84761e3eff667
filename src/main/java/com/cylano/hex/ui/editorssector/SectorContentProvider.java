package com.cylano.hex.ui.editorssector;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Rows of the sector table: the input is a SectorElementVaule[].
 */
public class SectorContentProvider implements IStructuredContentProvider {
	@Override
	public Object[] getElements(Object inputElement) {
		return inputElement instanceof Object[] ? (Object[]) inputElement : new Object[0];
	}
}
