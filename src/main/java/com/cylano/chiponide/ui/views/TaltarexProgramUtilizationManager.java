/*
 * Keeps the program utilization panel in step with the current project's build: the RAM and flash
 * progress charts, the project, mode, chip and tool labels, a 32-character checksum split over two
 * labels, and the debug and protection displays. setModel must run first, because it builds the
 * configuration factory and memory that every other method reads. refreshFromFile and
 * refreshFromProject then decide whether the factory recomputes its chart values, and after a
 * build reported through TaltarexBuilder they save the used flash and RAM sizes into the project
 * properties and clear the builder's flag. They repaint through Refresh_View, which clears
 * canRefresh so that each setModel leads to one repaint. All state is static, so every manager
 * instance shares one component, factory, memory and model.
 */
package com.cylano.chiponide.ui.views;

import com.cylano.chiponide.core.properties.TaltaRexProjectProperties;
import com.cylano.chiponide.mbs.TaltarexBuilder;
import com.cylano.hex.core.Memory;
import com.cylano.util.ui.drawChart.RectangleData;
import com.cylano.util.ui.drawChart.RectanglePaintTool;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Composite;
import org.osgi.service.prefs.BackingStoreException;

public class TaltarexProgramUtilizationManager implements ITaltarexProgramUtilizationManager {

	protected static IProject project;
	/**
	 * Memory taken from the factory in setModel; gethexsumvaule reads the checksum from it, and it
	 * stays null until setModel runs.
	 */
	private static Memory memory;
	/**
	 * Gates the checksum labels in Refresh_View; it starts true.
	 */
	private static boolean isRefreshSUM = true;
	/**
	 * Set by either constructor; since it is static, the most recently constructed manager's
	 * component is the one all the static refresh methods draw on.
	 */
	public static TaltarexProgramUtilizationComponent taltarexProgramUtilizationComponent;
	/**
	 * Raised by setModel and cleared at the end of Refresh_View; both refresh methods repaint only
	 * while it is set.
	 */
	public static boolean canRefresh = false;
	private static TaltarexProgramUtilizationModel model = new TaltarexProgramUtilizationModel();
	/**
	 * Null until setModel; refreshFromFile, refreshFromProject, refreshChart and refreshMessage
	 * dereference it, so none of them may run before setModel.
	 */
	private static UtilizationViewerConfigurationFactory memoryFactory;

	public static UtilizationViewerConfigurationFactory getMemoryFactory() {
		return memoryFactory;
	}

	/*
	 ******************************************************************************
	 * the construction
	 */
	public TaltarexProgramUtilizationManager(Composite parent, int style) {
		// Creates the widget tree in the parent and passes it on to the other constructor, which
		// stores it in the shared static field.
		this(new TaltarexProgramUtilizationComponent(parent, style));
	}

	/*
	 ******************************************************************************
	 * the construction
	 */
	public TaltarexProgramUtilizationManager(
			TaltarexProgramUtilizationComponent taltarexProgramUtilizationComponent) {
		TaltarexProgramUtilizationManager.taltarexProgramUtilizationComponent = taltarexProgramUtilizationComponent;
	}

