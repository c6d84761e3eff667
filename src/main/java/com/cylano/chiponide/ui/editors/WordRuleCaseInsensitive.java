package com.cylano.chiponide.ui.editors;

import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IToken;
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

	/** A word is matched only as a whole: no match starts inside a longer word. */
	@Override
	public IToken evaluate(ICharacterScanner scanner) {
		if (scanner.getColumn() > 0) {
			scanner.unread();
			if (fDetector.isWordPart((char) scanner.read())) {
				return Token.UNDEFINED;
			}
		}
		return super.evaluate(scanner);
	}
}
