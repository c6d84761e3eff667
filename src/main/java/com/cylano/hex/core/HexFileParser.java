/*
 * Builds a Memory image from Intel HEX or S-record text. parse() reads line by line, turns each
 * record's hex digits into bytes with toBytes, checks the checksum, stores the data bytes through
 * Memory.put, and finally rereads the config list from the stored bytes. parsediff() runs parse()
 * and then deletes from that same byte map every address outside the enabled regions. One parse
 * reads and closes the input stream, so each parser handles one file.
 */
package com.cylano.hex.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.Iterator;
import java.util.Map;

import com.cylano.hex.core.util.IConfigurationProvider;

/**
 * Reads an Intel HEX file (data, end of file, extended segment and linear address records) or a
 * Motorola S-record file into a Memory, checking the checksum of each record. parsediff() keeps
 * only the bytes inside the enabled download regions.
 */
public class HexFileParser {
	private final InputStream input;
	private final DownLoad_ElementVaule[] regions;
	private final Memory memory;

	public HexFileParser(InputStream input, IConfigurationProvider provider) {
		this(input, provider, null);
	}

	/**
	 * Only parsediff() reads the regions, so it needs this constructor; the Memory starts with no
	 * bytes.
	 */
	public HexFileParser(InputStream input, IConfigurationProvider provider, DownLoad_ElementVaule[] regions) {
		this.input = input;
		this.regions = regions;
		this.memory = new Memory(provider, null);
	}

	public Memory getMemory() {
		return memory;
	}

	public void parse() {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(input))) {
			// Base added to every Intel data address; type 2 and 4 records set it, and S-record
			// addresses never use it.
			long base = 0;
			int number = 0;
			String line;
			while ((line = reader.readLine()) != null) {
				number++;
				line = line.trim();
				if (line.isEmpty()) {
					continue;
				}
				boolean intel = line.charAt(0) == ':';
				if (!intel && line.charAt(0) != 'S') {
					throw new IllegalArgumentException("Line " + number + " is not a hex record");
				}
				// Intel lines skip the colon and S-record lines skip 'S' and the type digit, so
				// record[0] is the count byte in both.
				int[] record = toBytes(line.substring(intel ? 1 : 2), number);
				int sum = 0;
				for (int b : record) {
					sum += b;
				}
				// Intel: all bytes add up to 0; S-record: the last byte is the ones' complement
				if (intel ? (sum & 0xFF) != 0 : ((sum - record[record.length - 1]) & 0xFF) != (~record[record.length - 1] & 0xFF)) {
					throw new IllegalArgumentException("Checksum error in line " + number);
				}
				if (intel) {
					int type = record[3];
					long address = (record[1] << 8) | record[2];
					if (type == 0) {
						for (int i = 0; i < record[0]; i++) {
							memory.put(base + address + i, record[4 + i]);
						}
					} else if (type == 1) {
						// End-of-file record: no later line is read.
						break;
					} else if (type == 2) {
						// Segment address times 16: 0x1000 gives base 0x10000.
						base = ((record[4] << 8) | record[5]) * 16L;
					} else if (type == 4) {
						// Upper 16 bits of a 32-bit address: 0x0800 gives base 0x08000000.
						base = ((long) ((record[4] << 8) | record[5])) << 16;
					}
				} else {
					int type = line.charAt(1) - '0';
					if (type >= 1 && type <= 3) {
						// S1, S2 and S3 carry 2, 3 and 4 address bytes after the count; any other
						// S type stores nothing.
						int length = type + 1;
						long address = 0;
						for (int i = 1; i <= length; i++) {
							address = (address << 8) | record[i];
						}
						// The last byte is the checksum. The first data byte lands on the address
						// itself: for S1 at 0x1000, i = 3 gives 0x1000 + 3 - 1 - 2.
						for (int i = 1 + length; i < record.length - 1; i++) {
							memory.put(address + i - 1 - length, record[i]);
						}
					}
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// The constructor read the config bytes from an empty map, so they are read again once the
		// file's bytes are in.
		memory.synchronizationConfigFromHex();
	}

	private static int[] toBytes(String hex, int number) {
		// A non-hex digit makes parseInt throw NumberFormatException, which is itself an
		// IllegalArgumentException.
		if (hex.length() < 2 || hex.length() % 2 != 0) {
			throw new IllegalArgumentException("Line " + number + " has an odd length");
		}
		int[] bytes = new int[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/** Parses, then keeps only the bytes inside the enabled regions (row 0 is the whole flash). */
	public void parsediff() {
		parse();
		Iterator<Map.Entry<Long, Integer>> it = memory.getBytes().entrySet().iterator();
		while (it.hasNext()) {
			long address = it.next().getKey();
			boolean inside = false;
			for (DownLoad_ElementVaule region : regions) {
				if (region.isIswrite()) {
					// Row 0 spans [0, flash size) and other rows span [address, address + length):
					// 0x2000 with length 0x800 keeps 0x2000 to 0x27FF. Disabled rows are ignored,
					// and an address stays if any enabled row holds it.
					long start = region.getNumVaule() == 0 ? 0 : region.getAddress();
					long end = region.getNumVaule() == 0 ? memory.getFlashSize() : start + region.getLength();
					inside |= address >= start && address < end;
				}
			}
			if (!inside) {
				// Removing through the iterator deletes from Memory's own map; the config list was
				// filled inside parse(), before this trimming.
				it.remove();
			}
		}
	}
}
