package com.cylano.chiponide.core.paths;

import org.eclipse.core.runtime.IPath;

/**
 * Gives one tool folder.
 */
public interface IPathProvider {
	IPath getPath();
}
