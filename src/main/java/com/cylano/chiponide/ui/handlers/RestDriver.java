/*
 * Resets the programmer link and chooses the port that later operations use. It first takes the
 * driver out of USART mode and resets it if it is online, then closes the USB device. It then
 * reads two lists, all ports and programmer ports, and sets the static DeviceManager.portName and
 * PortSetType according to whichever mode flag, ICSP/SWD or ISP, is set. In ICSP/SWD mode with a
 * programmer found, it briefly opens the device to compare its firmware version with a required
 * version from UiActivator.VerManager. A chosen outcome writes one message that lists both port
 * lists.
 */
package com.cylano.chiponide.ui.handlers;

import com.cylano.chiponide.ui.UiActivator;
import com.cylano.util.communicate.DeviceManager;
import com.cylano.util.communicate.WriteMessage;

import java.util.List;

public class RestDriver {

	public void ResetDriverFun(){

		WriteMessage.getDefault().writeBLUEMessage("------------------------------------------------");
		
		try
		{
			// Failures here are ignored, so the close step below still runs when the driver cannot
			// be reached.
			DeviceManager.DriverExitUsart();
			if (DeviceManager.DriverIsOffline() == false)
				DeviceManager.DriverSetRst();
		}
		catch (Exception e)
		{

		}
		
		
		
               //关闭USB设备，重新枚举；
               boolean outr = false;
		try
		{
		    // Port selection goes ahead only when close returns true; an exception or a false
		    // return stops here and leaves portName as it was.
		    outr= DeviceManager.close();
		}
		catch(Exception ex)
		{
                     WriteMessage.getDefault().writeErrMessage(Messages.RestDriver_30);
			return;
		}
		
		if(outr==false)
		{
			 WriteMessage.getDefault().writeErrMessage(Messages.RestDriver_29);
			return;
		}
		
		try
		{
        // buf holds every port and buf1 only the programmer ports; the message lists both before
        // it names the chosen one.
        List<String> buf=DeviceManager.getALLPortList();
        List<String> buf1 = DeviceManager.getALLProList();
        String message=Messages.RestDriver_1;
        for (int i = 0; i < buf.size(); i++)
            message += buf.get(i) + " ";
    	message += Messages.RestDriver_3;
        for (int i = 0; i < buf1.size(); i++)
            message += buf1.get(i) + " ";
    	message += Messages.RestDriver_5;
        
    	// If no mode flag is set, both branches are skipped, no port is chosen and the message is
    	// never written.
    	if ((DeviceManager.isProModeICSP == true) || (DeviceManager.isProModeSWD == true))
		{
            // With no programmer present, "COM1" is used with PortSetType true, and the version
            // check is skipped.
            if (buf1.size() == 0)
	    {
	        DeviceManager.portName = "COM1";
            message += " --  ";

		        DeviceManager.PortSetType = true;
		        if (DeviceManager.isProModeICSP == true)
		            message += Messages.RestDriver_8;
		        else
		            message += Messages.RestDriver_9;

				WriteMessage.getDefault().writeMessage(message);
		        return;
		    }
		    DeviceManager.portName = buf1.get(0);
            message += buf1.get(0);

	    DeviceManager.PortSetType = false;
	    if (DeviceManager.isProModeICSP == true)
	        message += Messages.RestDriver_10;
	    else
	        message += Messages.RestDriver_11;

			WriteMessage.getDefault().writeMessage(message);

			
			try
	    {
				// The device is open only long enough to read its version; a null reply skips the
				// check.
				DeviceManager.open();
	        String verMessage = DeviceManager.getDeviceVer();
				DeviceManager.close();

	        if (verMessage != null)
		{
			  
		            // The key re-renders both values as lowercase hex without leading zeros, e.g.
		            // VarMess1 "0A" and VarMess2 "03" give "BaV3".
		            String Vcheck = "B" + Integer.toHexString(Integer.parseInt(DeviceManager.VarMess1, 16))
		                + "V" + Integer.toHexString(Integer.parseInt(DeviceManager.VarMess2, 16));
		            int sofever;
			    // The installed firmware version comes from VarMess3 when VarMess1 is zero, and
			    // from VarMess6 otherwise, both parsed as hex.
			    if (Integer.parseInt(DeviceManager.VarMess1, 16) == 0)
             		 sofever = Integer.parseInt(DeviceManager.VarMess3, 16);			
			           else 				    
		               sofever = Integer.parseInt(DeviceManager.VarMess6, 16); 	
		             
			    // 作适应性改变，避免运行时出现问题
			    String needsoftverbuf = UiActivator.VerManager.get(Vcheck);
			    // A board missing from the table needs version 0, so no warning appears for any
			    // non-negative firmware version.
			    if(needsoftverbuf == null){
			    	needsoftverbuf = "0";
			    }
			    else{
			    	// An "R" prefix is stripped before hex parsing, e.g. "R12 " becomes "12",
			    	// which is 18.
			    	needsoftverbuf = needsoftverbuf.replace("R", "").trim();
			    }
		            int needsoftver = Integer.parseInt(needsoftverbuf, 16); //////////更别错改

		            if (needsoftver > sofever )
			    {
						WriteMessage.getDefault().writeErrMessageAndOpenErrorDialog3(Messages.RestDriver_17 + sofever + Messages.RestDriver_18
		                    + needsoftver + Messages.RestDriver_19);
			    }
		        }
			
	    }
	    catch (Exception ex)
	    {
				return;
	    }
			return;
		}
		
		
		if (DeviceManager.isProModeISP == true)
		{
			
	        boolean isPortSetFind = false;
	        // This looks for the first port that is not a programmer. For buf [COM3, COM4] and
	        // buf1 [COM3], COM3 breaks at j=0; COM4 reaches the last j without a match and is
	        // chosen.
	        if (buf1.size() > 0)//有虚拟串口
	        {
	            for (int i = 0; i < buf.size(); i++)
	            {
	                if (isPortSetFind == true) break;
	                for (int j = 0; j < buf1.size(); j++)
	                {
	                    if (isPortSetFind == true) break;
	                    // a port that is one of the programmers is no serial port
	                    if (buf.get(i).equalsIgnoreCase(buf1.get(j))) break;
	                    // Reaching the last programmer index without a break means the port
	                    // matched none of them.
	                    if (j == buf1.size() - 1)
	                    {
	                        isPortSetFind = true;
	                        DeviceManager.portName = buf.get(i);
	                        message += buf.get(i);
	                        DeviceManager.PortSetType = false ;
	                        message += Messages.RestDriver_20;
							WriteMessage.getDefault().writeMessage(message);
	                    }
	                }
	            }
	        }
	        else
	        {
	            // With no programmer ports, the first port is used, or "COM1" if there are none,
	            // with PortSetType true.
	            isPortSetFind = true;
	            DeviceManager.PortSetType = true;
	            if (buf.size() > 0)
	            {
	                DeviceManager.portName = buf.get(0);
	                message += buf.get(0);
	                message += Messages.RestDriver_21;
					WriteMessage.getDefault().writeMessage(message);
	            }
	            else
	            {
	                DeviceManager.portName = "COM1";
	                message += "无";
	                message += Messages.RestDriver_24;
					WriteMessage.getDefault().writeMessage(message);
	            }
	            return;
	        }

	        // Every port was a programmer, so the first programmer port is used instead.
	        if (isPortSetFind == false)
	        {
	            if (buf1.size() > 0)
	            {
	                DeviceManager.PortSetType = false;
	                DeviceManager.portName = buf1.get(0);
	                message += buf1.get(0);
	                message += Messages.RestDriver_25;
					WriteMessage.getDefault().writeMessage(message);
	                return;
	            }
	            else//无虚拟串口
	            {
	                DeviceManager.portName = "COM1";
	                message += Messages.RestDriver_0;
	                message += Messages.RestDriver_28;
					WriteMessage.getDefault().writeMessage(message);
	                return;
	            }
	        }
		}
		}
		catch(Exception ex)
		{
			// Errors while listing or choosing ports give the same message as a failed close.
			WriteMessage.getDefault().writeErrMessage(Messages.RestDriver_30);
		}
	}
}
