package com.cylano.chiponide.ui.preferences;

import javax.swing.JOptionPane;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preference page for editor hover. It has an on/off check box and a delay field in milliseconds.
 */
public class ASMEditorHoverPreferencePage extends PreferencePage implements
    IWorkbenchPreferencePage {

  /**
   * Create the preference page.
   */
  public ASMEditorHoverPreferencePage() {
  }

  private Button canHoverCheckButton;
  private Text text;
  private Text numText;
  private Label numLabel;
  private Label label;
  /**
   * The value saved on OK is kept statically, so code without a page instance can read it. It is
   * also copied into TaltarexPreferenceAssitant. It starts at 500.
   */
  public static int num = 500;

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

    canHoverCheckButton = new Button(composite, SWT.CHECK);
    // The listener added below uses text and numText before they exist. It is safe because
    // setSelection does not trigger selection events.
    canHoverCheckButton.setSelection(TaltarexPreferenceAssitant.needHover());
    canHoverCheckButton.setBounds(0, 10, 93, 16);
    canHoverCheckButton.setText(Messages.PREFRERENCE_CANHOVER_TEXT);
    canHoverCheckButton.addSelectionListener(new SelectionAdapter() {

      @Override
      public void widgetSelected(SelectionEvent arg0) {
        if (canHoverCheckButton.getSelection() == true) {
          text.setText(Messages.ASMEditorHoverPreferencePage_text_text);
          // The delay field is editable only while hover is checked.
          numText.setEnabled(true);
        } else {
          text.setText(Messages.ASMEditorHoverPreferencePage_text_text1);
          numText.setEnabled(false);
        }
      }
    });
    text = new Text(composite, SWT.BORDER);
    text.setEditable(false);
    text.setBounds(10, 47, 353, 37);
    text.setTouchEnabled(true);
    // This matches the listener's choice for the first display, before any click.
    if (canHoverCheckButton.getSelection() == true) {
      text.setText(Messages.ASMEditorHoverPreferencePage_text_text);
    } else {
      text.setText(Messages.ASMEditorHoverPreferencePage_text_text1);
    }

    numLabel = new Label(composite, SWT.CENTER);
    numLabel.setText(Messages.ASMEditorHoverPreferencePage_0);
    numLabel.setBounds(10, 100, 107, 20);
    numLabel.setVisible(true);
    numText = new Text(composite, SWT.BORDER);
    numText.setBounds(135, 97, 69, 20);
    // The field starts at the delay saved last, 500 ms before any save.
    numText.setText(String.valueOf(num));
    numText.setEnabled(canHoverCheckButton.getSelection());
    numText.setVisible(true);
    // Warn the user whenever the delay field holds a non-numeric value
    numText.addModifyListener(new ModifyListener(){

      
      public void modifyText(ModifyEvent arg0) {
        
        // Empty text is skipped, so clearing the field to retype shows no warning. Any other
        // non-int text, such as "5a" or a number beyond int range, opens a Swing warning on every
        // change.
        if (!numText.getText().isEmpty()){
          try{
            Integer.parseInt(numText.getText());
          }catch(Exception e){
            JOptionPane.showMessageDialog(null,Messages.ASMEditorHoverPreferencePage_3,Messages.ASMEditorHoverPreferencePage_4,JOptionPane.WARNING_MESSAGE);
          }
        }
      }
      
    });
   
    
    label = new Label(composite, SWT.CENTER);
    label.setText("ms"); //$NON-NLS-1$
    label.setBounds(233, 100, 30, 20);
    label.setVisible(true);

    return null;
  }

  /**
   * @return the numText
   */
  public Text getNumText() {
    return numText;
  }

  /**
   * @param numText the numText to set
   */
  public void setNumText(Text numText) {
    this.numText = numText;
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
    super.performApply();
  }

  /**
   * Stores whether hover is enabled and the hover delay.
   * 
   * @return true if it is okay for this preference page to be closed
   */
  @Override
  public boolean performOk() {
    if (!super.performOk()) {
      return false;
    }
    // The hover flag goes to the preference store. The delay goes to the static field and to
    // TaltarexPreferenceAssitant; a delay that is no number keeps the page open.
    try {
      num = Integer.valueOf(numText.getText());
    } catch (NumberFormatException e) {
      setErrorMessage(Messages.ASMEditorHoverPreferencePage_3);
      return false;
    }
    setErrorMessage(null);
    TaltarexPreferenceAssitant.setNeedHover(canHoverCheckButton.getSelection());
    TaltarexPreferenceAssitant.setNum(num);
    return true;
  }

  /**
   * Resets the hover check box to enabled, with its description and delay field.
   */
  @Override
  protected void performDefaults() {
    canHoverCheckButton.setSelection(true);
    canHoverCheckButton.notifyListeners(SWT.Selection, null);
    super.performDefaults();

  }
}
