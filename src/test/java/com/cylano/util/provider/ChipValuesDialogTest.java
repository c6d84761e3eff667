/*
 * Opens the chip values dialog by double-clicking the filtered tree's label, changes the flash
 * size of KF32A140NE-D there, and checks that both the chip object and chips.xml hold the new
 * value. In finally the shell is disposed, the element's flash attribute is set back and the file
 * bytes are restored.
 */
package com.cylano.util.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import com.cylano.chiponide.ui.TestUtil;
import com.cylano.chiponide.ui.UiActivator;
import com.cylano.chiponide.ui.util.FilteredTree;

public class ChipValuesDialogTest {
	@Test
	public void sixDoubleClicksOpenChipValuesDialog() throws Exception {
		Shell shell = new Shell(Display.getCurrent());
		ConfigurationFactory.Chip chip = (ConfigurationFactory.Chip) ConfigurationFactory.getProvider("KF32A140NE-D");
		java.nio.file.Path xml = Paths.get(UiActivator.getFilePathFromPlugin("chips.xml"));
		byte[] shipped = Files.readAllBytes(xml);
		try {
			FilteredTree filtered = new FilteredTree(shell, SWT.NONE);
			filtered.getText().setText("KF32A140NE-D");
			Label label = TestUtil.find(filtered, Label.class).get(0);
			// Five double-clicks come first; the dialog handler is registered before the sixth,
			// which is expected to open the dialog.
			for (int i = 0; i < 5; i++) {
				label.notifyListeners(SWT.MouseDoubleClick, new Event());
			}
			TestUtil.whenOpen("Chip KF32A140NE-D", dialog -> {
				List<Text> texts = TestUtil.find(dialog, Text.class);
				// Text 2 holds the flash size, 4000, until it is set to 6000 and OK is pressed.
				assertEquals("4000", texts.get(2).getText());
				texts.get(2).setText("6000");
				TestUtil.find(dialog, Button.class).stream().filter(b -> b.getText().equals("OK")).findFirst().get()
						.notifyListeners(SWT.Selection, new Event());
			});
			label.notifyListeners(SWT.MouseDoubleClick, new Event());
			assertEquals("6000", chip.getFlashsize());
			assertTrue(new String(Files.readAllBytes(xml)).contains("flash=\"6000\""));
		} finally {
			shell.dispose();
			chip.element.setAttribute("flash", "4000");
			Files.write(xml, shipped);
		}
	}
}
