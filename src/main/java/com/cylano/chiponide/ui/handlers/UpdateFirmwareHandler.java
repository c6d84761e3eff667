/*
 * Command handler that asks for a file and passes its path to the shared TaltarexUpdateFirmware
 * instance.
 */
package com.cylano.chiponide.ui.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.handlers.HandlerUtil;

import com.cylano.chiponide.ui.util.TaltarexUpdateFirmware;

/**
 * Asks for a firmware file and updates the programmer with it.
 */
public class UpdateFirmwareHandler extends AbstractHandler {
	public Object execute(ExecutionEvent event) throws ExecutionException {
		String file = new FileDialog(HandlerUtil.getActiveShell(event)).open();
		// The dialog returns null on cancel, and nothing is updated in that case.
		if (file != null) {
			TaltarexUpdateFirmware.getInstant().updateFirmware(file);
		}
		return null;
	}
}
