package org.eclipse.wb.swt;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.Bundle;

/**
 * Stand-in for WindowBuilder's generated helper ResourceManager (not on a registry):
 * only getPluginImage, loading a bundle's image once and caching it.
 */
public class ResourceManager extends SWTResourceManager {
	private static Map<String, Image> imageMap = new HashMap<String, Image>();

	public static Image getPluginImage(String symbolicName, String path) {
		String key = symbolicName + '|' + path;
		Image image = imageMap.get(key);
		if (image == null) {
			Bundle bundle = Platform.getBundle(symbolicName);
			URL url = bundle == null ? null : FileLocator.find(bundle, new org.eclipse.core.runtime.Path(path), null);
			if (url == null) {
				return null;
			}
			image = ImageDescriptor.createFromURL(url).createImage();
			imageMap.put(key, image);
		}
		return image;
	}
}
