/*
 * Offers one workbench action that opens the managed-build settings property page for the project
 * the plugin activator reports as current. The JFace action path (run) and the command-handler
 * path (execute) both end in run(). The pulldown-delegate methods are empty, and both getMenu
 * methods return null. When no project is current, only an information dialog appears; when the
 * property dialog closes with OK, the project is refreshed one level deep.
 */
package org.taltarex.studio.project.ui.action;

import com.cylano.chiponide.ui.UiActivator;
import com.cylano.chiponide.ui.handlers.Messages;

import java.util.Collections;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate2;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * The action to open configuration page of current project.
 */
public class OpenBuildConfigAction extends Action implements IHandler, IMenuCreator, IWorkbenchWindowPulldownDelegate2 {

    public OpenBuildConfigAction() {
    	// Makes the action its own menu creator, so any menu comes from the getMenu methods below.
    	setMenuCreator(this);
        // The id and the action definition id use the same string, which ties this action to the
        // command of that id.
        setId("org.taltarex.studio.project.ui.action.openbuildconfig");
        setActionDefinitionId("org.taltarex.studio.project.ui.action.openbuildconfig");
        setToolTipText(Messages.ProjectOpenBuildConfigAction_9);
        setText(Messages.ProjectOpenBuildConfigAction_10);
        setImageDescriptor(UiActivator.imageDescriptorFromPlugin("com.cylano.chiponide.ui", "icons/openbuildconfig.png")); //$NON-NLS-1$ //$NON-NLS-2$
        setHoverImageDescriptor(UiActivator.imageDescriptorFromPlugin("com.cylano.chiponide.ui", "icons/openbuildconfig.png")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.commands.IHandler#addHandlerListener(org.eclipse.core.commands.IHandlerListener)
     */
    @Override
    public void addHandlerListener(IHandlerListener handlerListener) {
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.commands.IHandler#dispose()
     */
    @Override
    public void dispose() {
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.action.Action#run()
     */
    @Override
    public void run() {
    	IProject currentActiveProj = UiActivator.getDefault().getCurrentProject();
		// With no current project there is nothing to configure, so the user is told and the
		// method returns before any dialog is built.
		if (currentActiveProj == null) {
			MessageDialog.openInformation(null, Messages.ProjectOpenBuildConfigAction_11, Messages.ProjectOpenBuildConfigAction_12); 
			return;
		}
		
		// The page id preselects the build settings page; the null displayed-ids argument and the
		// empty data map pass no page filter and no extra data.
		PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(
				Display.getDefault().getActiveShell(), currentActiveProj,
				"org.eclipse.cdt.managedbuilder.ui.properties.Page_BuildSettings", null, Collections.EMPTY_MAP); //$NON-NLS-1$
		// Only OK triggers a refresh; cancelling leaves the project untouched.
		if (dialog.open() == PreferenceDialog.OK) {
			try {
				// DEPTH_ONE refreshes the project and its immediate members only, not deeper
				// folders.
				currentActiveProj.refreshLocal(IResource.DEPTH_ONE, null);
			} catch (CoreException e) {
				// A failed refresh is only printed, and the action still finishes normally.
				e.printStackTrace();
			}
		}
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
     */
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // Command invocations reuse the action logic, and the handler result is always null.
        run();
        return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.commands.IHandler#removeHandlerListener(org.eclipse.core.commands.IHandlerListener)
     */
    @Override
    public void removeHandlerListener(IHandlerListener handlerListener) {
    }

	/**
	 * Calls through the pulldown-delegate interface do nothing here; only run() does the work.
	 */
	@Override
	public void run(IAction action) {
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
	}

	@Override
	public void init(IWorkbenchWindow window) {
	}

	@Override
	public Menu getMenu(Control parent) {
		return null;
	}

	@Override
	public Menu getMenu(Menu parent) {
		return null;
	}
}
