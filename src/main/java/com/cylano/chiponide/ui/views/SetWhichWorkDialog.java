/*
 * Shows a modal SWT dialog where the user picks a communication port and a programming mode (ICSP,
 * DPI or ISP), and stores the choice in static DeviceManager fields when OK is pressed. open
 * builds the widgets with createContents, centres the shell on its parent and then runs the event
 * loop until the shell is disposed. Port names come from DeviceManager. A port that also appears
 * in the programmer list enables all three modes; any other port allows only ISP. Hidden click
 * sequences on two labels set MyToolConfig.isNoNeedChipID and enable the ICSP button.
 */
package com.cylano.chiponide.ui.views;

import com.cylano.util.communicate.DeviceManager;
import com.cylano.util.communicate.WriteMessage;
import com.cylano.util.provider.MyToolConfig;

import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * <pre>
 * 创建目的：通信端口选择视图
 * 功能注释：主要负责端口选择和程序烧录模式选择
 * </pre>
 */
public class SetWhichWorkDialog extends Dialog {

	/**
	 * Created by createContents and must exist before setDialogLocation reads its bounds;
	 * disposing it ends the event loop in open.
	 */
	protected Shell containShell;
	protected Object result;
	private Point point;
	/**
	 * Progress of the alternating click sequence on the two corner labels WorkNoid and WorkNoid2;
	 * see their mouse handlers.
	 */
	int needidCount = 0;
	private Combo SetPortCombo;
	private Label MessShow;
	private Button btnIcsp;
	private Button btnSwd;
	private Button btnIsp;
	private Button btnFilterButton;
	private Label statelable;
	/**
	 * Every port name shown in the combo; setlist holds the ports treated as programmers, matched
	 * case-insensitively against the combo text to decide which modes are allowed.
	 */
	public List<String> allsetlis;
	public List<String> setlist;
	/**
	 * Click counter for the port caption label. It starts at -1, so twelve clicks on a fresh
	 * dialog reach 11 and enable the ICSP button.
	 */
	private int isICSPRev = -1;

	/**
	 * Create the dialog.
	 */
	public SetWhichWorkDialog(Shell parent) {
		super(parent);
	}

	/**
	 * 函数名称：open / 函数目的：设置对话框的基本属性
	 */
	public Object open() {
		// Contents must be built first because setDialogLocation sizes against containShell. The
		// loop below blocks until the shell is disposed by OK, Cancel or the close box.
		createContents();
		setDialogLocation();
		containShell.open();
		containShell.layout();
		Display display = getParent().getDisplay();
		while (!containShell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}

	/**
	 * 函数名称：setDialogLocation / 函数目的：将视图居中于父窗口
	 */
	public void setDialogLocation() {
		int height = getParent().getBounds().height;
		int width = getParent().getBounds().width;
		Point parentPoint = getParent().getLocation();
		// Example: a parent at x 100 that is 800 wide, with the 483-wide shell, gives 100 + (800 -
		// 483) / 2 = 258, since integer division drops the half pixel.
		int x = parentPoint.x + (width - containShell.getBounds().width) / 2;
		int y = parentPoint.y + (height - containShell.getBounds().height) / 2;
		point = new Point(x, y);
		containShell.setLocation(point);
	}

	/**
	 * Create contents of the dialog.
	 */
	private void createContents() {
		// The initial lists come from the getExistALL getters, while the refresh button calls
		// getALLPortList and getALLProList.
		allsetlis = DeviceManager.getExistALLPortList();
		setlist = DeviceManager.getExistALLProList();//可烧录设备列表
		String bufcomb[] = null;
		// With a null port list, bufcomb stays null and the combo is left empty, so MessShow later
		// shows blanks.
		if (allsetlis != null) {
			bufcomb = new String[allsetlis.size()];
			for (int i = 0; i < allsetlis.size(); i++)
				bufcomb[i] = allsetlis.get(i);
		}
		containShell = new Shell(getParent(), SWT.CLOSE
				| SWT.TITLE | SWT.SYSTEM_MODAL);
		containShell.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_BACKGROUND));
		containShell.setImage(ResourceManager.getPluginImage(
				"com.cylano.chiponide.ui", "icons/app16.gif"));
		containShell.setModified(true);
		containShell.setMinimumSize(new Point(230, 150));
		containShell.setSize(483, 309);
		containShell.setText(Messages.SetWhichWorkDialog_2);
		
