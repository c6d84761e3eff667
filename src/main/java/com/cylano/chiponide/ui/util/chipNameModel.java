/*
 * Tree node describing a chip entry with a name, type, parent name, child nodes, RAM and flash
 * size text, and a list of selectable tools with the chosen default.
 */
package com.cylano.chiponide.ui.util;

import java.util.List;

public class chipNameModel {
	private String name;
	private String type;
	private List<chipNameModel> childList;
	private String parent;
	private String[] tools;
	private int defaultselid;
	private String selelementtext;
	
	String ramSizeString;
    String flashSizeString;
	
	public String[] getElement() {
		return tools;
	}
	/**
	 * Picks the default tool: the first entry equal to defaultTool ignoring case, else the last
	 * entry. For example, tools A, B, C with default b give index 1 and text B, and with default x
	 * give index 2 and text C. Null or empty tools give index 0 and a single space.
	 */
	public void setElement(String[] tool,String defaultTool) {
		this.tools = tool;
		if (tool!=null &&tool.length>0) {
			defaultselid = tool.length-1;
			selelementtext = tool[defaultselid];
			for (int i = 0; i <tool.length; i++) {
				if (defaultTool.equalsIgnoreCase(tool[i])) {
					defaultselid = i;
					selelementtext = tool[defaultselid];
					break;
				}
			}
		}else {
			defaultselid = 0;
			this.selelementtext =" ";
		}
	}
	public int getDefaultselid() {
		return defaultselid;
	}
	public void setDefaultselid(int defaultselid) {
		this.defaultselid = defaultselid;
	}
	public String getSelelementtext() {
		return selelementtext;
	}
	public void setSelelementtext(String selelementtext) {
		this.selelementtext = selelementtext;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public List<chipNameModel> getChildList() {
		return childList;
	}
	public void setChildList(List<chipNameModel> childList) {
		this.childList = childList;
	}
	public String getParent() {
		return parent;
	}
	public void setParent(String parent) {
		this.parent = parent;
	}
	/**
	 * True only when the child list exists and holds at least one node.
	 */
	public boolean isHasChildren(){
		if(childList != null){
			if(childList.size() > 0){
				return true;
			}else{
				return false;
			}
			
		}else{
			return false;
		}
 
	}
	public String getRamString() {
		return ramSizeString;
	}
	public void setRamString(String ramString) {
		this.ramSizeString = ramString;
	}
	public String getFlashString() {
		return flashSizeString;
	}
	public void setFlashString(String flashString) {
		this.flashSizeString = flashString;
	}
}
