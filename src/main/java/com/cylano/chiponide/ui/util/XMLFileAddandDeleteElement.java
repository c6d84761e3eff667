/*
 * Rewrites the custom keyword section of a UTF-8 XML text file: addElement builds the new content
 * in memory, and write then saves it over the same file. Callers pass the buffer from addElement
 * to write, and nothing reaches disk until write runs.
 */
package com.cylano.chiponide.ui.util;

import com.cylano.chiponide.ui.editors.ASMInstructionSet;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class XMLFileAddandDeleteElement {

	public StringBuffer addElement(File file, List<String> newstring, StringBuffer sbu) throws FileNotFoundException
	{
		if (file != null && file.isFile()){
			BufferedReader br = null;
			try {	
				br = new BufferedReader(new InputStreamReader(new FileInputStream(file),"UTF-8"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
					}
			try
			{
				String bs = br.readLine();
				sbu = new StringBuffer();

				// Every existing custom word line is dropped and the full new list is emitted
				// right after the marker comment, so the list replaces the old entries rather than
				// extending them; all kept lines are trimmed.
				while (bs != null)
				{				
					if (bs.contains("<!-- Custom KeyWords -->"))
					{
						sbu.append(bs.trim()).append(System.getProperty("line.separator"));
			
						for (int i = 0; i <newstring.size(); i++)
						{							
							sbu.append("<custom word=\"" + newstring.get(i) + "\" description=\"\"/>").append(System.getProperty("line.separator"));
							// Each new word is also registered in the instruction set's custom map
							// with a null value.
							ASMInstructionSet.getCustomMap().put(newstring.get(i), null);
						}
					}
					else if(!bs.contains("<custom word="))
					{
						sbu.append(bs.trim()).append(System.getProperty("line.separator"));
					}
					bs = br.readLine();				
				}
			} catch (IOException e)
			{
				e.printStackTrace();
			} finally
			{
				try
				{
					if(br != null)
						br.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			return sbu;
		}
		return null;		
	}
	
	public void write(File file,StringBuffer sbu,BufferedWriter bw) 
	{	
		if (file != null && file.isFile()) 
		{
			try
			{
				// Opening the stream truncates the file before the buffer is written.
				bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file),"UTF-8"));
				bw.flush();
				bw.write(sbu.toString());
				bw.flush();	
			} catch (IOException e)
			{
				e.printStackTrace();
			} finally
			{
				try
				{
					if(bw != null)
						bw.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			}		
	}
}
