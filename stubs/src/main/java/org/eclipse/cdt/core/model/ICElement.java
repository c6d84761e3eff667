package org.eclipse.cdt.core.model;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Stand-in for CDT's ICElement (CDT is not on a registry): only the member the plug-in calls.
 */
public interface ICElement extends IAdaptable {
	ICProject getCProject();
}
