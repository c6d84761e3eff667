package org.eclipse.cdt.managedbuilder.macros;

/**
 * Stand-in for CDT's IBuildMacroProvider (CDT is not on a registry): only the members the plug-in
 * calls. The one macro known is BuildArtifactFileBaseName, the project name.
 */
public interface IBuildMacroProvider {
	int CONTEXT_CONFIGURATION = 3;

	IBuildMacro getMacro(String macroName, int contextType, Object contextData, boolean includeParentContexts);

	String resolveValue(String value, String nonexistentMacrosValue, String listDelimiter, int contextType,
			Object contextData) throws BuildMacroException;
}
