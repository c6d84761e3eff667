/*
 * Sends a parsed hex image to the chip through OperationFactory.programHandler and returns the map
 * that call produces. Upload runs the work in a workbench progress window started from the UI
 * thread. Before programming, it builds a command string from the project's chip power setting.
 * The static fields command, operationFactory and readMap are overwritten on each call and read
 * back after the window returns.
 */
package com.cylano.chiponide.ui.handlers;

import com.cylano.chiponide.core.properties.TaltaRexProjectProperties;
import com.cylano.chiponide.core.properties.ProjectPropertyManager;
import com.cylano.hex.core.Memory;
import com.cylano.util.communicate.OperationFactory;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class DownHexToChip {

	/**
	 * A 24-character bit string. The first 16 characters are always kept, and the last 8 are
	 * replaced by a power field when the setting allows it.
	 */
	public static String defaultcommand = "0110101100000001" + "00000000";
	public static String command = defaultcommand;

	static OperationFactory operationFactory;
	static Map<String, List<?>> readMap = null;

	public static Map<String, List<?>> Upload(final IProject project, final Memory memory) {

		// Cleared first, so a failed or interrupted run returns null instead of the map from an
		// earlier upload.
		readMap = null;
		// syncExec runs on the UI thread, and window.run forks the work off it while blocking, so
		// readMap is set before it is returned.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {

				IRunnableWithProgress runnable = new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

						operationFactory = new OperationFactory();
						operationFactory.setMonitor(monitor);
						command = defaultcommand.substring(0, 16);

						TaltaRexProjectProperties copbuf = ProjectPropertyManager.getPropertyManager(project)
								.getProjectProperties();
						// The power text is parsed as a float. Below 5.5 it is scaled by ten and
						// written as an 8-digit binary field: "5.0" gives 50, which is binary
						// 110010, padded to 00110010. A non-negative value below 5.5 gives at most
						// 54, which fits in the field. A value of 5.5 or more, or text that fails
						// to parse, falls back to defaultcommand unchanged.
						String powersetbuf = copbuf.getfChipPower();
						try {
							Float pwbuf = Float.parseFloat(powersetbuf);
							if (pwbuf < 5.5) {
								int powerint = (int) (pwbuf * 10);
								powersetbuf = Integer.toBinaryString(powerint);
								while (powersetbuf.length() < 8) {
									powersetbuf = "0" + powersetbuf;

								}
								command = command + powersetbuf;

							} else {
								command = defaultcommand;

							}
						} catch (Exception e) {
							command = defaultcommand;

						}

						readMap = operationFactory.programHandler(command, memory, false);
					}
				};

				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				try {
					// fork is true and cancelable is false, so programming runs off the UI thread
					// while the user waits with no cancel option. Exceptions are only printed.
					window.run(true, false, runnable);
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		});

		return readMap;

	}

}
