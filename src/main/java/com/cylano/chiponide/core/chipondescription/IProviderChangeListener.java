package com.cylano.chiponide.core.chipondescription;

/**
 * Told when the device descriptions changed.
 */
public interface IProviderChangeListener {
	void providerChange();
}
