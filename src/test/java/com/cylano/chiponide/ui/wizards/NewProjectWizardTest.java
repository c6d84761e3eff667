/*
 * Runs the CDT new project wizard without blocking through its first three pages: project name,
 * project type chosen by list index, then the chip tree. Tests pick a chip by filtering the tree
 * and firing a selection event. They then check whether the wizard can finish and which files and
 * properties the created project has. cleanUp closes a dialog that is still showing and deletes
 * the project by name, so a test may stop at any point.
 */
package com.cylano.chiponide.ui.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.eclipse.cdt.ui.wizards.CDTCommonProjectWizard;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.cylano.chiponide.core.natures.TaltaRexProjectNature;
import com.cylano.chiponide.core.properties.ProjectPropertyManager;
import com.cylano.chiponide.ui.TestUtil;

public class NewProjectWizardTest {
	private IProject project;
	private CDTCommonProjectWizard wizard;
	private WizardDialog dialog;

	@AfterEach
	public void cleanUp() throws Exception {
		// getShell returns null once the dialog has been closed, so a dialog the test closed
		// itself is skipped.
		if (dialog != null && dialog.getShell() != null) {
			dialog.close();
		}
		if (project != null && project.exists()) {
			project.delete(true, null);
		}
	}

	/** Fills the name and type pages and shows the chip page. */
	private Tree openWizard(String name, int type) {
		wizard = new CDTCommonProjectWizard();
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		IWizardPage[] pages = wizard.getPages();
		TestUtil.find((Composite) pages[0].getControl(), Text.class).get(0).setText(name);
		dialog.showPage(pages[1]);
		// The tests use list index 0 for the assembler project type and index 1 for the C project
		// type.
		org.eclipse.swt.widgets.List types = TestUtil.find((Composite) pages[1].getControl(), org.eclipse.swt.widgets.List.class).get(0);
		types.select(type);
		dialog.showPage(pages[2]);
		// This is only a handle, and the project exists once performFinish has run.
		project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		return TestUtil.find((Composite) pages[2].getControl(), Tree.class).get(0);
	}

	private static void select(Tree tree, TreeItem item) {
		tree.setSelection(item);
		Event event = new Event();
		event.item = item;
		tree.notifyListeners(SWT.Selection, event);
	}

	/** Filters the tree by the text and gives the one chip it shows. */
	private TreeItem chip(Tree tree, String filter) {
		// The first Text beside the tree is its filter field. The spin lets the filter's refresh
		// run before the tree is read.
		TestUtil.find(tree.getParent(), Text.class).get(0).setText(filter);
		TestUtil.spin(800);
		for (TreeItem type : tree.getItems()) {
			// Returns the first chip under the first type that still has children after filtering,
			// or null when the filter matches no chip.
			if (type.getItemCount() > 0) {
				return type.getItem(0);
			}
		}
		return null;
	}

	private void assertFiles(String... paths) {
		for (String path : paths) {
			assertTrue(project.getFile(path).exists(), path);
		}
	}

	@Test
	public void chipProjectCreatedOnlyOnceAChipIsChosen() throws Exception {
		Tree tree = openWizard("wizardC", 1);
		// Selecting a type row rather than a chip must not let the wizard finish.
		select(tree, tree.getItem(0));
		assertFalse(wizard.canFinish());
		select(tree, chip(tree, "A151"));
		assertTrue(wizard.canFinish());
		assertTrue(wizard.performFinish());
		// The chosen chip is saved in the project properties, and the project gets the TaltaRex
		// nature.
		assertEquals("KF32A151SB-C", ProjectPropertyManager.getPropertyManager(project).getProjectProperties().getchipName());
		assertTrue(project.hasNature(TaltaRexProjectNature.NATURE_ID));
		assertFiles("main.c", "kf_it.c", "__Kungfu32_chipmodel_define.h", "_config/startup.c", "_config/vector.c", "_config/config.c");
		// kf_it.c defines the handler that the range-1 vector table names
		String handlers = new String(Files.readAllBytes(project.getFile("kf_it.c").getLocation().toFile().toPath()));
		assertTrue(handlers.contains("void Default_Handler("), handlers);
	}

	@Test
	public void chipOfCancelledWizardNotCarriedIntoNext() {
		Tree tree = openWizard("wizardCancel", 1);
		select(tree, chip(tree, "A151"));
		// Closing cancels the wizard. A new wizard for the same name must start without a chip, so
		// it cannot finish.
		dialog.close();
		openWizard("wizardCancel", 1);
		assertFalse(wizard.canFinish());
	}

	@Test
	public void assemblerProjectFiles() throws Exception {
		Tree tree = openWizard("wizardAsm", 0);
		select(tree, chip(tree, "A151"));
		assertTrue(wizard.performFinish());
		// An assembler project gets .asm and .inc counterparts of the C project's files.
		assertFiles("main.asm", "kf_it.asm", "__Kungfu32_chipmodel_define.inc", "_config/startup.asm", "_config/vector.asm", "_config/config.asm");
	}
}
