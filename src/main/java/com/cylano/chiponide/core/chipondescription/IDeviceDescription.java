package com.cylano.chiponide.core.chipondescription;

import java.util.List;

/**
 * The register description of one device.
 */
public interface IDeviceDescription {
	List<ICategory> getCategories();
}
