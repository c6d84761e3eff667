/*
 * Declares a class whose main method has an empty body, so running it returns immediately.
 */
package com.cylano.chiponide.ui.util;

public class ConvertorTest {

	public static void main(String[] args) {
		
	}

}
