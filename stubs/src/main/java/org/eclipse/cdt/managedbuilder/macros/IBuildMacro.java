package org.eclipse.cdt.managedbuilder.macros;

/**
 * Stand-in for CDT's IBuildMacro (CDT is not on a registry): only the member the plug-in calls.
 */
public interface IBuildMacro {
	String getStringValue() throws BuildMacroException;
}
