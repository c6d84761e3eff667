package org.eclipse.cdt.managedbuilder.ui.wizards;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.wizard.IWizardPage;

/**
 * Stand-in for CDT's MBSCustomPageManager (CDT is not on a registry): makes the custom pages
 * registered at the extension point com.cylano.chiponide.stubs.newWizardPages
 * (wizardPage: ID, pageClass) and keeps the properties the pages share.
 */
public final class MBSCustomPageManager {
	private static final Map<String, MBSCustomPageData> pages = new HashMap<String, MBSCustomPageData>();
	private static final Map<String, Object> properties = new HashMap<String, Object>();

	/** Makes the registered pages anew, for a new wizard. */
	public static List<IWizardPage> loadPages() throws CoreException {
		pages.clear();
		List<IWizardPage> result = new ArrayList<IWizardPage>();
		for (IConfigurationElement element : Platform.getExtensionRegistry()
				.getConfigurationElementsFor("com.cylano.chiponide.stubs.newWizardPages")) {
			IWizardPage page = (IWizardPage) element.createExecutableExtension("pageClass");
			pages.put(element.getAttribute("ID"), new MBSCustomPageData(page));
			result.add(page);
		}
		return result;
	}

	public static void addPageProperty(String pageID, String key, Object value) {
		properties.put(pageID + "/" + key, value);
	}

	public static Object getPageProperty(String pageID, String key) {
		return properties.get(pageID + "/" + key);
	}

	public static MBSCustomPageData getPageData(String pageID) {
		return pages.get(pageID);
	}
}
