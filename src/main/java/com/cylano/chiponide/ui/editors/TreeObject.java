package com.cylano.chiponide.ui.editors;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the label and segment tree of an assembler file, which colouring and jumps use: its
 * text, its data (the Position of its line) and children.
 */
public class TreeObject {
	private final String name;
	private final Object data;
	private final List<TreeObject> children = new ArrayList<TreeObject>();

	public TreeObject(String name, Object data) {
		this.name = name;
		this.data = data;
	}

	public void addChild(TreeObject child) {
		children.add(child);
	}

	public Object[] getChildren() {
		return children.toArray();
	}

	public Object getData() {
		return data;
	}

	@Override
	public String toString() {
		return name;
	}
}
