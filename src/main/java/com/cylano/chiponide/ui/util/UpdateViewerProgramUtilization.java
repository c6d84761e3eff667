package com.cylano.chiponide.ui.util;

import com.cylano.hex.core.util.IConfigurationProvider;

import java.util.List;
import java.util.Map;

public class UpdateViewerProgramUtilization {
	  public static void UpdateViewer(Map<String, List<?>> map,IConfigurationProvider provider) {
	  }

}
