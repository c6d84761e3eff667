/*
 * Assembler text editor whose viewer configuration wires colouring, hyperlinks, hover and content
 * assist around the word maps of ASMInstructionSet. wordAt finds the word around an offset and
 * serves the hyperlink detector, the hover region and the completion processor, so all three agree
 * that a word is letters, digits, '_' and '.'. The configuration creates the colouring scanner and
 * keeps it in a field so that dispose can release it. Hover and content assist are each left out
 * when their TaltarexPreferenceAssitant switch is off, checked when the viewer asks for them.
 */
package com.cylano.chiponide.ui.editors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.jface.text.hyperlink.IHyperlinkDetector;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.editors.text.TextSourceViewerConfiguration;

import com.cylano.chiponide.ui.preferences.TaltarexPreferenceAssitant;

/**
 * The assembler editor: words coloured by ASMCodeScanner, Ctrl+click on a word jumps to its
 * label or segment, a hover tells the description of an assembler word and content assist
 * proposes them, each when its preference is on.
 */
public class ASMEditor extends TextEditor {
	/**
	 * Set by getPresentationReconciler and null until the viewer is configured, which is why
	 * dispose checks it.
	 */
	private ASMCodeScanner scanner;

	public ASMEditor() {
		setSourceViewerConfiguration(new Configuration());
	}

	public void refreshSourceViewer() {
		if (getSourceViewer() != null) {
			// Makes the scanner colour the whole text again; does nothing before the viewer
			// exists.
			getSourceViewer().invalidateTextPresentation();
		}
	}

	@Override
	public void dispose() {
		if (scanner != null) {
			// The scanner is released before the editor itself.
			scanner.dispose();
		}
		super.dispose();
	}

	/** The word (letters, digits, '_', '.') around the offset. */
	static IRegion wordAt(IDocument document, int offset) {
		try {
			// Walks left while the previous character is a word part, then right from the offset.
			// Example: in "MOV A" at offset 2, start stops at 0 and end at 3, giving the region of
			// "MOV"; offset 3, on the space, gives the same region because only its left side is a
			// word.
			int start = offset;
			while (start > 0 && isWordPart(document.getChar(start - 1))) {
				start--;
			}
			int end = offset;
			while (end < document.getLength() && isWordPart(document.getChar(end))) {
				end++;
			}
			// An offset with no word character on either side gives null, as does an offset
			// outside the document.
			return end > start ? new Region(start, end - start) : null;
		} catch (BadLocationException e) {
			return null;
		}
	}

	private static boolean isWordPart(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '.';
	}

	/**
	 * Builds a new list of the six word maps on each call, in this order, and the custom words are
	 * not among them. The hover uses the first map that has the word, and completion proposes a
	 * word once for each map that contains it.
	 */
	private static List<HashMap<String, String>> allWords() {
		List<HashMap<String, String>> maps = new ArrayList<HashMap<String, String>>();
		maps.add(ASMInstructionSet.getInstructions());
		maps.add(ASMInstructionSet.getPseudoInstructions());
		maps.add(ASMInstructionSet.getSegments());
		maps.add(ASMInstructionSet.getRegisters());
		maps.add(ASMInstructionSet.getSpecialRegisterMap());
		maps.add(ASMInstructionSet.getBitNameMap());
		return maps;
	}

	private class Configuration extends TextSourceViewerConfiguration {
		Configuration() {
			super(EditorsUI.getPreferenceStore());
		}

		@Override
		public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
			PresentationReconciler reconciler = new PresentationReconciler();
			// Each call makes a new scanner and replaces the field, so dispose releases only the
			// latest one.
			scanner = new ASMCodeScanner(ASMEditor.this);
			DefaultDamagerRepairer repairer = new DefaultDamagerRepairer(scanner);
			reconciler.setDamager(repairer, IDocument.DEFAULT_CONTENT_TYPE);
			reconciler.setRepairer(repairer, IDocument.DEFAULT_CONTENT_TYPE);
			return reconciler;
		}

