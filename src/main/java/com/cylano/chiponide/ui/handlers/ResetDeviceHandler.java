/*
 * Kills running kf32-gdb debugger processes and then resets the device driver.
 * GetwindowGdbPidsTryByps lists processes with a tool chosen by platform and mode, keeps the lines
 * that mention kf32-gdb, and takes a PID column from each. After the user confirms, it kills those
 * processes. execute picks the project whose common tools folder holds ps, pslist, kill and
 * pskill, runs that search, and then calls RestDriver.ResetDriverFun.
 */
package com.cylano.chiponide.ui.handlers;

import com.cylano.chiponide.core.paths.TaltaRexPath;
import com.cylano.chiponide.core.paths.SystemPathHelper;
import com.cylano.chiponide.ui.UiActivator;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;

public class ResetDeviceHandler extends AbstractHandler {

    /**
     * Chooses which process-listing tool runs and which output column holds the PID.
     */
    enum getRunMode{BY_PS_CYGWIN,BY_TASKLIST_SYSTEM,BY_PS_LINUX,BY_PSLIST_PSTOOL};

    // 查找正在运行的kf32-gdb进程，确认后将其结束
    boolean GetwindowGdbPidsTryByps(IProject project,getRunMode mode){
	// Path of the project's TALTAREX_COMMON folder in OS form. The Windows ps and pslist modes use
	// it only when a project is given; otherwise they call the tool by bare name.
	String prjPathtool=".";
	prjPathtool = SystemPathHelper.getPath(TaltaRexPath.TALTAREX_COMMON, false, project)
		.toOSString();
	 String []command = {"ps"};
	 // On Linux the mode is ignored and ps -A runs through /bin/sh. Other systems outside Windows
	 // run plain ps.
	 if(Platform.getOS().equals("linux")){
		 command = new String[]{"/bin/sh","-c","ps -A"};
	 }else if(Platform.getOS().equals("win32")){
		 if(getRunMode.BY_PS_CYGWIN == mode){
		     if(project!=null)
		     command = new String[]{"\""+prjPathtool+File.separator+"ps"+ ".exe"+"\""};
		     else 
			 command = new String[]{"ps"};
		 }else if(getRunMode.BY_TASKLIST_SYSTEM == mode){
		     command = new String[]{"tasklist /FI \"IMAGENAME eq kf32-gdb.exe\""};			   
		 }else if(getRunMode.BY_PSLIST_PSTOOL == mode){
		     if(project!=null)
		     command = new String[]{"\""+prjPathtool+File.separator+"pslist"+ ".exe"+"\""+" "+"/accepteula"+" "+"kf32-gdb"+" "+"-nobanner"};
		     else
			 command = new String[]{"pslist /accepteula kf32-gdb -nobanner"};			   
		 }
	 }else{
		 command = new String[]{"ps"};
	 }

	List<String> windowGdbPids = new ArrayList<String>();
	String[] result = new String[0];
	StringBuilder sb = new StringBuilder();
	try {
		// On Windows only the first element runs, as one command string that Runtime.exec splits
		// on whitespace. Elsewhere the array is passed as a program and its arguments.
		if (Platform.getOS().equals("win32")) {
			System.out.print("test debug:" + command[0] + "\r\n");
			Process process = Runtime.getRuntime().exec(command[0]);

			InputStream is = process.getInputStream();

			int c;
			while ((c = is.read()) != -1) {
				sb.append((char) c);
			}
		} else {
			System.out.print("test debug:" + command.toString() + "\r\n");
			Process process = Runtime.getRuntime().exec(command);
			InputStream is = process.getInputStream();

			int c;
			while ((c = is.read()) != -1) {
				sb.append((char) c);
			}
		}
	} catch (Exception e1) {
	    e1.printStackTrace();
	}
	// The output was read to end of stream. CRLF is turned into LF so that one split works on both
	// platforms.
	String Readin = sb.toString();
	Readin = Readin.replace("\r\n", "\n");

	result = Readin.split("\n");
	boolean isfindGDBRunning = false;
	for (String strget : result) {
	    System.out.print("@@listin:" + strget + "\r\n");
	    // A line counts when it mentions kf32-gdb and is not a not-found message. Such a line sets
	    // the result to true even if no PID can be taken from it.
	    if (strget.contains("kf32-gdb")&&!strget.contains("was not found")) {
		isfindGDBRunning = true;
		strget = strget.trim();

		System.out.print("\t@@listin:" + strget + "\r\n");

		if (Platform.getOS().equals("win32")) {
		    
		    if(getRunMode.BY_PS_CYGWIN == mode){
		    	 // Cygwin ps puts the PID first. Lines with fewer than two columns are skipped.
		    	 String[] message = strget.split("\\s+");
			if (message != null && message.length > 1){
			    windowGdbPids.add(message[0]);
			}  
		    }else if(getRunMode.BY_TASKLIST_SYSTEM == mode){
		    	 // tasklist and pslist rows begin with the image name, so the PID is in column 1.
		    	 String[] message = strget.split("\\s+");
			if (message != null && message.length > 1){
			    windowGdbPids.add(message[1]);
			}  
		    }else if(getRunMode.BY_PSLIST_PSTOOL == mode){
		    	 String[] message = strget.split("\\s+");
			if (message != null && message.length > 1){
			    windowGdbPids.add(message[1]);
			}  		    	
		    }
		}else{//非win32平台
	        String[] message = strget.split("\\s+");
	        if (message != null && message.length > 1) {	        	
		    windowGdbPids.add(message[0]);
		    }
		}

	    }
	}
 
	// Nothing is killed unless the user confirms. The return value reports only whether gdb was
	// found.
	if (isfindGDBRunning) {

	    if (MessageDialog.openConfirm(null, Messages.ResetDeviceHandler_3, 
		    Messages.ResetDeviceHandler_4
		    + Messages.ResetDeviceHandler_5)) {
			if (Platform.getOS().equals("win32")) {// 运行在win32平台。
				try {
					// Each PID gets its own kill command for the mode: kill -KILL, pskill, or
					// taskkill /F /T, which also ends child processes. There is a 200 ms pause
					// after each kill.
					for (int i = 0; i < windowGdbPids.size(); i++) {
						if (getRunMode.BY_PS_CYGWIN == mode) {						
							command = new String[]{"\"" + prjPathtool
									+ "\\kill.exe\"" + "  -KILL "
									+ windowGdbPids.get(i)};
							if(command.length>1){
								System.out.print(command[0]+command[1]+"\r\n");
							}else{
								System.out.print(command[0]+"\r\n");								
							}
						} else if (getRunMode.BY_PSLIST_PSTOOL == mode) {							
							command = new String[]{"\"" + prjPathtool
									+ "\\pskill.exe\"" + " /accepteula -nobanner "
									+ windowGdbPids.get(i)};
							if(command.length>1){
								System.out.print(command[0]+command[1]+"\r\n");
							}else{
								System.out.print(command[0]+"\r\n");								
							}
						} else {
							command = new String[]{"\"taskkill.exe" + "\"" + " /F /PID "
									+ windowGdbPids.get(i) + " /T"};
							if(command.length>1){
								System.out.print(command[0]+command[1]+"\r\n");
							}else{
								System.out.print(command[0]+"\r\n");								
							}
						}
						Runtime.getRuntime().exec(command[0]);
						Thread.sleep(200);//200ms
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} else if (Platform.getOS().equals("linux")) {// 运行在linux平台。
			    try {
					command = new String[]{"/bin/sh","-c","killall -s 9 kf32-gdb"};
		            Runtime.getRuntime().exec(command);
		            Thread.sleep(200);//200ms
			    } catch (Exception e1) {
			    	e1.printStackTrace();
			    }
			}
	    
		}
	}
	return isfindGDBRunning;
    }
   

    /**
     * The project comes from the current selection and falls back to the active editor's project.
     */
    public Object execute(ExecutionEvent event) throws ExecutionException {

    	    IProject project = UiActivator.getDefault()
    		    .getCurrentProject();
    	if (project == null) {
    	    project = UiActivator.getDefault().getCurrentProjectFromEditor();
    	}
    	if(Platform.getOS().equals("win32")){
    	    // Windows uses the pslist mode; any other system uses BY_PS_LINUX.
    	    GetwindowGdbPidsTryByps(project, getRunMode.BY_PSLIST_PSTOOL);
    	}else{
    	    GetwindowGdbPidsTryByps(project, getRunMode.BY_PS_LINUX);
    	}
    	// 重置设备驱动
    	RestDriver restDriver = new RestDriver();
    	// The driver reset runs whether or not a debugger was found or killed.
    	restDriver.ResetDriverFun();

    	return null;
    }

}
