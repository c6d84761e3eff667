/*
 * Works out how much RAM and flash a project's firmware uses and formats these figures for
 * utilization charts; it also supplies chip and project names and parses the built hex file into a
 * memory image. The constructor caches the project properties in copp and the active build
 * configuration name, falling back to "Release". The chart getters read the chip's total sizes as
 * hex from the configuration provider. They take used sizes from the stored Release or Debug
 * values in the properties and overwrite ramSizeUsed and flashSizeUsed with them.
 * refurbishFlashRamProgresChartValueOrg fills the same two fields by running kf32-size on the .elf
 * artifact, with TimeOutThread killing the tool if it runs longer than 3000 ms.
 */
package com.cylano.chiponide.ui.views;

import com.cylano.chiponide.core.paths.TaltaRexPath;
import com.cylano.chiponide.core.paths.SystemPathHelper;
import com.cylano.chiponide.core.paths.win32.SystemPathsWin32;
import com.cylano.chiponide.core.properties.TaltaRexProjectProperties;
import com.cylano.chiponide.core.properties.ProjectPropertyManager;
import com.cylano.chiponide.ui.util.TargetHexFileMonitorUtil;
import com.cylano.configbit.ui.configProvider.ConfigProviderRegister;
import com.cylano.configbit.ui.configProvider.IConfigProvider;
import com.cylano.hex.core.HexFileParser;
import com.cylano.hex.core.Memory;
import com.cylano.hex.core.util.IConfigurationProvider;
import com.cylano.util.provider.ConfigurationFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.NumberFormat;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.macros.BuildMacroException;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;

