/*
 * Edit dialog for five catalogue attributes of one chip. createDialogArea builds a label and a
 * text field for each attribute from the chip's DOM element. okPressed copies the trimmed texts
 * back into that element, updates the name-to-tools map and saves the catalogue file. When the
 * name is not in the catalogue, only a notice is shown and OK just closes.
 */
package com.cylano.util.provider;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Shows the catalogue values of the chip named by the filter text and lets the user change them;
 * OK writes them to the catalogue.
 */
public class chipSomeConfigValueModiy extends Dialog {
	/**
	 * The order sets both the rows and the texts index used in okPressed.
	 */
	private static final String[] ATTRIBUTES = { "tools", "ram", "flash", "element", "range" };
	private final String chipName;
	private Text[] texts;

	public chipSomeConfigValueModiy(Shell parentShell, String chipName) {
		super(parentShell);
		this.chipName = chipName.trim();
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Chip " + chipName);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		ConfigurationFactory.Chip chip = (ConfigurationFactory.Chip) ConfigurationFactory.getProvider(chipName);
		if (chip == null) {
			new Label(area, SWT.NONE).setText("No chip named \"" + chipName + "\" in the catalogue.");
			return area;
		}
		area.setLayout(new GridLayout(2, false));
		texts = new Text[ATTRIBUTES.length];
		for (int i = 0; i < ATTRIBUTES.length; i++) {
			new Label(area, SWT.NONE).setText(ATTRIBUTES[i] + ":");
			texts[i] = new Text(area, SWT.BORDER);
			texts[i].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			// A missing attribute shows as an empty field.
			texts[i].setText(chip.element.getAttribute(ATTRIBUTES[i]));
		}
		return area;
	}

	@Override
	protected void okPressed() {
		if (texts != null) {
			ConfigurationFactory.Chip chip = (ConfigurationFactory.Chip) ConfigurationFactory.getProvider(chipName);
			for (int i = 0; i < ATTRIBUTES.length; i++) {
				// An emptied field sets the attribute to "", so Chip's getter then returns ""
				// instead of null.
				chip.element.setAttribute(ATTRIBUTES[i], texts[i].getText().trim());
			}
			// nameAndToolMap holds the tools string copied at load, so it has to be updated here.
			ConfigurationFactory.getNameAndToolMap().put(chipName, chip.element.getAttribute("tools"));
			try {
				ConfigurationFactory.save();
			} catch (Exception e) {
				MessageDialog.openError(getShell(), "Chip " + chipName, "Saving the catalogue failed: " + e.getMessage());
				// Returning keeps the dialog open; the edited values stay in the in-memory
				// catalogue even though the file was not written.
				return;
			}
		}
		super.okPressed();
	}
}
