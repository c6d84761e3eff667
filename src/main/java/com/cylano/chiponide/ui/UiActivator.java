/*
 * Plug-in activator that holds the shared instance, a table from programmer board and version to
 * firmware that is loaded at start, and the shared message console. start must run before the
 * static helpers, because getDefault and getFilePathFromPlugin read the instance it sets. The
 * project helpers find the current project through the workbench selection or the active editor,
 * and hand it to TargetHexFileMonitorUtil for the chip name and the build target. Each write
 * method prints to a stream of its own colour on the one console, creating both on first use. It
 * brings the console view forward when UiUtilActivator.isNeedShowConsoleFlag is set.
 */
package com.cylano.chiponide.ui;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

import com.cylano.chiponide.ui.util.TargetHexFileMonitorUtil;
import com.cylano.util.ui.UiUtilActivator;

/**
 * The activator of the plug-in: preference store, log, the files shipped inside the bundle and
 * the one console that all messages of the plug-in are written to.
 */
public class UiActivator extends AbstractUIPlugin {
	public static final String PLUGIN_ID = "com.cylano.chiponide.ui";
	/**
	 * Set in start and cleared in stop, so it is null outside that span and getDefault and
	 * getFilePathFromPlugin depend on the bundle being active.
	 */
	private static UiActivator plugin;
	/** Programmer board and version ("B<x>V<y>") to the firmware it needs ("R <hex>"). */
	public static Map<String, String> VerManager = new HashMap<String, String>();
	/**
	 * Created on the first write by getConsole and null until then.
	 */
	private MessageConsole console;
	/**
	 * Holds one stream per SWT colour constant, so writeErrMessage and writeREDMessage, both
	 * SWT.COLOR_RED, print through the same stream.
	 */
	private final Map<Integer, MessageConsoleStream> streams = new HashMap<Integer, MessageConsoleStream>();

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		Properties versions = new Properties();
		// If the properties file cannot be opened or read, start throws and the plug-in does not
		// activate.
		try (InputStream in = getBundle().getEntry("firmware_versions.properties").openStream()) {
			versions.load(in);
		}
		// Entries are copied into the static map without clearing it first, so a key that is
		// loaded again replaces its earlier value.
		for (String key : versions.stringPropertyNames()) {
			VerManager.put(key, versions.getProperty(key));
		}
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static UiActivator getDefault() {
		return plugin;
	}

	/** Absolute path of a file inside the bundle (installed as a folder). */
	public static String getFilePathFromPlugin(String name) {
		// Reads the static instance, so it only works between start and stop.
		URL url = plugin.getBundle().getEntry(name);
		if (url == null) {
			return null;
		}
		try {
			// FileLocator.toFileURL turns the bundle entry URL into a file URL and its path is
			// returned; an absent entry or a failed conversion gives null.
			return FileLocator.toFileURL(url).getPath();
		} catch (IOException e) {
			return null;
		}
	}

	public static Display getActiveDisplay() {
		// Outside a running workbench the SWT default display is used, so stream colours can still
		// be set.
		return PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench().getDisplay() : Display.getDefault();
	}

	/** The project of the selection in the active window. */
	public IProject getCurrentProject() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// getActiveWorkbenchWindow returns null when there is no active window, which includes
		// calls made off the display thread, and the project is then null as well.
		if (window == null) {
			return null;
		}
		return TargetHexFileMonitorUtil.getProjectFromSelection(window.getSelectionService().getSelection());
	}

	/** The project of the file in the active editor. */
	public IProject getCurrentProjectFromEditor() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IEditorPart editor = window == null ? null : window.getActivePage().getActiveEditor();
		if (editor == null) {
			return null;
		}
		IFile file = editor.getEditorInput().getAdapter(IFile.class);
		return file == null ? null : file.getProject();
	}

	public String getCurrentchipName() {
		// The chip name follows the project of the selection, not the project of the active
		// editor.
		return TargetHexFileMonitorUtil.getchipName(getCurrentProject());
	}

	public IFile getBuildTargetFile() {
		return TargetHexFileMonitorUtil.getBuildTargetFileFromProject(getCurrentProject());
	}

	public void writeMessage(String message) {
		write(message, SWT.COLOR_BLACK);
	}

	public void writeErrMessage(String message) {
		write(message, SWT.COLOR_RED);
	}

	public void writeBLUEMessage(String message) {
		write(message, SWT.COLOR_BLUE);
	}

	public void writeREDMessage(String message) {
		write(message, SWT.COLOR_RED);
	}

	private synchronized MessageConsole getConsole() {
		if (console == null) {
			console = new MessageConsole("Chip IDE", null);
			ConsolePlugin.getDefault().getConsoleManager().addConsoles(new IConsole[] { console });
		}
		return console;
	}

	/**
	 * Synchronized together with getConsole, so two first writes of the same colour at once still
	 * create a single stream.
	 */
	private synchronized MessageConsoleStream getStream(final int color) {
		MessageConsoleStream stream = streams.get(color);
		if (stream == null) {
			final MessageConsoleStream newStream = getConsole().newMessageStream();
			// Colours are display resources, so setColor runs synchronously on the display thread
			// before the stream is cached and used.
			getActiveDisplay().syncExec(() -> newStream.setColor(getActiveDisplay().getSystemColor(color)));
			streams.put(color, stream = newStream);
		}
		return stream;
	}

	private void write(String message, int color) {
		getStream(color).println(message);
		// Uses the console field, which the getStream call just above has created if it was
		// needed.
		if (UiUtilActivator.isNeedShowConsoleFlag) {
			ConsolePlugin.getDefault().getConsoleManager().showConsoleView(console);
		}
	}
}
