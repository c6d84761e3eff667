/*
 * Builds a property tab for a project's debug settings: a run-mode combo, a debug speed field,
 * four timeout fields and a stack-parse checkbox, all in one three-column group. createControls
 * fills the widgets from fTargetProps and stores each loaded value as a baseline. Modify listeners
 * re-parse the edited text on every change and write a range error, a changed-value notice or an
 * empty string into the shared fmessage label. performApply re-parses every field, caps values
 * above their maximum, and writes to the destination properties only if all of them parse.
 * performOK applies into fTargetProps before delegating to the superclass, and performCopy resets
 * every field to fixed values.
 */
package com.cylano.chiponide.ui.propertypages;

import com.cylano.chiponide.core.properties.TaltaRexProjectProperties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ConfigPropertyTab extends AbstractTaltaRexPropertyTab {

	/**
	 * Each setting row has a caption label, an input and a trailing flag label, which fill the
	 * three grid columns. fmessage spans all three columns and is the single status line every
	 * listener writes to.
	 */
	private Label fdebugspeed;
	private Text fdebugspeedFilter ;
	private Label fdebugspeedflag ;
	private Label runModeLabel ;
	private Combo DebugRunModeSel;
	private Label fmainTimeout ;
	private Text  fmainTimeoutFilter ;
	private Label fmainTimeoutflag ;
	private Label fstepInTimeout;
	private Text  fstepInTimeoutFilter ;
	private Label fstepInTimeoutflag;
	private Label fstepPassTimeout ;
	private Text  fstepPassTimeoutFilter ;
	private Label fstepPassTimeoutflag;
	private Label fstepOutTimeout;
	private Text  fstepOutTimeoutFilter;
	private Label fstepOutTimeoutflag;
	private Label fmessage;
	private Button bParseStackAndFileSize;
	
	/**
	 * Each setting keeps a pair of values. The plain field holds the value last loaded or applied,
	 * and the Old field holds the trimmed baseline the modify listeners compare against, so the
	 * status line clears when the user types the stored value back. performApply and performCopy
	 * update both together.
	 */
	private int  DebugRunModeValue;
	private int  DebugRunModeValueOld;
	private String speedValue;
	private String speedValueOld;
	private String mainTimeout;
	private String mainTimeoutOld;
	private String stepInTimeout;
	private String stepInTimeoutOld;
	private String stepPassTimeout;
	private String stepPassTimeoutOld;
	private String stepOutTimeout;
	private String stepOutTimeoutOld;
	
	public ConfigPropertyTab() {
		super();
	}
	
	@Override
	public void createControls(Composite parent) {
		super.createControls(parent);
		usercomp.setLayout(new GridLayout(3, false));
		addConfigSection(usercomp);
	}
	
	private void addConfigSection(Composite parent) {
		
		// All rows go into this group, which fills horizontally but not vertically.
		Group MessageShow = new Group(usercomp, SWT.NONE);
		MessageShow.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1 ));
		MessageShow.setLayout(new GridLayout(3, false));
		
		runModeLabel = new Label(MessageShow, SWT.NONE);
		runModeLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		runModeLabel.setText(Messages.ConfigPropertyTab_RunMode);
		
		DebugRunModeSel = new Combo(MessageShow, SWT.NONE);
		DebugRunModeSel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false,2, 1));
		DebugRunModeSel.setItems(new String[]{Messages.ConfigPropertyTab_RunModeName0, Messages.ConfigPropertyTab_RunModeName1, Messages.ConfigPropertyTab_RunModeName2, Messages.ConfigPropertyTab_RunModeName3});
		// The stored mode is used directly as the item index, so only 0 to 3 selects an item; SWT
		// ignores an out-of-range index and selects nothing.
		DebugRunModeSel.select(fTargetProps.getFdebugRunMode());
		
		DebugRunModeValue = fTargetProps.getFdebugRunMode();
		DebugRunModeValueOld = DebugRunModeValue;
		// The selection and baseline are set before the listener is attached, so loading the combo
		// raises no message; fmessage is not created until later in this method.
		DebugRunModeSel.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				int index = DebugRunModeSel.getSelectionIndex();
				try {
					// Any selection other than the loaded one shows the notice, and reselecting
					// the loaded item clears the line.
					if (DebugRunModeValueOld != index) {
						fmessage.setText(Messages.ConfigPropertyTab_14);
					} else {
						fmessage.setText("");
					}
				} catch (Exception exception) {
				}
			}
		});
		
		fdebugspeed = new Label(MessageShow, SWT.NONE);
		fdebugspeed.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		fdebugspeed.setText(Messages.ConfigPropertyTab_0);
		
		fdebugspeedFilter = new Text(MessageShow, SWT.BORDER);
		fdebugspeedFilter.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false,1, 1));
		
		// The value is trimmed at once, so the getter's result must not be null. The untrimmed
		// text goes into the field, while the baseline is trimmed.
		speedValue = fTargetProps.getfDebugSpeed();
		speedValueOld = speedValue.trim();
		fdebugspeedFilter.setText(speedValue);
		// Selecting all the text lets the first keystroke replace the loaded value.
		fdebugspeedFilter.selectAll();
		fdebugspeedFilter.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				String speedbug = fdebugspeedFilter.getText();
				try {
					// Integer.parseInt rejects empty text, surrounding spaces and letters, so "",
					// " 5" and "abc" all land in the catch and show ConfigPropertyTab_4. Only the
					// upper bound is tested: "300" shows ConfigPropertyTab_1, while "-3" parses
					// and passes.
					int speedint = Integer.parseInt(speedbug);
					if(speedint > 255) {
						fmessage.setText(Messages.ConfigPropertyTab_1);
					} else {
						// The comparison is done on strings after parsing. With baseline "2", the
						// text "02" parses to 2 but differs as a string, so the changed notice
						// still shows.
						if(!speedValueOld.equalsIgnoreCase(fdebugspeedFilter.getText().trim())) {
							fmessage.setText(Messages.ConfigPropertyTab_2);
						} else {
							fmessage.setText("");
						}
					}
				} catch (Exception exception) {
					fmessage.setText(Messages.ConfigPropertyTab_4);
				}

			}
		});
		
		fdebugspeedflag = new Label(MessageShow, SWT.NONE);
		fdebugspeedflag.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		fdebugspeedflag.setText(Messages.ConfigPropertyTab_5);
		
		fmainTimeout = new Label(MessageShow, SWT.NONE);
		fmainTimeout.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false,1, 1));
		fmainTimeout.setText(Messages.ConfigPropertyTab_6);
		
	    fmainTimeoutFilter = new Text(MessageShow, SWT.BORDER);
		fmainTimeoutFilter.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		mainTimeout = fTargetProps.getfDebugMainTimeout();
		mainTimeoutOld =mainTimeout.trim();
		fmainTimeoutFilter.setText(mainTimeout);
		fmainTimeoutFilter.selectAll();
		fmainTimeoutFilter.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				String value = fmainTimeoutFilter.getText();
				try {
					int valueint = Integer.parseInt(value);
					// The main timeout accepts 1 to 200 inclusive. For example, 0 or 201 show
					// ConfigPropertyTab_7, and 20 against a baseline of "20" clears the line.
					if(valueint > 200 || valueint < 1) {
						fmessage.setText(Messages.ConfigPropertyTab_7);
					} else {
						if(!mainTimeoutOld.equalsIgnoreCase(fmainTimeoutFilter.getText().trim())) {
							fmessage.setText(Messages.ConfigPropertyTab_8);
						} else {
							fmessage.setText("");
						}
					}
				} catch (Exception exception) {
					fmessage.setText(Messages.ConfigPropertyTab_10);
				}

			}
		});
		
		fmainTimeoutflag = new Label(MessageShow, SWT.NONE);
		fmainTimeoutflag.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		fmainTimeoutflag.setText(Messages.ConfigPropertyTab_11);
		
		fstepInTimeout = new Label(MessageShow, SWT.NONE);
		fstepInTimeout.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false,1, 1));
		fstepInTimeout.setText(Messages.ConfigPropertyTab_12);
		
		fstepInTimeoutFilter = new Text(MessageShow, SWT.BORDER);
		fstepInTimeoutFilter.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		stepInTimeout = fTargetProps.getfDebugStepInTimeout();
		stepInTimeoutOld =stepInTimeout.trim();
		fstepInTimeoutFilter.setText(stepInTimeout);
		fstepInTimeoutFilter.selectAll();
		fstepInTimeoutFilter.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				String value = fstepInTimeoutFilter.getText();
				try {
					int valueint = Integer.parseInt(value);
					// Step-in, step-pass and step-out share the same 1 to 100 window. Their
					// listeners differ only in the field, the baseline and the message keys.
					if(valueint > 100 || valueint < 1) {
						fmessage.setText(Messages.ConfigPropertyTab_13);
					} else {
						if(!stepInTimeoutOld.equalsIgnoreCase(fstepInTimeoutFilter.getText().trim())) {
							fmessage.setText(Messages.ConfigPropertyTab_14);
						} else {
							fmessage.setText("");
						}
					}
				} catch (Exception exception) {
					fmessage.setText(Messages.ConfigPropertyTab_16);
				}

			}
		});
		
		fstepInTimeoutflag = new Label(MessageShow, SWT.NONE);
		fstepInTimeoutflag.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		fstepInTimeoutflag.setText(Messages.ConfigPropertyTab_17);
		
		fstepPassTimeout = new Label(MessageShow, SWT.NONE);
		fstepPassTimeout.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false,1, 1));
		fstepPassTimeout.setText(Messages.ConfigPropertyTab_18);
		
		fstepPassTimeoutFilter = new Text(MessageShow, SWT.BORDER);
		fstepPassTimeoutFilter.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		stepPassTimeout = fTargetProps.getfDebugStepPassTimeout();
		stepPassTimeoutOld =stepPassTimeout.trim();
		fstepPassTimeoutFilter.setText(stepPassTimeout);
		fstepPassTimeoutFilter.selectAll();
		fstepPassTimeoutFilter.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				String value = fstepPassTimeoutFilter.getText();
				try {
					int valueint = Integer.parseInt(value);
					if(valueint > 100 || valueint < 1) {
						fmessage.setText(Messages.ConfigPropertyTab_19);
					} else {
						if(!stepPassTimeoutOld.equalsIgnoreCase(fstepPassTimeoutFilter.getText().trim())) {
							fmessage.setText(Messages.ConfigPropertyTab_20);
						} else {
							fmessage.setText("");
						}
					}
				} catch (Exception exception) {
					fmessage.setText(Messages.ConfigPropertyTab_22);
				}

			}
		});
		
		fstepPassTimeoutflag = new Label(MessageShow, SWT.NONE);
		fstepPassTimeoutflag.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		fstepPassTimeoutflag.setText(Messages.ConfigPropertyTab_23);
		
		fstepOutTimeout = new Label(MessageShow, SWT.NONE);
		fstepOutTimeout.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false,1, 1));
		fstepOutTimeout.setText(Messages.ConfigPropertyTab_24);
		
		fstepOutTimeoutFilter = new Text(MessageShow, SWT.BORDER);
		fstepOutTimeoutFilter.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		stepOutTimeout = fTargetProps.getfDebugStepOutTimeout();
		stepOutTimeoutOld =stepOutTimeout.trim();
		fstepOutTimeoutFilter.setText(stepOutTimeout);
		fstepOutTimeoutFilter.selectAll();
		fstepOutTimeoutFilter.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				String value = fstepOutTimeoutFilter.getText();
				try {
					int valueint = Integer.parseInt(value);
					if(valueint > 100 || valueint < 1) {
						fmessage.setText(Messages.ConfigPropertyTab_25);
					} else {
						if(!stepOutTimeoutOld.equalsIgnoreCase(fstepOutTimeoutFilter.getText().trim())) {
							fmessage.setText(Messages.ConfigPropertyTab_26);
						} else {
							fmessage.setText("");
						}
					}
				} catch (Exception exception) {
					fmessage.setText(Messages.ConfigPropertyTab_28);
				}

			}
		});
		
		fstepOutTimeoutflag = new Label(MessageShow, SWT.NONE);
		fstepOutTimeoutflag.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		fstepOutTimeoutflag.setText(Messages.ConfigPropertyTab_29);

		bParseStackAndFileSize = new Button(MessageShow, SWT.CHECK);
		bParseStackAndFileSize.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false,3, 1));
		bParseStackAndFileSize.setText(Messages.ConfigPropertyTab_30);
		// The stored stack-parse mode is treated as a flag: only the value 1 checks the box, and
		// performApply writes back 1 or 0.
		bParseStackAndFileSize.setSelection(fTargetProps.getfParseStackMode() == 1);
		bParseStackAndFileSize.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Any click shows the notice, including one that restores the original state,
				// because this setting has no baseline.
				fmessage.setText(Messages.ConfigPropertyTab_26);
			}
			public void widgetDefaultSelected(SelectionEvent e) {}
		});
		
		// fmessage is created last, so it sits at the bottom across all three columns. The
		// listeners above only reach it when they fire, which happens after this point.
		fmessage = new Label(MessageShow, SWT.NONE);
		fmessage.setForeground(new Color(null, 254, 20, 20));
		fmessage.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 3, 1));
		fmessage.setText("");	//$NON-NLS-1$
		
		initDate();
		// The parent is laid out again so the newly added group and its rows get their sizes.
		parent.layout(true);
	}
	
	void initDate() {
		
	}
	
	@Override
	protected void performApply(TaltaRexProjectProperties dstprops) {
		// Nothing is read or written when no target properties are loaded.
		if(fTargetProps == null) {
			return;
		}

		// Fields are checked in on-screen order, and the first one that does not parse sets the
		// error text and returns before any dstprops setter runs. Fields already checked keep
		// their updated cached values and baselines.
		String vstr = fdebugspeedFilter.getText();
		
		try {
			int vstrint = Integer.parseInt(vstr);
			
			if(vstrint > 255) {
				// Apply enforces only the upper bound. For example, "300" becomes "255", which
				// also fires the modify listener, and speedValue is then read back from the field
				// so the capped text is what gets stored.
				fdebugspeedFilter.setText("255");
			}
			speedValue = fdebugspeedFilter.getText().trim();
			speedValueOld = speedValue;
		} catch (Exception e) {
			fmessage.setText("dataErr! return");
			
			return;
		}
		
		{
			// The run mode is not parsed, so it cannot abort the apply; it is taken as whatever
			// index is selected.
			DebugRunModeValue = DebugRunModeSel.getSelectionIndex();
			DebugRunModeValueOld = DebugRunModeValue;
		}
		
		vstr = fmainTimeoutFilter.getText();
		int vstrint;
		try {
			vstrint = Integer.parseInt(vstr);
			
			// Values above 200 are capped to "200" in the field before it is read back.
			if(vstrint > 200) {
				fmainTimeoutFilter.setText("200");
			}
			mainTimeout = fmainTimeoutFilter.getText().trim();
			mainTimeoutOld = mainTimeout;
		} catch (Exception e) {
			fmessage.setText("dataErr! return");
			return;
		}
		
		vstr = fstepInTimeoutFilter.getText();
		try {
			vstrint = Integer.parseInt(vstr);
			
			// Each step timeout is capped to "100" the same way.
			if(vstrint > 100) {
				fstepInTimeoutFilter.setText("100");
			}
			stepInTimeout = fstepInTimeoutFilter.getText().trim();
			stepInTimeoutOld = stepInTimeout;
		} catch (Exception e) {
			fmessage.setText("dataErr! return");
			return;
		}
		
		vstr = fstepPassTimeoutFilter.getText();
		
		try {
			vstrint = Integer.parseInt(vstr);
			
			if(vstrint > 100) {
				fstepPassTimeoutFilter.setText("100");
			}
			stepPassTimeout = fstepPassTimeoutFilter.getText().trim();
			stepPassTimeoutOld = stepPassTimeout;
		} catch (Exception e) {
			fmessage.setText("dataErr! return");
			return;
		}
		
		vstr = fstepOutTimeoutFilter.getText();
		
		try {
			vstrint = Integer.parseInt(vstr);
			
			if(vstrint > 100) {
				fstepOutTimeoutFilter.setText("100");
			}
			stepOutTimeout = fstepOutTimeoutFilter.getText().trim();
			stepOutTimeoutOld = stepOutTimeout;
		} catch (Exception e) {
			fmessage.setText("dataErr! return");
			return;
		}
			
		// This point is reached only when all five text fields parsed, and every stored string is
		// trimmed.
		dstprops.setfDebugSpeed(speedValue);
		dstprops.setFdebugRunMode(DebugRunModeValue);
		dstprops.setfDebugMainTimeout(mainTimeout);
		dstprops.setfDebugStepInTimeout(stepInTimeout);
		dstprops.setfDebugStepPassTimeout(stepPassTimeout);
		dstprops.setfDebugStepOutTimeout(stepOutTimeout);
		dstprops.setfParseStackMode(bParseStackAndFileSize.getSelection() ? 1 : 0);
		// checkRebuildRequired always clears the rebuild state, so a change to these settings
		// never requests a rebuild.
		checkRebuildRequired();
		// This overwrites whatever the listeners wrote while fields were being capped, so a
		// completed apply leaves the status line blank.
		fmessage.setText("      ");
	}

	@Override
	protected void performOK() {
		// Apply runs first so the edited values are in fTargetProps when the superclass finishes.
		// If a field fails to parse, performApply returns early, but super.performOK still runs.
		performApply(fTargetProps);		
		super.performOK();
	}

	@Override
	protected void performCopy(TaltaRexProjectProperties srcprops) {
		// Every field is reset to a fixed value: run mode 0, speed 2, main timeout 20, step-in and
		// step-pass 1, step-out 2. Each setText fires its listener before the baseline is updated,
		// so notices may appear until fmessage is cleared below.
		DebugRunModeValue = 0;
		DebugRunModeValueOld = DebugRunModeValue;
		DebugRunModeSel.select(DebugRunModeValue);
		
		fdebugspeedFilter.setText("2");
		fdebugspeedFilter.selectAll();
		speedValue = "2";
		speedValueOld = speedValue;
		
		fmainTimeoutFilter.setText("20");
		fmainTimeoutFilter.selectAll();
		mainTimeout = "20";
		mainTimeoutOld = mainTimeout;
		
		fstepInTimeoutFilter.setText("1");
		fstepInTimeoutFilter.selectAll();
		stepInTimeout = "1";
		stepInTimeoutOld = stepInTimeout;
		
		fstepPassTimeoutFilter.setText("1");
		fstepPassTimeoutFilter.selectAll();
		stepPassTimeout = "1";
		stepPassTimeoutOld = stepPassTimeout;
		
		fstepOutTimeoutFilter.setText("2");
		fstepOutTimeoutFilter.selectAll();
		stepOutTimeout = "2";
		stepOutTimeoutOld = stepOutTimeout;
		
		// The fixed values are written straight into fTargetProps, not only shown in the widgets.
		fTargetProps.setfDebugSpeed(speedValue);
		fTargetProps.setFdebugRunMode(DebugRunModeValue);
		fTargetProps.setfDebugMainTimeout(mainTimeout);
		fTargetProps.setfDebugStepInTimeout(stepInTimeout);
		fTargetProps.setfDebugStepPassTimeout(stepPassTimeout);
		fTargetProps.setfDebugStepOutTimeout(stepOutTimeout);
		fmessage.setText("");
		updateData(fTargetProps);
	}

	@Override
	protected void updateData(TaltaRexProjectProperties cfg) {
	}
	
	private void checkRebuildRequired() {
		// Called at the end of every apply that gets past all the parse checks.
		setRebuildState(false);
	}
}
