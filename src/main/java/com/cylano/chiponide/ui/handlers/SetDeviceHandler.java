/*
 * Command handler that opens SetWhichWorkDialog, the working-device chooser, on the active shell
 * of the current display, then returns null.
 */
package com.cylano.chiponide.ui.handlers;

import com.cylano.chiponide.ui.views.SetWhichWorkDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Display;

public class SetDeviceHandler extends AbstractHandler {

	/**
	 * Opens the dialog for choosing the working device.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		SetWhichWorkDialog dialog = new SetWhichWorkDialog(Display.getCurrent()
				.getActiveShell());
		dialog.open();
		return null;
	}

}
