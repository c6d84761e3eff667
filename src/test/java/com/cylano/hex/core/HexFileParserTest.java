/*
 * Tests the hex loader on Intel and Motorola text, on region-filtered loading and on the flash
 * checksum, then drives the MCU Configuration dialog of a new chip project with synthetic SWT
 * events. Every parse uses the KF32F310DN-A chip description, and the expected numbers assume its
 * 0x10000-byte flash and its config bytes from 0x1FF000.
 */
package com.cylano.hex.core;

import static com.cylano.chiponide.ui.TestUtil.hexRecord;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;

import com.cylano.chiponide.ui.TestUtil;
import com.cylano.hex.core.util.IConfigurationProvider;
import com.cylano.util.provider.ConfigurationFactory;

public class HexFileParserTest {
	private static final IConfigurationProvider CHIP = ConfigurationFactory.getProvider("KF32F310DN-A");
	/**
	 * Type 4 records set the upper address half: 0x0001 moves the 0x0000 byte to 0x10000, and
	 * 0x001F moves the 0xF000 byte to 0x1FF000; the type 1 record ends the input.
	 */
	private static final String HEX = hexRecord(0, 0x0100, 0x01, 0x02) + hexRecord(0, 0x0400, 0x05)
			+ hexRecord(4, 0, 0x00, 0x01) + hexRecord(0, 0x0000, 0x03) + hexRecord(4, 0, 0x00, 0x1F)
			+ hexRecord(0, 0xF000, 0x02) + hexRecord(1, 0);

	private static HexFileParser parser(String text, DownLoad_ElementVaule[] regions) {
		return new HexFileParser(new ByteArrayInputStream(text.getBytes()), CHIP, regions);
	}

	@Test
	public void intelRecordsOverAddressChangeAndBadChecksum() {
		HexFileParser parser = parser(HEX, null);
		parser.parse();
		Map<Long, Integer> expected = new TreeMap<Long, Integer>(Map.of(0x100L, 1, 0x101L, 2, 0x400L, 5, 0x10000L, 3, 0x1FF000L, 2));
		assertEquals(expected, parser.getMemory().getBytes());
		// The byte at 0x1FF000 appears as the first config value, while the second config entry is
		// expected to read 0xFF.
		assertEquals(2, parser.getMemory().configs.get(0).getValue());
		assertEquals(0xFF, parser.getMemory().configs.get(1).getValue());

		// A data byte changes but the record's checksum does not, so parse must fail.
		String bad = hexRecord(0, 0x0100, 0x01, 0x02).replace("0102", "0103");
		assertThrows(IllegalArgumentException.class, () -> parser(bad, null).parse());
	}

	@Test
	public void motorolaRecords() {
		// The S1 record holds count 05, address 0100, data AA BB and checksum 94, which is the
		// one's complement of the low byte of 05+01+00+AA+BB = 0x16B; the S0 header and S9 end add
		// no bytes.
		HexFileParser parser = parser("S00600004844521B\nS1050100AABB94\nS9030000FC\n", null);
		parser.parse();
		assertEquals(Map.of(0x100L, 0xAA, 0x101L, 0xBB), parser.getMemory().getBytes());
		assertThrows(IllegalArgumentException.class, () -> parser("S1050100AABB95\n", null).parse());
	}

	@Test
	public void parsediffKeepsEnabledRegionsOnly() {
		// With only Region 1, at 0x400, enabled, parsediff keeps just the byte at 0x400.
		DownLoad_ElementVaule[] regions = new DownLoad_ElementVaule[5];
		regions[0] = new DownLoad_ElementVaule(0, "All Flash", 0, 0, false);
		regions[1] = new DownLoad_ElementVaule(1, "Region 1", 0x400, 0x400, true);
		for (int i = 2; i < 5; i++) {
			regions[i] = new DownLoad_ElementVaule(i, "Region " + i, 0, 0x400, false);
		}
		HexFileParser parser = parser(HEX, regions);
		parser.parsediff();
		assertEquals(Map.of(0x400L, 5), parser.getMemory().getBytes());

		// Enabling All Flash adds 0x100 and 0x101, while 0x10000 and the config byte at 0x1FF000
		// stay out.
		regions[0].setIswrite(true);
		parser = parser(HEX, regions);
		parser.parsediff();
		assertEquals(Map.of(0x100L, 1, 0x101L, 2, 0x400L, 5), parser.getMemory().getBytes());
	}

