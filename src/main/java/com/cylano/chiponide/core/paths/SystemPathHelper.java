/*
 * Turns the path preference of a TaltaRexPath into an IPath and caches the result per project
 * until clearCache removes that project's map.
 */
package com.cylano.chiponide.core.paths;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

import com.cylano.chiponide.core.preferences.TaltaRexPathsPreferences;

/**
 * Resolves the tool folders from the path preferences, cached per project until clearCache.
 */
public class SystemPathHelper {
	private static final Map<IProject, Map<TaltaRexPath, IPath>> cache = new HashMap<IProject, Map<TaltaRexPath, IPath>>();

	public static synchronized IPath getPath(TaltaRexPath path, boolean force, IProject project) {
		// A map is created even for a null project, but nothing is ever put into it.
		Map<TaltaRexPath, IPath> paths = cache.computeIfAbsent(project, p -> new HashMap<TaltaRexPath, IPath>());
		IPath result = paths.get(path);
		// force re-reads the preference and replaces the cached path; with a null project every
		// call reads the preference, since nothing is cached.
		if (result == null || force) {
			result = new Path(TaltaRexPathsPreferences.getPreferenceStore().getString(path.getKey()));
			if (project != null) {
				paths.put(path, result);
			}
		}
		return result;
	}

	public static synchronized void clearCache(IProject project) {
		cache.remove(project);
	}
}
