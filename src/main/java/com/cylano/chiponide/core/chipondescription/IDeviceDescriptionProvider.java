package com.cylano.chiponide.core.chipondescription;

import java.util.List;

/**
 * Gives the devices and their register descriptions, and tells its listeners when they change.
 */
public interface IDeviceDescriptionProvider {
	List<String> getDeviceNames();

	/** The description of the device, or null: getErrorMessage() then tells why. */
	IDeviceDescription getDeviceDescription(String deviceName);

	String getErrorMessage();

	void addProviderChangeListener(IProviderChangeListener listener);

	void removeProviderChangeListener(IProviderChangeListener listener);
}
