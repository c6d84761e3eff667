/*
 * Modal dialog that, for a chip whose name contains "KF", shows two editable tables built from one
 * Memory object: configuration entries with a choice column, and flash sectors with read and write
 * check boxes. The constructor checks the provider and loads memory, sector and cms. open then
 * builds the widgets and centers the shell over its parent. It either closes the shell at once
 * when no provider was accepted, or runs the event loop until the shell is disposed. Buttons
 * reload the configuration from hex, turn all sector flags on or off, or close the shell.
 */
package com.cylano.chiponide.ui.views;

import com.cylano.hex.core.ConfigMessage;
import com.cylano.hex.core.Memory;
import com.cylano.hex.core.SectorElementVaule;
import com.cylano.hex.core.util.IConfigurationProvider;
import com.cylano.hex.ui.editorsconfig.ConfigCellModifier;
import com.cylano.hex.ui.editorsconfig.ConfigContentProvider;
import com.cylano.hex.ui.editorsconfig.ConfigTableLabelProvider;
import com.cylano.hex.ui.editorssector.SectorCellModifier;
import com.cylano.hex.ui.editorssector.SectorContentProvider;
import com.cylano.hex.ui.editorssector.SectorTableLabelProvider;
import com.cylano.chiponide.ui.util.UIUtil;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

public class McuConfigDialogIDE extends Dialog {

	/**
	 * Created in createContents; setDialogLocation and every button handler use it, so it must
	 * exist before either runs.
	 */
	protected Shell containShell;
	protected Object result;
	private Point point;
	private IConfigurationProvider provider;
	private SectorElementVaule[] sector;
	private Memory memory;
	private TableViewer tableViewer;
	private Table table;
	private ConfigMessage[] cms;
	private TableViewer ConfigViewTable;
	private Table configtable;
	/**
	 * Items offered by the read-only combo in column 1 of the configuration table.
	 */
	private String[] configChoices = { "A", "B", "C", "D", "E" };

	/**
	 * Create the dialog.
	 * 
	 * @param parent
	 * @param prd
	 */
	public McuConfigDialogIDE(Shell parent, IConfigurationProvider prd) {
		super(parent);
		// A null provider leaves provider null, so open closes the shell at once instead of
		// showing it.
		if (prd != null) {

			// Any exception from getChipName rejects the chip the same way as a name without "KF".
			// This includes the NullPointerException that contains throws on a null name.
			try {
				String name = prd.getChipName();
				if (!name.contains("KF")) {
					provider = null;
					return;
				}
			} catch (Exception e) {
				provider = null;
				return;
			}

			// Memory, sector and cms are only filled for an accepted chip.
			provider = prd;
			// The sector array and the config list both come from this Memory, which the reset
			// button later resynchronizes.
			memory = new Memory(provider, null);
			sector = memory.getFlashElement();
			// Copies memory.configs into an array for the viewer input; an empty list gives a
			// zero-length array and an empty table.
			int h = memory.configs.size();
			cms = new ConfigMessage[h];
			for (int g = 0; g < h; g++) {
				cms[g] = memory.configs.get(g);
			}

		}

	}

