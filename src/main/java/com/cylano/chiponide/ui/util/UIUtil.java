/*
 * Static SWT and JFace helpers used by views and editors: attaching an empty popup menu to a
 * control, reading the primary monitor's size, painting alternating row or column backgrounds on a
 * table, giving viewer columns generated property names and finding a column by that name, and
 * opening an editor in the active workbench page. The property helpers work as a pair:
 * setDefaultProperties names columns column_0, column_1 and so on, and getPropertyColumnIndex maps
 * such a name back to its index.
 */
package com.cylano.chiponide.ui.util;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wb.swt.SWTResourceManager;

public class UIUtil {
	
	/**
	 * Callers add actions to the returned manager; the menu it builds is already set on the
	 * control.
	 */
	public static MenuManager createContextMenu(Control control) {
		MenuManager menuManager = new MenuManager("#PopupMenu");
		Menu menu = menuManager.createContextMenu(control);
		control.setMenu(menu);
		return menuManager;
	}

	public static Point getPrimaryMonitorSize() {
		Monitor primary = Display.getDefault().getPrimaryMonitor(); 
		Rectangle bounds = primary.getBounds();
		return new Point(bounds.width, bounds.height);
	}

	/**
	 * Colors only the rows present at call time, so it must run again after items are added or
	 * removed; row 0 gets evenRow, row 1 oddRow, and so on.
	 */
	public static void decorateTableRows(Table table, RGB evenRow, RGB oddRow) {
		for (int i = 0; i < table.getItemCount(); i++) {
			TableItem tableItem = table.getItem(i);
			if (i % 2 == 0) tableItem.setBackground(SWTResourceManager.getColor(evenRow));
			else tableItem.setBackground(SWTResourceManager.getColor(oddRow));
		}
	}

	/**
	 * Colors cells column by column within each existing row, so column 0 of every row gets
	 * evenColumn and column 1 gets oddColumn.
	 */
	public static void decorateTableColumns(Table table, RGB evenColumn, RGB oddColumn) {
		for (TableItem tableItem : table.getItems()) {
			for (int i = 0; i < table.getColumnCount(); i++) {
				if (i % 2 == 0) tableItem.setBackground(i, SWTResourceManager.getColor(evenColumn));
				else tableItem.setBackground(i, SWTResourceManager.getColor(oddColumn));
			}
		}
	}

	public static void setDefaultProperties(TableViewer tableViewer) {
		int columnCount = tableViewer.getTable().getColumnCount();
		String[] properties = getDefaultProperties(columnCount);
		tableViewer.setColumnProperties(properties);
	}

	public static void setDefaultProperties(TreeViewer treeViewer) {
		int columnCount = treeViewer.getTree().getColumnCount();
		String[] properties = getDefaultProperties(columnCount);
		treeViewer.setColumnProperties(properties);
	}

	private static String[] getDefaultProperties(int columnCount) {
		String[] properties = new String[columnCount];
		for (int i = 0; i < columnCount; i++) properties[i] = "column_" + i;
		return properties;
	}

	public static int getPropertyColumnIndex(TableViewer tableViewer, String property) {
		Object[] properties = tableViewer.getColumnProperties();
		return getPropertyColumnIndex(properties, property);
	}

	public static int getPropertyColumnIndex(TreeViewer treeViewer, String property) {
		Object[] properties = treeViewer.getColumnProperties();
		return getPropertyColumnIndex(properties, property);
	}

	/**
	 * Linear search that returns -1 when no property equals the name, e.g. column_3 in a
	 * three-column viewer named by setDefaultProperties.
	 */
	private static int getPropertyColumnIndex(Object[] properties, String property) {
		for (int i = 0; i < properties.length; i++) {
			if (properties[i].equals(property)) return i;
		}
		return -1;
	}

	/**
	 * Opens the editor in the page of the currently active workbench window; a PartInitException
	 * from the page is passed to the caller.
	 */
	public static void openEditor(IEditorInput editorInput, String editorId) throws PartInitException {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window.getActivePage();
		page.openEditor(editorInput, editorId);
	}

}
