package com.cylano.hex.core.util;

/**
 * One chip of the catalogue. Sizes are hex byte counts ("2000" = 8K); the range is a decimal
 * number that picks the project templates.
 */
public interface IConfigurationProvider {
	String getChipName();

	String getRamsize();

	String getFlashsize();

	String getElementSize();

	String getChipRange();

	/** Address (hex) of the configuration bytes, or null when the chip has none. */
	String getConfigAddress();

	/** Number of configuration bytes (decimal). */
	String getConfigSize();
}
