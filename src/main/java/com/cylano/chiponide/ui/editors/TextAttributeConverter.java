/*
 * Parses colour preference strings into TextAttributes and keeps one Color per RGB in a shared
 * registry.
 */
package com.cylano.chiponide.ui.editors;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;

/**
 * Turns a colour preference "red,green,blue[,bold]" (e.g. "0,0,192,bold") into a text attribute.
 */
public class TextAttributeConverter {
	/**
	 * The registry creates and keeps each Color, so every call with the same RGB shares one
	 * instance.
	 */
	private static final ColorRegistry colors = new ColorRegistry();

	public static TextAttribute preferenceDataToTextAttribute(String data) {
		String[] parts = data == null ? new String[0] : data.split(",");
		// Null, or fewer than three parts, gives an attribute with no colour; a part that is not a
		// number throws NumberFormatException.
		if (parts.length < 3) {
			return new TextAttribute(null);
		}
		String key = parts[0].trim() + "," + parts[1].trim() + "," + parts[2].trim();
		if (!colors.hasValueFor(key)) {
			colors.put(key, new RGB(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
					Integer.parseInt(parts[2].trim())));
		}
		// Example: "0,0,192,bold" gives the key "0,0,192" and SWT.BOLD; "0,0,192", or any fourth
		// part other than "bold", gives SWT.NORMAL.
		int style = parts.length > 3 && parts[3].trim().equals("bold") ? SWT.BOLD : SWT.NORMAL;
		return new TextAttribute(colors.get(key), null, style);
	}
}