	/*
	 ******************************************************************************
	 * get the memory of the message
	 * 
	 * @see com.cylano.chiponide.ui.views.ITaltarexProgramUtilizationManager#refreshFromFile()
	 */
	@Override
	public void refreshFromFile() {
		// Both conditions use == on Strings, so they hold only when the factory returns the very
		// same objects stored in OldProject and OldConf; in that case the method does nothing
		// unless a build is pending.
		if ((OldProject == memoryFactory.getprojectName())
				&& (OldConf == memoryFactory.isDebugOrRelease)) {
			/* 若未重新编译则什么都不做 */
			if (!TaltarexBuilder.canRefresh) {
				return;
			}
			OldProject = memoryFactory.getprojectName();
			OldConf = memoryFactory.isDebugOrRelease;
		}
		/**************** The file is refreshed, that is not build ****************/
		String mode = memoryFactory.isDebugOrRelease;
		// Decides whether the factory recomputes its RAM and flash chart values from memory below.
		boolean isMath = false;
		// The builder message is split on ';' into the project name and the configuration. For
		// example "proj;Debug" gives mes[0] = "proj" and mes[1] = "Debug". A project named
		// mes[0] counts as a match.
		if (TaltarexBuilder.canRefresh) {
			String TaltarexBuilderMessage = TaltarexBuilder.canRefreshMessage;
			if (TaltarexBuilderMessage != null) {
				String mes[] = TaltarexBuilderMessage.split(";", 0);
				/* 是同一个工程 */
				if (memoryFactory.getprojectName().equals(mes[0])) {
					isMath = true;
				}
			}
		} else {
			/* 不是Release和Debug都算是刚导入的 */
			if (!mode.endsWith("Release") && !mode.endsWith("Debug")) {
				// A configuration name ending in neither "Release" nor "Debug" counts as a freshly
				// imported project, and here it is recomputed only while canRefresh is set, that
				// is, between setModel and the next repaint.
				if (canRefresh) {
					isMath = true;
				}
			}
		}
		/* 若是当前工程就把内存里面的東西刷新到ChipOn里面 */
		if (isMath) {
			memoryFactory.refurbishFlashRamProgresChartValueOrg();
		}
		/* 若是编译过的刷新一下文件 */
		if (TaltarexBuilder.canRefresh) {
			String TaltarexBuilderMessage = TaltarexBuilder.canRefreshMessage;
			// This second split expects canRefreshMessage to be non-null and, for a matching
			// project, to hold at least two fields, such as "proj;Release".
			String mes[] = TaltarexBuilderMessage.split(";", 0);
			if (memoryFactory.getprojectName().equals(mes[0])) {
				/* 将编译完的东西保存文件 */
				try {
					TaltaRexProjectProperties copp = memoryFactory
							.getCoppHave();
					// A Release build goes to the fr properties and a Debug build to the fd
					// properties, with case ignored; any other configuration writes nothing, but
					// save still runs.
					if (mes[1].equalsIgnoreCase("Release")) {
						copp.setfrFlashUsed(Integer.toString(memoryFactory
								.getFlashSizeUsed()));
						copp.setfrRamUsed(Integer.toString(memoryFactory
								.getRamSizeUsed()));
					} else if (mes[1].equalsIgnoreCase("Debug")) {
						copp.setfdFlashUsed(Integer.toString(memoryFactory
								.getFlashSizeUsed()));
						copp.setfdRamUsed(Integer.toString(memoryFactory
								.getRamSizeUsed()));
					}
					copp.save();
				} catch (BackingStoreException e) {
					// A failed save is only printed, and the builder flag below is still cleared.
					e.printStackTrace();
				}
			}
			// Clearing the flag makes a build's sizes get saved once; the next call with an
			// unchanged project and configuration returns at the top.
			TaltarexBuilder.canRefresh = false;
		}
		/**************************************************************************/
		if (canRefresh) {
			// Refresh_View clears canRefresh, so after one repaint nothing is redrawn again until
			// setModel runs anew.
			Refresh_View();
		}
	}

	/**
	 * Project name and configuration of an earlier refresh, compared by both refresh methods; both
	 * start empty.
	 */
	static String OldProject = "";
	static String OldConf = "";

