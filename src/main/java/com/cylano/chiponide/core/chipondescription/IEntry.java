package com.cylano.chiponide.core.chipondescription;

/**
 * A row of a register tree: a register or one of its bits.
 */
public interface IEntry {
	String getColumnData(int column);
}
