/*
 * Tests the project property pages for chip choice, debug settings and download regions on a C
 * chip project that is made before each test and deleted after it. Each test opens a page with
 * TestUtil.openProperties and edits widgets found by type, content or position. It then calls
 * performOk or performApply and reads the result back from ProjectPropertyManager, or from the
 * chip define file written into the project. Choosing a chip needs filter text to be typed and the
 * tree to be refreshed, which pickChip waits for before it fires the selection event.
 */
package com.cylano.chiponide.ui.propertypages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.cylano.chiponide.core.properties.ProjectPropertyManager;
import com.cylano.chiponide.core.properties.TaltaRexProjectProperties;
import com.cylano.chiponide.ui.TestUtil;
import com.cylano.chiponide.ui.util.FilteredTree;
import com.cylano.chiponide.ui.util.chipNameModel;

public class PropertyPagesTest {
	/**
	 * Common prefix of the property page ids.
	 */
	private static final String PAGES = "com.cylano.chiponide.ui.propertypages.";
	private IProject project;

	@BeforeEach
	public void createProject() throws Exception {
		project = TestUtil.createChipProject("pagesTest", "com.cylano.chiponide.core.projectType.c");
		TestUtil.select(project);
	}

	@AfterEach
	public void deleteProject() throws Exception {
		project.delete(true, null);
	}

	/**
	 * Reads the properties as stored for the test project, to compare with what a page applied.
	 */
	private TaltaRexProjectProperties saved() {
		return ProjectPropertyManager.getPropertyManager(project).getProjectProperties();
	}

	/** Picks KF32F350QT-B on the shown Chip and Compiler page. */
	private static void pickChip(PreferenceDialog dialog) {
		// The last Tree in the dialog's shell is taken as the chip tree of the shown page.
		List<Tree> trees = TestUtil.find(dialog.getShell(), Tree.class);
		Tree tree = trees.get(trees.size() - 1);
		// The filter Text is found by its initial content, the current chip KF32F310DN-A. Typing
		// F350 narrows the tree.
		TestUtil.find(dialog.getShell(), Text.class).stream().filter(t -> t.getText().equals("KF32F310DN-A"))
				.findFirst().get().setText("F350");
		TestUtil.spin(1500); // the filter's refresh expands the tree
		TreeItem chip = null;
		// Walks the chip types, then the chips under each, and keeps the row named KF32F350QT-B.
		// If no row matches, chip stays null.
		for (TreeItem type : tree.getItems()) {
			for (TreeItem item : type.getItems()) {
				if ("KF32F350QT-B".equals(item.getText(0))) {
					chip = item;
				}
			}
		}
		// setSelection sends no event, so Selection is fired by hand with event.item set to the
		// chip row.
		tree.setSelection(chip);
		Event event = new Event();
		event.item = chip;
		tree.notifyListeners(SWT.Selection, event);
	}

	/** Picks KF32F350QT-B on the Chip and Compiler page and applies it. */
	private void applyChipChange() {
		// Opens the dialog on ChipNameListTab. performOk must return true for the pick to be
		// accepted.
		PreferenceDialog dialog = TestUtil.openProperties(project, PAGES + "ChipNameListTab");
		pickChip(dialog);
		assertTrue(((AbstractTaltaRexPage) dialog.getSelectedPage()).performOk());
		dialog.close();
	}

	@Test
	public void chipChangeSavedAndDefineFileRewritten() throws Exception {
		// the define file goes to the page's project, not to the one selected in the workbench
		IProject other = TestUtil.createChipProject("otherTest", "com.cylano.chiponide.core.projectType.c");
		// Selecting the other project makes the workbench selection differ from the project whose
		// page is used.
		TestUtil.select(other);
		applyChipChange();
		// The other project is deleted before the checks, because the chip and the define file are
		// read from the page's project.
		other.delete(true, null);
		assertEquals("KF32F350QT-B", saved().getchipName());
		String define = new String(Files.readAllBytes(project.getLocation().append("__Kungfu32_chipmodel_define.h").toFile().toPath()));
		// The define file names the chip after #define and a tab.
		assertTrue(define.contains("#define\tKF32F350QT-B"), define);
	}

