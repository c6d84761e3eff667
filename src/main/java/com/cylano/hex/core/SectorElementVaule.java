package com.cylano.hex.core;

/**
 * One flash sector (element) of the chip: its number, start address and size, and whether it may
 * be read and written.
 */
public class SectorElementVaule {
	private final int number;
	private final long address;
	private final long size;
	private boolean isCanRead = true;
	private boolean isCanWrite = true;

	public SectorElementVaule(int number, long address, long size) {
		this.number = number;
		this.address = address;
		this.size = size;
	}

	public int getNumber() {
		return number;
	}

	public long getAddress() {
		return address;
	}

	public String getAddressHexValue() {
		return String.format("0x%08X", address);
	}

	public long getSize() {
		return size;
	}

	public boolean isCanRead() {
		return isCanRead;
	}

	public void setIsCanRead(boolean isCanRead) {
		this.isCanRead = isCanRead;
	}

	public boolean isCanWrite() {
		return isCanWrite;
	}

	public void setIsCanWrite(boolean isCanWrite) {
		this.isCanWrite = isCanWrite;
	}
}
