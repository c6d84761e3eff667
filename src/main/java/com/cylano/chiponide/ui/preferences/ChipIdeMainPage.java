/*
 * Root preference page that only shows a label asking the user to pick a sub page; it reads and
 * stores no values.
 */
package com.cylano.chiponide.ui.preferences;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class ChipIdeMainPage extends PreferencePage implements IWorkbenchPreferencePage {

  
  public ChipIdeMainPage() {
  }
  
  
  @Override
  public Control createContents(Composite parent) {
    Composite container = new Composite(parent, SWT.NULL);
    GridLayout gridLayout = new GridLayout();
    container.setLayout(gridLayout);
    
    Label lblNewLabel = new Label(container, SWT.NONE);
    lblNewLabel.setBounds(0, 10, 54, 12);
    // The container's GridLayout places the label, so these bounds are overridden when the
    // container is laid out.
    lblNewLabel.setText("Select sub page");
    return container;
  }
  
  @Override
  public void init(IWorkbench workbench) {
  }
}