	@Test
	public void flashChecksumCountsErasedBytes() {
		HexFileParser parser = parser(hexRecord(0, 0x0100, 0x01, 0x02) + hexRecord(1, 0), null);
		parser.parse();
		// 1+2 = 3 plus 0xFFFE erased bytes of 0xFF gives 0xFEFE05, compared in upper case.
		assertEquals(Long.toHexString(3 + (0x10000 - 2) * 0xFFL).toUpperCase(), parser.getMemory().getHexFlashSumVaule());
	}

	/** Runs MCU Configuration on a new C chip project; the action runs once the dialog is open. */
	private static void openMcuConfig(Consumer<Shell> action) throws Exception {
		// The handler is registered before execute because the command opens the dialog; the
		// project is deleted even if the command throws.
		TestUtil.whenOpen("MCU Configuration", action);
		IProject project = TestUtil.createChipProject("mcuTest", "com.cylano.chiponide.core.projectType.c");
		try {
			TestUtil.select(project);
			TestUtil.execute("com.cylano.chiponide.ui.commands.mcuConfig");
		} finally {
			project.delete(true, null);
		}
	}

	@Test
	public void configDialogTablesFromChipMemory() throws Exception {
		// The lambda cannot assign locals, so the counts go through an array and are checked after
		// openMcuConfig returns.
		final int[] rows = new int[2];
		openMcuConfig(shell -> {
			List<Table> tables = TestUtil.find(shell, Table.class);
			rows[0] = tables.get(0).getItemCount();
			rows[1] = tables.get(1).getItemCount();
			assertEquals("0x001FF000", tables.get(0).getItem(0).getText(0));
			assertEquals("0x00000400", tables.get(1).getItem(1).getText(1));
		});
		// There are 8 config rows from 0x1FF000, and 64 rows that start at 0x400 steps, spanning
		// 64 × 0x400 = 0x10000 bytes.
		assertEquals(8, rows[0]);
		assertEquals(64, rows[1]);
	}

	/** Clicks the setting cell of the row, picks the choice (-1 none) and presses Enter. */
	private static void editSetting(Table table, int row, int choice) {
		// A mouse-down a few pixels inside column 1 opens the table's CCombo editor there;
		// DefaultSelection on it then acts as Enter and commits the choice.
		Rectangle cell = table.getItem(row).getBounds(1);
		Event click = new Event();
		click.button = 1;
		click.x = cell.x + 5;
		click.y = cell.y + 2;
		table.notifyListeners(SWT.MouseDown, click);
		CCombo combo = TestUtil.find(table, CCombo.class).get(0);
		if (choice >= 0) {
			combo.select(choice);
		}
		combo.notifyListeners(SWT.DefaultSelection, new Event());
	}

	@Test
	public void unsetConfigByteKeptWhenNoChoiceMade() throws Exception {
		final String[] settings = new String[2];
		openMcuConfig(shell -> {
			Table table = TestUtil.find(shell, Table.class).get(0);
			// Row 1 is committed with no choice made, so its byte in column 2 must stay 0xFF.
			editSetting(table, 0, 1);
			editSetting(table, 1, -1);
			settings[0] = table.getItem(0).getText(1);
			settings[1] = table.getItem(1).getText(2);
		});
		assertEquals("B", settings[0]);
		assertEquals("0xFF", settings[1]);
	}
}
