/*
 * Drives the register view, where a device combo selects a chip and the view rebuilds its tab
 * folder of register trees and device information. The view is shown before each test and hidden
 * after it. The combo is set back to KF32F310DN-A before hiding, because the view opens with that
 * device the next time it is shown. Controls are found by type in the view's shell. Device changes
 * are made by selecting a combo index and firing SWT.Selection, since a programmatic select sends
 * no event.
 */
package com.cylano.chiponide.ui.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.cylano.chiponide.core.paths.SystemPathHelper;
import com.cylano.chiponide.core.paths.TaltaRexPath;
import com.cylano.chiponide.ui.TestUtil;

public class TaltarexViewTest {
	private IWorkbenchPage page;
	private CTabFolder tabs;
	private Combo combo;

	@BeforeEach
	public void showView() throws Exception {
		page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		TaltarexView view = (TaltarexView) page.showView(TaltarexView.ID);
		Composite parent = view.getSite().getShell();
		// The tab folder whose first tab is System is the register folder, and the first Combo
		// beside it is the device chooser.
		tabs = TestUtil.find(parent, CTabFolder.class).stream().filter(f -> f.getItemCount() > 0
				&& f.getItem(0).getText().equals("System")).findFirst().get();
		combo = TestUtil.find(tabs.getParent(), Combo.class).get(0);
	}

	@AfterEach
	public void hideView() {
		choose("KF32F310DN-A"); // the device the view opens with next
		page.hideView(page.findView(TaltarexView.ID));
	}

	@Test
	public void deviceCategoriesAndInformation() {
		assertEquals("KF32F310DN-A", combo.getText());
		// KF32F310DN-A shows two register categories followed by the information tab.
		assertEquals(Arrays.asList("System", "Timer", Messages.TaltarexView_0),
				Arrays.stream(tabs.getItems()).map(CTabItem::getText).collect(Collectors.toList()));
		Tree tree = (Tree) tabs.getItem(0).getControl();
		assertEquals(Arrays.asList("Name", "Address / Bit", "Reset", "Description"),
				Arrays.stream(tree.getColumns()).map(TreeColumn::getText).collect(Collectors.toList()));
		assertEquals(2, tree.getItemCount());
		TreeItem psw = tree.getItem(0);
		// The PSW row shows its address in column 1 and is coloured RGB(128, 0, 255). The bit rows
		// under it are coloured RGB(128, 0, 64) and show bit positions.
		assertEquals("0x40000000", psw.getText(1));
		assertEquals(new RGB(128, 0, 255), psw.getForeground(0).getRGB());
		((org.eclipse.jface.viewers.TreeViewer) tabs.getItem(0).getData()).expandAll();
		TreeItem carry = psw.getItem(0);
		assertEquals("bit 0", carry.getText(1));
		assertEquals(new RGB(128, 0, 64), carry.getForeground(0).getRGB());
		String info = ((Text) tabs.getItem(2).getControl()).getText();
		assertTrue(info.startsWith("\tKF32F310DN-A: 32-bit microcontroller"), info);
	}

	private void choose(String device) {
		// Selects the device by its position among the combo items, then fires Selection so the
		// view's listener rebuilds the tabs.
		combo.select(Arrays.asList(combo.getItems()).indexOf(device));
		combo.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	public void timerTabMadeAgainHasColumns() {
		// Switching away and back must rebuild the Timer tab with its four columns.
		choose("KF32A151SB-C");
		choose("KF32F310DN-A");
		assertEquals("Timer", tabs.getItem(1).getText());
		assertEquals(4, ((Tree) tabs.getItem(1).getControl()).getColumnCount());
	}

	@Test
	public void informationTabMadeATreeAgain() throws Exception {
		// with a description file, KF32A151SB-C shows Information where KF32F310DN-A shows Timer
		File info = SystemPathHelper.getPath(TaltaRexPath.TALTAREX_REGISTER, true, null).append("KF32A151SB-C.info").toFile();
		Files.write(info.toPath(), "KF32A151SB-C".getBytes());
		try {
			choose("KF32A151SB-C");
			assertTrue(tabs.getItem(1).getControl() instanceof Text);
			choose("KF32F310DN-A");
		} finally {
			// Deleting the file in finally keeps other tests from seeing it.
			info.delete();
		}
		// After switching back, the second tab is a four-column Timer tree again and the third is
		// still the information text.
		assertEquals("Timer", tabs.getItem(1).getText());
		assertEquals(4, ((Tree) tabs.getItem(1).getControl()).getColumnCount());
		assertTrue(tabs.getItem(2).getControl() instanceof Text);
	}

	@Test
	public void missingDescriptionTold() {
		// Dialogs titled TaltarexView_4 are set up before choosing KF32A140NE-D, which has no
		// register description.
		List<String> shown = TestUtil.closeDialog(Messages.TaltarexView_4);
		choose("KF32A140NE-D");
		TestUtil.spin(500);
		assertTrue(shown.stream().anyMatch(t -> t.startsWith("No register description for KF32A140NE-D")), shown.toString());
	}

	@Test
	public void doubleClickInsertsNameIntoEditor() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("registerTest");
		project.create(null);
		project.open(null);
		try {
			IFile file = project.getFile("notes.txt");
			file.create(new ByteArrayInputStream(" = 1\n".getBytes()), true, null);
			TextEditor editor = (TextEditor) IDE.openEditor(page, file);
			// The caret is at offset 0, so the inserted name goes in front of " = 1".
			editor.getSelectionProvider().setSelection(new TextSelection(0, 0));
			// Activates the view so it is the active part when the register row is double-clicked.
			page.activate(page.findView(TaltarexView.ID));
			Tree tree = (Tree) tabs.getItem(0).getControl();
			tree.setSelection(tree.getItem(0));
			Event event = new Event();
			event.item = tree.getItem(0);
			// SWT.DefaultSelection is the event a tree sends on double-click, and it must insert
			// PSW at the caret.
			tree.notifyListeners(SWT.DefaultSelection, event);
			assertEquals("PSW = 1\n", editor.getDocumentProvider().getDocument(editor.getEditorInput()).get());
			page.closeAllEditors(false);
		} finally {
			project.delete(true, null);
		}
	}
}
