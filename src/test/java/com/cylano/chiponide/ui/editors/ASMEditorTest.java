/*
 * Exercises the assembly editor on a small source file: keyword colouring and its colour
 * preference, whole-word matching, the hover delay, hyperlink jumps to labels and sections, and
 * adding and removing custom keywords through the preference page. Each test gets a fresh project
 * holding main.asm with SOURCE, and "mycustom" is put into the shared custom keyword map before
 * the editor opens; close takes the word out again, closes all editors without saving and deletes
 * the project.
 */
package com.cylano.chiponide.ui.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.cylano.chiponide.ui.TestUtil;
import com.cylano.chiponide.ui.UiActivator;
import com.cylano.chiponide.ui.preferences.TaltarexPreferenceAssitant;

public class ASMEditorTest {
	private static final String SOURCE = "\t.section CODE1\nstart:\n\tMOV R0, mycustom\n\tJMP start\n\tJMP CODE1\n\tLD SP, __initial_sp\n";
	private IProject project;
	private ASMEditor editor;

	@BeforeEach
	public void openEditor() throws Exception {
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("asmTest");
		project.create(null);
		project.open(null);
		IFile file = project.getFile("main.asm");
		file.create(new ByteArrayInputStream(SOURCE.getBytes()), true, null);
		// Added before the editor opens, because the colouring test expects the word coloured
		// without any later refresh.
		ASMInstructionSet.getCustomMap().put("mycustom", "");
		editor = (ASMEditor) IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), file);
		TestUtil.spin(300);
	}

	@AfterEach
	public void close() throws Exception {
		// The custom map is static state shared with the rest of the plug-in, so leaving the word
		// in would colour it for later tests.
		ASMInstructionSet.getCustomMap().remove("mycustom");
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		project.delete(true, null);
	}

	private RGB colourOf(String word, int occurrence) {
		int offset = -1;
		for (int i = 0; i <= occurrence; i++) {
			offset = SOURCE.indexOf(word, offset + 1);
		}
		StyleRange range = ((StyledText) editor.getAdapter(Control.class)).getStyleRangeAtOffset(offset);
		return range == null || range.foreground == null ? null : range.foreground.getRGB();
	}

	@Test
	public void wordsColouredAndColourPreferenceApplied() {
		assertEquals(new RGB(127, 0, 85), colourOf("MOV", 0));
		assertEquals(new RGB(0, 0, 192), colourOf("R0", 0));
		assertEquals(new RGB(160, 0, 160), colourOf("mycustom", 0));
		// Occurrence 1 is the label used as an operand, not its definition.
		assertEquals(new RGB(0, 128, 0), colourOf("start", 1));
		IPreferenceStore store = UiActivator.getDefault().getPreferenceStore();
		// Colours are stored as "r,g,b" text; the spin gives the editor time to recolour after the
		// change.
		store.setValue("preferences.textcolor.register", "255,0,0");
		try {
			TestUtil.spin(300);
			assertEquals(new RGB(255, 0, 0), colourOf("R0", 0));
		} finally {
			// Reset in finally so a failing assertion does not leave red registers for later
			// tests.
			store.setToDefault("preferences.textcolor.register");
		}
	}

	@Test
	public void wordColouredOnlyAsAWhole() {
		// "SP" in LD SP is a register, while the "sp" ending __initial_sp sits inside a longer
		// word and must not get the register colour.
		assertEquals(new RGB(0, 0, 192), colourOf("SP", 0));
		assertNotEquals(new RGB(0, 0, 192), colourOf("sp", 0));
	}

	@Test
	public void hoverWaitsItsDelay() throws Exception {
		// Reflection reaches the protected getSourceViewerConfiguration of AbstractTextEditor, the
		// only way here to obtain the editor's hover.
		Method configuration = AbstractTextEditor.class.getDeclaredMethod("getSourceViewerConfiguration");
		configuration.setAccessible(true);
		ITextHover hover = ((SourceViewerConfiguration) configuration.invoke(editor)).getTextHover(null, IDocument.DEFAULT_CONTENT_TYPE);
		ITextViewer viewer = (ITextViewer) editor.getAdapter(ITextOperationTarget.class);
		// A 500 ms delay is set so the call below is expected to block at least that long; finally
		// puts it back to 0.
		TaltarexPreferenceAssitant.setNum(500);
		try {
			long start = System.currentTimeMillis();
			String info = hover.getHoverInfo(viewer, hover.getHoverRegion(viewer, SOURCE.indexOf("MOV")));
			assertTrue(System.currentTimeMillis() - start >= 500);
			assertTrue(info.startsWith("MOV: "), info);
		} finally {
			TaltarexPreferenceAssitant.setNum(0);
		}
	}

	@Test
	public void jumpsToLabelAndSegment() {
		int label = SOURCE.indexOf("start", SOURCE.indexOf("JMP"));
		new ASMElementHyperlink(new Region(label, 5)).open();
		assertEquals(1, ((ITextSelection) editor.getSelectionProvider().getSelection()).getStartLine());
		int segment = SOURCE.lastIndexOf("CODE1");
		new ASMElementHyperlink(new Region(segment, 5)).open();
		assertEquals(0, ((ITextSelection) editor.getSelectionProvider().getSelection()).getStartLine());
	}

	@Test
	public void customKeywordAddedAndRemoved() throws Exception {
		// The page edits the keyword XML shipped in the plug-in, so its bytes are kept and written
		// back in finally.
		java.nio.file.Path xml = Paths.get(UiActivator.getFilePathFromPlugin("asm_instruction_set.xml"));
		byte[] shipped = Files.readAllBytes(xml);
		PreferenceDialog dialog = keywordsPage();
		try {
			java.util.List<Text> texts = TestUtil.find(dialog.getShell(), Text.class);
			// The last Text on the page is taken as the word field.
			Text word = texts.get(texts.size() - 1);
			word.setText("newword");
			click(dialog, com.cylano.chiponide.ui.preferences.Messages.CustomKeywords_2);
			click(dialog, "Apply and Close");
			// Apply and Close is expected to write the new word as a custom element with an empty
			// description.
			assertTrue(new String(Files.readAllBytes(xml)).contains("<custom word=\"newword\" description=\"\"/>"));
			dialog = keywordsPage();
			Table table = TestUtil.find(dialog.getShell(), Table.class).get(0);
			// If several rows read "newword", the last one stays selected.
			for (int i = 0; i < table.getItemCount(); i++) {
				if (table.getItem(i).getText().equals("newword")) {
					table.setSelection(i);
				}
			}
			// The removal takes effect only when Apply is pressed below.
			click(dialog, com.cylano.chiponide.ui.preferences.Messages.CustomKeywords_5);
			// an editor on a file outside the workspace is opened again too
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			java.io.File outside = java.io.File.createTempFile("outside", ".txt");
			outside.deleteOnExit();
			// A temporary file outside the workspace gets its own editor, so Apply can be checked
			// against more than workspace files.
			IDE.openEditor(page, outside.toURI(), "org.eclipse.ui.DefaultTextEditor", true);
			java.util.List<org.eclipse.ui.IEditorPart> before = Arrays.asList(page.getEditors());
			click(dialog, "Apply");
			// Every editor part after Apply must be new, meaning all editors were closed and
			// opened again; the next line checks the outside file's editor came back by name.
			assertTrue(Arrays.stream(page.getEditors()).noneMatch(before::contains)); // made again
			assertTrue(Arrays.stream(page.getEditorReferences()).anyMatch(e -> e.getName().equals(outside.getName())));
			// The removal must reach both the XML file and the in-memory map.
			assertFalse(new String(Files.readAllBytes(xml)).contains("newword"));
			assertFalse(ASMInstructionSet.getCustomMap().containsKey("newword"));
		} finally {
			// dialog was reassigned to the second page; the first one was closed by Apply and
			// Close.
			dialog.close();
			Files.write(xml, shipped);
		}
	}

	private static PreferenceDialog keywordsPage() {
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null,
				"com.cylano.chiponide.ui.preferences.CustomKeywords", null, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	private static void click(PreferenceDialog dialog, String label) {
		// Mnemonic ampersands are stripped before comparing; the first matching button gets a
		// Selection event directly, and get() throws when no button matches.
		TestUtil.find(dialog.getShell(), Button.class).stream().filter(b -> b.getText().replace("&", "").equals(label)).findFirst().get()
				.notifyListeners(SWT.Selection, new Event());
	}
}
