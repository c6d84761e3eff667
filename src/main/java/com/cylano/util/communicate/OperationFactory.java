/*
 * Drives one programming run. programHandler opens the port held by DeviceManager, sends the
 * command and compares the chip ID. It then splits the image into runs of consecutive addresses
 * with blocks(), erases, writes and verifies them, and sums the whole flash. Programmer errors go
 * into the result and the console rather than being thrown, and finally closes the port and ends
 * the monitor.
 */
package com.cylano.util.communicate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

import com.cylano.hex.core.Memory;
import com.cylano.util.provider.MyToolConfig;

import stubs.programmer.ProgrammerDriver;

/**
 * Programs a Memory image into the chip through the programmer: sends the command, checks the
 * chip ID, erases and writes the sectors the image touches, reads them back to verify and reads
 * the flash checksum.
 */
public class OperationFactory {
	/** Set when the download is made for a debug session. */
	public static boolean DownAimDebug = false;
	private IProgressMonitor monitor = new NullProgressMonitor();

	public void setMonitor(IProgressMonitor monitor) {
		this.monitor = monitor;
	}

	/**
	 * Returns what was done: "written" (the start addresses of the blocks written, hex),
	 * "checksum" (the flash checksum read back, hex) and "errors".
	 */
	public Map<String, List<?>> programHandler(String command, Memory memory, boolean verifyOnly) {
		Map<String, List<?>> result = new HashMap<String, List<?>>();
		List<String> errors = new ArrayList<String>();
		List<String> written = new ArrayList<String>();
		try {
			if (!DeviceManager.open()) {
				throw new IOException("No programmer on port " + DeviceManager.portName);
			}
			ProgrammerDriver.command(command);
			String chip = ProgrammerDriver.readChipId();
			String expected = memory.getConfigurationProvider().getChipName();
			if (!MyToolConfig.isNoNeedChipID && !chip.equals(expected)) {
				throw new IOException("The target chip is " + chip + ", not " + expected);
			}
			Map<Long, int[]> blocks = blocks(memory.getBytes());
			long element = Long.parseLong(memory.getConfigurationProvider().getElementSize(), 16);
			// Work units: one per block for writing, one per block for verifying and one for the
			// checksum. A verify-only run never works the write units.
			monitor.beginTask("Programming", blocks.size() * 2 + 1);
			if (!verifyOnly) {
				for (Map.Entry<Long, int[]> block : blocks.entrySet()) {
					// Rounds the block out to whole sectors. With element 0x200, a 0x20-byte block
					// at 0x1F0 gives first 0 and last 0x200, so 0x400 bytes are erased.
					long first = block.getKey() / element * element;
					long last = (block.getKey() + block.getValue().length - 1) / element * element;
					ProgrammerDriver.erase(first, last - first + element);
				}
				// Writing starts only after every erase, so erasing a shared sector cannot wipe a
				// block already written.
				for (Map.Entry<Long, int[]> block : blocks.entrySet()) {
					ProgrammerDriver.write(block.getKey(), block.getValue());
					written.add(Long.toHexString(block.getKey()).toUpperCase());
					monitor.worked(1);
				}
			}
			for (Map.Entry<Long, int[]> block : blocks.entrySet()) {
				int[] read = ProgrammerDriver.read(block.getKey(), block.getValue().length);
				for (int i = 0; i < read.length; i++) {
					if (read[i] != block.getValue()[i]) {
						errors.add(String.format("Verify failed at 0x%08X", block.getKey() + i));
						// Only the first mismatching address of each block is reported.
						break;
					}
				}
				monitor.worked(1);
			}
			long sum = 0;
			// Sums every flash byte from address 0, not only the bytes in the image.
			for (int b : ProgrammerDriver.read(0, (int) memory.getFlashSize())) {
				sum += b;
			}
			monitor.worked(1);
			List<String> checksum = new ArrayList<String>();
			checksum.add(Long.toHexString(sum).toUpperCase());
			result.put("checksum", checksum);
			WriteMessage.getDefault().writeMessage("Programmed " + written.size() + " blocks, checksum " + checksum.get(0));
		} catch (IOException e) {
			errors.add(e.getMessage());
		} finally {
			DeviceManager.close();
			monitor.done();
		}
		for (String error : errors) {
			WriteMessage.getDefault().writeErrMessage(error);
		}
		// "written" and "errors" are always present; "checksum" is missing when an error stopped
		// the run before it.
		result.put("written", written);
		result.put("errors", errors);
		return result;
	}

	/** The image's bytes as blocks of consecutive addresses. */
	private static Map<Long, int[]> blocks(TreeMap<Long, Integer> bytes) {
		Map<Long, int[]> blocks = new TreeMap<Long, int[]>();
		long start = -1;
		List<Integer> block = new ArrayList<Integer>();
		for (Map.Entry<Long, Integer> entry : bytes.entrySet()) {
			// A start of -1 with an empty block opens a new block at the first non-negative
			// address. Ascending keys then expose a gap as start + size != key: 0x100, 0x101,
			// 0x102 and 0x200 give blocks at 0x100 (3 bytes) and 0x200 (1 byte).
			if (start + block.size() != entry.getKey()) {
				if (!block.isEmpty()) {
					blocks.put(start, block.stream().mapToInt(Integer::intValue).toArray());
				}
				start = entry.getKey();
				block.clear();
			}
			block.add(entry.getValue());
		}
		if (!block.isEmpty()) {
			blocks.put(start, block.stream().mapToInt(Integer::intValue).toArray());
		}
		return blocks;
	}
}
