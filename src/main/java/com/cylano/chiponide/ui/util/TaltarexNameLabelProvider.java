/*
 * Supplies text and an icon for the chip tree's columns: name, selected tool, flash size, RAM
 * size, package and pin count. Package and pin count are derived from the chip name itself. Rows
 * with a child list, which are the chip type rows, leave both of these columns blank. Each
 * provider instance creates three images from plugin file paths and releases them in dispose.
 */
package com.cylano.chiponide.ui.util;

import com.cylano.hex.ui.HexUiActivator;

import java.util.List;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class TaltarexNameLabelProvider implements ITableLabelProvider 
{

	public void addListener(ILabelProviderListener listener) {

	}
	
	/**
	 * Each provider owns its three SWT images, so dispose must be called to release their native
	 * resources.
	 */
	public void dispose() {
		for (Image img : imgs)
			img.dispose();
	}

	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {		

	}

	/**
	 * Resolved once when the class loads, before any instance creates its images.
	 */
	static String PathImageFile1 = HexUiActivator.getFilePathFromPlugin("mouse.jpg");
	
	static String PathImageFile2 = HexUiActivator.getFilePathFromPlugin("mouse1.jpg");
	
	static String PathImageFile3 = HexUiActivator.getFilePathFromPlugin("mouse2.png");
	
	private Image[] imgs = new Image[] { 
			new Image(null, PathImageFile1), 
			new Image(null, PathImageFile2),
			new Image(null, PathImageFile3), };
	
	
	public Image getColumnImage(Object element, int columnIndex) 
	{
		if (element instanceof chipNameModel) {
			chipNameModel commData = (chipNameModel) element;
			switch (columnIndex) {
			case 1:
				// Rows with tool options show the first image; rows without options show none.
				if(commData.getElement() == null){
					return null;
				}else{
					return imgs[0];
				}
			}
		}
		return null;
	}
	
	public String getColumnText(Object element, int columnIndex) 
	{
		String restr = null;
		if (element instanceof chipNameModel) 
		{
			chipNameModel commData = (chipNameModel) element;
			String namestr = "";
			List<chipNameModel> ChildLists;
			switch (columnIndex) 
			{
				case 0:
					restr = commData.getName();
					break;
				case 1:
					restr = commData.getSelelementtext();
					break;
				case 2:
					restr = commData.getFlashString();
					break;
				case 3:
					restr = commData.getRamString();
					break;
				case 4:
					// Text from the first '-' onward is dropped, and the last two characters of
					// the rest are read. For "XY12DB-R" the prefix is "XY12DB" and the pair is
					// "DB", so 'D' selects "DIP". Names shorter than two characters give "".
					namestr = commData.getName();
					if(namestr.contains("-"))
					{
						namestr = namestr.substring(0, namestr.indexOf("-"));
					}
					
					ChildLists = commData.getChildList();
					if(ChildLists != null) 
					{
						 return "";
					}
					else 
					{
						if(namestr.length() < 2)
						{
							return "";
						}
						else 
						{
							namestr = namestr.substring(namestr.length()-2, namestr.length()).toUpperCase();
							char c = namestr.charAt(0);
							switch (c) 
							{
								case 'D':  return "DIP";
								case 'S':  return "SOP/SOT";
								case 'M':  return "MSOP";
								case 'O':  return "SSOP";
								case 'T':  return "TSSOP";
								case 'Q':  return "LQFP";
								case 'N':  return "QFN";
								case 'U':  return "UQFN";
								case 'K':  return "SKDIP";
								case 'B':  return "BGA";
								default:
									return "----";
							}
						}
					}
				case 5:
					namestr = commData.getName();
					if(namestr.contains("-"))
					{
						namestr = namestr.substring(0, namestr.indexOf("-"));
					}
					
					ChildLists = commData.getChildList();
					if(ChildLists != null) 
					{
						 return "";
					}
					else 
					{
						if(namestr.length() < 2)
						{
							return "";
						}
						else 
						{
							/*************************************************
							 *	常用PIN脚数整理
							 *	A = 6PIN	B = 8PIN	C = 10PIN	D = 14PIN
							 *	E = 16PIN	F = 18PIN	G = 20PIN	K = 52PIN
							 *	M = 24PIN	N = 28PIN	P = 32PIN	R = 44PIN
							 *	S = 48PIN	T = 64PIN	U = 80PIN	V = 100PIN
							 *	W = 144PIN	X = 176PIN	Y = 56PIN
							 *************************************************/
							namestr = namestr.substring(namestr.length()-2, namestr.length()).toUpperCase();
							// The second character of the same pair gives the pin count, so
							// "XY12DB-R" yields 'B' and "8"; a letter not listed gives "----".
							char c = namestr.charAt(1);
							switch (c) 
							{
								case 'A':  return "6";
								case 'B':  return "8";
								case 'C':  return "10";
								case 'D':  return "14";
								case 'E':  return "16";
								case 'F':  return "18";
								case 'G':  return "20";
								case 'K':  return "52";
								case 'M':  return "24";
								case 'N':  return "28";
								case 'P':  return "32";
								case 'R':  return "44";
								case 'S':  return "48";
								case 'T':  return "64";
								case 'U':  return "80";
								case 'V':  return "100";
								case 'W':  return "144";
								case 'X':  return "176";
								case 'Y':  return "56";
								default:
									return "----";
							}
						}
					}
				// Column indexes above 5 show the literal text "NULL".
				default:
					return "NULL";
			}
			// Only columns 0 to 3 reach this line, because columns 4 and 5 return inside their
			// cases.
			return restr;
		}
		return null;
	}
}
