/*
 * Copies the first checksum value from a download result map into the two checksum fields of the
 * open program utilization component. It does nothing when there is no checksum or no live
 * component.
 */
package com.cylano.chiponide.ui.util;

import com.cylano.chiponide.ui.UiActivator;
import com.cylano.chiponide.ui.views.TaltarexProgramUtilizationComponent;
import com.cylano.chiponide.ui.views.TaltarexProgramUtilizationManager;
import com.cylano.hex.core.util.IConfigurationProvider;

import java.util.List;
import java.util.Map;

public class UpdateViewerProgramUtilization {
	  /** Shows the checksum read back after a download in the Program Utilization view, if open. */
	  public static void UpdateViewer(Map<String, List<?>> map,IConfigurationProvider provider) {
		  final List<?> checksum = map.get("checksum");
		  if (checksum == null || checksum.isEmpty()) {
			  return;
		  }
		  // syncExec runs the widget update on the UI thread and waits for it to finish.
		  UiActivator.getActiveDisplay().syncExec(() -> {
			  TaltarexProgramUtilizationComponent component = TaltarexProgramUtilizationManager.taltarexProgramUtilizationComponent;
			  if (component == null || component.getcheckSumValue().isDisposed()) {
				  return;
			  }
			  // Left-pads the value to 32 characters with zeros and splits it in halves, e.g. ABC
			  // becomes sixteen zeros, then thirteen zeros followed by ABC.
			  String check = String.format("%32s", checksum.get(0)).replace(' ', '0');
			  component.getcheckSumValue().setText(check.substring(0, 16));
			  component.getcheckSumValue1().setText(check.substring(16, 32));
		  });
	  }

}
