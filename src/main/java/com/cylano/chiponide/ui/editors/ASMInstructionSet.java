/*
 * Reads asm_instruction_set.xml from the bundle on first use and splits its elements by tag name
 * into seven maps from word to description. Each getter calls load first, so whichever getter runs
 * first triggers the parse and later calls reuse the maps. The maps are handed out as they are and
 * are shared by the editor's hover and completion and by any other caller.
 */
package com.cylano.chiponide.ui.editors;

import java.io.File;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.cylano.chiponide.ui.UiActivator;

/**
 * The assembler's words by kind, word to description, read once from asm_instruction_set.xml.
 * Keys are upper case, but for the custom words, which are kept as the user wrote them.
 */
public class ASMInstructionSet {
	private static HashMap<String, String> instructions;
	private static HashMap<String, String> pseudoInstructions;
	private static HashMap<String, String> segments;
	private static HashMap<String, String> registers;
	private static HashMap<String, String> specialRegisters;
	private static HashMap<String, String> bitNames;
	private static HashMap<String, String> customWords;

	private static synchronized void load() {
		// instructions doubles as the loaded flag; a failed parse throws before it is assigned, so
		// the next getter tries again.
		if (instructions != null) {
			return;
		}
		NodeList elements;
		try {
			// getElementsByTagName("*") lists every element below the root, at any depth, in
			// document order.
			elements = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new File(UiActivator.getFilePathFromPlugin("asm_instruction_set.xml")))
					.getDocumentElement().getElementsByTagName("*");
		} catch (Exception e) {
			// Any file or parse failure reaches the callers of the getters as an unchecked
			// exception.
			throw new IllegalStateException("Cannot read asm_instruction_set.xml", e);
		}
		instructions = read(elements, "instruction");
		pseudoInstructions = read(elements, "pseudo");
		segments = read(elements, "segment");
		registers = read(elements, "register");
		specialRegisters = read(elements, "specialregister");
		bitNames = read(elements, "bitname");
		customWords = read(elements, "custom");
	}

	/**
	 * Scans all elements once for each kind; a word that is listed twice keeps the description of
	 * its last occurrence.
	 */
	private static HashMap<String, String> read(NodeList elements, String kind) {
		HashMap<String, String> words = new HashMap<String, String>();
		for (int i = 0; i < elements.getLength(); i++) {
			// The cast holds because the "*" lookup returns only elements.
			Element element = (Element) elements.item(i);
			if (element.getTagName().equals(kind)) {
				String word = element.getAttribute("word");
				words.put(kind.equals("custom") ? word : word.toUpperCase(), element.getAttribute("description"));
			}
		}
		return words;
	}

	public static HashMap<String, String> getInstructions() {
		load();
		return instructions;
	}

	public static HashMap<String, String> getPseudoInstructions() {
		load();
		return pseudoInstructions;
	}

	public static HashMap<String, String> getSegments() {
		load();
		return segments;
	}

	public static HashMap<String, String> getRegisters() {
		load();
		return registers;
	}

	public static HashMap<String, String> getSpecialRegisterMap() {
		load();
		return specialRegisters;
	}

	public static HashMap<String, String> getBitNameMap() {
		load();
		return bitNames;
	}

	public static HashMap<String, String> getCustomMap() {
		load();
		return customWords;
	}
}
