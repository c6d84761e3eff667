package com.cylano.hex.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.cylano.hex.core.util.IConfigurationProvider;

/**
 * The image of a hex file for one chip: the bytes it sets, by address, the chip's flash sectors
 * and its configuration bytes (at the catalogue's config address).
 */
public class Memory {
	private IConfigurationProvider provider;
	/** the bytes the hex file sets, by address */
	private final TreeMap<Long, Integer> bytes = new TreeMap<Long, Integer>();
	public List<ConfigMessage> configs = new ArrayList<ConfigMessage>();

	/** An image of the chip holding the given bytes (none when null). */
	public Memory(IConfigurationProvider provider, Map<Long, Integer> image) {
		this.provider = provider;
		if (image != null) {
			bytes.putAll(image);
		}
		synchronizationConfigFromHex();
	}

	public IConfigurationProvider getConfigurationProvider() {
		return provider;
	}

	public void setConfigurationProvider(IConfigurationProvider provider) {
		this.provider = provider;
	}

	void put(long address, int value) {
		bytes.put(address, value & 0xFF);
	}

	/** The bytes the image sets, by address. */
	public TreeMap<Long, Integer> getBytes() {
		return bytes;
	}

	public long getFlashSize() {
		return Long.parseLong(provider.getFlashsize(), 16);
	}

	public SectorElementVaule[] getFlashElement() {
		long element = Long.parseLong(provider.getElementSize(), 16);
		SectorElementVaule[] sectors = new SectorElementVaule[(int) (getFlashSize() / element)];
		for (int i = 0; i < sectors.length; i++) {
			sectors[i] = new SectorElementVaule(i, i * element, element);
		}
		return sectors;
	}

	/** Reads the configuration bytes from the image; a byte it does not set reads 0xFF. */
	public void synchronizationConfigFromHex() {
		configs = new ArrayList<ConfigMessage>();
		String start = provider.getConfigAddress();
		String count = provider.getConfigSize();
		if (start == null || count == null) {
			return;
		}
		long address = Long.parseLong(start, 16);
		for (int i = 0; i < Integer.parseInt(count); i++) {
			Integer value = bytes.get(address + i);
			configs.add(new ConfigMessage(address + i, value == null ? 0xFF : value));
		}
	}

	/** The sum of the flash bytes, erased bytes (0xFF) included, as hex text. */
	public String getHexFlashSumVaule() {
		long size = getFlashSize();
		long sum = 0;
		int written = 0;
		for (Map.Entry<Long, Integer> entry : bytes.subMap(0L, size).entrySet()) {
			sum += entry.getValue();
			written++;
		}
		sum += (size - written) * 0xFF;
		return Long.toHexString(sum).toUpperCase();
	}
}
