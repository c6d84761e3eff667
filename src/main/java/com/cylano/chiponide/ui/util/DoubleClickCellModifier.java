/*
 * Makes table or tree cells editable only by double-click. canModify records the element and
 * property the viewer asks about and returns the editable flag. The double-click hooks raise that
 * flag only around editElement, so a plain click never opens an editor. The hooks also depend on
 * canModify having recorded a cell first. Subclasses supply the column values, the write-back and
 * the allowModify check.
 */
package com.cylano.chiponide.ui.util;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Item;

public abstract class DoubleClickCellModifier extends AbstractMouseCellModifier{

	public DoubleClickCellModifier(TableViewer tableViewer){
		super(tableViewer);
	}
	
	public DoubleClickCellModifier(TreeViewer treeViewer){
		super(treeViewer);
	}

	@Override
	public Object getValue(Object element, String property){
		int columnIndex = getColumnIndex(property);
		return getColumnValue(element, columnIndex);
	}

	
	@Override
	public boolean canModify(Object element, String property){
		this.element = element;
		this.property = property;
		
		if(editable){
			return true;
		}
		
		return false;
	}
	
	@Override
	public void modify(Object element, String property, Object value){
		// JFace can hand modify the table or tree Item rather than the model element, so the model
		// is taken from the item's data before doModify sees it.
		if(element instanceof Item){
			element = ((Item)element).getData();
		}
		int columnIndex = getColumnIndex(property);
		
		doModify(element, columnIndex, value);
	}
	
	private int getColumnIndex(String property){
		int columnIndex;
		if(tableViewer != null){
			columnIndex = UIUtil.getPropertyColumnIndex(tableViewer, property);
		} else {
			columnIndex = UIUtil.getPropertyColumnIndex(treeViewer, property);
		}
		
		return columnIndex;
	}

	@Override
	public abstract Object getColumnValue(Object element, int columnIndex);
	
	@Override
	public abstract void doModify(Object element, int columnIndex, Object value);

	@Override
	protected void doTableDoubleClick(){
		// Nothing has been recorded when canModify has not yet been called, so there is no cell to
		// edit.
		if(element == null) return;
		int column = UIUtil.getPropertyColumnIndex(tableViewer, property);
		
		if(allowModify(element, column)){
			editable = true;
			// editElement asks canModify, which now returns true and opens the editor; the finally
			// lowers the flag even if that call throws, so later clicks stay read-only.
			try{
				tableViewer.editElement(element, column);
			} finally {
				editable = false;
			}
		}
	}
	
	
	@Override
	protected void doTreeDoubleClick(){
		
		if(element == null) return;
		int column = UIUtil.getPropertyColumnIndex(treeViewer, property);
		
		if(allowModify(element, column)){
			editable = true;
			try{
				treeViewer.editElement(element, column);
			} finally {
				editable = false;
			}
		}
	}
	
	@Override
	public abstract boolean allowModify(Object element, int columnIndex);
}
