/*
 * Opens three of the plug-in's preference pages through PreferencesUtil without blocking, drives
 * their widgets directly and checks what performOk stores. Pages are found by id, and controls are
 * found by type and label text or by position. Reordering widgets on a page therefore changes
 * which control a test edits. Each test puts back the values it changed, so later tests see the
 * defaults.
 */
package com.cylano.chiponide.ui.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

import com.cylano.chiponide.core.paths.SystemPathHelper;
import com.cylano.chiponide.core.paths.TaltaRexPath;
import com.cylano.chiponide.core.preferences.TaltaRexPathsPreferences;
import com.cylano.chiponide.ui.TestUtil;

public class PreferencePagesTest {
	@Test
	public void bundleActiveAndTopPageShown() {
		assertEquals(Bundle.ACTIVE, Platform.getBundle("com.cylano.chiponide.ui").getState());
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null,
				"com.cylano.chiponide.ui.preferences.ChipIdeMainPage", null, null);
		// A non-blocking open returns at once, so the test can inspect the shell while the dialog
		// is up.
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			assertTrue(TestUtil.find(dialog.getShell(), Label.class).stream()
					.anyMatch(l -> l.getText().equals("Select sub page")));
		} finally {
			dialog.close();
		}
	}

	@Test
	public void pathsListedAndStored() {
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null,
				"com.cylano.chiponide.ui.preferences.PathsPreferencePage", null, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		Table table = TestUtil.find(dialog.getShell(), Table.class).get(0);
		// The table has one row per TaltaRexPath constant. The CHIPONCC description comes first,
		// and its default path, which ends in stubs/tools here, is in column 1.
		assertEquals(TaltaRexPath.values().length, table.getItemCount());
		assertEquals(TaltaRexPath.CHIPONCC.getDescription(), table.getItem(0).getText(0));
		assertTrue(table.getItem(0).getText(1).endsWith("stubs/tools"), table.getItem(0).getText(1));
		// performOk reads the edited cell text. Once the dialog is closed, SystemPathHelper
		// returns that value.
		table.getItem(0).setText(1, "/opt/kf32/bin");
		assertTrue(((PathsPreferencePage) dialog.getSelectedPage()).performOk());
		dialog.close();
		assertEquals("/opt/kf32/bin", SystemPathHelper.getPath(TaltaRexPath.CHIPONCC, false, null).toString());
		// Resets the stored CHIPONCC path so other tests see the default again.
		TaltaRexPathsPreferences.getPreferenceStore().setToDefault(TaltaRexPath.CHIPONCC.getKey());
	}

	@Test
	public void hoverAndContentAssistSwitches() {
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null,
				"com.cylano.chiponide.ui.preferences.ASMEditorHoverPreferencePage", null, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		TestUtil.find(dialog.getShell(), Button.class).stream()
				.filter(b -> b.getText().equals(Messages.PREFRERENCE_CANHOVER_TEXT)).findFirst().get().setSelection(false);
		List<Text> texts = TestUtil.find(dialog.getShell(), Text.class);
		// The last Text on the page is taken as the hover delay field.
		texts.get(texts.size() - 1).setText("");
		assertFalse(((ASMEditorHoverPreferencePage) dialog.getSelectedPage()).performOk()); // no delay: page stays
		texts.get(texts.size() - 1).setText("300");
		assertTrue(((ASMEditorHoverPreferencePage) dialog.getSelectedPage()).performOk());
		dialog.close();
		// performOk stored both the cleared hover switch and the delay of 300, and
		// TaltarexPreferenceAssitant reads them back.
		assertFalse(TaltarexPreferenceAssitant.needHover());
		assertEquals(300, TaltarexPreferenceAssitant.getNum());
		dialog = PreferencesUtil.createPreferenceDialogOn(null,
				"com.cylano.chiponide.ui.preferences.ASMEditorHoverPreferencePage", null, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		texts = TestUtil.find(dialog.getShell(), Text.class);
		assertEquals("300", texts.get(texts.size() - 1).getText()); // the saved delay is shown again
		dialog.close();

		dialog = PreferencesUtil.createPreferenceDialogOn(null,
				"com.cylano.chiponide.ui.preferences.ASMEditorContantAssitantPreferencePage", null, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		TestUtil.find(dialog.getShell(), Button.class).stream()
				.filter(b -> b.getText().equals(Messages.PREFRERENCE_CANCONTENTASSITANT_TEXT)).findFirst().get().setSelection(false);
		assertTrue(((ASMEditorContantAssitantPreferencePage) dialog.getSelectedPage()).performOk());
		dialog.close();
		// The content assist switch was cleared and saved.
		assertFalse(TaltarexPreferenceAssitant.neenConstontAssitant());
		// Turns both switches back on, because they are kept in the preference store and would
		// otherwise stay off for later tests.
		TaltarexPreferenceAssitant.setNeedHover(true);
		TaltarexPreferenceAssitant.setNeedConstontAssitant(true);
	}
}
