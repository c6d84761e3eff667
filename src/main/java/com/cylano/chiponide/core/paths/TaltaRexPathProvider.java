package com.cylano.chiponide.core.paths;

import org.eclipse.core.runtime.IPath;

/**
 * Gives the folder of one TaltaRexPath, as the path preferences set it.
 */
public class TaltaRexPathProvider implements IPathProvider {
	private final TaltaRexPath path;

	public TaltaRexPathProvider(TaltaRexPath path) {
		this.path = path;
	}

	@Override
	public IPath getPath() {
		return SystemPathHelper.getPath(path, false, null);
	}
}
