/*
 * Read-only source of strings describing a project, its build, tool and chip, release and debug
 * flash and RAM values, and flash, RAM and EEPROM chart values, plus a config provider and project
 * properties.
 */
package com.cylano.chiponide.ui.views;

import com.cylano.chiponide.core.properties.TaltaRexProjectProperties;
import com.cylano.configbit.ui.configProvider.IConfigProvider;

public interface IUtilizationViewerConfigurationFactory {

	public String getprojectName();
	
	public String getprojectBuildName();
	
	public String getChipToolName();
	
	public String getChipRealseFlashUser();

	public String getChipRealseRamUser();

	public String getChipDebugFlashUser();

	public String getChipDebugRamUser();
	
	public String getchipName();

	public String getFlashProgresChartValue();
	public String getRamProgresChartValue();
	public String getEEpromChartValue();
	
	public IConfigProvider getConfigProvider();
	
	public TaltaRexProjectProperties getCOPP();
	
}