		@Override
		public IHyperlinkDetector[] getHyperlinkDetectors(ISourceViewer sourceViewer) {
			return new IHyperlinkDetector[] { (viewer, region, multiple) -> {
				// Any word under the click gets a link, whether or not it is a label or a segment;
				// ASMElementHyperlink receives the word's region.
				IRegion word = wordAt(viewer.getDocument(), region.getOffset());
				return word == null ? null : new IHyperlink[] { new ASMElementHyperlink(word) };
			} };
		}

		@Override
		public ITextHover getTextHover(ISourceViewer sourceViewer, String contentType) {
			if (!TaltarexPreferenceAssitant.needHover()) {
				return null;
			}
			return new ITextHover() {
				@Override
				public String getHoverInfo(ITextViewer viewer, IRegion region) {
					try {
						// the hover page's delay (ms); this runs off the display thread
						Thread.sleep(TaltarexPreferenceAssitant.getNum());
						// Upper-cased to match the upper-case keys of the maps. Example: hovering
						// "mov" looks up "MOV" and shows "MOV: " followed by its description.
						String word = viewer.getDocument().get(region.getOffset(), region.getLength()).toUpperCase();
						for (HashMap<String, String> words : allWords()) {
							if (words.containsKey(word)) {
								return word + ": " + words.get(word);
							}
						}
					} catch (BadLocationException | InterruptedException e) {
						// no hover
					}
					// Also null when the word is in none of the maps.
					return null;
				}

				@Override
				public IRegion getHoverRegion(ITextViewer viewer, int offset) {
					return wordAt(viewer.getDocument(), offset);
				}
			};
		}

		@Override
		public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
			if (!TaltarexPreferenceAssitant.neenConstontAssitant()) {
				return null;
			}
			ContentAssistant assistant = new ContentAssistant();
			assistant.setContentAssistProcessor(new Processor(), IDocument.DEFAULT_CONTENT_TYPE);
			assistant.enableAutoActivation(true);
			return assistant;
		}
	}

	/** Proposes the assembler words that start with the word before the cursor. */
	private static class Processor implements IContentAssistProcessor {
		@Override
		public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {
			IRegion word = wordAt(viewer.getDocument(), offset);
			String prefix = "";
			int start = offset;
			try {
				// The prefix is only the part of the word before the cursor. With no word, or with
				// the cursor at the word's start, the prefix stays empty and every word of every
				// map is proposed.
				if (word != null && word.getOffset() < offset) {
					start = word.getOffset();
					prefix = viewer.getDocument().get(start, offset - start).toUpperCase();
				}
			} catch (BadLocationException e) {
				// A bad offset yields no proposals at all.
				return null;
			}
			List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
			for (HashMap<String, String> words : allWords()) {
				for (String candidate : words.keySet()) {
					if (candidate.startsWith(prefix)) {
						// Replaces the typed prefix and puts the cursor after the word. Example:
						// with "mo" at offsets 8 and 9 and the cursor at 10, start is 8 and the
						// prefix is "MO"; choosing "MOV" replaces 2 characters and leaves the
						// cursor 3 characters after 8.
						proposals.add(new CompletionProposal(candidate, start, offset - start, candidate.length()));
					}
				}
			}
			return proposals.toArray(new ICompletionProposal[0]);
		}

		@Override
		public IContextInformation[] computeContextInformation(ITextViewer viewer, int offset) {
			return null;
		}

		@Override
		public char[] getCompletionProposalAutoActivationCharacters() {
			return null;
		}

		@Override
		public char[] getContextInformationAutoActivationCharacters() {
			return null;
		}

		@Override
		public String getErrorMessage() {
			return null;
		}

		@Override
		public IContextInformationValidator getContextInformationValidator() {
			return null;
		}
	}
}
