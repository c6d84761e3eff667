package com.cylano.util.communicate;

import org.eclipse.jface.dialogs.MessageDialog;

import com.cylano.chiponide.ui.UiActivator;

/**
 * Writes the programmer's messages to the plug-in's console.
 */
public class WriteMessage {
	private static final WriteMessage instance = new WriteMessage();

	public static WriteMessage getDefault() {
		return instance;
	}

	public void writeMessage(String message) {
		UiActivator.getDefault().writeMessage(message);
	}

	public void writeErrMessage(String message) {
		UiActivator.getDefault().writeErrMessage(message);
	}

	public void writeBLUEMessage(String message) {
		UiActivator.getDefault().writeBLUEMessage(message);
	}

	/** Writes the error and shows it in an error dialog too. */
	public void writeErrMessageAndOpenErrorDialog3(final String message) {
		writeErrMessage(message);
		UiActivator.getActiveDisplay().asyncExec(
				() -> MessageDialog.openError(UiActivator.getActiveDisplay().getActiveShell(), "Programmer", message));
	}
}
