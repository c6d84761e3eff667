/*
 * Shows the keywords in ASMInstructionSet's custom map in a table and lets the user add or remove
 * them. Each add or remove updates the shared static keyWords list, the custom map and the table
 * together, and sets flag. When the page is confirmed with OK or Apply, performOk writes the list
 * to the XML file through XMLFileAddandDeleteElement, but only if flag is set. It then closes
 * every editor in the active workbench page and reopens each one with its previous input and
 * editor id.
 */
package com.cylano.chiponide.ui.preferences;

import com.cylano.chiponide.ui.UiActivator;
import com.cylano.chiponide.ui.editors.ASMInstructionSet;
import com.cylano.chiponide.ui.util.XMLFileAddandDeleteElement;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class CustomKeywords extends PreferencePage implements IWorkbenchPreferencePage {
	private Text text;
	private Button RemoveBtn;
	private Button AddButton;
	/**
	 * Static, so it is shared by every instance of the page and outlives any one of them; add and
	 * remove keep it in step with the custom map.
	 */
	public static ArrayList<String> keyWords;
	private Table table;
	private XMLFileAddandDeleteElement xmlAddandDel;
	/**
	 * Passed into addElement, and the buffer that call returns replaces it before it is handed to
	 * write.
	 */
	private static StringBuffer sbu;
	private File file;
	private BufferedWriter bw;
	private String AddWord;
	private String RemoveWord;
	/**
	 * Set by add and remove, and cleared by writeKeywords, so confirming the page a second time
	 * with no new edits skips the write.
	 */
	private boolean flag = false;
	
	public CustomKeywords() {
		// Only the first construction seeds the list from the map's keys; later pages reuse the
		// list as earlier pages left it.
		if (keyWords == null) {
			keyWords = new ArrayList<String>();
			Iterator<String> it = ASMInstructionSet.getCustomMap().keySet().iterator();
			while(it.hasNext()) {
				String key = it.next().toString();
				keyWords.add(key);
			}
		}
		file = new File(UiActivator.getFilePathFromPlugin("asm_instruction_set.xml")); // $NON-NLS-1$ 
		xmlAddandDel = new XMLFileAddandDeleteElement();
		sbu = new StringBuffer();
		// The list is sorted only here, so words added afterwards sit at the end until the page is
		// built again. The table rows follow list order, so row index and list position match.
		Collections.sort(keyWords);
	}
	
	public void init(IWorkbench workbench) {
	}

	protected Control createContents(Composite parent) {
		
		Composite composite = new Composite(parent, SWT.NULL);
		composite.layout();
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Label DecLabel = new Label(composite, SWT.NONE);
		DecLabel.setBounds(10, 10, 133, 22);
		DecLabel.setText(Messages.CustomKeywords_1);
		DecLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		table = new Table(composite, SWT.BORDER | SWT.FULL_SELECTION);
		table.setBounds(10, 38, 154, 283);
		table.setLinesVisible(true);
		table.setHeaderVisible(false);
		// Remove starts disabled and is enabled only by selecting a row.
		table.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent e) {
				RemoveBtn.setEnabled(true);
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
			
		});
		
		if(keyWords!=null && keyWords.size()>0){
			for (int i = 0; i < keyWords.size(); i++) {
				new TableItem(table, SWT.NONE).setText(keyWords.get(i));
			}
		}
		
	
		text = new Text(composite, SWT.BORDER);
		text.setBounds(257, 115, 96, 34);
		
		AddButton = new Button(composite, SWT.NONE);
		AddButton.setAlignment(SWT.LEFT);
		AddButton.setBounds(170, 115, 81, 34);
		AddButton.setText(Messages.CustomKeywords_2);
		
		AddButton.addSelectionListener(new SelectionListener() {
		
			public void widgetSelected(SelectionEvent e) {
				// Trimming turns input such as "  MOVX " into "MOVX", and whitespace-only input
				// becomes empty and is ignored.
				AddWord = text.getText().trim();
				if(AddWord != null && AddWord.length() >0){
					// The check is case-sensitive, so "movx" can be added when "MOVX" already
					// exists.
					if(!isExisted(AddWord, keyWords)){
						keyWords.add(AddWord);
						// Registered with an empty string as its value; only the key is kept in
						// keyWords.
						ASMInstructionSet.getCustomMap().put(AddWord, ""); //$NON-NLS-1$
						new TableItem(table, SWT.NONE).setText(AddWord); 
						table.update();
						text.setText(""); //$NON-NLS-1$
						text.setFocus();
						// Marks an unsaved change for writeKeywords.
						flag = true;
					}
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
			
		});
		
		RemoveBtn = new Button(composite, SWT.NONE);
		RemoveBtn.setAlignment(SWT.LEFT);
		RemoveBtn.setBounds(170, 177, 96, 34);
		RemoveBtn.setText(Messages.CustomKeywords_5);
		RemoveBtn.setEnabled(false);
		
		RemoveBtn.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent e) {
				// getSelectionIndex returns -1 when no row is selected, and the button is then
				// disabled again.
				int i = table.getSelectionIndex();
				if(i < 0){
					RemoveBtn.setEnabled(false);
				} else {
					RemoveWord = table.getItem(i).getText();
					// Removes by value; isExisted stops duplicates, so there is a single matching
					// entry.
					keyWords.remove(RemoveWord);
					ASMInstructionSet.getCustomMap().remove(RemoveWord);
					table.remove(i);
					table.update();
					flag = true;
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
		
		});

		return null;
	}
	
	@Override
	protected void performDefaults() {
		super.performDefaults();
	}
	
	/** Writes the file when a word was added or removed since the last write. */
	private void writeKeywords() {
		if(flag){
			try {
				flag = false;
				// addElement receives the target file, the whole keyword list and the current
				// buffer.
				sbu = xmlAddandDel.addElement(file, keyWords, sbu);
				xmlAddandDel.write(file, sbu , bw);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally{
				if (bw != null)
					try {
						bw.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
	}
	
	@Override
	public boolean performOk() {
		// JFace's performApply calls performOk, so Apply and Apply and Close both write the file
		// and reopen the editors.
		writeKeywords();
		saveChanges();
		return super.performOk();
	}
	
	private void saveChanges() {
		// Records each open editor's input and id before closing them, because the references are
		// needed afterwards to reopen the same inputs in the same kinds of editor.
		IEditorReference[] editors =  PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences();
		int editorsNum = editors.length;
		String[] title = new String[editorsNum];
		IEditorInput[] file = new IEditorInput[editorsNum];
		
		for(int i = 0; i < editorsNum; i++){   //get all the opened editors information.
			title[i] = editors[i].getEditor(true).getTitle();
			try {
				// Any input, a workspace file or not, is opened again in the same editor.
				file[i] = editors[i].getEditorInput();
			} catch (PartInitException e) {
				e.printStackTrace();
			}
		}
		// The true argument prompts the user to save any dirty editors before they close.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(true);
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		
		// The page is fetched again after the close, and each captured input is reopened with its
		// original editor id, in the original order.
		for(int i = 0; i < editorsNum; i++){ //open all the opened editors as before
			try {
				page.openEditor(file[i], editors[i].getId());
			} catch (PartInitException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A linear scan using equals, so a null entry in items does not throw; an empty list returns
	 * false.
	 */
	private boolean isExisted(String word, List<?> items) {
		for(int i = 0; i < items.size(); i++){
			if(word.equals(items.get(i))){
				return true;
			}
		}
		return false;
	}
	
}
