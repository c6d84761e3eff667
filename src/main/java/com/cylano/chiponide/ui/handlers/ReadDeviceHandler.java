/*
 * Parses the current build target hex file into a Memory image for the chip selected in
 * UiActivator. The chip name selects a configuration provider from ConfigurationFactory.
 * HexFileParser needs that provider to read the file, and it is then attached to the resulting
 * memory. The parsed image is kept in the memory field, after which a workbench progress operation
 * is run.
 */
package com.cylano.chiponide.ui.handlers;

import com.cylano.chiponide.ui.UiActivator;
import com.cylano.hex.core.HexFileParser;
import com.cylano.hex.core.Memory;
import com.cylano.hex.core.util.IConfigurationProvider;
import com.cylano.util.communicate.WriteMessage;
import com.cylano.util.provider.ConfigurationFactory;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public class ReadDeviceHandler extends AbstractHandler {
	/**
	 * Replaced on each successful parse, and keeps the last image after the command returns.
	 */
	private Memory memory;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.
	 * ExecutionEvent)
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {

	    String chipName = UiActivator.getDefault().getCurrentchipName();
		IConfigurationProvider configElement = ConfigurationFactory
				.getProvider(chipName);

		// Without a provider for the chip the file cannot be parsed, so the command stops with an
		// error message.
		if (configElement == null) {
		    WriteMessage.getDefault()
				.writeErrMessage(Messages.ReadDeviceHandler_0);

			return null;
		}

		Shell shell = HandlerUtil.getActiveShell(event);
		IFile file = UiActivator.getDefault().getBuildTargetFile();
		// With no build target file there is nothing to read, and the user is told through an
		// information dialog on the active shell.
		if (file == null) {
			MessageDialog.openInformation(shell, Messages.ReadDeviceHandler_1, Messages.ReadDeviceHandler_2);
			return null;
		}

		try {
			InputStream is = file.getContents();

			HexFileParser parser = new HexFileParser(is, configElement);
			parser.parse();
			memory = parser.getMemory();
			// The stream is closed only after parse has used it. A close failure is printed and
			// does not stop the command.
			try {
				is.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			memory.setConfigurationProvider(configElement);
			IRunnableWithProgress runnable = new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {

				}
			};

			// The window runs the operation forked and not cancelable, which blocks the user until
			// it ends.
			try {
				IWorkbenchWindow window = HandlerUtil
						.getActiveWorkbenchWindow(event);
				// Allows clients to fork a long running runnable and provide
				// feedback
				// on its progress.
				// 該窗口僅允許用戶阻塞等待處理
				window.run(true, false, runnable);
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		} catch (CoreException e) {
			e.printStackTrace();
		}

		return null;
	}
}
