package com.cylano.chiponide.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.part.ISetSelectionTarget;

import com.cylano.chiponide.core.natures.TaltaRexProjectNature;

/** Helpers of the workbench tests. */
public class TestUtil {
	public static IProject createChipProject(String name, String typeId) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (project.exists()) {
			project.delete(true, null);
		}
		project.create(null);
		project.open(null);
		ManagedBuildManager.createBuildInfo(project, typeId);
		TaltaRexProjectNature.addTaltaRexNature(project);
		return project;
	}

	/** Selects the resource in the Project Explorer and makes that view active. */
	public static void select(Object resource) throws Exception {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		ISetSelectionTarget view = (ISetSelectionTarget) page.showView("org.eclipse.ui.navigator.ProjectExplorer");
		view.selectReveal(new StructuredSelection(resource));
	}

	public static PreferenceDialog openProperties(IProject project, String pageId) {
		PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(null, project, pageId, null, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	public static <T> List<T> find(Control root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof Composite) {
			for (Control child : ((Composite) root).getChildren()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}

	/** Closes the next dialog titled so, once it is open; returns the texts it showed. */
	public static List<String> closeDialog(String title) {
		final List<String> seen = new ArrayList<String>();
		whenOpen(title, shell -> {
			for (org.eclipse.swt.widgets.Label label : find(shell, org.eclipse.swt.widgets.Label.class)) {
				seen.add(label.getText());
			}
		});
		return seen;
	}

	/** Runs the action on the next shell titled so, once it is open, then closes it. */
	public static void whenOpen(final String title, final Consumer<Shell> action) {
		final Display display = Display.getCurrent();
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (title.equals(shell.getText()) && shell.isVisible()) {
						// closed a little later, as the opener may still be laying it out
						display.timerExec(200, () -> {
							action.accept(shell);
							if (!shell.isDisposed()) {
								shell.close();
							}
						});
						return;
					}
				}
				display.timerExec(100, this);
			}
		});
	}

	/** An Intel HEX record with its checksum. */
	public static String hexRecord(int type, int address, int... data) {
		int sum = data.length + (address >> 8) + (address & 0xFF) + type;
		StringBuilder line = new StringBuilder(String.format(":%02X%04X%02X", data.length, address, type));
		for (int b : data) {
			line.append(String.format("%02X", b));
			sum += b;
		}
		return line.append(String.format("%02X\n", -sum & 0xFF)).toString();
	}

	/** The text of the plug-in's console, once its output has been written. */
	public static String consoleText() {
		spin(300);
		for (IConsole console : ConsolePlugin.getDefault().getConsoleManager().getConsoles()) {
			if (console instanceof MessageConsole && console.getName().equals("Chip IDE")) {
				return ((MessageConsole) console).getDocument().get();
			}
		}
		return "";
	}

	/** Runs the command as from the menu of the (activated) workbench window. */
	public static void execute(String command) throws Exception {
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().forceActive();
		spin(100);
		PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(command, null);
	}

	public static void spin(long millis) {
		long end = System.currentTimeMillis() + millis;
		Display display = Display.getCurrent();
		while (System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				display.timerExec(20, () -> { });
				display.sleep();
			}
		}
	}
}
