package com.cylano.hex.core;

/**
 * One download region: its row number, type text, start address and length in bytes, and
 * whether it is written.
 */
public class DownLoad_ElementVaule {
	private final int numVaule;
	private final String type;
	private long address;
	private long length;
	private boolean iswrite;

	public DownLoad_ElementVaule(int numVaule, String type, long address, long length, boolean iswrite) {
		this.numVaule = numVaule;
		this.type = type;
		this.address = address;
		this.length = length;
		this.iswrite = iswrite;
	}

	public int getNumVaule() {
		return numVaule;
	}

	public String getType() {
		return type;
	}

	public long getAddress() {
		return address;
	}

	public void setAddress(long address) {
		this.address = address;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public boolean isIswrite() {
		return iswrite;
	}

	public void setIswrite(boolean iswrite) {
		this.iswrite = iswrite;
	}
}
