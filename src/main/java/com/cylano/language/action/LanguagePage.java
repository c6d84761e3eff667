/*
 * Shows a small SWT dialog where the user picks Chinese or English for the IDE, stores the choice
 * as the "-nl" locale entry of the launcher ini in the install directory, and offers a restart.
 * open builds the widgets, preselects a radio button from getLastLanguage and runs the event loop.
 * Pressing OK writes the ini through wrtieEclispeIni, then calls restartStudio, which queues a
 * confirmation and relaunch on the workbench display. readEclispeIni and getLastLanguage both
 * overwrite the shared iniContent field, and restartStudio copies whatever it holds into a temp
 * file, so the write must precede the restart.
 */
package com.cylano.language.action;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wb.swt.ResourceManager;

public class LanguagePage {

	private Shell shell;

	private Button englishButton;
	private Button chineseButton;

	private String inifilename = "chiponide32.ini"; //$NON-NLS-1$
	private String exefilename = "chiponide32.exe"; //$NON-NLS-1$

	private String exefilenamelinux = "chiponide32"; //$NON-NLS-1$

	/**
	 * Starts with CRLF so that, inserted before "\r\n--launcher.library", it lands as its own
	 * "-nl" and "zh_CN" lines.
	 */
	private String defaultlanguage = "\r\n-nl\r\nzh_CN"; //$NON-NLS-1$

	/**
	 * Last ini text read, replaced by each call to readEclispeIni or getLastLanguage;
	 * restartStudio writes it into the temp file.
	 */
	private String iniContent = ""; //$NON-NLS-1$

	public static String separator = System.getProperty("file.separator"); //$NON-NLS-1$
	public static String enter = System.getProperty("line.separator"); //$NON-NLS-1$

	/**
	 * Launch the application.
	 *
	 * @param args
	 */
	public static void main(String[] args) {
		LanguagePage window = new LanguagePage();
		window.open();
	}

	/**
	 * 窗体居中
	 *
	 * @param shell
	 */
	public static void centerShell(Shell shell) {
		// Centers on the primary monitor whichever monitor the shell is on; a 1920x1080 monitor at
		// 0,0 and a 330x150 shell give x = 795, y = 465.
		Monitor primary = shell.getDisplay().getPrimaryMonitor();
		Rectangle bounds = primary.getBounds();
		Rectangle rect = shell.getBounds();
		int x = bounds.x + (bounds.width - rect.width) / 2;
		int y = bounds.y + (bounds.height - rect.height) / 2;
		shell.setLocation(x, y);
	}

	/**
	 * 窗体靠上自动居中
	 *
	 * @param shell
	 */
	public static void centerNearTopShell(Shell shell) {
		Monitor primary = shell.getDisplay().getPrimaryMonitor();
		Rectangle bounds = primary.getBounds();
		Rectangle rect = shell.getBounds();
		int x = bounds.x + (bounds.width - rect.width) / 2;
		// A third of the free height instead of half places the shell higher; with the same sizes
		// y = (1080 - 150) / 3 = 310.
		int y = bounds.y + (bounds.height - rect.height) / 3;
		shell.setLocation(x, y);
	}

