/*
 * Lets the user change the selected tool of a chip row in a tree through a read-only combo box. A
 * double-click runs doTreeClick, which uses the element and property stored by the viewer's last
 * canModify call. It installs the combo editor through allowModify and opens the editor while
 * editable is briefly true. getValue reports the combo index of the current text, and modify
 * stores the chosen option back on the model.
 */
package com.cylano.chiponide.ui.util;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Item;

public class TaltarexNameCellModifier implements ICellModifier 
{
	protected boolean editable;
	
	protected TreeViewer treeViewer;
	
	public TaltarexNameCellModifier(TreeViewer treeViewer){
		this.treeViewer = treeViewer;
		treeViewer.getTree().addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				doTreeClick();
			}
		});
	}
	
	/**
	 * Returns true only during doTreeClick's editElement call, so ordinary clicks never open an
	 * editor.
	 */
	public boolean canModify(Object element,String property) {
		this.element = element;
		this.property = property;
		
		if(editable) {
			return true;
		}
		
		return false;
	}

	/**
	 * 取出当前修改的值
	 */
	public Object getValue(Object element, String property) {
		int columnIndex = getColumnIndex(property);
		
		return getColumnValue(element, columnIndex);
	}

	/** 修改值之后会更新到属性 */
	public void modify(Object element, String property, Object value) {
		if(element instanceof Item) {
			element = ((Item) element).getData();
			}
			
			int columnIndex = getColumnIndex(property);

		doModify(element, columnIndex, value);
	}

	private int getColumnIndex(String property) {
		int columnIndex;
		columnIndex = UIUtil.getPropertyColumnIndex(treeViewer, property);
		return columnIndex;
	}
	
	protected Object element;
	protected String property;
	
	protected void doTreeClick() {
		if(element==null) {
			return;
		}
		
		int column = UIUtil.getPropertyColumnIndex(treeViewer, property);
			if(allowModify(element,column)) {
				editable = true;
					try {
						// editElement calls canModify, which succeeds only while editable is true;
						// the finally block resets the flag even if editing throws.
						treeViewer.editElement(element, column);
					} finally {
					editable = false;
				}
			}
	}
	
	public boolean allowModify(Object element,int columnIndex) 
	{
		if (element instanceof chipNameModel  ) {
			chipNameModel commData = (chipNameModel) element;
			
			CellEditor[] cellEditorsconfig = new CellEditor[3];
			cellEditorsconfig[0] = null;
			// The editor array is rebuilt for each edit so column 1 offers this row's own options;
			// columns 0 and 2 have no editor.
			cellEditorsconfig[1] = new ComboBoxCellEditor(treeViewer.getTree(), commData.getElement(), SWT.READ_ONLY);
			cellEditorsconfig[2] = null;
			treeViewer.setCellEditors(cellEditorsconfig);
			if(commData != null && columnIndex == 1)
				return true;
		}
		return false;

	}

	public void doModify(Object element, int columnIndex, Object value) {
		
		if(element instanceof chipNameModel) {
			chipNameModel commData = (chipNameModel)element;
			
			switch (columnIndex) {
			case 1:
				// value is the combo's selected index into getElement(); -1, no selection, changes
				// nothing.
				if ((Integer)value < 0)
					break;
				commData.setSelelementtext(commData.getElement()[(Integer)value]);
				commData.setDefaultselid((Integer)value);
				break;
			default:
				break;
			}
			// Refreshing redraws the tree so column 1 shows the newly chosen text.
			treeViewer.refresh();
	    }
	}

	public Object getColumnValue(Object element, int columnIndex)
	{
		if(element instanceof chipNameModel) {
			chipNameModel commData=  (chipNameModel)element;
			String restr;
			switch (columnIndex) {
			case 0:
				restr = commData.getName();
				return restr;
			case 1:
				// The combo needs an index, so the stored text is matched against the options
				// ignoring case; when nothing matches the result is -1.
				return getSelIndex(commData, commData.getSelelementtext());
			default:
				return null;
			}
		}

		return null;
		
	}
	
	public int getSelIndex(chipNameModel cm , String text)
	{
		for(int i=0;i<cm.getElement().length;i++)
		{
			if (cm.getElement()[i].equalsIgnoreCase(text)) return i;
		}
		return -1;
	}

}
