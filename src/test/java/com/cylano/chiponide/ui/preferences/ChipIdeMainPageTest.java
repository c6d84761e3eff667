package com.cylano.chiponide.ui.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

public class ChipIdeMainPageTest {
	static void collectLabels(Control control, List<String> texts) {
		if (control instanceof Label) {
			texts.add(((Label) control).getText());
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				collectLabels(child, texts);
			}
		}
	}

	@Test
	public void bundleActiveAndTopPageShown() {
		assertEquals(Bundle.ACTIVE, Platform.getBundle("com.cylano.chiponide.ui").getState());
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null,
				"com.cylano.chiponide.ui.preferences.ChipIdeMainPage", null, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			List<String> texts = new ArrayList<>();
			collectLabels(dialog.getShell(), texts);
			assertTrue(texts.contains("Select sub page"), texts.toString());
		} finally {
			dialog.close();
		}
	}
}