	/**
	 * Open the dialog.
	 * 
	 * @return the result
	 */
	public Object open() {
		// createContents must run before setDialogLocation, which reads the shell's bounds. For a
		// rejected provider, the built shell is then closed without being shown.
		createContents();
		setDialogLocation();
		if (provider == null) {
			containShell.close();
			return null;
		}
		containShell.open();
		containShell.layout();
		Display display = getParent().getDisplay();
		// SWT modal loop: dispatches events and sleeps when idle, until a button or the title-bar
		// close disposes the shell.
		while (!containShell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}

	/**
	 * Centers the shell on its parent using integer division. For a parent at (100, 50) sized 1000
	 * by 800 and the 545 by 618 shell, x = 100 + 455 / 2 = 327 and y = 50 + 182 / 2 = 141. A shell
	 * larger than its parent gets a negative offset. Needs containShell from createContents.
	 */
	public void setDialogLocation() {
		int height = getParent().getBounds().height;
		int width = getParent().getBounds().width;

		Point parentPoint = getParent().getLocation();
		int x = parentPoint.x + (width - containShell.getBounds().width) / 2;
		int y = parentPoint.y + (height - containShell.getBounds().height) / 2;

		point = new Point(x, y);
		containShell.setLocation(point);
	}

	/**
	 * Create contents of the dialog.
	 */
	private void createContents() {
		// SYSTEM_MODAL blocks input to other windows while the shell is shown. The two-column
		// equal-width grid stretches each Group across both columns and puts the two bottom
		// buttons side by side.
		containShell = new Shell(getParent(), SWT.CLOSE | SWT.TITLE | SWT.SYSTEM_MODAL);
		containShell.setImage(ResourceManager.getPluginImage("com.cylano.chiponide.ui", "icons/app16.gif"));
		containShell.setModified(true);
		containShell.setMinimumSize(new Point(230, 150));
		containShell.setSize(545, 618);
		containShell.setText(Messages.McuConfigDialogIDE_8);
		containShell.setLayout(new GridLayout(2, true));

		Group ConfigBytes = new Group(containShell, SWT.NONE);
		ConfigBytes.setText(Messages.McuConfigDialogIDE_9);
		GridData gd_ConfigBytes = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		gd_ConfigBytes.heightHint = 238;
		ConfigBytes.setLayoutData(gd_ConfigBytes);

		ConfigViewTable = new TableViewer(ConfigBytes, SWT.FULL_SELECTION | SWT.BORDER);
		configtable = ConfigViewTable.getTable();
		// The groups have no layout set, so the tables and the buttons inside them are placed by
		// the fixed bounds given here.
		configtable.setBounds(10, 10, 466, 170);
		configtable.setFont(SWTResourceManager.getFont("System", 10, SWT.NORMAL)); //$NON-NLS-1$

		configtable.setLinesVisible(true);
		configtable.setHeaderVisible(true);
		// Sets the row height to the text height of the row's hex address plus 13 pixels; a
		// 16-pixel extent gives 29. Only SectorElementVaule rows with a non-negative address are
		// measured, and other rows keep the default height. The GC is disposed right after
		// measuring.
		configtable.addListener(SWT.MeasureItem, new Listener() {
			public void handleEvent(Event event) {
				Object obj = event.item.getData();
				if (obj instanceof SectorElementVaule) {
					SectorElementVaule rd = (SectorElementVaule) obj;
					if (rd.getAddress() >= 0) {
						String command = rd.getAddressHexValue();
						GC gc = new GC(Display.getDefault());
						int y = gc.stringExtent(command).y;
						event.height = y + 13;
						gc.dispose();
					}

				}
			}
		});

		TableColumn tblclmnAddressconfig = new TableColumn(configtable, SWT.NONE);
		tblclmnAddressconfig.setWidth(99);
		tblclmnAddressconfig.setText(Messages.McuConfigDialogIDE_11);
		tblclmnAddressconfig.setAlignment(SWT.CENTER);
		tblclmnAddressconfig.setResizable(true);

		TableColumn tblclmnCommand0config = new TableColumn(configtable, SWT.NONE);
		tblclmnCommand0config.setWidth(192);
		tblclmnCommand0config.setText(Messages.McuConfigDialogIDE_12);
		tblclmnCommand0config.setResizable(true);

		TableColumn tblclmnCommand1config = new TableColumn(configtable, SWT.NONE);
		tblclmnCommand1config.setWidth(400);
		tblclmnCommand1config.setText(Messages.McuConfigDialogIDE_13);
		tblclmnCommand1config.setResizable(true);

		ConfigViewTable.setLabelProvider(new ConfigTableLabelProvider());
		ConfigViewTable.setContentProvider(new ConfigContentProvider());
		UIUtil.setDefaultProperties(ConfigViewTable);

		// Only column 1 can be edited, through a read-only combo over configChoices. Null editors
		// keep columns 0 and 2 read-only.
		CellEditor[] cellEditorsconfig = new CellEditor[3];
		cellEditorsconfig[0] = null;
		cellEditorsconfig[1] = new ComboBoxCellEditor(configtable, configChoices, SWT.READ_ONLY);
		cellEditorsconfig[2] = null;
		ConfigViewTable.setCellEditors(cellEditorsconfig);
		ConfigViewTable.setCellModifier(new ConfigCellModifier(ConfigViewTable));

		Button ReSetConfigVauleButton = new Button(ConfigBytes, SWT.NONE);
		// Reloads the configuration from hex into memory.configs, then rebuilds cms and resets the
		// input so the table lists the new entries, not the old array. memory is set here because
		// the shell only opens for an accepted provider.
		ReSetConfigVauleButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				memory.synchronizationConfigFromHex();
				int h = memory.configs.size();
				cms = new ConfigMessage[h];
				for (int g = 0; g < h; g++) {
					cms[g] = memory.configs.get(g);
				}
				ConfigViewTable.setInput(cms);
			}
		});
		ReSetConfigVauleButton.setBounds(401, 196, 72, 24);
		ReSetConfigVauleButton.setText(Messages.McuConfigDialogIDE_14);
		// cms is null when the provider was rejected, but that shell is closed before it is shown.
		ConfigViewTable.setInput(cms);

		Group pageConfigShell = new Group(containShell, SWT.NONE);
		pageConfigShell.setText(Messages.McuConfigDialogIDE_15);
		GridData gd_pageConfigShell = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		gd_pageConfigShell.heightHint = 283;
		pageConfigShell.setLayoutData(gd_pageConfigShell);

		tableViewer = new TableViewer(pageConfigShell, SWT.FULL_SELECTION | SWT.BORDER);
		table = tableViewer.getTable();
		table.setBounds(10, 10, 495, 214);
		table.setFont(SWTResourceManager.getFont("System", 10, SWT.NORMAL)); //$NON-NLS-1$

		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		// Same row-height rule as the configuration table.
		table.addListener(SWT.MeasureItem, new Listener() {
			public void handleEvent(Event event) {
				Object obj = event.item.getData();
				if (obj instanceof SectorElementVaule) {
					SectorElementVaule rd = (SectorElementVaule) obj;
					if (rd.getAddress() >= 0) {
						String command = rd.getAddressHexValue();
						GC gc = new GC(Display.getDefault());
						int y = gc.stringExtent(command).y;
						event.height = y + 13;
						gc.dispose();
					}

				}
			}
		});

		TableColumn tblclmnAddress = new TableColumn(table, SWT.NONE);
		tblclmnAddress.setWidth(79);
		tblclmnAddress.setText(Messages.McuConfigDialogIDE_17);
		tblclmnAddress.setAlignment(SWT.CENTER);
		tblclmnAddress.setResizable(true);

		TableColumn tblclmnCommand0 = new TableColumn(table, SWT.NONE);
		tblclmnCommand0.setWidth(106);
		tblclmnCommand0.setText(Messages.McuConfigDialogIDE_18);
		tblclmnCommand0.setResizable(true);

		TableColumn tblclmnCommand1 = new TableColumn(table, SWT.NONE);
		tblclmnCommand1.setWidth(70);
		tblclmnCommand1.setText(Messages.McuConfigDialogIDE_19);
		tblclmnCommand1.setResizable(true);

		TableColumn tblclmnCommand2 = new TableColumn(table, SWT.NONE);
		tblclmnCommand2.setWidth(104);
		tblclmnCommand2.setText(Messages.McuConfigDialogIDE_20);
		tblclmnCommand2.setResizable(true);

		TableColumn tblclmnCommand3 = new TableColumn(table, SWT.NONE);
		tblclmnCommand3.setWidth(113);
		tblclmnCommand3.setText(Messages.McuConfigDialogIDE_21);
		tblclmnCommand3.setResizable(true);
		tableViewer.setLabelProvider(new SectorTableLabelProvider());
		tableViewer.setContentProvider(new SectorContentProvider());
		UIUtil.setDefaultProperties(tableViewer);

		// One editor per column of the five; only columns 3 and 4 are check boxes, and null
		// editors keep the rest read-only.
		CellEditor[] cellEditors = new CellEditor[5];
		cellEditors[0] = null;
		cellEditors[1] = null;
		cellEditors[2] = null;
		cellEditors[3] = new CheckboxCellEditor(table);
		cellEditors[4] = new CheckboxCellEditor(table);
		tableViewer.setCellEditors(cellEditors);
		tableViewer.setCellModifier(new SectorCellModifier(tableViewer));

		tableViewer.setInput(sector);

		Button AllNotSelButton = new Button(pageConfigShell, SWT.NONE);
		AllNotSelButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Clears both the read and the write flag on every sector, then resets the input
				// to redraw the table; an empty array changes nothing.
				for (int i = 0; i < sector.length; i++) {
					sector[i].setIsCanRead(false);
					sector[i].setIsCanWrite(false);
				}
				tableViewer.setInput(sector);
			}
		});
		AllNotSelButton.setBounds(345, 243, 72, 22);
		AllNotSelButton.setText(Messages.McuConfigDialogIDE_22);

		Button AllSelButton = new Button(pageConfigShell, SWT.NONE);
		AllSelButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Sets both flags on every sector; otherwise the same as the clear-all handler.
				for (int i = 0; i < sector.length; i++) {
					sector[i].setIsCanRead(true);
					sector[i].setIsCanWrite(true);
				}
				tableViewer.setInput(sector);
			}
		});
		AllSelButton.setBounds(426, 243, 72, 22);
		AllSelButton.setText(Messages.McuConfigDialogIDE_23);

		// Both bottom buttons only close the shell, which ends the loop in open. Right alignment
		// in the left cell and left alignment in the right cell put the two buttons side by side
		// at the center.
		Button ConfigFire = new Button(containShell, SWT.CENTER);
		GridData gd_ConfigFire = new GridData(SWT.RIGHT, SWT.CENTER, true, true, 1, 1);
		gd_ConfigFire.heightHint = 38;
		gd_ConfigFire.widthHint = 133;
		ConfigFire.setLayoutData(gd_ConfigFire);
		ConfigFire.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				containShell.close();
			}
		});
		ConfigFire.setText(Messages.McuConfigDialogIDE_24);

		Button CloseShellButton = new Button(containShell, SWT.CENTER);
		GridData gd_CloseShellButton = new GridData(SWT.LEFT, SWT.CENTER, true, true, 1, 1);
		gd_CloseShellButton.widthHint = 120;
		gd_CloseShellButton.heightHint = 42;
		CloseShellButton.setLayoutData(gd_CloseShellButton);
		CloseShellButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				containShell.close();
			}
		});
		CloseShellButton.setText(Messages.McuConfigDialogIDE_25);

	}

}
