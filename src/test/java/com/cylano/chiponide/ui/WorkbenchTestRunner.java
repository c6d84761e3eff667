/*
 * Runs the fragment's JUnit Jupiter test classes inside the running workbench and ends the process
 * with their result. earlyStartup hands runAll to the UI thread, since the tests create and drive
 * widgets. runAll finds the *Test.class entries in the fragment, loads them through the host
 * bundle, runs them with the JUnit Platform launcher and prints the failures and a count. The exit
 * code starts at 1 and turns to 0 only on a clean run; an exception while collecting or running
 * also leaves it at 1.
 */
package com.cylano.chiponide.ui;

import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.engine.JupiterTestEngine;
import org.junit.platform.engine.discovery.DiscoverySelectors;
import org.junit.platform.launcher.Launcher;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.junit.platform.launcher.listeners.SummaryGeneratingListener;
import org.junit.platform.launcher.listeners.TestExecutionSummary;
import org.osgi.framework.Bundle;

/**
 * Runs every *Test class of this fragment on the UI thread once the workbench is up, prints
 * "N passed, N failed" and ends the IDE with exit code 0 only when all passed.
 * -Dtest=SimpleName runs one class.
 */
public class WorkbenchTestRunner implements IStartup {
	@Override
	public void earlyStartup() {
		PlatformUI.getWorkbench().getDisplay().asyncExec(this::runAll);
	}

	private void runAll() {
		int code = 1;
		try {
			Bundle fragment = Platform.getBundle("com.cylano.chiponide.ui.tests");
			Bundle host = Platform.getBundle(UiActivator.PLUGIN_ID);
			List<Class<?>> classes = new ArrayList<>();
			String only = System.getProperty("test");
			Enumeration<URL> entries = fragment.findEntries("/", "*Test.class", true);
			while (entries != null && entries.hasMoreElements()) {
				// An entry path such as "/com/cylano/x/FooTest.class" becomes
				// "com.cylano.x.FooTest": the leading slash is dropped, the suffix removed and the
				// slashes turned to dots.
				String name = entries.nextElement().getPath().substring(1).replace(".class", "").replace('/', '.');
				// With -Dtest=FooTest only names ending in ".FooTest" match, so a class whose
				// simple name merely ends in FooTest is not picked.
				if (only == null || name.endsWith("." + only)) {
					classes.add(host.loadClass(name));
				}
			}
			// The launcher looks up test engines through the context class loader, so it is
			// pointed at the loader that holds the Jupiter engine.
			Thread.currentThread().setContextClassLoader(JupiterTestEngine.class.getClassLoader());
			Launcher launcher = LauncherFactory.create();
			SummaryGeneratingListener listener = new SummaryGeneratingListener();
			launcher.execute(LauncherDiscoveryRequestBuilder.request()
					.selectors(classes.stream().map(DiscoverySelectors::selectClass).toList()).build(), listener);
			TestExecutionSummary summary = listener.getSummary();
			PrintWriter out = new PrintWriter(System.out, true);
			summary.printFailuresTo(out, 15);
			out.println(summary.getTestsSucceededCount() + " passed, "
					+ (summary.getTestsFailedCount() + summary.getTestsAbortedCount()) + " failed");
			out.flush();
			// A run that found no test, or where every test was skipped, still exits with 1.
			if (summary.getTestsSucceededCount() > 0 && summary.getTotalFailureCount() == 0) {
				code = 0;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		System.out.flush();
		// halt ends the process at once without shutdown hooks or the workbench's own closing,
		// which is why output is flushed first.
		Runtime.getRuntime().halt(code);
	}
}