	/*******************************************************************************
	 * Refresh the project according to the project selection
	 * 
	 * @see com.cylano.chiponide.ui.views.ITaltarexProgramUtilizationManager#refreshFromProject()
	 */
	@Override
	public void refreshFromProject() {
		// Follows the same steps as refreshFromFile, differing only in the imported-project case
		// below.
		if ((OldProject == memoryFactory.getprojectName())
				&& (OldConf == memoryFactory.isDebugOrRelease)) {
			/* 若未重新编译则什么都不做 */
			if (!TaltarexBuilder.canRefresh) {
				return;
			}
			OldProject = memoryFactory.getprojectName();
			OldConf = memoryFactory.isDebugOrRelease;
		}
		/***************** Refresh the project itself ***********************/
		String mode = memoryFactory.isDebugOrRelease;
		boolean isMath = false;
		if (TaltarexBuilder.canRefresh) {
			String TaltarexBuilderMessage = TaltarexBuilder.canRefreshMessage;
			if (TaltarexBuilderMessage != null) {
				String mes[] = TaltarexBuilderMessage.split(";", 0);
				/* 是同一个工程 */
				if (memoryFactory.getprojectName().equals(mes[0])) {
					isMath = true;
				}
			}
		} else {
			/* 不是Release和Debug都算是刚导入的 */
			if (!mode.endsWith("Release") && !mode.endsWith("Debug")) {
				// Unlike refreshFromFile, a configuration that is neither Release nor Debug is
				// recomputed whether or not canRefresh is set.
				isMath = true;
			}
		}
		/* 若是当前工程就把内存里面的東西刷新到ChipOn里面 */
		if (isMath) {
			memoryFactory.refurbishFlashRamProgresChartValueOrg();
		}
		/* 若是编译过的刷新一下文件 */
		if (TaltarexBuilder.canRefresh) {
			String TaltarexBuilderMessage = TaltarexBuilder.canRefreshMessage;
			String mes[] = TaltarexBuilderMessage.split(";", 0);
			if (memoryFactory.getprojectName().equals(mes[0])) {
				/* 将编译完的东西保存文件 */
				try {
					TaltaRexProjectProperties copp = memoryFactory
							.getCoppHave();
					if (mes[1].equalsIgnoreCase("Release")) {
						copp.setfrFlashUsed(Integer.toString(memoryFactory
								.getFlashSizeUsed()));
						copp.setfrRamUsed(Integer.toString(memoryFactory
								.getRamSizeUsed()));
					} else if (mes[1].equalsIgnoreCase("Debug")) {
						copp.setfdFlashUsed(Integer.toString(memoryFactory
								.getFlashSizeUsed()));
						copp.setfdRamUsed(Integer.toString(memoryFactory
								.getRamSizeUsed()));
					}
					copp.save();
				} catch (BackingStoreException e) {
					e.printStackTrace();
				}
			}
			TaltarexBuilder.canRefresh = false;
		}
		/**************************************************************************/
		if (canRefresh) {
			Refresh_View();
		}
	}

	/**************************************************************************
	 * 刷新控件
	 */
	private void Refresh_View() {
		// A disposed chip name label means the panel is gone; returning here leaves canRefresh
		// set.
		if ((taltarexProgramUtilizationComponent == null)
				|| (taltarexProgramUtilizationComponent.getChipNameLabel()
						.isDisposed())) {
			return;
		}
		/* 更新Lable的信息 */
		refreshMessage();
		if (isRefreshSUM) {
			String check = gethexsumvaule();
			/* 左侧补零到32位 */
			for (; check.length() < 32;) {
				// Left-pads to 32 characters so that the two 16-character halves always exist; for
				// example "1A2B" becomes 28 zeros followed by "1A2B", and a longer value shows
				// only its first 32 characters.
				check = "0" + check;
			}
			taltarexProgramUtilizationComponent.getcheckSumValue().setText(
					check.substring(0, 16));
			taltarexProgramUtilizationComponent.getcheckSumValue1().setText(
					check.substring(16, 32));
		}
		/* 0 ~ 100的进度条 */
		refreshChart();
		refreshModeProtect();
		// Cleared last, so a repaint that ends early at the disposal check is tried again on the
		// next refresh.
		canRefresh = false;
	}

