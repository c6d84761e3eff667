package org.eclipse.cdt.managedbuilder.ui.wizards;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;

/**
 * Stand-in for CDT's MBSCustomPage (CDT is not on a registry): a page a plug-in adds to the new
 * project wizard. The subclass gives the dialog page members; this gives the wizard ones.
 */
public abstract class MBSCustomPage implements IWizardPage {
	protected String pageID;
	private IWizard wizard;
	private IWizardPage previousPage;

	protected abstract boolean isCustomPageComplete();

	@Override
	public boolean isPageComplete() {
		return isCustomPageComplete();
	}

	@Override
	public boolean canFlipToNextPage() {
		return isPageComplete() && getNextPage() != null;
	}

	@Override
	public IWizard getWizard() {
		return wizard;
	}

	@Override
	public void setWizard(IWizard wizard) {
		this.wizard = wizard;
	}

	@Override
	public IWizardPage getNextPage() {
		return wizard.getNextPage(this);
	}

	@Override
	public IWizardPage getPreviousPage() {
		return previousPage;
	}

	@Override
	public void setPreviousPage(IWizardPage page) {
		previousPage = page;
	}
}
