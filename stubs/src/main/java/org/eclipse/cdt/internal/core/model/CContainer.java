package org.eclipse.cdt.internal.core.model;

import org.eclipse.core.resources.IContainer;

/**
 * Stand-in for CDT's CContainer, a source folder of the C model (CDT is not on a registry).
 * Without CDT's navigator no selection holds one; the plug-in only asks for its resource.
 */
public class CContainer {
	private IContainer resource;

	public CContainer(IContainer resource) {
		this.resource = resource;
	}

	public IContainer getResource() {
		return resource;
	}
}