public class UtilizationViewerConfigurationFactory implements
		IUtilizationViewerConfigurationFactory {
	/**
	 * May be null; the constructor then returns early, leaving copp null, so the chip getters
	 * return empty strings.
	 */
	private IProject project;
	private TaltaRexProjectProperties copp;
	/**
	 * Compared case-insensitively by the chart getters to choose Release or Debug stored usage;
	 * any other configuration name leaves the used-size fields as they were.
	 */
	public String isDebugOrRelease = "Release";
	/**
	 * -1 means unknown and makes the chart getters return null.
	 */
	private int ramSizeUsed, flashSizeUsed;

	public UtilizationViewerConfigurationFactory(IProject project) {
		this.project = project;
		if (project == null)
			return;
		copp = getCOPP();
		// A missing build info or any exception keeps the default "Release", so chart getters
		// still pick a stored value.
		try {
			IManagedBuildInfo mbinfo = ManagedBuildManager
					.getBuildInfoLegacy(project);
			if (mbinfo != null) {
				isDebugOrRelease = mbinfo.getConfigurationName();
			} else {
				isDebugOrRelease = "Release";
			}
		} catch (Exception e) {
			isDebugOrRelease = "Release";
		}

	}

	@Override
	public TaltaRexProjectProperties getCOPP() {
		if (project == null)
			return null;
		return ProjectPropertyManager.getPropertyManager(project)
				.getProjectProperties();
	}

	public TaltaRexProjectProperties getCoppHave() {
		return this.copp;
	}

	public void setCopp(TaltaRexProjectProperties copp) {
		this.copp = copp;
	}

	public int getRamSizeUsed() {
		return ramSizeUsed;
	}

	public void setRamSizeUsed(int ramSizeUsed) {
		this.ramSizeUsed = ramSizeUsed;
	}

	public int getFlashSizeUsed() {
		return flashSizeUsed;
	}

	public void setFlashSizeUsed(int flashSizeUsed) {
		this.flashSizeUsed = flashSizeUsed;
	}

	@Override
	public String getchipName() {
		if (copp == null) {
			return "";
		}

		return copp.getchipName();
	}

	@Override
	public IConfigProvider getConfigProvider() {
		// Looked up by chip name, which is "" when copp is null.
		return ConfigProviderRegister.getProvider(getchipName());
	}

	public IConfigurationProvider getConfigurationProvider() {
		return ConfigurationFactory.getProvider(getchipName());
	}

	public IFile getBuildFile()

	{
		// Only an existing file is returned; otherwise the result is null, which getMemory relies
		// on.
		IFile file = TargetHexFileMonitorUtil
				.getBuildTargetFileFromProject(project);
		if (file == null) {
			return null;
		}
		if (file.exists())
			return file;
		else
			return null;
	}

	/**
	 * Sets ramSizeUsed and flashSizeUsed from the size tool's output. It prefers linker-symbol
	 * spans from UtilizationViewerSizeGetParse and falls back to the numeric row under the "text"
	 * header.
	 */
	public void refurbishFlashRamProgresChartValueOrg() {
		// Reset first so that every early return leaves the -1 unknown marker.
		ramSizeUsed = -1;
		flashSizeUsed = -1;
		IFile Fileelf = null;
		IManagedBuildInfo bi = ManagedBuildManager.getBuildInfo(project);
		if (bi == null)
			return;
		IConfiguration buildcfg = bi.getDefaultConfiguration();

		String cfgName = buildcfg.getName();

		IBuildMacroProvider provider = ManagedBuildManager
				.getBuildMacroProvider();
		IFile tmpFile;
		// get the elf file properties
		try {
			// The artifact base name macro is resolved in the configuration context, and the file
			// is looked up under a folder named after the configuration, e.g. Debug/app.elf.
			String buildArtifactName = provider
					.getMacro("BuildArtifactFileBaseName",
							IBuildMacroProvider.CONTEXT_CONFIGURATION,
							buildcfg, true).getStringValue();
			buildArtifactName = provider.resolveValue(buildArtifactName, "",
					" ", IBuildMacroProvider.CONTEXT_CONFIGURATION, buildcfg);
			String fileName = buildArtifactName + ".elf";
			tmpFile = project.getFile(cfgName + "/" + fileName);
			if (tmpFile == null || !tmpFile.exists()) {
				return;
			} else {
				Fileelf = tmpFile;
			}
		} catch (BuildMacroException e) {
			return;
		}

		if (Fileelf.exists()) {
			// Started before the tool runs so the 3000 ms limit counts from the launch.
			TimeOutThread tot = new TimeOutThread(System.currentTimeMillis(),
					3000);
			tot.start();
			// Both paths are quoted so that spaces in either path do not split the command.
			String commands = "\""
					+ SystemPathHelper.getPath(TaltaRexPath.CHIPONCC, false,
							project).toOSString()
					+ File.separator
					+ "kf32-size"
					+ "\"    \""
					+ Fileelf.getLocation().toOSString() + "\"";

			// syncExec blocks until run() completes, so the fields are final by the time of the
			// print and the stop flag below.
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					try {
						String[] command = null;
						// On Linux the quoted string goes through /bin/sh -c so the shell strips
						// the quotes; elsewhere it is passed as a single argument.
						if (Platform.getOS().equals("win32")) {
							command = new String[] { commands };
						} else if (Platform.getOS().equals("linux")) {
							command = new String[] { "/bin/sh", "-c", commands };
						} else {
							command = new String[] { commands };
						}

						Process process = Runtime.getRuntime().exec(command);
						InputStream is = process.getInputStream();
						BufferedReader br = new BufferedReader(
								new InputStreamReader(is));
						// Every line before the "text" header goes to the parser. If readLine
						// returns null, trim throws, and the loop ends with line set to null.
						String line = br.readLine().trim();
						// first get the "text data bss dec hex filename"
						UtilizationViewerSizeGetParse iVSP = new UtilizationViewerSizeGetParse();
						while (line != null) {
							if (line.length() > 1)
								System.out.println(Messages.UtilizationViewerConfigurationFactory_15+line);
							iVSP.ParseInputString(line);
							if (line.startsWith("text"))
								break;
							try {
								line = br.readLine().trim();
							} catch (Exception e1) {
								line = null;
							}
						}

						// The row after the header is split on non-word characters, e.g. "1024 256
						// 512 ..." gives 1024, 256, 512. That makes the RAM fallback 256+512=768
						// and the flash fallback 1024+256=1280.
						line = br.readLine().trim();
						String[] datas = line.split("\\W+");
						System.out.println(Messages.UtilizationViewerConfigurationFactory_14+line);
						// Parser results win; -1 from the parser means its symbols were missing,
						// so the column sums are used. Any exception in this block is swallowed,
						// leaving whatever was assigned so far.
						ramSizeUsed = iVSP.getRamUsed();
						if (ramSizeUsed == -1)
							ramSizeUsed = Integer.parseInt(datas[1])
									+ Integer.parseInt(datas[2]);
						flashSizeUsed = iVSP.getFlashUsed();
						if (flashSizeUsed == -1)
							flashSizeUsed = Integer.parseInt(datas[0])
									+ Integer.parseInt(datas[1]);
						br.close();
						is.close();
					} catch (Exception e1) {
					}
				}
			});
			// stop
			tot.setStop = true;
			System.out.print(Messages.UtilizationViewerConfigurationFactory_17+ flashSizeUsed + "$" + ramSizeUsed + "\r\n");
			// Set only by the watchdog after it has tried to kill the tool.
			if (tot.isWatchTimeOut) {
				System.out.print(Messages.UtilizationViewerConfigurationFactory_20+ commands);
			}
		}
	}

	/**
	 * Returns "total,used,percent,scaled". For example, a hex total of "2000" (8192) with 2048
	 * used gives a rate of 0.25 and "8192,2048,25.0%,30". It returns null when no provider exists,
	 * the size string is missing or empty, used is -1, or the total is 0.
	 */
	@Override
	public String getRamProgresChartValue() {
		double ramSizeRate = 0;
		int RAMSize = 0;
		try {
			if ((getConfigurationProvider().getRamsize() == null)
					|| getConfigurationProvider().getRamsize().equals("")) { //$NON-NLS-1$
				return null;
			} else {
				RAMSize = Integer.parseInt(getConfigurationProvider()
						.getRamsize(), 16);
			}
		} catch (NullPointerException e) {
			return null;
		}

		if (isDebugOrRelease.equalsIgnoreCase("Release")){
			// Used size comes from the stored project property, not from the size tool.
			ramSizeUsed = Integer.parseInt(getChipRealseRamUser());
		} else if (isDebugOrRelease.equalsIgnoreCase("Debug")) {
			ramSizeUsed = Integer.parseInt(getChipDebugRamUser());
		}
		if ((ramSizeUsed == -1) || (RAMSize == 0))
			return null;
		if (RAMSize > 0)
			ramSizeRate = (double) ramSizeUsed / RAMSize;
		else
			ramSizeRate = 0.0;
		return RAMSize + "," + ramSizeUsed + ","
				+ instanceNumberFormat().format(ramSizeRate) + ","
				+ (int) (ramSizeRate * 120);
	}

	/**
	 * Percent format fixed at one fraction digit (0.25 gives 25.0%, with symbols following the
	 * default locale).
	 */
	private NumberFormat instanceNumberFormat() {
		NumberFormat numFormat = NumberFormat.getPercentInstance();
		numFormat.setMaximumFractionDigits(1);
		numFormat.setMinimumFractionDigits(1);
		return numFormat;
	}

	/**
	 * Same scheme as the RAM value, using the flash size and the stored flash usage.
	 */
	@Override
	public String getFlashProgresChartValue() {
		int flashSize = 0;
		double flashSizeRate = 0.0;
		try {
			if ((getConfigurationProvider().getFlashsize() == null)
					|| getConfigurationProvider().getFlashsize().equals("")) { //$NON-NLS-1$
				return null;
			} else {
				flashSize = Integer.parseInt(getConfigurationProvider()
						.getFlashsize(), 16);
			}
		} catch (NullPointerException e) {
			return null;
		}
		if (isDebugOrRelease.equalsIgnoreCase("Release")){
			flashSizeUsed = Integer.parseInt(getChipRealseFlashUser());
		} else if (isDebugOrRelease.equalsIgnoreCase("Debug")) {
			flashSizeUsed = Integer.parseInt(getChipDebugFlashUser());
		}
		if ((flashSizeUsed == -1) || (flashSize == 0))
			return null;
		// For example, a total of 0x10000 (65536) with 16384 used gives 0.25, 25.0% and 30.
		flashSizeRate = (double) flashSizeUsed / flashSize;
		return flashSize + "," + flashSizeUsed + ","
				+ instanceNumberFormat().format(flashSizeRate) + ","
				+ (int) (flashSizeRate * 120);

	}

	/**
	 * There is no EEPROM figure; callers always receive null.
	 */
	@Override
	public String getEEpromChartValue() {
		return null;
	}

	/**
	 * Parses the existing build target file with the chip's configuration provider; returns null
	 * when no such file exists or its contents cannot be opened.
	 */
	public Memory getMemory() {
		InputStream is = null;
		try {
			if (getBuildFile() == null)
				return null;
			is = getBuildFile().getContents();
		} catch (CoreException e) {
			e.printStackTrace();
			return null;
		}
		HexFileParser parser = new HexFileParser(is, getConfigurationProvider());
		parser.parse();
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return parser.getMemory();
	}

	/**
	 * Watchdog: polls every 100 ms until setStop is set. Once the timeout is exceeded, it kills
	 * kf32-size by process name (pskill on win32, killall -9 on Linux), sets isWatchTimeOut and
	 * exits. The flags are volatile because the other thread writes and reads them.
	 */
	public class TimeOutThread extends Thread {
		long starttime, timeoutvalue;
		volatile boolean setStop;
		volatile boolean isWatchTimeOut;

		TimeOutThread(long stime, long timeout) {
			this.starttime = stime;
			this.timeoutvalue = timeout;
			this.setStop = false;
			this.isWatchTimeOut = false;
		}

		@Override
		public void run() {
			// Time out ,kill watch
			while (!setStop) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				// With starttime T and a 3000 ms timeout, the first poll after T+3000 triggers the
				// kill.
				if ((System.currentTimeMillis() - starttime) > timeoutvalue) {
					try {

						if (Platform.getOS().equals("win32")) {
							// kill the size tool with pskill
							String debugPath = SystemPathsWin32
									.getSystemPath(TaltaRexPath.TALTAREX_COMMON,
											null).toOSString();
							debugPath = debugPath
									+ "\\pskill.exe";

							String suspendCmds = "\"" + debugPath
									+ "\"  /accepteula -nobanner -t "
									+ "kf32-size.exe";
							Runtime.getRuntime().exec(suspendCmds );
						} else if (Platform.getOS().equals("linux")) {
							// kill the size tool with killall
							String[] shellCmds = new String[] { "/bin/sh", "-c",
									"killall -s 9 kf32-size" };

							Runtime.getRuntime().exec(shellCmds);
						}
						isWatchTimeOut = true;
						break;
					} catch (IOException ioException) {
						isWatchTimeOut = true;
						setStop = true;
					}
				}
			}
		}
	}

	@Override
	public String getprojectName() {
		if (project == null)
			return null;
		return project.getName();
	}

	@Override
	public String getprojectBuildName() {
		// "" when there is no project or no build info.
		if (project != null && ManagedBuildManager.getBuildInfoLegacy(project) != null)
			return ManagedBuildManager.getBuildInfoLegacy(project)
					.getConfigurationName();

		return "";
	}

	@Override
	public String getChipToolName() {
		if (copp == null) {
			return "";
		}

		return copp.getCompilerType();
	}

	@Override
	public String getChipRealseFlashUser() {
		// Release and Debug usages are read from project properties as strings; each getter
		// returns "" when copp is null.
		if (copp == null) {
			return "";
		}

		return copp.getfrFlashUsed();
	}

	@Override
	public String getChipRealseRamUser() {
		if (copp == null) {
			return "";
		}

		return copp.getfrRamUsed();
	}

	@Override
	public String getChipDebugFlashUser() {
		if (copp == null) {
			return "";
		}

		return copp.getfdFlashUsed();
	}

	@Override
	public String getChipDebugRamUser() {
		if (copp == null) {
			return "";
		}

		return copp.getfdRamUsed();
	}

}
