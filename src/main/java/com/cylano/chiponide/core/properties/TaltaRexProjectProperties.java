/*
 * Holds one project's chip and tool settings as strings, loaded from the project preference node
 * at construction and written back by save. Reads go through get, which uses the loaded or set
 * value first, then a chip and compiler derived from the catalogue, then the fixed DEFAULTS table;
 * the typed getters parse that text. Setters change only the in-memory map, and nothing reaches
 * the preference node until save, which writes just the keys whose values differ from the snapshot
 * taken at load or at the last save. With a null project, as in getDefaultProperties, nothing is
 * loaded and every read comes from the fallbacks.
 */
package com.cylano.chiponide.core.properties;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

import com.cylano.util.provider.ConfigurationFactory;

/**
 * The chip, compiler, debug, download and utilization settings of a project, kept in its project
 * preferences (node com.cylano.chiponide.core). Changes are held until save(), which writes only
 * the values changed through this object, so other writers' changes are kept.
 */
public class TaltaRexProjectProperties {
	/**
	 * Preference node name under the project scope; save opens the same node again.
	 */
	public static final String NODE = "com.cylano.chiponide.core";
	/**
	 * Fallbacks for keys that get finds neither among the stored values nor among the
	 * catalogue-derived keys; a key missing here too reads as null, and a typed getter then fails
	 * to parse it.
	 */
	private static final Map<String, String> DEFAULTS = new HashMap<String, String>();
	static {
		DEFAULTS.put("FdebugRunMode", "0");
		DEFAULTS.put("fDebugSpeed", "2");
		DEFAULTS.put("fDebugMainTimeout", "20");
		DEFAULTS.put("fDebugStepInTimeout", "1");
		DEFAULTS.put("fDebugStepPassTimeout", "1");
		DEFAULTS.put("fDebugStepOutTimeout", "2");
		DEFAULTS.put("fParseStackMode", "0");
		DEFAULTS.put("fChipPower", "5.0");
		// The ISP and protection codes are 8 hex digits each, which TaltarexNotBuilderHexDo splits
		// into 4 bytes in text order.
		DEFAULTS.put("fDebugIspMode", "FFFFFFFF");
		DEFAULTS.put("fProtectSet", "5A5AA5A5");
		// The four utilization values default to -1 and are kept as text.
		DEFAULTS.put("frFlashUsed", "-1");
		DEFAULTS.put("frRamUsed", "-1");
		DEFAULTS.put("fdFlashUsed", "-1");
		DEFAULTS.put("fdRamUsed", "-1");
		DEFAULTS.put("Fdiffdownload_yes", "true");
		// Five download regions, 0 to 4, each with a type, address, length and enable flag; only
		// region 0, typed All Flash, is enabled by default.
		DEFAULTS.put("Fdiffdownload0_type", "All Flash");
		// Addresses and lengths are decimal text, because their getters use Long.parseLong.
		DEFAULTS.put("Fdiffdownload0_address", "0");
		DEFAULTS.put("Fdiffdownload0_length", "0");
		DEFAULTS.put("Fdiffdownload0_enable", "true");
		DEFAULTS.put("Fdiffdownload1_type", "Region 1");
		DEFAULTS.put("Fdiffdownload1_address", "0");
		DEFAULTS.put("Fdiffdownload1_length", "0");
		DEFAULTS.put("Fdiffdownload1_enable", "false");
		DEFAULTS.put("Fdiffdownload2_type", "Region 2");
		DEFAULTS.put("Fdiffdownload2_address", "0");
		DEFAULTS.put("Fdiffdownload2_length", "0");
		DEFAULTS.put("Fdiffdownload2_enable", "false");
		DEFAULTS.put("Fdiffdownload3_type", "Region 3");
		DEFAULTS.put("Fdiffdownload3_address", "0");
		DEFAULTS.put("Fdiffdownload3_length", "0");
		DEFAULTS.put("Fdiffdownload3_enable", "false");
		DEFAULTS.put("Fdiffdownload4_type", "Region 4");
		DEFAULTS.put("Fdiffdownload4_address", "0");
		DEFAULTS.put("Fdiffdownload4_length", "0");
		DEFAULTS.put("Fdiffdownload4_enable", "false");
	}
	/**
	 * Null for the defaults object.
	 */
	private final IProject project;
	/**
	 * Current values: the loaded entries plus anything set since.
	 */
	private final Map<String, String> values = new HashMap<String, String>();
	/**
	 * Snapshot of values as of the load or the last save; save compares against it to find the
	 * changes.
	 */
	private final Map<String, String> saved = new HashMap<String, String>();

