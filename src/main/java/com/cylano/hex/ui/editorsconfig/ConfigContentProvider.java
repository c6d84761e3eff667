package com.cylano.hex.ui.editorsconfig;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Rows of the configuration table: the input is a ConfigMessage[].
 */
public class ConfigContentProvider implements IStructuredContentProvider {
	@Override
	public Object[] getElements(Object inputElement) {
		return inputElement instanceof Object[] ? (Object[]) inputElement : new Object[0];
	}
}
