package stubs.programmer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Stand-in for the programmer device and its driver (a device is not rebuilt here): a simulated
 * programmer attached on one port. Settings (system properties): programmer.port, the port it
 * is attached on (empty: no programmer); programmer.others, the ports of other programmers,
 * listed but not attached (comma separated); programmer.serialports, other serial ports (comma
 * separated); programmer.version, its board, hardware and firmware version (hex, comma
 * separated, default 1,2,12); programmer.target, the chip on its target board (default
 * KF32F310DN-A). It keeps the flash image it is sent, so a read-back is real.
 */
public class ProgrammerDriver {
	/** the command code of programming, before the 8 voltage bits */
	public static final String PROGRAM = "0110101100000001";
	private static String openPort;
	private static boolean serialMode = true;
	private static int voltage;
	private static int resets;
	private static final TreeMap<Long, Integer> flash = new TreeMap<Long, Integer>();

	private static String attachedPort() {
		return System.getProperty("programmer.port", "");
	}

	public static List<String> serialPorts() {
		return addPorts(new ArrayList<String>(programmerPorts()), "programmer.serialports");
	}

	public static List<String> programmerPorts() {
		List<String> ports = new ArrayList<String>();
		if (!attachedPort().isEmpty()) {
			ports.add(attachedPort());
		}
		return addPorts(ports, "programmer.others");
	}

	private static List<String> addPorts(List<String> ports, String property) {
		for (String port : System.getProperty(property, "").split(",")) {
			if (!port.trim().isEmpty()) {
				ports.add(port.trim());
			}
		}
		return ports;
	}

	public static synchronized boolean open(String port) {
		if (port != null && !port.isEmpty() && port.equals(attachedPort())) {
			openPort = port;
			return true;
		}
		return false;
	}

	public static synchronized void close() {
		openPort = null;
	}

	private static void check() throws IOException {
		if (openPort == null || !openPort.equals(attachedPort())) {
			throw new IOException("No programmer connected");
		}
	}

	private static void checkAttached() throws IOException {
		if (attachedPort().isEmpty()) {
			throw new IOException("No programmer attached");
		}
	}

	/** Board, hardware version, firmware (old boards), 0, 0, firmware. */
	public static synchronized int[] readVersion() throws IOException {
		check();
		String[] v = System.getProperty("programmer.version", "1,2,12").split(",");
		int firmware = Integer.parseInt(v[2].trim(), 16);
		return new int[] { Integer.parseInt(v[0].trim(), 16), Integer.parseInt(v[1].trim(), 16), firmware, 0, 0, firmware };
	}

	/** Switches the target power at the voltage (volts x 10); 0 switches it off. */
	public static synchronized void setPower(int voltageX10) throws IOException {
		check();
		voltage = voltageX10;
	}

	/** The target voltage (volts x 10), 0 when off. */
	public static synchronized int getVoltage() {
		return voltage;
	}

	/** Resets the programmer; like exitSerial it needs no open port, only the programmer. */
	public static synchronized void reset() throws IOException {
		checkAttached();
		resets++;
	}

	public static synchronized int getResets() {
		return resets;
	}

	public static synchronized void exitSerial() throws IOException {
		checkAttached();
		serialMode = false;
	}

	public static synchronized boolean isSerialMode() {
		return serialMode;
	}

	public static boolean isOffline() {
		return attachedPort().isEmpty();
	}

	/** A 24 bit command: 16 bits of code, 8 bits of target voltage (volts x 10, 0 = none). */
	public static synchronized void command(String bits) throws IOException {
		check();
		if (!bits.matches("[01]{24}") || !bits.startsWith(PROGRAM)) {
			throw new IOException("Unknown command " + bits);
		}
		voltage = Integer.parseInt(bits.substring(16), 2);
	}

	public static synchronized String readChipId() throws IOException {
		check();
		return System.getProperty("programmer.target", "KF32F310DN-A");
	}

	public static synchronized void erase(long address, long length) throws IOException {
		check();
		flash.subMap(address, address + length).clear();
	}

	public static synchronized void write(long address, int[] data) throws IOException {
		check();
		for (int i = 0; i < data.length; i++) {
			flash.put(address + i, data[i] & 0xFF);
		}
	}

	/** Reads flash; erased bytes read 0xFF. */
	public static synchronized int[] read(long address, int length) throws IOException {
		check();
		int[] data = new int[length];
		for (int i = 0; i < length; i++) {
			Integer b = flash.get(address + i);
			data[i] = b == null ? 0xFF : b;
		}
		return data;
	}
}
