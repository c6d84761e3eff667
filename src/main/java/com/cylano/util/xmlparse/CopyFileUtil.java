package com.cylano.util.xmlparse;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Copies a file.
 */
public class CopyFileUtil {
	/** Copies src to dest, replacing dest only when overwrite is set; false when nothing was copied. */
	public boolean copyFile(String src, String dest, boolean overwrite) {
		Path target = Paths.get(dest);
		if (src == null || (!overwrite && Files.exists(target))) {
			return false;
		}
		try {
			if (overwrite) {
				Files.copy(Paths.get(src), target, StandardCopyOption.REPLACE_EXISTING);
			} else {
				Files.copy(Paths.get(src), target);
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
