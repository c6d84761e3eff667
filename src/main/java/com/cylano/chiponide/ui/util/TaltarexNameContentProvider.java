package com.cylano.chiponide.ui.util;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * The chip tree: the input is ChipManager's list of chip type models, each with its chips as
 * children.
 */
public class TaltarexNameContentProvider implements ITreeContentProvider {
	@Override
	public Object[] getElements(Object inputElement) {
		return ((List<?>) inputElement).toArray();
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		List<chipNameModel> children = ((chipNameModel) parentElement).getChildList();
		return children == null ? new Object[0] : children.toArray();
	}

	@Override
	public Object getParent(Object element) {
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		return ((chipNameModel) element).isHasChildren();
	}
}
