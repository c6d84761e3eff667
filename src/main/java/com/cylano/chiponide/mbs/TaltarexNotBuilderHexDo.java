package com.cylano.chiponide.mbs;

import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.resources.IProject;

import com.cylano.chiponide.core.properties.ProjectPropertyManager;
import com.cylano.chiponide.core.properties.TaltaRexProjectProperties;
import com.cylano.hex.core.HexFileParser;
import com.cylano.hex.core.util.IConfigurationProvider;
import com.cylano.util.provider.ConfigurationFactory;

/**
 * Puts the project's ISP and protection codes into a built hex file without a new build: the
 * file is read, the codes are set at the chip's config address (ISP code, then protection code,
 * 4 bytes each, in the order of their text) and the file is written again.
 */
public class TaltarexNotBuilderHexDo {
	public static void addHexMessage(IProject project, String hexPath, boolean withCodes) throws IOException {
		TaltaRexProjectProperties props = ProjectPropertyManager.getPropertyManager(project).getProjectProperties();
		IConfigurationProvider provider = ConfigurationFactory.getProvider(props.getchipName());
		TreeMap<Long, Integer> bytes;
		try (InputStream in = new FileInputStream(hexPath)) {
			HexFileParser parser = new HexFileParser(in, provider);
			parser.parse();
			bytes = parser.getMemory().getBytes();
		}
		if (withCodes) {
			long address = Long.parseLong(provider.getConfigAddress(), 16);
			String codes = props.getfDebugIspMode() + props.getfProtectSet();
			for (int i = 0; i < codes.length() / 2; i++) {
				bytes.put(address + i, Integer.parseInt(codes.substring(2 * i, 2 * i + 2), 16));
			}
		}
		try (Writer out = new FileWriter(hexPath)) {
			long segment = -1;
			long start = -1;
			StringBuilder data = new StringBuilder();
			for (Map.Entry<Long, Integer> entry : bytes.entrySet()) {
				long address = entry.getKey();
				if (data.length() == 32 || start + data.length() / 2 != address || address >> 16 != segment) {
					writeRecord(out, start, 0, data);
					if (address >> 16 != segment) {
						segment = address >> 16;
						writeRecord(out, 0, 4, new StringBuilder(String.format("%04X", segment)));
					}
					start = address;
				}
				data.append(String.format("%02X", entry.getValue()));
			}
			writeRecord(out, start, 0, data);
			out.write(":00000001FF\n");
		}
	}

	/** Writes a record of the given type with the data (hex text), if there is any, and empties data. */
	private static void writeRecord(Writer out, long address, int type, StringBuilder data) throws IOException {
		if (data.length() == 0) {
			return;
		}
		String record = String.format("%02X%04X%02X", data.length() / 2, address & 0xFFFF, type) + data;
		data.setLength(0);
		int sum = 0;
		for (int i = 0; i < record.length(); i += 2) {
			sum += Integer.parseInt(record.substring(i, i + 2), 16);
		}
		out.write(":" + record + String.format("%02X", -sum & 0xFF) + "\n");
	}
}
