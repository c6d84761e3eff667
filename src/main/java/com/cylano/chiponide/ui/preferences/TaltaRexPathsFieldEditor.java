/*
 * Preference field editor that shows a two-column table, one row per TaltaRexPath value with its
 * description and folder, next to an Edit button. Each row keeps its TaltaRexPath as item data,
 * which loading, loading defaults and storing use to find the row's key. Edits change only the
 * table text until store writes every row back to the page's preference store.
 */
package com.cylano.chiponide.ui.preferences;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import com.cylano.chiponide.core.paths.TaltaRexPath;

/**
 * Lists each TaltaRexPath with its folder; Edit (or a double click) picks another folder. The
 * folders are stored under TaltaRexPath.getKey() in the page's store.
 */
public class TaltaRexPathsFieldEditor extends FieldEditor {
	/**
	 * Column 0 holds the description and column 1 the folder; the other methods read and write
	 * only column 1.
	 */
	private Table table;
	private Button editButton;

	public TaltaRexPathsFieldEditor(Composite parent) {
		// The name "paths" is never used as a key, because each row writes under its own path key.
		super("paths", "", parent);
	}

	/**
	 * The table takes every grid column except the last one, which holds the Edit button.
	 */
	@Override
	protected void adjustForNumColumns(int numColumns) {
		((GridData) table.getLayoutData()).horizontalSpan = numColumns - 1;
	}

	@Override
	protected void doFillIntoGrid(Composite parent, int numColumns) {
		table = new Table(parent, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
		table.setHeaderVisible(true);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, numColumns - 1, 1));
		new TableColumn(table, SWT.NONE).setText(Messages.TaltaRexPathsFieldEditor_0);
		new TableColumn(table, SWT.NONE).setText(Messages.TaltaRexPathsFieldEditor_1);
		// Rows are created here, before any load, and only their folder text changes later.
		for (TaltaRexPath path : TaltaRexPath.values()) {
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText(0, path.getDescription());
			item.setData(path);
		}
		editButton = new Button(parent, SWT.PUSH);
		editButton.setText(Messages.TaltaRexPathsFieldEditor_2);
		editButton.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
		// The button, and a double click or Enter on a row, both open the folder dialog.
		editButton.addListener(SWT.Selection, e -> editSelected());
		table.addListener(SWT.DefaultSelection, e -> editSelected());
	}

	private void editSelected() {
		// With no row selected, the Edit button does nothing.
		if (table.getSelectionCount() == 0) {
			return;
		}
		TableItem item = table.getSelection()[0];
		DirectoryDialog dialog = new DirectoryDialog(table.getShell());
		dialog.setMessage(Messages.TaltaRexPathsFieldEditor_3 + item.getText(0));
		// The dialog opens at the folder the row currently shows.
		dialog.setFilterPath(item.getText(1));
		String folder = dialog.open();
		// Cancel returns null and leaves the row unchanged.
		if (folder != null) {
			item.setText(1, folder);
		}
	}

	@Override
	protected void doLoad() {
		for (TableItem item : table.getItems()) {
			item.setText(1, getPreferenceStore().getString(((TaltaRexPath) item.getData()).getKey()));
		}
		// Columns are resized to fit the text that was just loaded.
		packColumns();
	}

	@Override
	protected void doLoadDefault() {
		for (TableItem item : table.getItems()) {
			item.setText(1, getPreferenceStore().getDefaultString(((TaltaRexPath) item.getData()).getKey()));
		}
		packColumns();
	}

	private void packColumns() {
		for (TableColumn column : table.getColumns()) {
			column.pack();
		}
	}

	/** Stores each folder, also after Restore Defaults. */
	@Override
	public void store() {
		// FieldEditor.store would only reset the single name "paths" to its default after Restore
		// Defaults; calling doStore instead writes each row's folder under its own key.
		doStore();
	}

	@Override
	protected void doStore() {
		for (TableItem item : table.getItems()) {
			getPreferenceStore().setValue(((TaltaRexPath) item.getData()).getKey(), item.getText(1));
		}
	}

	@Override
	public int getNumberOfControls() {
		// The table and the Edit button.
		return 2;
	}
}