		Label label = new Label(containShell, SWT.NONE);
		label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// Each click counts up. Once the count passes 10 it restarts at 0 and enables
				// ICSP, so after the first unlock eleven more clicks are needed.
				isICSPRev++;
				if(isICSPRev>10){
			    	isICSPRev = 0;
			    	btnIcsp.setEnabled(true);
				}
			}
		});
		label.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_BACKGROUND));
		label.setFont(SWTResourceManager.getFont("System", 16, SWT.NORMAL));
		label.setBounds(22, 54, 105, 23);
		label.setText(Messages.SetWhichWorkDialog_4);

		SetPortCombo = new Combo(containShell, SWT.NONE);
		SetPortCombo.setFont(SWTResourceManager
				.getFont("System", 16, SWT.NORMAL));
		SetPortCombo.setBounds(154, 51, 225, 20);
		if (bufcomb != null) {
			SetPortCombo.setItems(bufcomb);
			SetPortCombo.select(0);
		}
		// The handler uses btnIcsp, btnSwd, btnIsp and MessShow, which are assigned further down.
		// This works because selection events only arrive after createContents returns and open
		// starts dispatching.
		SetPortCombo.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				boolean isdebugprogram = false;
				for (int i = 0; setlist != null && i < setlist.size(); i++) {
					if (SetPortCombo.getText().equalsIgnoreCase(setlist.get(i))) {
						isdebugprogram = true;
						MessShow.setText(SetPortCombo.getText()
								+ Messages.SetWhichWorkDialog_6);
						// If none of the three DeviceManager mode flags is set, a programmer port
						// changes only the message and leaves the buttons as they were.
						if (DeviceManager.isProModeICSP) {
							btnIcsp.setEnabled(true);
							btnIcsp.setSelection(true);
							btnSwd.setEnabled(true);
							btnSwd.setSelection(false);
							btnIsp.setEnabled(true);
							btnIsp.setSelection(false);
						} else if (DeviceManager.isProModeSWD) {
							btnIcsp.setEnabled(true);
							btnIcsp.setSelection(false);
							btnSwd.setEnabled(true);
							btnSwd.setSelection(true);
							btnIsp.setEnabled(true);
							btnIsp.setSelection(false);
						} else if (DeviceManager.isProModeISP) {
							btnIcsp.setEnabled(true);
							btnIcsp.setSelection(false);
							btnSwd.setEnabled(true);
							btnSwd.setSelection(false);
							btnIsp.setEnabled(true);
							btnIsp.setSelection(true);
						}
						break;
					}
				}
				// A port not in setlist permits only ISP: ICSP and DPI are disabled and cleared,
				// and ISP is selected.
				if (!isdebugprogram) {
					MessShow.setText(SetPortCombo.getText()
							+ Messages.SetWhichWorkDialog_7);
					btnIcsp.setEnabled(false);
					btnIcsp.setSelection(false);
					btnSwd.setEnabled(false);
					btnSwd.setSelection(false);
					btnIsp.setEnabled(true);
					btnIsp.setSelection(true);
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
				
			}
		});
		// Replaces the default first entry with the port stored in DeviceManager.portName;
		// matching ignores case, and a later match wins.
		for (int i = 0; i < SetPortCombo.getItemCount(); i++) {
			if (SetPortCombo.getItem(i).equalsIgnoreCase(DeviceManager.portName)) {
				SetPortCombo.select(i);
			}
		}
		// Same programmer check as the selection handler, computed once here to set the radio
		// buttons' initial state.
		boolean isdebugprogram = false;
		if (setlist != null) {
			for (int i = 0; i < setlist.size(); i++) {
				if (SetPortCombo.getText().equalsIgnoreCase(setlist.get(i))) {
					isdebugprogram = true;
					break;
				}
			}
		}
		btnIcsp = new Button(containShell, SWT.RADIO);
		btnIcsp.setFont(SWTResourceManager.getFont("System", 10, SWT.NORMAL));
		btnIcsp.setBounds(74, 152, 72, 16);
		btnIcsp.setText(Messages.SetWhichWorkDialog_btnIcsp_text);
		// ICSP starts selected only when its flag is set and the port is a programmer; for other
		// ports it is also disabled. DPI below follows the same rule.
		if (DeviceManager.isProModeICSP && isdebugprogram)
			btnIcsp.setSelection(true);
		else
			btnIcsp.setSelection(false);
		if (!isdebugprogram) {
			btnIcsp.setEnabled(false);
		}
		
		btnSwd = new Button(containShell, SWT.RADIO);
		btnSwd.setBounds(165, 152, 72, 16);
		btnSwd.setText("DPI");
		if (DeviceManager.isProModeSWD && isdebugprogram)
			btnSwd.setSelection(true);
		else
			btnSwd.setSelection(false);
		if (!isdebugprogram) {
			btnSwd.setEnabled(false);
		}
		
		btnIsp = new Button(containShell, SWT.RADIO);
		// For a programmer port ISP starts disabled and is only enabled by a combo selection or by
		// the refresh button. Any other port allows only ISP and selects it, as a combo selection
		// does.
		btnIsp.setEnabled(!isdebugprogram);
		btnIsp.setBounds(252, 152, 63, 16);
		btnIsp.setText("ISP");
		if (DeviceManager.isProModeISP || !isdebugprogram)
			btnIsp.setSelection(true);
		else
			btnIsp.setSelection(false);

		Button OKsetButton = new Button(containShell, SWT.NONE);
		OKsetButton.setBounds(133, 187, 96, 43);
		OKsetButton.setText(Messages.SetWhichWorkDialog_12);
		OKsetButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				// Ends up false for a programmer port and true for any other. It is set before the
				// length check below, so it changes even when that check returns.
				DeviceManager.PortSetType = true;
				for (int i = 0; setlist != null && i < setlist.size(); i++) {
					if (SetPortCombo.getText().equalsIgnoreCase(setlist.get(i))) {
						DeviceManager.PortSetType = false;
						break;
					}
				}
				String bufffed = SetPortCombo.getText();
				// Text that is null or shorter than two characters returns without closing,
				// leaving the dialog open and the port and mode flags untouched.
				if(bufffed==null||bufffed.length()<2)
					return;
				DeviceManager.portName = bufffed;
				// The three checks run in order and each writes all three flags, so the last
				// selected button decides. With no button selected, the previous flags stay.
				if(btnIcsp.getSelection()){
					DeviceManager.isProModeICSP = true;
					DeviceManager.isProModeSWD = false;
					DeviceManager.isProModeISP = false;
				}
				if(btnSwd.getSelection()){
					DeviceManager.isProModeICSP = false;
					DeviceManager.isProModeSWD = true;
					DeviceManager.isProModeISP = false;
				}
				if(btnIsp.getSelection()){
					DeviceManager.isProModeICSP = false;
					DeviceManager.isProModeSWD = false;
					DeviceManager.isProModeISP = true;
				}
				// Closing disposes the shell, which ends the loop in open once this handler
				// returns. The summary below is still built from the already updated flags.
				containShell.close();
				String workinfo = Messages.SetWhichWorkDialog_13
						+ bufffed + Messages.SetWhichWorkDialog_14;
				if(DeviceManager.isProModeICSP)
					workinfo += " ICSP";
				else if(DeviceManager.isProModeSWD)
					workinfo += " DPI";
				else if(DeviceManager.isProModeISP)
					workinfo += " ISP";
				WriteMessage.getDefault().writeMessage(workinfo);
			}
		});

		Button CancelButton = new Button(containShell, SWT.NONE);
		CancelButton.setBounds(289, 187, 84, 43);
		CancelButton.setText(Messages.SetWhichWorkDialog_18);
		CancelButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				containShell.close();
			}
		});
		MessShow = new Label(containShell, SWT.NONE);
		MessShow.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_BACKGROUND));
		MessShow.setFont(SWTResourceManager.getFont("System", 10, SWT.NORMAL));
		MessShow.setBounds(37, 123, 429, 23);
		// When the combo is empty, no lookup is done and the label shows only spaces.
		if (SetPortCombo.getItemCount() != 0) {
			for (int i = 0; setlist != null && i < setlist.size(); i++) {
				if (SetPortCombo.getText().equalsIgnoreCase(setlist.get(i))) {
					MessShow.setText(SetPortCombo.getText()
							+ Messages.SetWhichWorkDialog_21);
					break;
				}
			}
			// Uses the flag computed above for the same combo text, so a non-matching port
			// replaces the text set in the loop.
			if (!isdebugprogram) {
				MessShow.setText(SetPortCombo.getText()
						+ Messages.SetWhichWorkDialog_22);
			}
		} else {
			MessShow.setText("                   ");
		}

		Button RegetSetButton = new Button(containShell, SWT.NONE);
		RegetSetButton.setText(Messages.SetWhichWorkDialog_23);
		RegetSetButton.setBounds(403, 51, 63, 31);
		RegetSetButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				statelable.setText(Messages.SetWhichWorkDialog_24);
				// The current selection is remembered so it can be restored after the items are
				// replaced.
				String bufbuf = SetPortCombo.getText();
				allsetlis = DeviceManager.getALLPortList();
				setlist = DeviceManager.getALLProList();
				// Starts as an empty array rather than null, so setItems always receives an array
				// and the combo is cleared when the port list is null.
				String bufcomb[] = new String[0];
				if (allsetlis != null) {
					bufcomb = new String[allsetlis.size()];
					for (int i = 0; i < allsetlis.size(); i++)
						bufcomb[i] = allsetlis.get(i);
				}
				SetPortCombo.setItems(bufcomb);
				// Defaults to the first entry; the loop then moves the selection back to the
				// remembered port if it is still listed.
				SetPortCombo.select(0);
				for (int i = 0; i < SetPortCombo.getItemCount(); i++) {
					if (SetPortCombo.getItem(i).equalsIgnoreCase(bufbuf)) {
						SetPortCombo.select(i);
					}
				}

				// Repeats the combo selection handler's logic so the buttons and message match the
				// refreshed lists.
				boolean isdebugprogram = false;
				for (int i = 0; setlist != null && i < setlist.size(); i++) {
					if (SetPortCombo.getText().equalsIgnoreCase(setlist.get(i))) {
						isdebugprogram = true;
						MessShow.setText(SetPortCombo.getText()
								+ Messages.SetWhichWorkDialog_25);
						if (DeviceManager.isProModeICSP) {
							btnIcsp.setEnabled(true);
							btnIcsp.setSelection(true);
							btnSwd.setEnabled(true);
							btnSwd.setSelection(false);
							btnIsp.setEnabled(true);
							btnIsp.setSelection(false);
						} else if (DeviceManager.isProModeSWD) {
							btnIcsp.setEnabled(true);
							btnIcsp.setSelection(false);
							btnSwd.setEnabled(true);
							btnSwd.setSelection(true);
							btnIsp.setEnabled(true);
							btnIsp.setSelection(false);
						} else if (DeviceManager.isProModeISP) {
							btnIcsp.setEnabled(true);
							btnIcsp.setSelection(false);
							btnSwd.setEnabled(true);
							btnSwd.setSelection(false);
							btnIsp.setEnabled(true);
							btnIsp.setSelection(true);
						}
						break;
					}
				}
				if (!isdebugprogram) {
					MessShow.setText(SetPortCombo.getText()
							+ Messages.SetWhichWorkDialog_26);
					btnIcsp.setEnabled(false);
					btnIcsp.setSelection(false);
					btnSwd.setEnabled(false);
					btnSwd.setSelection(false);
					btnIsp.setEnabled(true);
					btnIsp.setSelection(true);
				}
				statelable.setText("   ");
			}
		});

		// Assigned after the refresh handler that writes to it, which works because that handler
		// only runs once the dialog is dispatching events.
		statelable = new Label(containShell, SWT.NONE);
		statelable.setText("  ");
		statelable.setBounds(403, 84, 64, 33);

		Label WorkNoid = new Label(containShell, SWT.NONE);
		WorkNoid.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// WorkNoid advances the count only from an even value and otherwise restarts it at
				// 1. WorkNoid2 advances only from an odd value and otherwise restarts at 0. Ten
				// clicks alternating WorkNoid, WorkNoid2, starting with WorkNoid, give 1, 2, ...,
				// 10, and only WorkNoid2 can reach 10.
				if (needidCount % 2 == 0) {
					needidCount++;
				} else {
					needidCount = 1;
				}
				if (needidCount == 10) {
					needidCount = 0;
					// Sets the static MyToolConfig.isNoNeedChipID and informs the user; nothing in
					// this dialog clears it again.
					MyToolConfig.isNoNeedChipID = true;
					MessageDialog
							.openInformation(null,
									Messages.SetWhichWorkDialog_29,
									Messages.SetWhichWorkDialog_30);
				}
			}
		});
		WorkNoid.setBounds(0, 187, 93, 93);

		Label WorkNoid2 = new Label(containShell, SWT.NONE);
		WorkNoid2.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// A click here out of turn resets the count to 0, so the whole ten-click sequence
				// must restart with WorkNoid.
				if (needidCount % 2 == 1) {
					needidCount++;
				} else {
					needidCount = 0;
				}
				if (needidCount == 10) {
					needidCount = 0;
					MyToolConfig.isNoNeedChipID = true;
					MessageDialog
							.openInformation(null,
									Messages.SetWhichWorkDialog_32,
									Messages.SetWhichWorkDialog_33);
				}
			}
		});
		WorkNoid2.setBounds(393, 187, 84, 93);
	}
}