	TaltaRexProjectProperties(IProject project) {
		this.project = project;
		if (project != null) {
			// Every key of the node is copied, including keys that have no accessor here.
			Preferences node = new ProjectScope(project).getNode(NODE);
			try {
				for (String key : node.keys()) {
					values.put(key, node.get(key, null));
				}
			} catch (BackingStoreException e) {
				e.printStackTrace();
			}
			// The snapshot is taken after loading, so loaded values count as unchanged and save
			// does not rewrite them.
			saved.putAll(values);
		}
	}

	/**
	 * Resolution order: a stored or set value; then, for chipName, the first chip of the first
	 * catalogue type; for CompilerType, the first comma-separated tool of that chip; and otherwise
	 * DEFAULTS.
	 */
	private String get(String key) {
		String value = values.get(key);
		if (value != null) {
			return value;
		}
		// the default chip is the catalogue's first one, with its first tool
		List<String> types = ConfigurationFactory.getchipTypeList();
		// The catalogue is read before the key is checked, so any read of an unset key needs at
		// least one type with one chip in the catalogue.
		String chip = ConfigurationFactory.getTypeAndNameMap().get(types.get(0)).get(0);
		if (key.equals("chipName")) {
			return chip;
		}
		if (key.equals("CompilerType")) {
			// Example: if the tool map gives "toolA,toolB" for the chip, the compiler type is
			// "toolA".
			return ConfigurationFactory.getNameAndToolMap().get(chip).split(",")[0];
		}
		return DEFAULTS.get(key);
	}

	public void save() throws BackingStoreException {
		// save needs a real project; the values map never holds null, because every setter stores
		// String.valueOf.
		Preferences node = new ProjectScope(project).getNode(NODE);
		for (Map.Entry<String, String> entry : values.entrySet()) {
			// Example: fDebugSpeed was loaded as 2 and later set to 3, and fChipPower was left
			// alone; only fDebugSpeed is put, so a change another writer made to fChipPower in the
			// node meanwhile is kept.
			if (!entry.getValue().equals(saved.get(entry.getKey()))) {
				node.put(entry.getKey(), entry.getValue());
			}
		}
		// flush persists the node; if it throws, saved is not updated, so the next save writes the
		// same changes again.
		node.flush();
		saved.putAll(values);
	}

	public String getchipName() {
		return get("chipName");
	}

	public void setchipName(String value) {
		// String.valueOf turns a null name into the text "null" instead of clearing the key.
		values.put("chipName", String.valueOf(value));
	}

	public String getCompilerType() {
		return get("CompilerType");
	}

	public void setCompilerType(String value) {
		values.put("CompilerType", String.valueOf(value));
	}

	public int getFdebugRunMode() {
		// Integer.parseInt throws NumberFormatException when the stored text isn't a decimal int;
		// the default is 0.
		return Integer.parseInt(get("FdebugRunMode"));
	}

	public void setFdebugRunMode(int value) {
		values.put("FdebugRunMode", String.valueOf(value));
	}

	/**
	 * The debug speed and the timeouts are stored and returned as text, without parsing.
	 */
	public String getfDebugSpeed() {
		return get("fDebugSpeed");
	}

	public void setfDebugSpeed(String value) {
		values.put("fDebugSpeed", String.valueOf(value));
	}

	public String getfDebugMainTimeout() {
		return get("fDebugMainTimeout");
	}

