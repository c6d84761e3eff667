/*
 * Loads the chip catalogue lazily: every getter first calls load(), which parses the XML once
 * under the class lock and fills the type list and the name-keyed maps in document order. Each
 * Chip wraps its live DOM element, so attribute edits made through it show in its getters and are
 * written out by save(). The getters return the shared collections themselves, so changes made by
 * callers are seen by everyone.
 */
package com.cylano.util.provider;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.cylano.chiponide.ui.UiActivator;
import com.cylano.configbit.ui.configProvider.IConfigProvider;
import com.cylano.hex.core.util.IConfigurationProvider;

/**
 * The chip catalogue, read once from chips.xml in the plug-in: chip types, their chips, and per
 * chip its tools, sizes and template range.
 */
public class ConfigurationFactory {
	public static final String CATALOGUE = "chips.xml";
	/**
	 * Kept after loading, so save() writes back the same tree that the Chip objects point into.
	 */
	private static Document document;
	private static List<String> typeList;
	private static Map<String, List<String>> typeAndNameMap;
	private static Map<String, String> nameAndToolMap;
	private static Map<String, Chip> chips;

	private static synchronized void load() {
		// A non-null chips map means the catalogue is already loaded.
		if (chips != null) {
			return;
		}
		typeList = new ArrayList<String>();
		typeAndNameMap = new LinkedHashMap<String, List<String>>();
		nameAndToolMap = new LinkedHashMap<String, String>();
		chips = new LinkedHashMap<String, Chip>();
		try {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new File(UiActivator.getFilePathFromPlugin(CATALOGUE)));
		} catch (Exception e) {
			throw new IllegalStateException("Cannot read the chip catalogue " + CATALOGUE, e);
		}
		NodeList types = document.getElementsByTagName("type");
		for (int i = 0; i < types.getLength(); i++) {
			Element type = (Element) types.item(i);
			List<String> names = new ArrayList<String>();
			// getElementsByTagName finds chip elements at any depth under the type. A repeated
			// chip name replaces the earlier entry in chips and nameAndToolMap, but it is listed
			// again under its type.
			NodeList list = type.getElementsByTagName("chip");
			for (int j = 0; j < list.getLength(); j++) {
				Chip chip = new Chip((Element) list.item(j));
				names.add(chip.getChipName());
				// DOM getAttribute gives "" for a missing attribute, so a chip without tools maps
				// to "" here, where Chip.get would give null.
				nameAndToolMap.put(chip.getChipName(), chip.element.getAttribute("tools"));
				chips.put(chip.getChipName(), chip);
			}
			typeList.add(type.getAttribute("name"));
			typeAndNameMap.put(type.getAttribute("name"), names);
		}
	}

	public static List<String> getchipTypeList() {
		load();
		return typeList;
	}

	public static Map<String, List<String>> getTypeAndNameMap() {
		load();
		return typeAndNameMap;
	}

	public static Map<String, String> getNameAndToolMap() {
		load();
		return nameAndToolMap;
	}

	/** The chip of that name, or null. */
	public static IConfigurationProvider getProvider(String chipName) {
		load();
		return chipName == null ? null : chips.get(chipName);
	}

	/** Writes the catalogue back, after a chip's values were changed. */
	static synchronized void save() throws Exception {
		// Writes the whole in-memory document over the catalogue file, under the same class lock
		// as load().
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document),
				new StreamResult(new File(UiActivator.getFilePathFromPlugin(CATALOGUE))));
	}

	/** A chip of the catalogue; its values are the attributes of its element. */
	static class Chip implements IConfigurationProvider, IConfigProvider {
		/**
		 * The live catalogue element: the edit dialog changes its attributes directly, and the
		 * getters read them on every call.
		 */
		final Element element;

		Chip(Element element) {
			this.element = element;
		}

		private String get(String name) {
			// Gives null rather than "" for a missing attribute, which is how Memory tells that a
			// chip has no config bytes.
			return element.hasAttribute(name) ? element.getAttribute(name) : null;
		}

		@Override
		public String getChipName() {
			return get("name");
		}

		@Override
		public String getRamsize() {
			return get("ram");
		}

		@Override
		public String getFlashsize() {
			return get("flash");
		}

		@Override
		public String getElementSize() {
			return get("element");
		}

		@Override
		public String getChipRange() {
			return get("range");
		}

		@Override
		public String getConfigAddress() {
			return get("config");
		}

		@Override
		public String getConfigSize() {
			return get("configsize");
		}
	}
}
