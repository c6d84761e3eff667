/*
 * Checks that the language command rewrites the -nl entry of chiponide32.ini in the install
 * folder, both through its dialog and by a direct wrtieEclispeIni call. The file's original bytes
 * are written back in finally.
 */
package com.cylano.language.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.Test;

import com.cylano.chiponide.ui.TestUtil;

public class LanguagePageTest {
	@Test
	public void iniLanguageEntryRewritten() throws Exception {
		File ini = new File(Platform.getInstallLocation().getURL().getPath(), "chiponide32.ini");
		byte[] original = Files.readAllBytes(ini.toPath());
		try {
			Files.write(ini.toPath(), "-nl\nen_US\n--launcher.library\nplugins\n".getBytes());
			TestUtil.whenOpen(Messages.LanguagePage_0, shell -> {
				List<Button> buttons = TestUtil.find(shell, Button.class);
				// Only the LanguagePage_1 button stays selected, and closing the LanguagePage_8
				// dialog is arranged before LanguagePage_3 is pressed.
				buttons.forEach(b -> b.setSelection(b.getText().equals(Messages.LanguagePage_1)));
				TestUtil.closeDialog(Messages.LanguagePage_8);
				buttons.stream().filter(b -> b.getText().equals(Messages.LanguagePage_3)).findFirst().get()
						.notifyListeners(SWT.Selection, new Event());
			});
			TestUtil.execute("com.cylano.chiponide.ui.commands.changeLanguage");
			TestUtil.spin(600);
			// The -nl entry becomes -nl CRLF zh_CN, while the lines after it keep their LF
			// endings.
			assertEquals("-nl\r\nzh_CN\n--launcher.library\nplugins\n", new String(Files.readAllBytes(ini.toPath())));

			LanguagePage page = new LanguagePage();
			page.wrtieEclispeIni("-nl\r\nen_US");
			assertEquals("-nl\r\nen_US\n--launcher.library\nplugins\n", new String(Files.readAllBytes(ini.toPath())));

			// When the file has no -nl entry, the new one goes after -startup and its value and
			// before --launcher.library, with CRLF endings.
			Files.write(ini.toPath(), "-startup\r\nplugins\r\n--launcher.library\r\nplugins\r\n".getBytes());
			page.wrtieEclispeIni("-nl\r\nen_US");
			String text = new String(Files.readAllBytes(ini.toPath()));
			assertTrue(text.startsWith("-startup\r\nplugins\r\n-nl\r\nen_US\r\n--launcher.library"), text);
		} finally {
			Files.write(ini.toPath(), original);
		}
	}
}
