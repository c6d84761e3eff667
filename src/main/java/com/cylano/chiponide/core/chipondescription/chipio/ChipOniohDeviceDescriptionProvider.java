/*
 * Reads chip register descriptions from the *.xml files of the register folder preference and
 * serves them, with the catalogue's device names, through IDeviceDescriptionProvider. getDefault
 * creates one shared instance and hooks the path preference store, so each change of the register
 * folder key notifies the registered listeners. getDeviceDescription scans the folder on each call
 * and parses files until one lists the device in its devices attribute; read then turns that root
 * into categories of Register rows with Bit children. A failed lookup returns null and leaves its
 * reason in errorMessage.
 */
package com.cylano.chiponide.core.chipondescription.chipio;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.cylano.chiponide.core.chipondescription.ICategory;
import com.cylano.chiponide.core.chipondescription.IDeviceDescription;
import com.cylano.chiponide.core.chipondescription.IDeviceDescriptionProvider;
import com.cylano.chiponide.core.chipondescription.IEntry;
import com.cylano.chiponide.core.chipondescription.IProviderChangeListener;
import com.cylano.chiponide.core.paths.SystemPathHelper;
import com.cylano.chiponide.core.paths.TaltaRexPath;
import com.cylano.chiponide.core.preferences.TaltaRexPathsPreferences;
import com.cylano.util.provider.ConfigurationFactory;

/**
 * The register descriptions of the catalogue's chips, read from the *.xml files of the register
 * folder (TALTAREX_REGISTER): each file describes the devices its root element names (attribute
 * devices, comma separated) in categories of registers and bits. A device with a <device>.info
 * file gets an "Information" category too. Listeners are told when the folder preference
 * changes.
 */
public class ChipOniohDeviceDescriptionProvider implements IDeviceDescriptionProvider {
	/**
	 * Name of the extra category that is added when the folder holds a <device>.info file; it has
	 * no entries.
	 */
	public static final String INFORMATION = "Information";
	/**
	 * Every Category shares these four columns, so Register and Bit column indexes 0 to 3 map to
	 * these labels.
	 */
	private static final String[] LABELS = { "Name", "Address / Bit", "Reset", "Description" };
	private static final int[] WIDTHS = { 14, 12, 12, 30 };
	/**
	 * Created lazily by getDefault under the class lock.
	 */
	private static ChipOniohDeviceDescriptionProvider instance;
	private final List<IProviderChangeListener> listeners = new ArrayList<IProviderChangeListener>();
	private String errorMessage;

	public static synchronized IDeviceDescriptionProvider getDefault() {
		if (instance == null) {
			instance = new ChipOniohDeviceDescriptionProvider();
			TaltaRexPathsPreferences.getPreferenceStore().addPropertyChangeListener(new IPropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent event) {
					if (event.getProperty().equals(TaltaRexPath.TALTAREX_REGISTER.getKey())) {
						// Iterates a copy, so a listener may add or remove listeners inside
						// providerChange without a ConcurrentModificationException.
						for (IProviderChangeListener listener : new ArrayList<IProviderChangeListener>(instance.listeners)) {
							listener.providerChange();
						}
					}
				}
			});
		}
		return instance;
	}

	@Override
	public List<String> getDeviceNames() {
		List<String> names = new ArrayList<String>();
		// Names are joined in catalogue type order, so a chip listed under two types appears
		// twice.
		for (String type : ConfigurationFactory.getchipTypeList()) {
			names.addAll(ConfigurationFactory.getTypeAndNameMap().get(type));
		}
		return names;
	}

	@Override
	public IDeviceDescription getDeviceDescription(String deviceName) {
		// force=true with no project re-reads the preference on each call, so a changed folder is
		// seen at once.
		File folder = SystemPathHelper.getPath(TaltaRexPath.TALTAREX_REGISTER, true, null).toFile();
		File[] files = folder.listFiles((dir, name) -> name.endsWith(".xml"));
		try {
			// listFiles gives null when the folder is missing or unreadable; that case counts as
			// no files and ends in the not-found message.
			for (File file : files == null ? new File[0] : files) {
				Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
				// The devices attribute is comma separated and each part is trimmed, so
				// devices="A, B" matches B; the first file that lists the device wins.
				for (String name : root.getAttribute("devices").split(",")) {
					if (name.trim().equals(deviceName)) {
						return read(root, new File(folder, deviceName + ".info").exists());
					}
				}
			}
		} catch (Exception e) {
			// Any parse error stops the whole scan, even if a later file would have described the
			// device.
			errorMessage = "Cannot read the register descriptions in " + folder + ": " + e.getMessage();
			return null;
		}
		errorMessage = "No register description for " + deviceName + " in " + folder;
		return null;
	}

	/**
	 * getElementsByTagName searches all descendants in document order, so registers and bits are
	 * found at any nesting depth under their category or register.
	 */
	private static IDeviceDescription read(Element root, boolean information) {
		final List<ICategory> categories = new ArrayList<ICategory>();
		NodeList categoryList = root.getElementsByTagName("category");
		for (int i = 0; i < categoryList.getLength(); i++) {
			Element category = (Element) categoryList.item(i);
			List<IEntry> registers = new ArrayList<IEntry>();
			NodeList registerList = category.getElementsByTagName("register");
			for (int j = 0; j < registerList.getLength(); j++) {
				Element r = (Element) registerList.item(j);
				Register register = new Register(r.getAttribute("name"), r.getAttribute("address"),
						r.getAttribute("reset"), r.getAttribute("description"));
				NodeList bits = r.getElementsByTagName("bit");
				for (int k = 0; k < bits.getLength(); k++) {
					Element b = (Element) bits.item(k);
					register.getBits().add(new Register.Bit(b.getAttribute("name"), b.getAttribute("position"),
							b.getAttribute("description")));
				}
				registers.add(register);
			}
			categories.add(new Category(category.getAttribute("name"), registers));
		}
		if (information) {
			// The Information category comes after all XML categories and holds no entries.
			categories.add(new Category(INFORMATION, new ArrayList<IEntry>()));
		}
		// The lambda implements IDeviceDescription; the list is built once and returned as is on
		// every call.
		return () -> categories;
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public void addProviderChangeListener(IProviderChangeListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeProviderChangeListener(IProviderChangeListener listener) {
		listeners.remove(listener);
	}

	private static class Category implements ICategory {
		private final String name;
		private final List<IEntry> entries;

		Category(String name, List<IEntry> entries) {
			this.name = name;
			this.entries = entries;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public int getColumnCount() {
			return LABELS.length;
		}

		@Override
		public String[] getColumnLabels() {
			return LABELS;
		}

		@Override
		public int[] getColumnDefaultWidths() {
			return WIDTHS;
		}

		@Override
		public List<IEntry> getEntries() {
			return entries;
		}
	}
}
