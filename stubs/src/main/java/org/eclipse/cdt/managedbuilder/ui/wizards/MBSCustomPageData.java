package org.eclipse.cdt.managedbuilder.ui.wizards;

import org.eclipse.jface.wizard.IWizardPage;

/**
 * Stand-in for CDT's MBSCustomPageData (CDT is not on a registry): a registered custom page.
 */
public final class MBSCustomPageData {
	private final IWizardPage page;

	MBSCustomPageData(IWizardPage page) {
		this.page = page;
	}

	public IWizardPage getWizardPage() {
		return page;
	}
}
