/*
 * Finds the project the user is working on from the current workbench state. getProject first
 * looks at the first element of the active page's structured selection and maps a resource, CDT
 * container or project to its owning project. If that yields nothing, it falls back to the file
 * open in the active editor. The three writeFile methods accept content with a project or an index
 * but do nothing.
 */
package com.cylano.chiponide.ui.propertypages;

import com.cylano.chiponide.core.CoreActivator;

import org.eclipse.cdt.internal.core.model.CContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class WriteFile
{
    public WriteFile()
    {
    }

    /** 空实现，不做任何操作 */
    public static void writeFile(String content,int idx)
    {
    }

    /** 空实现，不做任何操作 */
    public static void writeFile(String content,IProject prj,int compileid)
    {
    }

    /** 空实现，不做任何操作 */
    public static void writeFileByWizard(String content, IProject prj,int compileid)
    {
    }

    public static IProject getProject()
    {
        IProject project = null;

        // Reads the active window and page without checks, so the call assumes it runs on the UI
        // thread while a workbench window is active.
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

        ISelection selection = page.getSelection();

        // A text selection or an empty selection skips this block and leaves project null, which
        // sends the lookup on to the editor fallback.
        if (selection instanceof IStructuredSelection)
        {
            IStructuredSelection sel = (IStructuredSelection) selection;
            if (!sel.isEmpty())
            {
                if (sel.getFirstElement() instanceof IResource)
                {
                    IResource res = (IResource) sel.getFirstElement();
                    project = res.getProject();
                }
                else if (sel.getFirstElement() instanceof IFile)
                {
                    IFile file = (IFile) sel.getFirstElement();
                    project = file.getProject();
                }
                else if (sel.getFirstElement() instanceof IFolder)
                {
                    IFolder file = (IFolder) sel.getFirstElement();
                    project = file.getProject();
                }
                else if (sel.getFirstElement() instanceof CContainer)
                {
                    // A CDT model container is not itself a resource, so its project is reached
                    // through its underlying resource.
                    CContainer container = (CContainer) sel.getFirstElement();
                    project = container.getResource().getProject();
                }

                else if (sel.getFirstElement() instanceof IProject)
                {
                    project = (IProject) sel.getFirstElement();
                }
                else
                    project = null;
            }
        }

        if (project == null)
        {

            IWorkbenchWindow iww = CoreActivator.getDefault().getWorkbench().getActiveWorkbenchWindow();

            IWorkbenchPage iwp = iww.getActivePage();

            IEditorPart editorpart = iwp.getActiveEditor();
            if (null != editorpart)
            {
                // The editor input is adapted to IFile; an input that is not a workspace file
                // gives null, and the method then returns null.
                Object obj = editorpart.getEditorInput().getAdapter(IFile.class);
                if (obj != null)
                {
                    project = ((IFile) obj).getProject();
                    return project;
                }
            }
        }
        return project;
    }

}
