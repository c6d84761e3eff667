package com.cylano.chiponide.core.paths.win32;

import org.eclipse.core.runtime.IPath;

import com.cylano.chiponide.core.paths.SystemPathHelper;
import com.cylano.chiponide.core.paths.TaltaRexPath;

/**
 * The tool folders as system paths (the same on every system here).
 */
public class SystemPathsWin32 {
	public static IPath getSystemPath(TaltaRexPath path) {
		return SystemPathHelper.getPath(path, true, null);
	}

	public static IPath getSystemPath(TaltaRexPath path, Object context) {
		return getSystemPath(path);
	}
}