	public void setfDebugMainTimeout(String value) {
		values.put("fDebugMainTimeout", String.valueOf(value));
	}

	public String getfDebugStepInTimeout() {
		return get("fDebugStepInTimeout");
	}

	public void setfDebugStepInTimeout(String value) {
		values.put("fDebugStepInTimeout", String.valueOf(value));
	}

	public String getfDebugStepPassTimeout() {
		return get("fDebugStepPassTimeout");
	}

	public void setfDebugStepPassTimeout(String value) {
		values.put("fDebugStepPassTimeout", String.valueOf(value));
	}

	public String getfDebugStepOutTimeout() {
		return get("fDebugStepOutTimeout");
	}

	public void setfDebugStepOutTimeout(String value) {
		values.put("fDebugStepOutTimeout", String.valueOf(value));
	}

	public int getfParseStackMode() {
		return Integer.parseInt(get("fParseStackMode"));
	}

	public void setfParseStackMode(int value) {
		values.put("fParseStackMode", String.valueOf(value));
	}

	/**
	 * There is only a getter, so this value comes from the node or from its default of 5.0.
	 */
	public String getfChipPower() {
		return get("fChipPower");
	}

	/**
	 * TaltarexNotBuilderHexDo joins this value with getfProtectSet into 16 hex digits.
	 */
	public String getfDebugIspMode() {
		return get("fDebugIspMode");
	}

	public void setfDebugIspMode(String value) {
		values.put("fDebugIspMode", String.valueOf(value));
	}

	public String getfProtectSet() {
		return get("fProtectSet");
	}

	public void setfProtectSet(String value) {
		values.put("fProtectSet", String.valueOf(value));
	}

	/**
	 * The utilization values are stored as text, with -1 as their default.
	 */
	public String getfrFlashUsed() {
		return get("frFlashUsed");
	}

	public void setfrFlashUsed(String value) {
		values.put("frFlashUsed", String.valueOf(value));
	}

	public String getfrRamUsed() {
		return get("frRamUsed");
	}

	public void setfrRamUsed(String value) {
		values.put("frRamUsed", String.valueOf(value));
	}

	public String getfdFlashUsed() {
		return get("fdFlashUsed");
	}

	public void setfdFlashUsed(String value) {
		values.put("fdFlashUsed", String.valueOf(value));
	}

	public String getfdRamUsed() {
		return get("fdRamUsed");
	}

	public void setfdRamUsed(String value) {
		values.put("fdRamUsed", String.valueOf(value));
	}

	/**
	 * There is only a setter here; save writes the value like any other.
	 */
	public void setFdiffdownload_yes(boolean value) {
		values.put("Fdiffdownload_yes", String.valueOf(value));
	}

	public String getFdiffdownload0_type() {
		return get("Fdiffdownload0_type");
	}

	public void setFdiffdownload0_type(String value) {
		values.put("Fdiffdownload0_type", String.valueOf(value));
	}

	/**
	 * Long.parseLong reads decimal text, so an address stored as hex text would throw.
	 */
	public long getFdiffdownload0_address() {
		return Long.parseLong(get("Fdiffdownload0_address"));
	}

	public void setFdiffdownload0_address(long value) {
		values.put("Fdiffdownload0_address", String.valueOf(value));
	}

	public long getFdiffdownload0_length() {
		return Long.parseLong(get("Fdiffdownload0_length"));
	}

	public void setFdiffdownload0_length(long value) {
		values.put("Fdiffdownload0_length", String.valueOf(value));
	}

	/**
	 * Boolean.parseBoolean gives true only for "true" in any letter case, so any other text reads
	 * as false instead of failing.
	 */
	public boolean isFdiffdownload0_enable() {
		return Boolean.parseBoolean(get("Fdiffdownload0_enable"));
	}

	public void setFdiffdownload0_enable(boolean value) {
		values.put("Fdiffdownload0_enable", String.valueOf(value));
	}

