package com.cylano.chiponide.ui.propertypages;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import com.cylano.chiponide.core.properties.TaltaRexProjectProperties;

/**
 * A tab of a chip project property page (see AbstractTaltaRexPage): it edits fTargetProps, the
 * properties of project, inside usercomp.
 */
public abstract class AbstractTaltaRexPropertyTab {
	protected Composite usercomp;
	protected TaltaRexProjectProperties fTargetProps;
	protected IProject project;
	/** Set when a change needs the project rebuilt. */
	protected boolean rebuildState = false;

	protected void createControls(Composite parent) {
		usercomp = new Composite(parent, SWT.NONE);
		usercomp.setLayoutData(new GridData(GridData.FILL_BOTH));
	}

	protected Label setupLabel(Composite parent, String text, int span, int mode) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		GridData data = new GridData(mode);
		data.horizontalSpan = span;
		label.setLayoutData(data);
		return label;
	}

	protected abstract void performApply(TaltaRexProjectProperties dstprops);

	protected abstract void performCopy(TaltaRexProjectProperties srcprops);

	protected abstract void updateData(TaltaRexProjectProperties cfg);

	/** OK applies the tab's values. */
	protected void performOK() {
		performApply(fTargetProps);
	}

	protected void setRebuildState(boolean rebuild) {
		rebuildState = rebuild;
	}
}
