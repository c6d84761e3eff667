package com.cylano.chiponide.core.paths;

/**
 * The tool folders the IDE needs; each is a path preference (see TaltaRexPathsPreferences).
 */
public enum TaltaRexPath {
	/** the compiler tool chain (kf32-size) */
	CHIPONCC("Compiler tool chain"),
	/** the common tools (UpLoader.exe, process tools) */
	TALTAREX_COMMON("Common tools"),
	/** the chip register descriptions and their .info files */
	TALTAREX_REGISTER("Register descriptions");

	private final String description;

	private TaltaRexPath(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	/** The key of its path preference. */
	public String getKey() {
		return "path." + name();
	}
}
