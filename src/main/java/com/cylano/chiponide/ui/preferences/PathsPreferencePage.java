package com.cylano.chiponide.ui.preferences;

import com.cylano.chiponide.core.preferences.TaltaRexPathsPreferences;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * <p>Paths preference page for TaltaRex.</p>
 * 
 * <p>Provides an area for adding, editing, and deleting paths used to find TaltaRex
 * resources.</p>
 */
public class PathsPreferencePage extends FieldEditorPreferencePage implements
		IWorkbenchPreferencePage {
	
	private IPreferenceStore fPreferenceStore = null;
	
	public PathsPreferencePage() {
		// GRID lays field editors in columns sized to the editor with most controls.
		super(FieldEditorPreferencePage.GRID);
		
		// Set up the preference store
		fPreferenceStore = TaltaRexPathsPreferences.getPreferenceStore();
		// Set before createFieldEditors runs, so the path editor loads from and saves to the
		// TaltaRex paths store.
		setPreferenceStore(fPreferenceStore);
		
		// Sets the description
		setDescription(Messages.PathsPreferencePage_0);
	}
	
	/**
	 * Creates the field editors. Field editors are abstract classes that provide 
	 * an easy way to manage a preference.
	 */
	public void createFieldEditors() {
		Composite parent = getFieldEditorParent();
		// Two empty labels, each spanning two columns, add blank rows above the path editor.
		Label filler = new Label(parent, SWT.NONE);
		filler.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));
		filler = new Label(parent, SWT.NONE);
		filler.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));
		TaltaRexPathsFieldEditor pathEditor = 
			new TaltaRexPathsFieldEditor(parent);
			addField(pathEditor);
	}
	
	public void init(IWorkbench workbench) {
	}
}
