/*
 * Command handler that opens McuConfigDialogIDE with the configuration provider for the chip of
 * the current project.
 */
package com.cylano.chiponide.ui.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.handlers.HandlerUtil;

import com.cylano.chiponide.ui.UiActivator;
import com.cylano.chiponide.ui.views.McuConfigDialogIDE;
import com.cylano.util.provider.ConfigurationFactory;

/**
 * Opens the MCU configuration dialog for the chip of the current project.
 */
public class McuConfigHandler extends AbstractHandler {
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The chip name comes from the project of the workbench selection, not from the active
		// editor.
		new McuConfigDialogIDE(HandlerUtil.getActiveShell(event),
				ConfigurationFactory.getProvider(UiActivator.getDefault().getCurrentchipName())).open();
		return null;
	}
}
