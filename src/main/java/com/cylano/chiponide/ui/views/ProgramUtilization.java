/*
 * An Eclipse debug view that shows program utilization for the project behind the workbench's
 * current selection. createPartControl builds a manager on the parent composite, takes its
 * component, fills it with default values and an empty model, then registers a post-selection
 * listener with the window's selection service. On a selection change in a Project Explorer or
 * text editor, the listener resolves the owning project, installs a fresh model for it and asks
 * the manager to refresh from the project or the file. dispose removes that listener.
 */
package com.cylano.chiponide.ui.views;

import com.cylano.chiponide.ui.UiActivator;

import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.core.resources.ACBuilder;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.ui.AbstractDebugView;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.navigator.resources.ProjectExplorer;
import org.eclipse.ui.texteditor.ITextEditor;

public class ProgramUtilization extends AbstractDebugView{

	private TaltarexProgramUtilizationComponent component;
	private TaltarexProgramUtilizationManager manager;
	private ISelectionListener fWorkbenchSelectionListener;

	@Override
	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
		TaltarexProgramUtilizationModel model = new TaltarexProgramUtilizationModel();
		// The component is obtained from the manager, so the manager must exist first; defaults
		// are set before the first model is attached.
		manager=new TaltarexProgramUtilizationManager(parent, SWT.NONE);
		component = manager.getTaltarexProgramUtilizationComponent();
		component.createPartControl();
		component.setDefaultValue();
		manager.setModel(model);

		// Post-selection events fire once a selection settles; the listener is removed again in
		// dispose.
		fWorkbenchSelectionListener = new WorkbenchSelectionListener();
		getSite().getWorkbenchWindow().getSelectionService()
			.addPostSelectionListener(fWorkbenchSelectionListener);
	}
	
	private class WorkbenchSelectionListener implements ISelectionListener {
		public void selectionChanged(IWorkbenchPart part, ISelection selection) {
			// Selections from any other kind of part are ignored, so the view keeps showing the
			// last resolved project.
			if (part instanceof ProjectExplorer ||  part instanceof ITextEditor ){
				IProject project = getProject(part);
				if(project == null){
					return;
				}
				TaltarexProgramUtilizationModel model = new TaltarexProgramUtilizationModel();
				model.setProject(project);
				// The focus flag is cleared here and set again only by setFocus.
				component.isHavaFocus = false;
				// The message widget is checked for null and for disposal before it is cleared.
				if(component.getConfigMessage() != null && !component.getConfigMessage().isDisposed()) {
					component.getConfigMessage().setText("");
				}
				// The new model is installed even while a build is running; only the refresh is
				// skipped then.
				manager.setModel(model);
				if(ACBuilder.IsWorkINBuild)
					return;
				if(part instanceof ProjectExplorer)
				manager.refreshFromProject();
				if(part instanceof ITextEditor)
				manager.refreshFromFile();
			}
		}
	}
	/**
	 * Only the first selected element is examined, and an empty selection gives null. The element
	 * is tried in order as a project, as a resource's project, then through adapters to IProject,
	 * ICProject, and ICElement's C project. For example, a selected source file is an IResource
	 * and yields its enclosing project.
	 */
	private IProject getProject(IStructuredSelection structuredSelection) {

		Object obj = structuredSelection.getFirstElement();
		if(obj == null){
			return null;
		}
		
		IProject project = null;
		
		if (obj instanceof IProject) {
			project = (IProject)obj;
		}
		else if (obj instanceof IResource) {
			project = ((IResource)obj).getProject();
		}
		else if (obj instanceof IAdaptable) {
			IAdaptable adaptable = (IAdaptable)obj;
			project = adaptable.getAdapter(IProject.class);
			if (project == null) {
				ICProject cprj = adaptable.getAdapter(ICProject.class);
				if (cprj == null) {
					ICElement ce = adaptable.getAdapter(ICElement.class);
					if (ce != null) {
						cprj = ce.getCProject();
					}
				}
				if (cprj != null) {
					project = cprj.getProject();
				}
			}
		}
		return project;

	}

	/**
	 * For Project Explorer the window's current selection is read rather than the listener's
	 * argument. A structured selection returns its result directly, even null. Otherwise, and for
	 * text editors, the active editor's input is adapted to IFile. Null results when there is no
	 * page, no editor, or the input is not a file.
	 */
	private IProject getProject(IWorkbenchPart part) {
		IProject project = null;
		if(part instanceof ProjectExplorer){
			ISelectionService selectionService = UiActivator.getDefault().getWorkbench().getActiveWorkbenchWindow().getSelectionService();
			ISelection selection = selectionService.getSelection();
			if (selection instanceof IStructuredSelection) {
				project =  getProject((IStructuredSelection)selection);
				return project;
			}
			if(project == null) {
				IWorkbenchPage workbenchage=UiActivator.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage();
				IEditorPart activeEditor = workbenchage.getActiveEditor();
				if (activeEditor != null) {
					IEditorInput input = activeEditor.getEditorInput();
					Object obj = input.getAdapter(IFile.class);// 已经选中了一个文件
					if (obj != null) {
						IFile file = (IFile) obj;
						project = file.getProject();
						return project;
					}
				}
			}
		}
		if(part instanceof ITextEditor){
			IWorkbenchPage workbenchage=UiActivator.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage();
			if(workbenchage == null){
				return null;
			}
			IEditorPart activeEditor = workbenchage.getActiveEditor();
			if (activeEditor != null) {
				IEditorInput input = activeEditor.getEditorInput();
				Object obj = input.getAdapter(IFile.class);// 已经选中了一个文件
				if (obj != null) {
					IFile file = (IFile) obj;
					project = file.getProject();
					return project;
				}
			}
		}
		return null;
	}

	public TaltarexProgramUtilizationComponent getComponent() {
		return component;
	}

	public TaltarexProgramUtilizationManager getManager() {
		return manager;
	}

	@Override
	public void setFocus() {
		// Only sets the flag; no control receives keyboard focus.
		component.isHavaFocus = true;
	}

	@Override
	public void dispose() {
		getSite().getWorkbenchWindow().getSelectionService()
			.removePostSelectionListener(fWorkbenchSelectionListener);
		super.dispose();
	}

	@Override
	protected Viewer createViewer(Composite parent) {
		// No JFace viewer is used; the visible content comes from the manager built in
		// createPartControl.
		return null;
	}

	@Override
	protected void createActions() {

	}

	@Override
	protected String getHelpContextId() {
		return null;
	}

	@Override
	protected void fillContextMenu(IMenuManager menu) {

	}

	@Override
	protected void configureToolBar(IToolBarManager tbm) {

	}

}
