package com.cylano.chiponide.ui.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;

import com.cylano.chiponide.ui.editors.ASMEditor;
import com.cylano.chiponide.ui.editors.ASMInstructionSet;
import com.cylano.chiponide.ui.editors.TreeObject;

/**
 * The labels ("NAME:" at a line start; node text NAME) and segment declarations (a segment
 * directive with a name; node text the line) of the document of an assembler editor, each with
 * the Position of its line.
 */
public class ContentProvider {
	private static final Pattern LABEL = Pattern.compile("^\\s*([A-Za-z_][\\w.]*)\\s*:");
	private final ASMEditor editor;
	private TreeObject labels;
	private TreeObject segments;

	public ContentProvider(ASMEditor editor) {
		this.editor = editor;
	}

	public void parse() {
		labels = new TreeObject("Labels", null);
		segments = new TreeObject("Segments", null);
		IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
		if (document == null) {
			return;
		}
		try {
			for (int line = 0; line < document.getNumberOfLines(); line++) {
				int offset = document.getLineOffset(line);
				String text = document.get(offset, document.getLineLength(line));
				Position position = new Position(offset, text.length());
				Matcher label = LABEL.matcher(text);
				String[] words = text.trim().split("\\s+");
				if (label.find()) {
					labels.addChild(new TreeObject(label.group(1), position));
				} else if (words.length > 1 && ASMInstructionSet.getSegments().containsKey(words[0].toUpperCase())) {
					segments.addChild(new TreeObject(text.trim(), position));
				}
			}
		} catch (BadLocationException e) {
			throw new IllegalStateException(e);
		}
	}

	public TreeObject getLabels() {
		return labels;
	}

	public TreeObject getSegments() {
		return segments;
	}
}
