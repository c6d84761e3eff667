/*
 * Flashes firmware by running UpLoader.exe from the common tool directory with --update and the
 * chosen file, inside a progress dialog that cannot be cancelled. The work runs off the UI thread
 * and reads the tool's output line by line: the first letter picks the action and parseMessage
 * splits the fields on '|'. An "i" line sets the task name, "p" starts the task with a total, and
 * "s" advances one step. An "e", "n" or "o" line posts an error or confirm dialog to the display
 * through asyncExec and stops reading. getInstant hands out one shared instance.
 */
package com.cylano.chiponide.ui.util;

import com.cylano.chiponide.core.paths.TaltaRexPath;
import com.cylano.chiponide.core.paths.win32.SystemPathsWin32;
import com.cylano.chiponide.ui.UiActivator;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class TaltarexUpdateFirmware {
	
	private static  TaltarexUpdateFirmware instant=null;
	
	public static  TaltarexUpdateFirmware getInstant(){
		if(instant==null){
			instant=new TaltarexUpdateFirmware();
		}
		return instant;
	}

	public void updateFirmware(String selectFile){
		
		final String file=selectFile;
		
		final ProgressMonitorDialog dialog = new ProgressMonitorDialog(null);
		dialog.setCancelable(false);
		
		try{
			// Fork true runs the runnable on a separate thread, which is why each dialog below
			// goes through asyncExec; false for cancelable matches setCancelable(false).
			dialog.run(true, false, new IRunnableWithProgress(){
				@Override
				public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					// Kept across lines, so a later "p" line uses the text of the last "i" line as
					// its task name.
					List<String> msgList = null;
					if (file != null) {
						try {
							Process process = Runtime.getRuntime().exec(
									SystemPathsWin32.getSystemPath(TaltaRexPath.TALTAREX_COMMON).toOSString() + File.separator+ "UpLoader.exe" + " --update"+ " \"" + file + "\"");
							InputStream is = process.getInputStream();
							BufferedReader br = new BufferedReader(new InputStreamReader(is));
							// each output line starts with a message type letter, fields are separated by '|'
							String line;
							while ((line = br.readLine()) != null) {
								if (line.startsWith("i")) {
									msgList = parseMessage(line);
									if (msgList.size() > 1) {
										monitor.setTaskName(msgList.get(1));
									}
								}
								else if (line.startsWith("p")) {
									List<String> list = parseMessage(line);
									if (list.size() > 1) {
										// Example: "p|20" starts 20 units of work, and twenty "s"
										// lines then fill the bar; a non-numeric count throws
										// NumberFormatException.
										final int totalWork = Integer.parseInt(list.get(1));
										String taskName;
										if(msgList != null && msgList.size() > 1) {
											taskName = msgList.get(1);
										}else {
											taskName = Messages.TaltarexUpdateFirmware_6;
										}
										monitor.beginTask(taskName, totalWork);
									}
								}	
								else if (line.startsWith("s")) {
									monitor.worked(1);
								}
								else if (line.startsWith("e")) {
									final List<String> list = parseMessage(line);
									// An "e" line without text after the letter is ignored and
									// reading continues.
									if ((list != null) && (list.size() > 1)) {
										final String errmsg = list.get(1);
										
										UiActivator.getActiveDisplay().asyncExec(new Runnable(){
											@Override
											public void run() {
												MessageDialog.openError(
														UiActivator.getActiveDisplay().getActiveShell(), 
														 Messages.TaltarexUpdateFirmware_9, 
														 errmsg);
											}
											
										});	
										// Leaving the loop stops reading further output; the
										// streams are then closed and the process destroyed.
										break;
									}
								} 
								else if (line.startsWith("n")) {
									final List<String> list = parseMessage(line);
									if ((list != null) && (list.size() > 1)) {
										final String errmsg = list.get(1);
									
										UiActivator.getActiveDisplay().asyncExec(new Runnable(){
											@Override
											public void run() {
												MessageDialog.openError(UiActivator.getActiveDisplay().getActiveShell(), Messages.TaltarexUpdateFirmware_11, errmsg);
											}
											
										});	
										break;
									}
								}
								else if (line.startsWith("o")) {
									UiActivator.getActiveDisplay().asyncExec(new Runnable(){
										@Override
										public void run() {
											MessageDialog.openConfirm(UiActivator.getActiveDisplay().getActiveShell(),  Messages.TaltarexUpdateFirmware_13,  Messages.TaltarexUpdateFirmware_14);
										}
									});
									break;									
								} 
							}
							
							br.close();
							is.close();
							process.destroy();
						} 
						catch (IOException e) {
							e.printStackTrace();
						}
			    
					}
					
				}
				
			});
		}
		catch(InvocationTargetException e){
			e.printStackTrace();
		}
		catch(InterruptedException e1){
			e1.printStackTrace();
		}
		dialog.close();
	}
	
	/**
	 * StringTokenizer drops empty fields: "e||timeout" gives ["e", "timeout"], and a line without
	 * '|' gives one entry, which the callers ignore.
	 */
	private List<String> parseMessage(String msg) {
		List<String> list = new ArrayList<String>();
		StringTokenizer tokenizer = new StringTokenizer(msg, "|");
		while (tokenizer.hasMoreTokens()) {
			list.add(tokenizer.nextToken());
		}

		return list;
	}
}
