package com.cylano.chiponide.ui.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.swt.widgets.Table;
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
		assertEquals(TaltaRexPath.values().length, table.getItemCount());
		assertEquals(TaltaRexPath.CHIPONCC.getDescription(), table.getItem(0).getText(0));
		assertTrue(table.getItem(0).getText(1).endsWith("stubs/tools"), table.getItem(0).getText(1));
		table.getItem(0).setText(1, "/opt/kf32/bin");
		assertTrue(((PathsPreferencePage) dialog.getSelectedPage()).performOk());
		dialog.close();
		assertEquals("/opt/kf32/bin", SystemPathHelper.getPath(TaltaRexPath.CHIPONCC, false, null).toString());
		TaltaRexPathsPreferences.getPreferenceStore().setToDefault(TaltaRexPath.CHIPONCC.getKey());
	}
}
