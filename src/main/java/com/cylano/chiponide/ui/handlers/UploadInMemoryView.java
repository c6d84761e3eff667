/*
 * Command handler whose execute performs no action and returns null, so its command has no effect.
 */
package com.cylano.chiponide.ui.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class UploadInMemoryView extends AbstractHandler {

    public Object execute(ExecutionEvent event) throws ExecutionException {
        return null;
    }

}
