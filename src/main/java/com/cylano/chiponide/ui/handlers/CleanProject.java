/*
 * Runs a clean build on the project returned by WriteFile.getProject(), and does nothing when
 * there is no such project.
 */
package com.cylano.chiponide.ui.handlers;

import com.cylano.chiponide.ui.propertypages.WriteFile;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

public class CleanProject extends AbstractHandler {

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.
     * ExecutionEvent)
     */
    public Object execute(ExecutionEvent event) throws ExecutionException {

	IProject project = WriteFile.getProject();
	// A null project and a project that no longer exists in the workspace both end the command
	// quietly, with no message.
	if (project == null || !project.exists()) {
	    return null;
	}
	try {
	    // CLEAN_BUILD makes the project's builders discard their output. The monitor wraps a null
	    // monitor, so no progress is shown, and a CoreException is only printed.
	    project.build(IncrementalProjectBuilder.CLEAN_BUILD, new SubProgressMonitor(
		    new NullProgressMonitor(), 1));

	} catch (CoreException e) {
	    e.printStackTrace();
	}

	return null;
    }

}
