package com.cylano.chiponide.ui.editors;

import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WordRule;

/**
 * A word rule for assembler words (letters, digits, '_' and '.') that ignores case.
 */
public class WordRuleCaseInsensitive extends WordRule {
	public WordRuleCaseInsensitive() {
		super(new IWordDetector() {
			@Override
			public boolean isWordStart(char c) {
				return Character.isLetter(c) || c == '_' || c == '.';
			}

			@Override
			public boolean isWordPart(char c) {
				return Character.isLetterOrDigit(c) || c == '_' || c == '.';
			}
		}, Token.UNDEFINED, true);
	}
}
