package com.cylano.configbit.ui.configProvider;

import com.cylano.util.provider.ConfigurationFactory;

/**
 * The configuration bits of the chips, from the same catalogue as ConfigurationFactory.
 */
public class ConfigProviderRegister {
	public static IConfigProvider getProvider(String chipName) {
		return (IConfigProvider) ConfigurationFactory.getProvider(chipName);
	}
}