	/**************************************************************************
	 * Update the graphics
	 */
	public static void refreshChart() {
		// A missing component makes this a no-op, as it may be called statically before any
		// manager is constructed.
		if (taltarexProgramUtilizationComponent == null) {
			return;
		}

		/* RAM使用量 */
		if (!taltarexProgramUtilizationComponent.getRamProgressChart()
				.isDisposed()) {
			// Chart and label are shown first and then hidden again when the factory has no value,
			// so a project without RAM data hides the bar.
			taltarexProgramUtilizationComponent.getRamProgressChart().setVisible(
					true);
			taltarexProgramUtilizationComponent.getRamlabel().setVisible(true);
			String RamProgresChartValue = memoryFactory
					.getRamProgresChartValue();
			if ((RamProgresChartValue == null)
					|| (RamProgresChartValue.length() == 0)) {
				taltarexProgramUtilizationComponent.getRamProgressChart()
						.setVisible(false);
				taltarexProgramUtilizationComponent.getRamlabel().setVisible(
						false);
			} else {
				taltarexProgramUtilizationComponent.getRamProgressChart()
						.update();
				// The value needs at least four comma-separated fields, and the fourth must parse
				// as an int. For example "32768,8192,25.0%,30" gives 32768 in total, 8192 used,
				// 25.0% and a bar of 30.
				String[] RamProgresChart = RamProgresChartValue.split(",");
				RectanglePaintTool RPT1 = new RectanglePaintTool();
				/**
				 * 第0个是总量，第1个是使用量，第2个是百分比，第3个是进度条长度
				 */
				RectangleData[] rectangles = RPT1.drawnRectangChart(
						RamProgresChart[0], RamProgresChart[1],
						RamProgresChart[2], Integer
								.parseInt(RamProgresChart[3]));
				taltarexProgramUtilizationComponent.getRamProgressChart()
						.setData("RectangleChart", rectangles);
				// paintControl redraws the chart from the rectangles just stored under
				// "RectangleChart"; it is called with null arguments, outside any paint event.
				taltarexProgramUtilizationComponent.getRamProgressChart()
						.paintControl(null, null);
			}
		}

		/* FLASH使用量 */
		if (!taltarexProgramUtilizationComponent.getFlashProgresChart()
				.isDisposed()) {
			taltarexProgramUtilizationComponent.getFlashLabel().setVisible(true);
			taltarexProgramUtilizationComponent.getFlashProgresChart()
					.setVisible(true);
			String FlashProgresChartValue = memoryFactory
					.getFlashProgresChartValue();
			if ((FlashProgresChartValue == null)
					|| (FlashProgresChartValue.length() == 0)) {
				taltarexProgramUtilizationComponent.getFlashLabel().setVisible(
						false);
				taltarexProgramUtilizationComponent.getFlashProgresChart()
						.setVisible(false);
			} else {
				// Uses the same four-field format as the RAM value: total, used, percentage and
				// bar length.
				String[] FlashProgresChart = FlashProgresChartValue.split(",");
				RectanglePaintTool RPT1 = new RectanglePaintTool();
				/**
				 * 第0个是总量，第1个是使用量，第2个是百分比，第3个是进度条长度
				 */
				RectangleData[] rectangles = RPT1.drawnRectangChart(
						FlashProgresChart[0], FlashProgresChart[1],
						FlashProgresChart[2], Integer
								.parseInt(FlashProgresChart[3]));
				taltarexProgramUtilizationComponent.getFlashProgresChart()
						.setData("RectangleChart", rectangles);
				taltarexProgramUtilizationComponent.getFlashProgresChart()
						.paintControl(null, null);
			}
		}
	}

