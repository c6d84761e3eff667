package com.cylano.chiponide.ui.propertypages;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.osgi.service.prefs.BackingStoreException;

/**
 * The main property page for MCU-IDE. This simply consists of the "per config" checkbox.
 *
 */
public class TaltaRexMainPage extends AbstractTaltaRexPage {
	/** The text for the per-config button. */
	private static final String TEXT_PERCONFIG = Messages.TaltaRexMainPage_0;
	
	/** "Per config" button */
	private Button fPerConfigButton;
	
	/** No extra buttons on this page. */
	protected void contributeButtons(Composite parent) {
	}
	
	protected boolean isSingle(){
		return true;
	}
	
	/** Create the actual CDT contents */
	protected void contentForCDT(Composite comp){
		fPerConfigButton = new Button(comp, SWT.CHECK);
		fPerConfigButton.setText(TEXT_PERCONFIG);
		// The checkbox is always disabled, so it only shows the stored per-config setting set
		// below.
		fPerConfigButton.setEnabled(false);
		fPerConfigButton.addSelectionListener(new SelectionAdapter(){
			/** Move updated data from UI to storedata model */
			public void widgetSelected(SelectionEvent e){
				boolean newvalue = fPerConfigButton.getSelection();
				// The qualified super is needed inside the anonymous class; a plain super would
				// refer to SelectionAdapter.
				TaltaRexMainPage.super.setPerConfig(newvalue);
			}
		});
		
		fPerConfigButton.setSelection(super.isPerConfig());
	}
	
	/** Save to the persistent store. */
	public void performApply(){
		try {
			// If saving fails, an error is shown, but the superclass apply still runs afterwards.
			fPropertiesManager.save();
		} catch(BackingStoreException e){
			Status status = new Status( IStatus.ERROR,  "com.cylano.chiponide.core", Messages.TaltaRexMainPage_1, e);  //$NON-NLS-1
	    	ErrorDialog.openError( getShell(), Messages.TaltaRexMainPage_2, null, status ); 
			e.printStackTrace();
		}
		
		super.performApply();
	}
}