	/**
	 * Open the window.
	 */
	public void open() {
		final Display display = Display.getDefault();
		createContents();
		shell.setText(Messages.LanguagePage_0);
		shell.setImage(ResourceManager.getPluginImage("com.cylano.chiponide.ui", "icons/locale.png")); //$NON-NLS-1$ //$NON-NLS-2$
		// getLastLanguage returns only the CRLF form, so ini files with LF line endings still
		// select English here; any other result, including a failed read, selects Chinese.
		if (getLastLanguage().equals("-nl\r\nen_US")) //$NON-NLS-1$
		{
			englishButton.setSelection(true);
		} else {
			chineseButton.setSelection(true);
		}
		shell.open();
		centerNearTopShell(shell);
		shell.setLayout(new FillLayout());
		shell.layout();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	/**
	 * Create contents of the window.
	 */
	public void createContents() {

		shell = new Shell(SWT.CLOSE | SWT.MAX);
		shell.setSize(330, 150);

		Composite rootComp = new Composite(shell, SWT.NONE);
		rootComp.setLayout(new GridLayout());
		rootComp.setLayoutData(new GridData(GridData.FILL_BOTH));

		Group group = new Group(rootComp, SWT.NONE);
		GridLayout gridlayout = new GridLayout(2, true);
		gridlayout.marginLeft = 35;
		gridlayout.marginRight = 35;
		gridlayout.horizontalSpacing = 40;
		group.setLayout(gridlayout);
		group.setLayoutData(new GridData(GridData.FILL_BOTH));

		GridData chineseGD = new GridData(GridData.FILL_HORIZONTAL);
		chineseButton = new Button(group, SWT.RADIO | SWT.CENTER);
		chineseButton.setText(Messages.LanguagePage_1);
		chineseButton.setLayoutData(chineseGD);

		GridData englishGD = new GridData(GridData.FILL_HORIZONTAL);
		englishButton = new Button(group, SWT.RADIO | SWT.CENTER);
		englishButton.setText(Messages.LanguagePage_2);
		englishButton.setLayoutData(englishGD);

		Composite okComposite = new Composite(rootComp, SWT.NONE);
		// Three equal columns with a spacer label first put the OK button in the middle column.
		okComposite.setLayout(new GridLayout(3, true));
		GridData g = new GridData(GridData.FILL_HORIZONTAL);
		okComposite.setLayoutData(g);

		// spacer in the first column
		new Label(okComposite, SWT.NONE);
		Button okButton = new Button(okComposite, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		okButton.setLayoutData(gd);
		okButton.setText(Messages.LanguagePage_3);
		okButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Radio buttons in one group allow a single selection, so at most one branch runs;
				// the ini is written before restartStudio queues its work, so iniContent already
				// holds the updated text.
				if (chineseButton.getSelection()) {
					wrtieEclispeIni("-nl\r\nzh_CN"); //$NON-NLS-1$
					restartStudio(true);
				}
				if (englishButton.getSelection()) {
					wrtieEclispeIni("-nl\r\nen_US"); //$NON-NLS-1$
					restartStudio(false);
				}
				// Closing the shell ends the loop in open; the work queued with asyncExec runs
				// later from the workbench display's event loop.
				shell.close();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	private void restartStudio(final boolean isChinese) {
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {

			@Override
			public void run() {
				String preFixRootPath = ""; //$NON-NLS-1$
				if (Platform.getOS().equals("linux")) {//$NON-NLS-1$
					preFixRootPath = separator;
				}
				// The install location's URL path starts with a slash: "/C:/ide/" becomes
				// "C:/ide/", while on Linux "/opt/ide/" becomes "opt/ide/" and the separator
				// prefix restores "/opt/ide/".
				String studioPath = preFixRootPath + Platform.getInstallLocation().getURL().getPath().substring(1);

				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				boolean toRestart = MessageDialog.openQuestion(window.getShell(), Messages.LanguagePage_8,
						Messages.LanguagePage_9);
				// If the user declines, nothing is written or launched, but the ini change made in
				// the OK handler stays for the next start.
				if (toRestart) {
					// 重启
					PlatformUI.getWorkbench().close();
					File tempLan = new File(studioPath + "configuration/changeLanguage.temp"); //$NON-NLS-1$
					Runtime runtime = Runtime.getRuntime();

					String command = new StringBuilder(50).append("cmd.exe /C start  ").append(exefilename).toString(); //$NON-NLS-1$

					if (Platform.getOS().equals("linux")) {//$NON-NLS-1$
						command = new StringBuilder("/bin/sh -c \"").append(studioPath).append(exefilenamelinux)
								.append("\"").toString(); //$NON-NLS-1$
					}

					System.out.print(command + "\r\n"); //$NON-NLS-1$
					try {
						if (!tempLan.exists()) {
							tempLan.createNewFile();
						}
						FileWriter fileWritter = new FileWriter(tempLan, false);
						// The temp file gets a first line ";zh_CN" or ";en_US", then the current
						// iniContent, replacing any earlier content.
						fileWritter.write(isChinese ? ";zh_CN" : ";en_US"); //$NON-NLS-1$ //$NON-NLS-2$
						fileWritter.write("\r\n"); //$NON-NLS-1$
						fileWritter.write(iniContent != null ? iniContent : ""); //$NON-NLS-1$
						fileWritter.close();

						if (!Platform.getOS().equals("linux")) {//$NON-NLS-1$
							runtime.exec(command, null, new File(studioPath));
						} else {
							// The array form passes the quoted launcher path as the single -c
							// argument, so the shell strips the quotes and a path with spaces
							// stays one word.
							String[] command2 = { "/bin/sh", "-c", //$NON-NLS-1$ //$NON-NLS-2$
									"\"" + studioPath + exefilenamelinux + "\"" }; //$NON-NLS-1$ //$NON-NLS-2$
							Runtime.getRuntime().exec(command2, null, new File(studioPath));
						}

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 读语言配置文件
	 */
	public String readEclispeIni(String languageStr) {

		// Returns the ini text with its locale entry set to languageStr and keeps it in
		// iniContent, without writing the file. An existing en_US or zh_CN entry with CRLF or LF
		// breaks is replaced, e.g. "-nl\nen_US" becomes "-nl\r\nzh_CN"; with no entry, languageStr
		// goes on its own line before "--launcher.library", and without that line the text is
		// unchanged. A missing file yields "", and on IOException the previous iniContent is
		// returned.
		try {
			String preFixRootPath = ""; //$NON-NLS-1$
			if (Platform.getOS().equals("linux")) {//$NON-NLS-1$
				preFixRootPath = separator;
			}
			iniContent = UTF8FileUtil.readStr(
					preFixRootPath + Platform.getInstallLocation().getURL().getPath().substring(1) + inifilename);
			if (iniContent.contains("-nl\r\nen_US")) { //$NON-NLS-1$
				iniContent = iniContent.replace("-nl\r\nen_US", languageStr); //$NON-NLS-1$
			} else if (iniContent.contains("-nl\nen_US")) { //$NON-NLS-1$
				iniContent = iniContent.replace("-nl\nen_US", languageStr); //$NON-NLS-1$
			} else if (iniContent.contains("-nl\r\nzh_CN")) { //$NON-NLS-1$
				iniContent = iniContent.replace("-nl\r\nzh_CN", languageStr); //$NON-NLS-1$
			} else if (iniContent.contains("-nl\nzh_CN")) { //$NON-NLS-1$
				iniContent = iniContent.replace("-nl\nzh_CN", languageStr); //$NON-NLS-1$
			} else {
				if (iniContent.contains("\r\n--launcher.library")) { //$NON-NLS-1$
					iniContent = iniContent.replace("\r\n--launcher.library", "\r\n" + languageStr //$NON-NLS-1$ //$NON-NLS-2$
							+ "\r\n--launcher.library"); //$NON-NLS-1$
				} else if (iniContent.contains("\n--launcher.library")) { //$NON-NLS-1$
					iniContent = iniContent.replace("\n--launcher.library", "\r\n" + languageStr //$NON-NLS-1$ //$NON-NLS-2$
							+ "\r\n--launcher.library"); //$NON-NLS-1$
				}
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return iniContent;
	}

	/**
	 * 写语言配置文件
	 *
	 * @param language
	 */
	public void wrtieEclispeIni(String language) {
		// writeStr2 overwrites the whole ini with what readEclispeIni builds; an IOException from
		// either is only printed.
		try {
			String preFixRootPath = ""; //$NON-NLS-1$
			if (Platform.getOS().equals("linux")) {//$NON-NLS-1$
				preFixRootPath = separator;
			}
			UTF8FileUtil.writeStr2(
					preFixRootPath + Platform.getInstallLocation().getURL().getPath().substring(1) + inifilename,
					readEclispeIni(language));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读语言配置文件
	 */
	public String getLastLanguage() {

		// Reports the locale entry in CRLF form whatever line endings the file uses, checking
		// zh_CN before en_US; no entry, a missing file or any exception gives the zh_CN default.
		try {
			String preFixRootPath = ""; //$NON-NLS-1$
			if (Platform.getOS().equals("linux")) {//$NON-NLS-1$
				preFixRootPath = separator;
			}
			iniContent = UTF8FileUtil.readStr(
					preFixRootPath + Platform.getInstallLocation().getURL().getPath().substring(1) + inifilename);

			if (iniContent.contains("-nl\r\nzh_CN")) { //$NON-NLS-1$
				return "-nl\r\nzh_CN"; //$NON-NLS-1$
			} else if (iniContent.contains("-nl\nzh_CN")) { //$NON-NLS-1$
				return "-nl\r\nzh_CN"; //$NON-NLS-1$
			} else if (iniContent.contains("-nl\r\nen_US")) { //$NON-NLS-1$
				return "-nl\r\nen_US"; //$NON-NLS-1$
			} else if (iniContent.contains("-nl\nen_US")) { //$NON-NLS-1$
				return "-nl\r\nen_US"; //$NON-NLS-1$
			} else {
				// The default is inserted only into iniContent, not written to disk; the next
				// readEclispeIni rereads the file and replaces it.
				if (iniContent.contains("\r\n--launcher.library")) { //$NON-NLS-1$
					iniContent = iniContent.replace("\r\n--launcher.library", defaultlanguage + "\r\n--launcher.library"); //$NON-NLS-1$ //$NON-NLS-2$
				} else if (iniContent.contains("\n--launcher.library")) { //$NON-NLS-1$
					iniContent = iniContent.replace("\n--launcher.library", defaultlanguage + "\r\n--launcher.library"); //$NON-NLS-1$ //$NON-NLS-2$
				}
				return "-nl\r\nzh_CN"; //$NON-NLS-1$
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return "-nl\r\nzh_CN"; //$NON-NLS-1$
	}

}