	/**************************************************************************
	 * 显示Label上的信息
	 */
	public static void refreshMessage() {
		/* 項目 */
		String chipStrbuf = memoryFactory.getprojectName();
		// A null or empty name shows the dashed placeholder rather than a blank label.
		if (chipStrbuf == null || chipStrbuf.isEmpty()) {
			chipStrbuf = "---- ---- ---- ----";
		}
		taltarexProgramUtilizationComponent.getChipProjectNameLabel().setText(
				chipStrbuf);
		// Any exception in the later lookups puts the placeholder on the mode, chip and tool
		// labels, overwriting those already set; the project name label keeps its value.
		try {
			/* 编译方式 */
			chipStrbuf = memoryFactory.getprojectBuildName();
			if (chipStrbuf == null || chipStrbuf.isEmpty()) {
				chipStrbuf = "---- ---- ---- ----";
			}
			taltarexProgramUtilizationComponent.getChipProjectModeLabel().setText(
					chipStrbuf);
			/* 芯片 */
			chipStrbuf = memoryFactory.getchipName();
			if (chipStrbuf == null || chipStrbuf.isEmpty()) {
				chipStrbuf = "---- ---- ---- ----";
			}
			taltarexProgramUtilizationComponent.getChipNameLabel()
					.setText(chipStrbuf);
			/* 工具 */
			chipStrbuf = memoryFactory.getChipToolName();
			if (chipStrbuf == null || chipStrbuf.isEmpty()) {
				chipStrbuf = "---- ---- ---- ----";
			}
			taltarexProgramUtilizationComponent.getChipToolLabel()
					.setText(chipStrbuf);
		} catch (Exception e2) {
			chipStrbuf = "---- ---- ---- ----";
			taltarexProgramUtilizationComponent.getChipProjectModeLabel().setText(
					chipStrbuf);
			taltarexProgramUtilizationComponent.getChipNameLabel()
					.setText(chipStrbuf);
			taltarexProgramUtilizationComponent.getChipToolLabel()
					.setText(chipStrbuf);
		}
	}

	/**************************************************************************
	 * 获取checksum
	 * 
	 * @return
	 */
	public static String gethexsumvaule() {
		String sum = null;
		try {
			// A NullPointerException, as when setModel has not yet set memory, yields 32 dashes,
			// which fill both checksum labels exactly without padding.
			sum = memory.getHexFlashSumVaule();
		} catch (NullPointerException e) {
			sum = "--------------------------------";
		}
		return sum;
	}

	/**************************************************************************
	 * 显示下端和Debug上的信息
	 */
	public static void refreshModeProtect() {

		/* 防止发生空指针异常 */
		try {
			/* 显示Debug工具 */
			String strbug = memoryFactory.getCoppHave().getfDebugIspMode();
			// If a lookup throws, the exception is swallowed and the remaining updates are
			// skipped; a failure on the protection setting leaves the debug value already shown.
			taltarexProgramUtilizationComponent.ReFlushValue(strbug);
			/* 显示加密方式 */
			strbug = memoryFactory.getCoppHave().getfProtectSet();
			taltarexProgramUtilizationComponent.ReFlushMode(strbug);
		} catch (Exception e) {

		}

	}

	/*******************************************************************************
	 * Set the model manager
	 * 
	 * @see com.cylano.chiponide.ui.views.ITaltarexProgramUtilizationManager#setModel(com
	 *      .cylano.chiponide.ui.views.TaltarexProgramUtilizationModel)
	 */
	@Override
	public void setModel(TaltarexProgramUtilizationModel newModel) {
		// Raising canRefresh lets the next refresh call repaint; the factory and memory are
		// rebuilt for the new model's project, replacing those of any earlier model.
		canRefresh = true;
		model = newModel;
		memoryFactory = new UtilizationViewerConfigurationFactory(model
				.getProject());
		memory = memoryFactory.getMemory();
	}

	/**************************************************************************
	 * Return to the control
	 * 
	 * @return
	 * @see com.cylano.chiponide.ui.views.ITaltarexProgramUtilizationManager#getTaltarexProgramUtilizationComponent()
	 */
	@Override
	public TaltarexProgramUtilizationComponent getTaltarexProgramUtilizationComponent() {
		return taltarexProgramUtilizationComponent;
	}

	/**********************************************************************************
	 * 返回设置
	 * 
	 * @return
	 */
	public static TaltarexProgramUtilizationModel getTaltarexProgramUtilizationModel() {
		return model;
	}

}
