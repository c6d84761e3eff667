/*
 * Tree content provider for a category that shows its entries at the top level and the bits of
 * each Register below it.
 */
package com.cylano.chiponide.ui.views;

import org.eclipse.jface.viewers.ITreeContentProvider;

import com.cylano.chiponide.core.chipondescription.ICategory;
import com.cylano.chiponide.core.chipondescription.chipio.Register;

/**
 * The register tree of a category: its registers, and the bits under each register.
 */
public class DeviceModelContentProvider implements ITreeContentProvider {
	@Override
	public Object[] getElements(Object inputElement) {
		return ((ICategory) inputElement).getEntries().toArray();
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		// Only a Register has children, so every other entry is a leaf.
		return parentElement instanceof Register ? ((Register) parentElement).getBits().toArray() : new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		// A Register with no bits shows no expand arrow.
		return element instanceof Register && !((Register) element).getBits().isEmpty();
	}
}
