/*
 * Decides whether one element stays visible in a table or tree viewer. With a table label provider
 * it tries each column text and accepts on the first match. When a column misses and the element
 * is a chipNameModel with children, it also tests the child names. Single-label providers are
 * tested once, and other providers reject the element.
 */
package com.cylano.chiponide.ui.util;

import java.util.List;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;

class FilteredTreeUtil {

	public static boolean isMatch(Viewer viewer, Object element, org.eclipse.core.text.StringMatcher matcher){
		if(matcher == null) return true;
		
		IBaseLabelProvider lp = null;
		int length = 0;
		if(viewer instanceof TableViewer){
			TableViewer tv = (TableViewer)viewer;
			lp = tv.getLabelProvider();
			length = tv.getTable().getColumnCount();
		} else if(viewer instanceof TreeViewer){
			TreeViewer tv= (TreeViewer)viewer;
			lp = tv.getLabelProvider();
			length = tv.getTree().getColumnCount();
		} else {
			throw new RuntimeException();
		}
		
		if(lp instanceof ITableLabelProvider){
			// With zero columns the loop does not run and the element is rejected.
			for(int i = 0; i < length; i++){
				String t = ((ITableLabelProvider)lp).getColumnText(element, i);
				if(t != null && matcher.match(t)) return true; // the platform matcher refuses null text
				else if(element instanceof chipNameModel) {
					// a parent chip also matches when one of its children matches
					chipNameModel model=(chipNameModel)element;
					if(model!=null && model.isHasChildren()) {
						List<chipNameModel> list=model.getChildList();
						// Example: a parent "chipA" with a child "ADC" under filter "adc" fails on
						// its own column text, then matches the child's name and returns true.
						for(int j=0;j<list.size();j++) {
							String text=list.get(j).getName();
							if(matcher.match(text)){
								return true;
							}
						}
					}
				}
			}
		} else if(lp instanceof ILabelProvider){
			String t = ((ILabelProvider)lp).getText(element);
			return matcher.match(t);
		} 
		
		return false;
	}
}
