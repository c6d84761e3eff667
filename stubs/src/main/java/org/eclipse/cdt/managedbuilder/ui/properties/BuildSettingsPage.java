/*
 * Shows the managed build's project type and a combo of its configurations, and on OK writes the
 * chosen one back as the default through ManagedBuildManager.writeBuildInfo.
 */
package org.eclipse.cdt.managedbuilder.ui.properties;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * Stand-in for CDT's build settings property page (CDT is not on a registry): shows the
 * project's managed build type and lets the user pick the active configuration.
 */
public class BuildSettingsPage extends PropertyPage {
	private Combo configurations;
	private IManagedBuildInfo info;

	@Override
	protected Control createContents(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(new GridLayout(2, false));
		info = ManagedBuildManager.getBuildInfo(getElement().getAdapter(IProject.class));
		if (info == null) {
			new Label(comp, SWT.NONE).setText("This project has no managed build.");
			return comp;
		}
		new Label(comp, SWT.NONE).setText("Project type:");
		new Label(comp, SWT.NONE).setText(info.getManagedProject().getProjectType().getId());
		new Label(comp, SWT.NONE).setText("Active configuration:");
		configurations = new Combo(comp, SWT.READ_ONLY);
		for (IConfiguration cfg : info.getManagedProject().getConfigurations()) {
			configurations.add(cfg.getName());
		}
		configurations.setText(info.getConfigurationName());
		return comp;
	}

	@Override
	public boolean performOk() {
		if (info != null) {
			try {
				ManagedBuildManager.writeBuildInfo(getElement().getAdapter(IProject.class),
						info.getManagedProject().getProjectType().getId(), configurations.getText());
			} catch (CoreException e) {
				setErrorMessage(e.getMessage());
				return false;
			}
		}
		return true;
	}
}
