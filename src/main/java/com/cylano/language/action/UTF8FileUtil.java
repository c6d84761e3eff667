/*
 * Static helpers that read and write whole files as UTF-8 text or raw bytes, each opening and
 * closing its own stream.
 */
package com.cylano.language.action;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public class UTF8FileUtil {

	/**
	 * Sizes the buffer from available() and reads once; a missing file gives "".
	 */
	public static String readStr(String fileName) throws IOException {

		File f = new File(fileName);
		if (f.exists()) {
			FileInputStream fs = new FileInputStream(f);
			byte[] b = new byte[fs.available()];
			fs.read(b);
			fs.close();
			return new String(b, Charset.forName("UTF-8")); //$NON-NLS-1$
		}

		return ""; //$NON-NLS-1$
	}

	/**
	 * A missing file gives a one-byte array holding 0, not an empty array.
	 */
	public static byte[] readUtf8Bytes(String fileName) throws IOException {

		File f = new File(fileName);
		if (f.exists()) {
			FileInputStream fs = new FileInputStream(f);
			byte[] b = new byte[fs.available()];
			fs.read(b);
			fs.close();
			return b;
		}

		byte[] b = new byte[1];
		b[0] = 0;
		return b;
	}

	/**
	 * Deletes any existing file before writing; returns true, with failures surfacing as
	 * IOException.
	 */
	public static boolean writeStr(String fileName, String fileContent) throws IOException {
		File f = new File(fileName);
		if (f.exists()) {
			f.delete();
		}
		FileOutputStream fs = new FileOutputStream(f);
		byte[] b = fileContent.getBytes(Charset.forName("UTF-8")); //$NON-NLS-1$
		fs.write(b);
		fs.flush();
		fs.close();
		return true;
	}

	/**
	 * Like writeStr without the delete; FileOutputStream truncates an existing file itself.
	 */
	public static boolean writeStr2(String fileName, String fileContent) throws IOException {
		File f = new File(fileName);
		FileOutputStream fs = new FileOutputStream(f);
		byte[] b = fileContent.getBytes(Charset.forName("UTF-8")); //$NON-NLS-1$
		fs.write(b);
		fs.flush();
		fs.close();
		return true;
	}

	public static boolean writeUtf8Bytes(String fileName, byte[] bytecontent) throws IOException {
		File f = new File(fileName);
		if (f.exists()) {
			f.delete();
		}
		FileOutputStream fs = new FileOutputStream(f);

		fs.write(bytecontent);
		fs.flush();
		fs.close();
		return true;
	}
}
