package com.cylano.hex.core;

/**
 * One configuration byte of the chip: its address and value. The values 0 to 4 are the settings
 * A to E.
 */
public class ConfigMessage {
	private final long address;
	private int value;

	public ConfigMessage(long address, int value) {
		this.address = address;
		this.value = value;
	}

	public long getAddress() {
		return address;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
