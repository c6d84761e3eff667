/*
 * Command handler that opens the language page and labels its menu or toolbar element from the
 * localized messages.
 */
package com.cylano.language.action;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.menus.UIElement;

/**
 * Opens the language page, where the IDE's language is chosen.
 */
public class ChangeLaguageAction extends AbstractHandler implements IElementUpdater {
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Each run opens a new page; a handler has no result to return, hence null.
		new LanguagePage().open();
		return null;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void updateElement(UIElement element, Map parameters) {
		// The text and tooltip are set again each time the framework asks the element to update.
		element.setText(Messages.ChangeLaguageAction_0);
		element.setTooltip(Messages.ChangeLaguageAction_1);
	}
}
