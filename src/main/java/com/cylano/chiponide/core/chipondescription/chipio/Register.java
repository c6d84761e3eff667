package com.cylano.chiponide.core.chipondescription.chipio;

import java.util.ArrayList;
import java.util.List;

import com.cylano.chiponide.core.chipondescription.IEntry;

/**
 * A register: name, address, reset value, description, and its bits (also IEntry rows).
 */
public class Register implements IEntry {
	private final String[] columns;
	private final List<IEntry> bits = new ArrayList<IEntry>();

	Register(String name, String address, String reset, String description) {
		columns = new String[] { name, address, reset, description };
	}

	public List<IEntry> getBits() {
		return bits;
	}

	@Override
	public String getColumnData(int column) {
		return column < columns.length ? columns[column] : "";
	}

	/** The name, which a double click inserts into the editor. */
	@Override
	public String toString() {
		return columns[0];
	}

	/** One bit of a register: name, bit position, description. */
	static class Bit implements IEntry {
		private final String name;
		private final String position;
		private final String description;

		Bit(String name, String position, String description) {
			this.name = name;
			this.position = position;
			this.description = description;
		}

		@Override
		public String getColumnData(int column) {
			switch (column) {
			case 0:
				return name;
			case 1:
				return "bit " + position;
			case 3:
				return description;
			default:
				return "";
			}
		}

		@Override
		public String toString() {
			return name;
		}
	}
}
