/*
 * Turns the target's power off through the debugger. It checks that DeviceManager can open and
 * report a device version, and shows an error if not. It then sends the power-off request and
 * closes the connection.
 */
package com.cylano.chiponide.ui.handlers;

import com.cylano.util.communicate.DeviceManager;
import com.cylano.util.communicate.WriteMessage;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class PowerOffHandler extends AbstractHandler {

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.
     * ExecutionEvent)
     */
    public Object execute(ExecutionEvent event) throws ExecutionException {
	// b.测试调试器和设备连接是否正常			
	DeviceManager.setReadTimeout(100);
	// The short 100 ms timeout is for this probe. A failed open is retried once after a close, and
	// a null version or any exception ends the command with an error.
	try {
	    if (!DeviceManager.open()) {
		DeviceManager.close();
		DeviceManager.open();
	    }
	    if (DeviceManager.getDeviceVer() == null) {
		WriteMessage.getDefault().writeErrMessage(Messages.PowerOffHandler_0);
		return null;
	    }
	} catch (Exception e) {
	    WriteMessage.getDefault().writeErrMessage(Messages.PowerOffHandler_1);
	    return null;
	}
	// The timeout is raised to 1000 ms for the control request. The success message appears only
	// when RunONControl returns true.
	DeviceManager.setReadTimeout(1000);			
	if(DeviceManager.RunONControl(false))
	 WriteMessage.getDefault().writeBLUEMessage(Messages.PowerOffHandler_2);
	try{
	    // Errors while closing are ignored.
	    DeviceManager.close();
	}catch (Exception e) {

	}
	return null;
    }

}
