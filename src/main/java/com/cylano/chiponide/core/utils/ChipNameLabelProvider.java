package com.cylano.chiponide.core.utils;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Shows a device name as it is.
 */
public class ChipNameLabelProvider extends LabelProvider {
}