	@Test
	public void assemblerIncludeBannerRewrittenAsComments() throws Exception {
		// Replaces the C project from createProject with an assembler project of the same name,
		// which gets an .inc define file instead of a .h file.
		project = TestUtil.createChipProject("pagesTest", "com.cylano.chiponide.core.projectType.s");
		TestUtil.select(project);
		applyChipChange();
		String include = new String(Files.readAllBytes(project.getLocation().append("__Kungfu32_chipmodel_define.inc").toFile().toPath()));
		// The banner is everything before the first .ifndef, and each of its lines must be a //
		// comment.
		String banner = include.substring(0, include.indexOf(".ifndef"));
		for (String line : banner.split("\n")) {
			assertTrue(line.startsWith("//"), line);
		}
		// In the .inc file the chip is declared with .equ and set to 1.
		assertTrue(include.contains(".equ\t\tKF32F350QT-B ,1"), include);
	}

	@Test
	public void compilerCellWithoutChoiceKeepsItsText() {
		PreferenceDialog dialog = TestUtil.openProperties(project, PAGES + "ChipNameListTab");
		// Takes the viewer inside the FilteredTree so its cell modifier can be called directly.
		TreeViewer viewer = TestUtil.find(dialog.getShell(), FilteredTree.class).get(0).getTableViewer();
		TestUtil.spin(1500); // the filter's refresh expands the tree
		// The first chip under the first type. Its model holds the text of column_1.
		TreeItem chip = viewer.getTree().getItem(0).getItem(0);
		chipNameModel model = (chipNameModel) chip.getData();
		String text = model.getSelelementtext();
		// An index of -1 must leave the model's text as it was.
		viewer.getCellModifier().modify(chip, "column_1", -1); // the combo had no selection
		assertEquals(text, model.getSelelementtext());
		dialog.close();
	}

	@Test
	public void applyOnDebugPageKeepsChipAppliedOnChipPage() throws Exception {
		// Stores a known chip first, so the later check shows the chip page's change and not an
		// earlier value.
		TaltaRexProjectProperties created = saved();
		created.setchipName("KF32F310DN-A"); // as the wizard stores it
		created.save();
		PreferenceDialog dialog = TestUtil.openProperties(project, PAGES + "ConfigPropertyTab");
		AbstractTaltaRexPage debug = (AbstractTaltaRexPage) dialog.getSelectedPage();
		List<Text> texts = TestUtil.find(dialog.getShell(), Text.class);
		// The fifth Text from the end is the debug speed field.
		texts.get(texts.size() - 5).setText("7");
		// Walks the dialog's page nodes in pre-order and switches to the chip page inside the same
		// dialog.
		for (IPreferenceNode node : dialog.getPreferenceManager().getElements(PreferenceManager.PRE_ORDER)) {
			if (node.getId().equals(PAGES + "ChipNameListTab")) {
				dialog.getTreeViewer().setSelection(new StructuredSelection(node));
			}
		}
		pickChip(dialog);
		((AbstractTaltaRexPage) dialog.getSelectedPage()).performApply();
		debug.performApply();
		dialog.close();
		assertEquals("KF32F350QT-B", saved().getchipName());
		assertEquals("7", saved().getfDebugSpeed());
	}

	@Test
	public void chipPickedInCancelledDialogNotApplied() {
		PreferenceDialog dialog = TestUtil.openProperties(project, PAGES + "ChipNameListTab");
		pickChip(dialog);
		// Closing without OK discards the pick. performOk on a freshly opened page must then keep
		// KF32F310DN-A, the chip the project was created with.
		dialog.close();
		dialog = TestUtil.openProperties(project, PAGES + "ChipNameListTab");
		((AbstractTaltaRexPage) dialog.getSelectedPage()).performOk();
		dialog.close();
		assertEquals("KF32F310DN-A", saved().getchipName());
	}

	@Test
	public void restoreDefaultsShowsAndStoresDefaultMainTimeout() {
		PreferenceDialog dialog = TestUtil.openProperties(project, PAGES + "ConfigPropertyTab");
		AbstractTaltaRexPage page = (AbstractTaltaRexPage) dialog.getSelectedPage();
		List<Text> texts = TestUtil.find(dialog.getShell(), Text.class);
		// The fourth Text from the end is the main timeout field.
		Text mainTimeout = texts.get(texts.size() - 4);
		mainTimeout.setText("30");
		// performDefaults puts 20 back into the field, and the following performOk stores it.
		page.performDefaults();
		assertEquals("20", mainTimeout.getText());
		page.performOk();
		dialog.close();
		assertEquals("20", saved().getfDebugMainTimeout());
	}

