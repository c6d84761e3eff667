/*
 * Lists the device names of the IDeviceDescriptionProvider given as the viewer input.
 */
package com.cylano.chiponide.core.utils;

import org.eclipse.jface.viewers.IStructuredContentProvider;

import com.cylano.chiponide.core.chipondescription.IDeviceDescriptionProvider;

/**
 * The device names of a device description provider.
 */
public class ChipNameContentProvider implements IStructuredContentProvider {
	@Override
	public Object[] getElements(Object inputElement) {
		// Any other input type fails the cast.
		return ((IDeviceDescriptionProvider) inputElement).getDeviceNames().toArray();
	}
}
