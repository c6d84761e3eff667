/*
 * Tests the program utilization view and its size parsers on a chip project whose Debug folder
 * holds a small hex file and, where a test needs it, an ELF assembled with the system as tool. The
 * view follows the workbench selection, so tests select a resource, wait with TestUtil.spin, and
 * then read the labels and charts of the static component held by
 * TaltarexProgramUtilizationManager. RAM and flash usage come from linker symbols or, when there
 * are none, from the ELF section sizes. Saving the protect settings rewrites both config.c and the
 * hex file.
 */
package com.cylano.chiponide.ui.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.cylano.chiponide.core.properties.ProjectPropertyManager;
import com.cylano.chiponide.core.properties.TaltaRexProjectProperties;
import com.cylano.chiponide.mbs.TaltarexBuilder;
import com.cylano.chiponide.ui.TestUtil;
import com.cylano.hex.core.HexFileParser;
import com.cylano.util.provider.ConfigurationFactory;

public class ProgramUtilizationTest {
	/**
	 * In these linker symbols, text ends at 0x3000 and data spans 0x20000000 to 0x20000100, which
	 * is 256 bytes. The tests expect 256 for RAM used and 0x3000 + 256 = 12544 for flash used, so
	 * the data is counted in flash too.
	 */
	private static final String SYMBOLS = "\t.globl __text_end__\n\t.set __text_end__, 0x3000\n"
			+ "\t.globl __data_start__\n\t.set __data_start__, 0x20000000\n"
			+ "\t.globl __data_end__\n\t.set __data_end__, 0x20000100\n";
	private IProject project;
	private IFolder debug;

	@BeforeEach
	public void createProject() throws Exception {
		project = TestUtil.createChipProject("viewTest", "com.cylano.chiponide.core.projectType.c");
		debug = project.getFolder("Debug");
		debug.create(true, true, null);
		// Two data bytes, 0x01 at 0x100 and 0x02 at 0x101, followed by an end-of-file record.
		debug.getFile("viewTest.hex").create(new ByteArrayInputStream(
				(TestUtil.hexRecord(0, 0x100, 0x01, 0x02) + TestUtil.hexRecord(1, 0)).getBytes()), true, null);
		// The save test writes _config/config.c into this folder.
		project.getFolder("_config").create(true, true, null);
	}

	@AfterEach
	public void deleteProject() throws Exception {
		project.delete(true, null);
	}

	/** Assembles an ELF of 300 text and 40 data bytes into Debug/viewTest.elf. */
	private void makeElf(String symbols) throws Exception {
		File source = File.createTempFile("elf", ".s");
		// Puts 300 bytes of 0x90 in .text and 40 bytes of 1 in .data, with any symbols placed
		// between them in the text section.
		Files.write(source.toPath(), ("\t.text\n\t.fill 300,1,0x90\n" + symbols + "\t.data\n\t.fill 40,1,1\n").getBytes());
		String elf = debug.getLocation().append("viewTest.elf").toOSString();
		// Needs an as assembler on the PATH. A non-zero exit code fails the test.
		assertEquals(0, new ProcessBuilder("as", "-o", elf, source.getPath()).inheritIO().start().waitFor());
		source.delete();
		// Refreshes Debug so the workspace sees the ELF file that was written outside it.
		debug.refreshLocal(IResource.DEPTH_ONE, null);
	}

	private TaltaRexProjectProperties saved() {
		return ProjectPropertyManager.getPropertyManager(project).getProjectProperties();
	}

	@Test
	public void showsProjectAndChartsAfterBuild() throws Exception {
		makeElf(SYMBOLS);
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("com.cylano.chiponide.ui.views.ProgramUtilization");
		// The flag is cleared before building. After the build, TaltarexBuilder.canRefreshMessage
		// is expected to be viewTest;Debug.
		TaltarexBuilder.canRefresh = false;
		TestUtil.select(project);
		TestUtil.spin(1000);
		TaltarexProgramUtilizationComponent component = TaltarexProgramUtilizationManager.taltarexProgramUtilizationComponent;
		assertEquals("viewTest", component.getChipProjectNameLabel().getText());
		assertEquals("Debug", component.getChipProjectModeLabel().getText());
		assertEquals("KF32F310DN-A", component.getChipNameLabel().getText());
		assertEquals("KF32-GCC", component.getChipToolLabel().getText());
		// Before a build the RAM chart is hidden.
		assertFalse(component.getRamProgressChart().getVisible());
		// The expected checksum is the two hex bytes, 0x01 + 0x02 = 3, plus 0xFF for each
		// remaining byte of the 64K flash. That gives 3 + 0xFFFE * 0xFF = 0xFEFE05, and the label
		// must end with it in upper case.
		String sum = Long.toHexString(3 + (0x10000 - 2) * 0xFFL).toUpperCase();
		assertTrue(component.getcheckSumValue1().getText().endsWith(sum), component.getcheckSumValue1().getText());

		project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		assertEquals("viewTest;Debug", TaltarexBuilder.canRefreshMessage);
		TestUtil.select(debug);
		TestUtil.spin(2000);
		// After the build, selecting Debug makes the view read the ELF symbols. It stores 256 for
		// RAM and 0x3000 + 256 for flash in the project properties.
		assertEquals("256", saved().getfdRamUsed());
		assertEquals(String.valueOf(0x3000 + 256), saved().getfdFlashUsed());
		assertTrue(component.getRamProgressChart().getVisible());
		assertNotNull(component.getFlashProgresChart().getData("RectangleChart"));

		// without build information the mode is not known, the chip is still shown
		project.getFile(".cproject").delete(true, null);
		TestUtil.select(project);
		TestUtil.spin(1000);
		assertEquals("---- ---- ---- ----", component.getChipProjectModeLabel().getText());
		assertEquals("KF32F310DN-A", component.getChipNameLabel().getText());
	}

