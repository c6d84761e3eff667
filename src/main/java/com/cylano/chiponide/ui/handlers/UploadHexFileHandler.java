/*
 * Uploads the current project's build target hex file to the chip. It makes sure a port is chosen,
 * running RestDriver when the port name is empty. If the editor shows a different project, it asks
 * the user to confirm. It then finds a configuration provider for the current chip and parses the
 * hex file into a Memory, using five download sections read from the project properties.
 * DownHexToChip.Upload runs inside a workbench progress operation, and a non-empty result map
 * refreshes the program utilization view. The memory and readMap fields carry data between execute
 * and the anonymous runnables.
 */
package com.cylano.chiponide.ui.handlers;

import com.cylano.chiponide.core.properties.TaltaRexProjectProperties;
import com.cylano.chiponide.core.properties.ProjectPropertyManager;
import com.cylano.chiponide.ui.UiActivator;
import com.cylano.chiponide.ui.util.UpdateViewerProgramUtilization;
import com.cylano.hex.core.DownLoad_ElementVaule;
import com.cylano.hex.core.HexFileParser;
import com.cylano.hex.core.Memory;
import com.cylano.hex.core.util.IConfigurationProvider;
import com.cylano.util.communicate.DeviceManager;
import com.cylano.util.communicate.OperationFactory;
import com.cylano.util.communicate.WriteMessage;
import com.cylano.util.provider.ConfigurationFactory;
import com.cylano.util.ui.UiUtilActivator;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public class UploadHexFileHandler extends AbstractHandler {

	/**
	 * Parsed image of the hex file, set in execute before the upload runnable reads it.
	 */
	private Memory memory;
	/**
	 * Upload result, written inside the progress runnable and read after syncExec returns.
	 */
	private Map<String, List<?>> readMap;
	private IConfigurationProvider provider;
	private String chipName;
	public static boolean success = false;

	/**
	 * the command has been executed, so extract extract the needed information
	 * from the application context.
	 */
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		UiUtilActivator.isNeedShowConsoleFlag = true;
		
		// An empty port name means no port has been chosen yet, so RestDriver picks one before
		// anything else.
		if (DeviceManager.portName.equalsIgnoreCase("")){
			new RestDriver().ResetDriverFun();
		}

		IProject project = UiActivator.getDefault().getCurrentProject();

		IProject editorProject = UiActivator.getDefault()
				.getCurrentProjectFromEditor();
		boolean flag = true;
		// Confirmation is asked only when the editor's project differs from the current project;
		// cancelling ends the command.
		if (editorProject != null && !editorProject.equals(project)) {
			flag = MessageDialog.openConfirm(null,
					Messages.UploadHexFileHandler_0,
					Messages.UploadHexFileHandler_1 + project.getName()
							+ Messages.UploadHexFileHandler_2);
		}
		if (!flag) {
			return null;
		}

		chipName = UiActivator.getDefault().getCurrentchipName();
		provider = ConfigurationFactory.getProvider(chipName);

		// Without a provider for the chip, the hex file cannot be parsed, so the command stops
		// with an error.
		if (provider == null) {
			WriteMessage.getDefault().writeErrMessage(
					Messages.UploadHexFileHandler_3);
			return null;
		}

		Shell shell = HandlerUtil.getActiveShell(event);

		IFile file = UiActivator.getDefault().getBuildTargetFile();

		if (file == null) {
			MessageDialog.openInformation(shell,
					Messages.UploadHexFileHandler_4,
					Messages.UploadHexFileHandler_5);
			return null;
		}
		
		TaltaRexProjectProperties fTargetProps = ProjectPropertyManager.getPropertyManager(project).getProjectProperties();
		// Sections 0 to 4 each take type, address, length and enable from the matching numbered
		// property getters, and the parser receives them.
		DownLoad_ElementVaule[] sector = new DownLoad_ElementVaule[5];
		sector[0] = new DownLoad_ElementVaule(0,
				fTargetProps.getFdiffdownload0_type(),
				fTargetProps.getFdiffdownload0_address(),
				fTargetProps.getFdiffdownload0_length(),
				fTargetProps.isFdiffdownload0_enable());
		sector[1] = new DownLoad_ElementVaule(1,
				fTargetProps.getFdiffdownload1_type(),
				fTargetProps.getFdiffdownload1_address(),
				fTargetProps.getFdiffdownload1_length(),
				fTargetProps.isFdiffdownload1_enable());
		sector[2] = new DownLoad_ElementVaule(2,
				fTargetProps.getFdiffdownload2_type(),
				fTargetProps.getFdiffdownload2_address(),
				fTargetProps.getFdiffdownload2_length(),
				fTargetProps.isFdiffdownload2_enable());
		sector[3] = new DownLoad_ElementVaule(3,
				fTargetProps.getFdiffdownload3_type(),
				fTargetProps.getFdiffdownload3_address(),
				fTargetProps.getFdiffdownload3_length(),
				fTargetProps.isFdiffdownload3_enable());
		sector[4] = new DownLoad_ElementVaule(4,
				fTargetProps.getFdiffdownload4_type(),
				fTargetProps.getFdiffdownload4_address(),
				fTargetProps.getFdiffdownload4_length(),
				fTargetProps.isFdiffdownload4_enable());
		try {
			InputStream is = file.getContents();
			HexFileParser parser = new HexFileParser(is, provider,sector);
			// Any failure in reading or parsing shows the same dialog as a missing target file and
			// stops the upload.
			parser.parsediff();
			memory = parser.getMemory();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			MessageDialog.openInformation(shell,
					Messages.UploadHexFileHandler_4,
					Messages.UploadHexFileHandler_5);
			return null;
		}
		// The provider is attached only after parsing succeeds, so memory is never used without
		// one.
		memory.setConfigurationProvider(provider);

		// This second check also covers a null port name, e.g. when the earlier reset could not
		// choose a port.
		if (DeviceManager.portName == null || DeviceManager.portName.isEmpty()) {
			new RestDriver().ResetDriverFun();
		}

		try {
			// syncExec blocks until the progress operation ends, so readMap is already set when it
			// is checked below.
			UiActivator.getActiveDisplay().syncExec(new Runnable() {
				public void run() {
					try {
						IWorkbenchWindow window = HandlerUtil
								.getActiveWorkbenchWindow(event);
						// The work is forked off the UI thread (true) and cannot be cancelled
						// (false).
						window.run(true, false, new IRunnableWithProgress() {
							public void run(IProgressMonitor monitor)
									throws InvocationTargetException,
									InterruptedException {
								WriteMessage.getDefault().writeMessage(
										Messages.UploadHexFileHandler_7
												+ project.getName());
								// The debug-download flag is cleared so that this counts as a
								// plain upload.
								OperationFactory.DownAimDebug = false;
								readMap = DownHexToChip.Upload(project, memory);
							}
						});
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});
			// The view is refreshed only when the upload returned a non-empty map.
			if (readMap != null && readMap.size() > 0) {
				UpdateViewerProgramUtilization.UpdateViewer(readMap, provider);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return null;

	}

}