	/**
	 * Regions 1 to 4 repeat the pattern of region 0, each with its own keys.
	 */
	public String getFdiffdownload1_type() {
		return get("Fdiffdownload1_type");
	}

	public void setFdiffdownload1_type(String value) {
		values.put("Fdiffdownload1_type", String.valueOf(value));
	}

	public long getFdiffdownload1_address() {
		return Long.parseLong(get("Fdiffdownload1_address"));
	}

	public void setFdiffdownload1_address(long value) {
		values.put("Fdiffdownload1_address", String.valueOf(value));
	}

	public long getFdiffdownload1_length() {
		return Long.parseLong(get("Fdiffdownload1_length"));
	}

	public void setFdiffdownload1_length(long value) {
		values.put("Fdiffdownload1_length", String.valueOf(value));
	}

	public boolean isFdiffdownload1_enable() {
		return Boolean.parseBoolean(get("Fdiffdownload1_enable"));
	}

	public void setFdiffdownload1_enable(boolean value) {
		values.put("Fdiffdownload1_enable", String.valueOf(value));
	}

	public String getFdiffdownload2_type() {
		return get("Fdiffdownload2_type");
	}

	public void setFdiffdownload2_type(String value) {
		values.put("Fdiffdownload2_type", String.valueOf(value));
	}

	public long getFdiffdownload2_address() {
		return Long.parseLong(get("Fdiffdownload2_address"));
	}

	public void setFdiffdownload2_address(long value) {
		values.put("Fdiffdownload2_address", String.valueOf(value));
	}

	public long getFdiffdownload2_length() {
		return Long.parseLong(get("Fdiffdownload2_length"));
	}

	public void setFdiffdownload2_length(long value) {
		values.put("Fdiffdownload2_length", String.valueOf(value));
	}

	public boolean isFdiffdownload2_enable() {
		return Boolean.parseBoolean(get("Fdiffdownload2_enable"));
	}

	public void setFdiffdownload2_enable(boolean value) {
		values.put("Fdiffdownload2_enable", String.valueOf(value));
	}

	public String getFdiffdownload3_type() {
		return get("Fdiffdownload3_type");
	}

	public void setFdiffdownload3_type(String value) {
		values.put("Fdiffdownload3_type", String.valueOf(value));
	}

	public long getFdiffdownload3_address() {
		return Long.parseLong(get("Fdiffdownload3_address"));
	}

	public void setFdiffdownload3_address(long value) {
		values.put("Fdiffdownload3_address", String.valueOf(value));
	}

	public long getFdiffdownload3_length() {
		return Long.parseLong(get("Fdiffdownload3_length"));
	}

	public void setFdiffdownload3_length(long value) {
		values.put("Fdiffdownload3_length", String.valueOf(value));
	}

	public boolean isFdiffdownload3_enable() {
		return Boolean.parseBoolean(get("Fdiffdownload3_enable"));
	}

	public void setFdiffdownload3_enable(boolean value) {
		values.put("Fdiffdownload3_enable", String.valueOf(value));
	}

	public String getFdiffdownload4_type() {
		return get("Fdiffdownload4_type");
	}

	public void setFdiffdownload4_type(String value) {
		values.put("Fdiffdownload4_type", String.valueOf(value));
	}

	public long getFdiffdownload4_address() {
		return Long.parseLong(get("Fdiffdownload4_address"));
	}

	public void setFdiffdownload4_address(long value) {
		values.put("Fdiffdownload4_address", String.valueOf(value));
	}

	public long getFdiffdownload4_length() {
		return Long.parseLong(get("Fdiffdownload4_length"));
	}

	public void setFdiffdownload4_length(long value) {
		values.put("Fdiffdownload4_length", String.valueOf(value));
	}

	public boolean isFdiffdownload4_enable() {
		return Boolean.parseBoolean(get("Fdiffdownload4_enable"));
	}

	public void setFdiffdownload4_enable(boolean value) {
		values.put("Fdiffdownload4_enable", String.valueOf(value));
	}
}