	@Test
	public void debugSettingsClampedAndBadNumberIgnored() {
		PreferenceDialog dialog = TestUtil.openProperties(project, PAGES + "ConfigPropertyTab");
		List<Text> texts = TestUtil.find(dialog.getShell(), Text.class);
		// 300 is above the limit and is stored as 255.
		texts.get(texts.size() - 5).setText("300");
		((AbstractTaltaRexPage) dialog.getSelectedPage()).performOk();
		dialog.close();
		assertEquals("255", saved().getfDebugSpeed());

		dialog = TestUtil.openProperties(project, PAGES + "ConfigPropertyTab");
		texts = TestUtil.find(dialog.getShell(), Text.class);
		texts.get(texts.size() - 5).setText("7");
		// An unparsable timeout makes this OK save nothing. The speed stays 255 instead of 7, and
		// the timeout keeps 20.
		texts.get(texts.size() - 4).setText("abc");
		((AbstractTaltaRexPage) dialog.getSelectedPage()).performOk();
		dialog.close();
		assertEquals("255", saved().getfDebugSpeed());
		assertEquals("20", saved().getfDebugMainTimeout());
	}

	@Test
	public void downloadRegionsSavedAndMisalignedStartRefused() {
		PreferenceDialog dialog = TestUtil.openProperties(project, PAGES + "DownLoadListTab");
		DownLoadListTab tab = (DownLoadListTab) ((AbstractTaltaRexPage) dialog.getSelectedPage()).tab;
		// SectorCellModifier is an inner class, so it is created from the tab instance.
		DownLoadListTab.SectorCellModifier modifier = tab.new SectorCellModifier();
		// Row 1 is enabled, then given a start of 4K = 4096 and a size of 0x800 = 2048.
		modifier.modify(tab.sector[1], "column_4", Boolean.TRUE);
		modifier.modify(tab.sector[1], "column_2", "4K");
		modifier.modify(tab.sector[1], "column_3", "0x800");
		// Dialogs titled Failed... are set up before each modify that is expected to raise one.
		List<String> error = TestUtil.closeDialog("Failed...");
		// 100 is not a multiple of 1024, so this start is refused and 4096 is kept.
		modifier.modify(tab.sector[1], "column_2", "100");
		assertTrue(error.contains("Start and Size Must Aligned With:1024"), error.toString());
		error = TestUtil.closeDialog("Failed...");
		// 2x is not a number, so the size stays 2048.
		modifier.modify(tab.sector[1], "column_3", "2x");
		assertTrue(error.contains("Not a number: 2x"), error.toString());
		((AbstractTaltaRexPage) dialog.getSelectedPage()).performOk();
		dialog.close();
		TaltaRexProjectProperties props = saved();
		// Only row 1 was enabled, so row 0 stays off.
		assertFalse(props.isFdiffdownload0_enable());
		assertTrue(props.isFdiffdownload1_enable());
		assertEquals(4096L, props.getFdiffdownload1_address());
		assertEquals(2048L, props.getFdiffdownload1_length());
	}

	@Test
	public void mainPageApplySaves() {
		PreferenceDialog dialog = TestUtil.openProperties(project, PAGES + "TaltaRexMainPage");
		TaltaRexMainPage page = (TaltaRexMainPage) dialog.getSelectedPage();
		Button perConfig = TestUtil.find(dialog.getShell(), Button.class).stream()
				.filter(b -> Messages.TaltaRexMainPage_0.equals(b.getText())).findFirst().get();
		// The per-configuration button is disabled for this project.
		assertFalse(perConfig.getEnabled());
		// Changes the chip through the page's own property manager, and performApply must then
		// save it.
		page.fPropertiesManager.getProjectProperties().setchipName("KF32A151SB-C");
		page.performApply();
		dialog.close();
		assertEquals("KF32A151SB-C", saved().getchipName());
	}
}
