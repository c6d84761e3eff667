/*
 * Writes the ISP and protection codes into _config/config.asm or _config/config.c, replacing that
 * file, so that the next build places them in the .config section.
 */
package com.cylano.chiponide.mbs;

import java.io.FileWriter;
import java.io.IOException;

import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;

import com.cylano.chiponide.ui.UiActivator;

/**
 * Writes the ISP and protection codes into the project's _config folder, as a source file that
 * the next build places in the .config section: config.asm for assembler projects, else config.c.
 */
public class WriteFile {
	public static void writeFile(String ispCode, String protectCode, IProject project) {
		IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(project);
		// Assembler output is chosen only for the project type id ending in .s; a project without
		// managed build info gets the C file.
		boolean asm = info != null
				&& info.getManagedProject().getProjectType().getId().equals("com.cylano.chiponide.core.projectType.s");
		String text;
		// The codes are put after 0x unchanged, so they must already be hex digits without a
		// prefix.
		if (asm) {
			text = "; Auto file: the ISP and protection codes, rewritten by the Program Utilization view.\n"
					+ "\t.section .config\n\t.word 0x" + ispCode + "\n\t.word 0x" + protectCode + "\n";
		} else {
			text = "/* Auto file: the ISP and protection codes, rewritten by the Program Utilization view. */\n"
					+ "const unsigned int __config_isp __attribute__((section(\".config\"))) = 0x" + ispCode + ";\n"
					+ "const unsigned int __config_protect __attribute__((section(\".config\"))) = 0x" + protectCode + ";\n";
		}
		String path = project.getLocation().append("_config").append(asm ? "config.asm" : "config.c").toOSString();
		// FileWriter fails if _config doesn't exist; the error is reported through writeErrMessage
		// instead of being thrown, and the method returns normally.
		try (FileWriter out = new FileWriter(path)) {
			out.write(text);
		} catch (IOException e) {
			UiActivator.getDefault().writeErrMessage("Writing " + path + " failed: " + e.getMessage());
		}
	}
}
