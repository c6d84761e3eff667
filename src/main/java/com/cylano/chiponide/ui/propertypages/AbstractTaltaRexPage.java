/*
 * Base for project property pages that builds its tab by reflection from the class name given as
 * initialization data, then routes the page's buttons to that tab. createContents must run first,
 * since it sets the properties manager and gives the tab its project and properties, and the
 * apply, OK, defaults and save steps all rely on these. Apply and OK copy the tab's values into
 * the project properties and then save them through ProjectPropertyManager, while Restore Defaults
 * only copies the default properties into the tab. Subclasses state through isSingle whether the
 * page is single, and can change how the page is filled by overriding contentForCDT.
 */
package com.cylano.chiponide.ui.propertypages;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.dialogs.PropertyPage;
import org.osgi.service.prefs.BackingStoreException;

import com.cylano.chiponide.core.properties.ProjectPropertyManager;

/**
 * A property page of a chip project. It hosts the tab named after ':' in the class attribute of
 * its plugin.xml entry, hands OK, Apply and Restore Defaults on to it, and saves the properties
 * on OK and Apply.
 */
public abstract class AbstractTaltaRexPage extends PropertyPage implements IExecutableExtension {
	/**
	 * Set in createContents and used by save, so the buttons only work once the page has been
	 * created.
	 */
	protected ProjectPropertyManager fPropertiesManager;
	private String tabClassName;
	/**
	 * Null when no tab class was given, and every button handler then skips it.
	 */
	AbstractTaltaRexPropertyTab tab;
	private boolean perConfig = false;

	@Override
	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
		// The platform passes the text after ':' in the class attribute as a String; any other
		// data leaves the page without a tab.
		if (data instanceof String) {
			tabClassName = (String) data;
		}
	}

	protected abstract boolean isSingle();

	public boolean isPerConfig() {
		return perConfig;
	}

	public void setPerConfig(boolean perConfig) {
		this.perConfig = perConfig;
	}

	@Override
	protected Control createContents(Composite parent) {
		IProject project = getElement().getAdapter(IProject.class);
		fPropertiesManager = ProjectPropertyManager.getPropertyManager(project);
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(new GridLayout());
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		if (tabClassName != null) {
			try {
				// The class must have a no-argument constructor, be loadable from this bundle and
				// extend AbstractTaltaRexPropertyTab; otherwise creating the page throws.
				tab = (AbstractTaltaRexPropertyTab) Class.forName(tabClassName).getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			// Set before contentForCDT runs, so the tab's controls can use them.
			tab.project = project;
			tab.fTargetProps = fPropertiesManager.getProjectProperties();
		}
		contentForCDT(comp);
		return comp;
	}

	/** Fills the page: by default with its tab. */
	protected void contentForCDT(Composite comp) {
		if (tab != null) {
			tab.createControls(comp);
		}
	}

	@Override
	public void performApply() {
		if (tab != null) {
			tab.performApply(tab.fTargetProps);
		}
		save();
	}

	@Override
	public boolean performOk() {
		if (tab != null) {
			tab.performOK();
		}
		return save();
	}

	@Override
	protected void performDefaults() {
		if (tab != null) {
			// Fills the tab from the defaults without saving them; they reach the project only on
			// Apply or OK.
			tab.performCopy(ProjectPropertyManager.getDefaultProperties());
		}
		super.performDefaults();
	}

	private boolean save() {
		// On failure the error message is shown and OK returns false, so the dialog stays open.
		try {
			fPropertiesManager.save();
			return true;
		} catch (BackingStoreException e) {
			setErrorMessage(e.getMessage());
			return false;
		}
	}
}