	@Test
	public void closedViewNoLongerFollowsSelection() throws Exception {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		page.showView("com.cylano.chiponide.ui.views.ProgramUtilization");
		TestUtil.select(project);
		TestUtil.spin(1000);
		page.hideView(page.findView("com.cylano.chiponide.ui.views.ProgramUtilization"));
		IProject other = TestUtil.createChipProject("otherView", "com.cylano.chiponide.core.projectType.c");
		TestUtil.select(other);
		TestUtil.spin(1000);
		other.delete(true, null);
		// Hiding the view stops it following the selection, so the memory factory still names
		// viewTest after otherView is selected.
		assertEquals("viewTest", TaltarexProgramUtilizationManager.getMemoryFactory().getprojectName());
	}

	@Test
	public void sizeRulesFromSymbolsAndTableFallback() throws Exception {
		UtilizationViewerSizeGetParse parse = new UtilizationViewerSizeGetParse();
		// bss alone, from 0x20000100 to 0x20000500 = 1024 bytes, leaves RAM unknown at -1. Once
		// the data symbols arrive, RAM is 256 + 1024 = 1280.
		parse.ParseInputString("__bss_start__ : 20000100 20000100");
		parse.ParseInputString("__bss_end__ : 20000500 20000500");
		assertEquals(-1, parse.getRamUsed());
		parse.ParseInputString("__data_start__ : 20000000 20000000");
		parse.ParseInputString("__data_end__ : 20000100 20000100");
		assertEquals(256 + 1024, parse.getRamUsed());
		// Flash stays -1 until __text_end__ is known, and then becomes 0x3000 plus the 256 data
		// bytes.
		assertEquals(-1, parse.getFlashUsed());
		parse.ParseInputString("__text_end__ : 3000 3000");
		assertEquals(0x3000 + 256, parse.getFlashUsed());

		// With no symbols, the factory falls back to section sizes. Flash is text plus data, 300 +
		// 40 = 340, and RAM is the 40 data bytes.
		makeElf("");
		UtilizationViewerConfigurationFactory factory = new UtilizationViewerConfigurationFactory(project);
		factory.refurbishFlashRamProgresChartValueOrg();
		assertEquals(300 + 40, factory.getFlashSizeUsed());
		assertEquals(40, factory.getRamSizeUsed());
	}

	@Test
	public void saveWritesIspAndProtectCodes() throws Exception {
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("com.cylano.chiponide.ui.views.ProgramUtilization");
		TestUtil.select(project);
		TestUtil.spin(1000);
		TaltarexProgramUtilizationComponent component = TaltarexProgramUtilizationManager.taltarexProgramUtilizationComponent;
		component.isHavaFocus = true;
		// Index 0 of each combo is expected to give NO_ISP and Protect_A.
		component.getConfigProtectVauleCombo().select(0);
		component.getConfigProtectModeCombo().select(0);
		Button save = TestUtil.find(component.getConfigProtectModeCombo().getParent(), Button.class).stream()
				.filter(b -> b.getText().equals(Messages.TaltarexProgramUtilizationComponent_41)).findFirst().get();
		// Firing Selection runs the Save button's listener as a click would.
		save.notifyListeners(SWT.Selection, new Event());
		assertEquals(component.NO_ISP, saved().getfDebugIspMode());
		assertEquals(component.Protect_A, saved().getfProtectSet());
		String config = new String(Files.readAllBytes(project.getLocation().append("_config/config.c").toFile().toPath()));
		// config.c must contain both protect codes.
		assertTrue(config.contains("0x21436587") && config.contains("0x5A0EA5F1"), config);
		try (InputStream in = new FileInputStream(debug.getLocation().append("viewTest.hex").toFile())) {
			HexFileParser parser = new HexFileParser(in, ConfigurationFactory.getProvider("KF32F310DN-A"));
			parser.parse();
			// The rewritten hex holds the codes from 0x1FF000. The top byte of 0x21436587 is at
			// the first address, and the low byte of 0x5A0EA5F1 is at the eighth. The original
			// byte 0x02 at 0x101 must survive.
			assertEquals(0x21, parser.getMemory().getBytes().get(0x1FF000L));
			assertEquals(0xF1, parser.getMemory().getBytes().get(0x1FF007L));
			assertEquals(0x02, parser.getMemory().getBytes().get(0x101L));
		}
	}
}
