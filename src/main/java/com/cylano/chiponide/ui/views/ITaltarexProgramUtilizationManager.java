/*
 * Contract to refresh the utilization display from a generated file or from project data, set its
 * model, and expose its component.
 */
package com.cylano.chiponide.ui.views;

public interface ITaltarexProgramUtilizationManager {

	/*使用项目生成文件刷新界面信息*/
	public void refreshFromFile();
	
	/*使用项目信息刷新界面信息*/
	public void refreshFromProject();

	public void setModel(TaltarexProgramUtilizationModel taltarexProgramUtilizationModel);
	
	public TaltarexProgramUtilizationComponent getTaltarexProgramUtilizationComponent();
	
}
