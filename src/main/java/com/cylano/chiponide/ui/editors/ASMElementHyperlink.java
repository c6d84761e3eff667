/*
 * Implements a hyperlink over an assembler word. When opened, it reads the text under the
 * constructor's region from the active editor's document, and jumpTo selects the line where that
 * word is declared. The lookup parses the editor with ContentProvider and checks label children
 * first by exact trimmed text. If no label matches, it falls back to segment children whose second
 * whitespace-separated field equals the word. Instruction-set words and editors that are not
 * ASMEditor are ignored.
 */
package com.cylano.chiponide.ui.editors;

import com.cylano.chiponide.ui.UiActivator;
import com.cylano.chiponide.ui.util.ContentProvider;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.editors.text.TextEditor;

public class ASMElementHyperlink implements IHyperlink {

	/**
	 * Null until computeSelectedDeclarationWord fills it from the active workbench page; jumpTo
	 * reads it, so open is the path that sets it.
	 */
	protected TextEditor fEditor;
	protected IWorkbenchSite fSite;
	
	private IRegion fRegion;

	public ASMElementHyperlink(IRegion region) {
		Assert.isNotNull(region);
		fRegion= region;
	}
	
	public IRegion getHyperlinkRegion() {
		return fRegion;
	}

	public String getTypeLabel() {
		return null;
	}
	
	public String getHyperlinkText() {
		return null;
	}
	
	public void open() {
		String word = computeSelectedDeclarationWord();
		if (word != null) {
			jumpTo(word);
		}
	}
	
	/**
	 * Returns the document text covered by fRegion. If the region lies outside the document, the
	 * error is logged and null is returned, so open does nothing.
	 */
	private String computeSelectedDeclarationWord() {
		if (fEditor == null) {
			fEditor = (TextEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
			fSite = fEditor.getSite();
		}
		String text = null;
		
		IDocument document = fEditor.getDocumentProvider().getDocument(fEditor.getEditorInput());
		try {
			text = document.get(fRegion.getOffset(), fRegion.getLength());
		} catch (BadLocationException e) {
			UiActivator.getDefault().getLog().log( new Status(Status.ERROR, "com.cylano.chiponide.ui", Status.ERROR, "ERROR", e));
		}
		
		return text;
	}

	/**
	 * Selects the line declaring the given label, or else the segment named by it.
	 */
	public void jumpTo(String keyword){
		// The keyword maps are checked with the uppercased word, so "mov" and "MOV" give the same
		// result, while the label and segment matching below compares the word as typed.
		if(isKeyWord(keyword.toUpperCase()))
			return;
		if( !(fEditor instanceof ASMEditor) )
			return;
		IDocument document = fEditor.getDocumentProvider().getDocument(fEditor.getEditorInput());
		ContentProvider cp = new ContentProvider((ASMEditor)fEditor);
		cp.parse();
		TreeObject labels = cp.getLabels() ;
		TreeObject segments = cp.getSegments();
		// Set only after a label line is selected; it keeps the segment search from running.
		boolean isLabels = false;
		
		Object objs[] = labels.getChildren();
	
		for(Object child:objs){
			if( child instanceof TreeObject){
				TreeObject node = (TreeObject)child;
				if(keyword.equals(node.toString().trim())){
					Position p = (Position)(node).getData();
					try {
						int line = document.getLineOfOffset(p.getOffset());
						int length = document.getLineLength(line);
						// getLineLength() counts the line delimiter, which the last line may lack.
						// For example, "LOOP:\n" has length 6, so a length of 5 selects just "LOOP:".
						String delimiter = document.getLineDelimiter(line);
						fEditor.getSelectionProvider().setSelection(new TextSelection(document.getLineOffset(line), length - (delimiter == null ? 0 : delimiter.length())));
						isLabels = true;
						break;
					} catch (BadLocationException e) {
						e.printStackTrace();
					}
	
				}
			}
		}
		if(!isLabels){
			objs = segments.getChildren();
			for (Object child:objs) {
				if( child instanceof TreeObject){
					TreeObject node = (TreeObject)child;
					String source = node.toString().trim() ;
					// Segment entries are split on whitespace; for an entry "CSEG CODE" the
					// keyword "CODE" matches strs[1], and single-word entries never match.
					String[] strs = source.split("\\s+");
					if(strs.length>1 && strs[1].equals(keyword)){
						Position p = (Position)(node).getData();
						try {
							int line = document.getLineOfOffset(p.getOffset());
							int length = document.getLineLength(line);
							fEditor.getSelectionProvider().setSelection(new TextSelection(document.getLineOffset(line), length-1));
							return;
						} catch (BadLocationException e) {
							e.printStackTrace();
						}
		
					}
				}
			}
		}
	}

	private boolean isKeyWord(String string){
		// True when the string is a key in any of the six maps tested here; the custom word map is
		// not among them.
		if(ASMInstructionSet.getInstructions().containsKey(string) || ASMInstructionSet.getPseudoInstructions().containsKey(string) || ASMInstructionSet.getBitNameMap().containsKey(string)|| ASMInstructionSet.getRegisters().containsKey(string) || ASMInstructionSet.getSpecialRegisterMap().containsKey(string) || ASMInstructionSet.getSegments().containsKey(string)){
			return true;
		}
		else
			return false;
	}
}
