/*
 * Preference page with a check box that turns content assist on or off, and a read-only text
 * describing the current choice. The box starts from the stored flag read through
 * TaltarexPreferenceAssitant, and toggling it swaps the description between two messages. OK, and
 * Apply through the base class, writes the box state back through the same class. Restore Defaults
 * ticks the box without saving it.
 */
package com.cylano.chiponide.ui.preferences;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class ASMEditorContantAssitantPreferencePage extends PreferencePage
    implements IWorkbenchPreferencePage {

  /**
   * Create the preference page.
   */
  public ASMEditorContantAssitantPreferencePage() {
  }

  /**
   * Created in createContents and read by performOk and performDefaults, so those need the
   * contents to exist first.
   */
  private Button canContendAssitantCheckButton;
  private Text text;
  @Override
  public void init(IWorkbench workbench) {
  
  }

  /**
   * Create contents of the preference page.
   * 
   * @param parent
   */
  @Override
  protected Control createContents(Composite parent) {
    Composite composite = new Composite(parent, SWT.NONE);
    composite.layout();
    composite.setLayoutData(new GridData(GridData.FILL_BOTH));

    canContendAssitantCheckButton = new Button(composite, SWT.CHECK);
    canContendAssitantCheckButton.addSelectionListener(new SelectionAdapter() {

      @Override
      public void widgetSelected(SelectionEvent arg0) {
        // Runs only on user clicks, after createContents has finished, so the text field created
        // below is already set.
        if (canContendAssitantCheckButton.getSelection() == true) {
          text.setText(Messages.ASMEditorContantAssitantPreferencePage_text_text);
        } else {
          text.setText(Messages.ASMEditorContantAssitantPreferencePage_text_text1);
        }
      }

    });

    canContendAssitantCheckButton
        .setSelection(TaltarexPreferenceAssitant.neenConstontAssitant());
    canContendAssitantCheckButton.setBounds(0, 10, 169, 16);
    canContendAssitantCheckButton.setText(Messages.PREFRERENCE_CANCONTENTASSITANT_TEXT);

    text = new Text(composite, SWT.BORDER);
    text.setEditable(false);
    text.setBounds(10, 47, 353, 37);
    text.setTouchEnabled(true);
    // SWT fires no selection listener for setSelection, so the description for the initial state
    // is set here directly.
    if (canContendAssitantCheckButton.getSelection() == true) {
      text.setText(Messages.ASMEditorContantAssitantPreferencePage_text_text);
    } else {
      text.setText(Messages.ASMEditorContantAssitantPreferencePage_text_text1);
    }
    return null;
  }

  /**
   * Return the preference store to use for this preference page.
   */
  @Override
  protected IPreferenceStore doGetPreferenceStore() {
    return super.doGetPreferenceStore();

  }

  @Override
  protected void performApply() {
    // The base implementation calls performOk, so Apply saves the flag the same way OK does.
    super.performApply();
  }

  /**
   * Stores whether content assist is enabled.
   * 
   * @return true if it is okay for this preference page to be closed
   */
  @Override
  public boolean performOk() {
    if (!super.performOk()) {
      return false;
    }
    // The flag reaches the store only here; toggling the box alone saves nothing.
    TaltarexPreferenceAssitant.setNeedConstontAssitant(canContendAssitantCheckButton
        .getSelection());
     return true;
  }

  /**
   * Resets the check box to enabled and updates the description text.
   */
  @Override
  protected void performDefaults() {
    canContendAssitantCheckButton.setSelection(true);
    // After setSelection(true) this always takes the first branch; the text is set by hand because
    // setSelection notifies no listener.
    if (canContendAssitantCheckButton.getSelection() == true) {
      text.setText(Messages.ASMEditorContantAssitantPreferencePage_text_text);
    } else {
      text.setText(Messages.ASMEditorContantAssitantPreferencePage_text_text1);
    }
    super.performDefaults();
  }
}
