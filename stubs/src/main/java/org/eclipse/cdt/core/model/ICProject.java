package org.eclipse.cdt.core.model;

import org.eclipse.core.resources.IProject;

/**
 * Stand-in for CDT's ICProject (CDT is not on a registry): only the member the plug-in calls.
 */
public interface ICProject extends ICElement {
	IProject getProject();
}
