package com.cylano.configbit.ui.configProvider;

/**
 * The configuration bits of one chip.
 */
public interface IConfigProvider {
}
