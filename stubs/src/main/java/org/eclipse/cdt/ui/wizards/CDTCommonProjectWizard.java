/*
 * Collects a project name, a project type and the registered custom pages. On Finish it creates
 * and opens the project, writes its build info with the chosen type id, and runs each page that is
 * a Runnable. When the type list has no selection, it falls back to the first registered type.
 */
package org.eclipse.cdt.ui.wizards;

import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.ui.wizards.MBSCustomPageManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

/**
 * Stand-in for CDT's new project wizard (CDT is not on a registry): asks the project name and its
 * project type (registered at com.cylano.chiponide.stubs.projectTypes: projectType id, name),
 * shows the registered custom pages, and on Finish creates the project with its managed build
 * and runs the custom pages that are Runnables, as CDT does.
 */
public class CDTCommonProjectWizard extends BasicNewResourceWizard {
	private WizardNewProjectCreationPage namePage;
	private TypePage typePage;
	private IProject lastProject;

	public CDTCommonProjectWizard() {
		setWindowTitle("New Chip Project");
		setNeedsProgressMonitor(false);
	}

	@Override
	public void addPages() {
		namePage = new WizardNewProjectCreationPage("name");
		namePage.setTitle("Project");
		namePage.setDescription("Enter the project name.");
		addPage(namePage);
		addPage(typePage = new TypePage());
		try {
			for (IWizardPage page : MBSCustomPageManager.loadPages()) {
				addPage(page);
			}
		} catch (CoreException e) {
			typePage.setErrorMessage(e.getMessage());
		}
	}

	public IProject getLastProject() {
		return lastProject;
	}

	@Override
	public boolean performFinish() {
		try {
			IProject project = namePage.getProjectHandle();
			project.create(null);
			project.open(null);
			ManagedBuildManager.createBuildInfo(project, typePage.getTypeId());
			lastProject = project;
			for (IWizardPage page : getPages()) {
				if (page instanceof Runnable) {
					((Runnable) page).run();
				}
			}
			project.refreshLocal(IResource.DEPTH_INFINITE, null);
			selectAndReveal(project);
			return true;
		} catch (CoreException e) {
			typePage.setErrorMessage(e.getMessage());
			return false;
		}
	}

	/** The project type page. */
	private static class TypePage extends WizardPage {
		private final IConfigurationElement[] types = Platform.getExtensionRegistry()
				.getConfigurationElementsFor("com.cylano.chiponide.stubs.projectTypes");
		private List list;

		TypePage() {
			super("type");
			setTitle("Project Type");
			setDescription("Select the type of the project.");
		}

		@Override
		public void createControl(Composite parent) {
			Composite top = new Composite(parent, SWT.NONE);
			top.setLayout(new GridLayout());
			list = new List(top, SWT.BORDER | SWT.SINGLE);
			for (IConfigurationElement type : types) {
				list.add(type.getAttribute("name"));
			}
			list.select(0);
			setControl(top);
		}

		String getTypeId() {
			return types[Math.max(list == null ? 0 : list.getSelectionIndex(), 0)].getAttribute("id");
		}
	}
}
