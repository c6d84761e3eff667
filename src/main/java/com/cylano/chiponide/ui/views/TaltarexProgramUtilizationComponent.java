/*
 * Builds an SWT panel that shows a chip project's name, mode, chip, tool, RAM and flash usage
 * charts and two checksum values, and lets the user pick two protection settings and apply them.
 * The constructor only creates a scrollable container, so createPartControl must run next; until
 * then the getters return null and the ReFlush methods do nothing. Outside code fills the labels
 * and charts through the getters, and pushes stored settings back into the two combos with
 * ReFlushValue and ReFlushMode. The apply button turns the combo indexes into fixed strings, then
 * stores and saves them through TaltarexProgramUtilizationManager. It also writes them with
 * WriteFile and updates the hex information of each build configuration. The write methods forward
 * text to UiActivator on the UI thread.
 */
package com.cylano.chiponide.ui.views;

import com.cylano.chiponide.mbs.TaltarexNotBuilderHexDo;
import com.cylano.chiponide.mbs.WriteFile;
import com.cylano.chiponide.ui.UiActivator;
import com.cylano.util.ui.drawChart.RectangleChart;
import com.cylano.util.ui.drawChart.RectanglePaintTool;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.wb.swt.SWTResourceManager;

@SuppressWarnings("restriction")
public class TaltarexProgramUtilizationComponent
{
	private Composite composite;
	private ScrolledComposite scrolledComposite;
	/**
	 * Public flag set from outside; the two combo modify listeners act only while it is true, so
	 * combo changes made while it is false leave the apply button and message as they are.
	 */
	public boolean isHavaFocus = false;
	private Label ChipProjectNameLabel, ChipProjectModeLabel, ChipNameLabel, ChipToolLabel;
	private Label ramlabel, flashLabel;
	private Label checkSumLabel, checkSumValue, checkSumValue1;
	private RectangleChart flashProgresChart, ramProgressChart;
	private Label configMessage;
	
	
	

	public Label getConfigMessage()
	{
		return configMessage;
	}

	/**
	 * Fixed strings for value combo indexes 0 to 2; ReFlushValue matches them ignoring case and
	 * the apply button writes them as they are.
	 */
	public String NO_ISP = "21436587";
	public String ODMOD = "78563412";
	public String ODMOD_NO_ISP = "65872143";
	/**
	 * Strings for the mode combo. Reading accepts Protect_A, Protect_C, Protect_D and Protect_NO,
	 * while the apply button writes Protect_C2 rather than Protect_C for index 1.
	 */
	public String Protect_NO = "5A5AA5A5";
	public String Protect_A = "5A0EA5F1";
	public String Protect_C = "FFFFFFFF";
	public String Protect_C2 = "F1F2F3F4";
	public String Protect_D = "DEBC2143";

	private Button protectSetButtonSys;
	private Combo ConfigProtectModeCombo;
	private Combo ConfigProtectValueCombo;

	public Combo getConfigProtectModeCombo()
	{
		return ConfigProtectModeCombo;
	}

	/**
	 * Selects the mode combo entry for a stored string and enables the apply button. Does nothing
	 * before the combo exists; vString must not be null.
	 */
	public void ReFlushMode(String vString)
	{
		if (ConfigProtectModeCombo != null)
		{
			int whichfind;
			if (vString.equalsIgnoreCase(Protect_A))
			{
				whichfind = 0;
			} 
			else if (vString.equalsIgnoreCase(Protect_C))
			{
				whichfind = 1;
			} 			
			else if (vString.equalsIgnoreCase(Protect_D))
			{
				whichfind = 2;
			} 
			else if (vString.equalsIgnoreCase(Protect_NO))
			{
				whichfind = 3;
			} 			
			else
			{
				// Unknown strings fall back to index 1. Protect_C2, which the apply button writes
				// for index 1, lands here, so it reads back as the same entry.
				whichfind = 1;
			}
			ConfigProtectModeCombo.select(whichfind);
			protectSetButtonSys.setEnabled(true);
		}
	}

	public void setConfigProtectModeCombo(Combo configProtectModeCombo)
	{
		ConfigProtectModeCombo = configProtectModeCombo;
	}

	public Combo getConfigProtectVauleCombo()
	{
		return ConfigProtectValueCombo;
	}

	/**
	 * Selects the value combo entry for a stored string and enables the apply button; a null
	 * vString throws. Matching ignores case, so a lowercase stored value still selects its entry.
	 */
	public void ReFlushValue(String vString)
	{
		if (ConfigProtectValueCombo != null)
		{	
			int whichfind;
			if (vString.equalsIgnoreCase(NO_ISP))
			{
				whichfind = 0;
			} 
			else if (vString.equalsIgnoreCase(ODMOD))
			{
				whichfind = 1;
			} 
			else if (vString.equalsIgnoreCase(ODMOD_NO_ISP))
			{
				whichfind = 2;
			} 
			else
			{
				// Anything else selects index 3, NO SET; the apply button writes FFFFFFFF for that
				// index, which reads back here as index 3 again.
				whichfind = 3;
			}
			ConfigProtectValueCombo.select(whichfind);
			protectSetButtonSys.setEnabled(true);
		}
	}

	public void setConfigProtectVauleCombo(Combo configProtectVauleCombo)
	{
		ConfigProtectValueCombo = configProtectVauleCombo;
	}

	/**
	 * Replaces the parent's layout and layout data, then places one composite inside a scrolled
	 * composite that stretches it to the visible area. Scroll bars appear once that area is
	 * smaller than 200 by 500 pixels. The style argument is not used.
	 */
	public TaltarexProgramUtilizationComponent(Composite parent, int style)
	{

		parent.setLayout(new GridLayout(1, false));
		parent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		scrolledComposite = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		scrolledComposite.setLayout(new GridLayout(1, false));
		scrolledComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		composite = new Composite(scrolledComposite, SWT.NONE);
		composite.setLayout(new GridLayout());
		scrolledComposite.setContent(composite);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		scrolledComposite.setMinSize(200, 500);
	}

	public void createPartControl()
	{
		composite.setBackground(new Color(null, 255, 255, 255));
		// INHERIT_FORCE makes every child show the white background.
		composite.setBackgroundMode(SWT.INHERIT_FORCE);
		// Three columns: each row is a caption in column one and a value spanning columns two and
		// three; labels spanning all three columns act as spacers.
		composite.setLayout(new GridLayout(3, false));
		GridData gd_composite = new GridData(GridData.FILL, GridData.FILL, true, true);
		composite.setLayoutData(gd_composite);
		new Label(composite, SWT.NONE).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 3, 4));
		Label labelflag = new Label(composite, SWT.NONE);
		labelflag.setLayoutData(new GridData(GridData.BEGINNING, SWT.CENTER, true, false, 3, 1));
		labelflag.setText(Messages.TaltarexProgramUtilizationComponent_8);
		new Label(composite, SWT.NONE).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		Label Chipprojectname = new Label(composite, SWT.NONE);
		Chipprojectname.setLayoutData(new GridData(GridData.BEGINNING, SWT.CENTER, false, false, 1, 1));
		Chipprojectname.setText(Messages.TaltarexProgramUtilizationComponent_9);
		ChipProjectNameLabel = new Label(composite, SWT.NONE);
		ChipProjectNameLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		ChipProjectNameLabel.setText("---- ---- ---- ----"); //$NON-NLS-1$
		Label ChipprojectMode = new Label(composite, SWT.NONE);
		ChipprojectMode.setLayoutData(new GridData(GridData.BEGINNING, SWT.CENTER, false, false, 1, 1));
		ChipprojectMode.setText(Messages.TaltarexProgramUtilizationComponent_11);
		ChipProjectModeLabel = new Label(composite, SWT.NONE);
		ChipProjectModeLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		ChipProjectModeLabel.setText("---- ---- ---- ----"); //$NON-NLS-1$
		GridData labelGridData = new GridData(SWT.NONE, SWT.NONE, false, false);
		Label ChipModel = new Label(composite, SWT.NONE);
		ChipModel.setLayoutData(labelGridData);
		ChipModel.setText(Messages.TaltarexProgramUtilizationComponent_13);

		ChipNameLabel = new Label(composite, SWT.NONE);
		ChipNameLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		ChipNameLabel.setText("---- ---- ---- ----"); //$NON-NLS-1$

		Label ChipToolName = new Label(composite, SWT.NONE);
		ChipToolName.setLayoutData(new GridData(GridData.BEGINNING, SWT.CENTER, false, false, 1, 1));
		ChipToolName.setText(Messages.TaltarexProgramUtilizationComponent_15);

		ChipToolLabel = new Label(composite, SWT.NONE);
		ChipToolLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		ChipToolLabel.setText("---- ---- ---- ----"); //$NON-NLS-1$
		new Label(composite, SWT.NONE).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 4));
		// Width hint 120 and height hint 25, spanning two columns; the same object is given to
		// both charts.
		GridData moresytleGridData = new GridData(120, 25);
		moresytleGridData.horizontalSpan = 2;
		moresytleGridData.grabExcessHorizontalSpace = true;
		ramlabel = new Label(composite, SWT.NONE);
		ramlabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		ramlabel.setText(Messages.TaltarexProgramUtilizationComponent_17);
		ramProgressChart = new RectangleChart(composite, SWT.NONE);
		ramProgressChart.setLayoutData(moresytleGridData);
		// Each repaint hands the event to a new RectanglePaintTool, which does the drawing.
		ramProgressChart.addPaintListener(new PaintListener()
		{
			
			@Override
			public void paintControl(PaintEvent e)
			{
				new RectanglePaintTool().paintRectangleControl(e);
			}
		});
		flashLabel = new Label(composite, SWT.NONE);
		flashLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		flashLabel.setText(Messages.TaltarexProgramUtilizationComponent_18);
		flashProgresChart = new RectangleChart(composite, SWT.NONE);
		flashProgresChart.setLayoutData(moresytleGridData);
		flashProgresChart.addPaintListener(new PaintListener()
		{
			
			@Override
			public void paintControl(PaintEvent e)
			{
				new RectanglePaintTool().paintRectangleControl(e);
			}
		});
		checkSumLabel = new Label(composite, SWT.NONE);
		checkSumLabel.setLayoutData(new GridData(GridData.BEGINNING, SWT.CENTER, false, false, 1, 1));
		checkSumLabel.setText(Messages.TaltarexProgramUtilizationComponent_19);
		checkSumValue = new Label(composite, SWT.NONE);
		checkSumValue.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false, 2, 1));
		checkSumValue.setText("-----------------"); //$NON-NLS-1$
			// Double-clicking either checksum label copies both values to the system clipboard
			// through AWT and shows them in a dialog. Example: 0x1234ABCD and 0x5678EF01 give
			// "Flash: 1234ABCD 5678EF01"; every occurrence of 0x is removed, not only a leading
			// one.
			checkSumValue.addMouseListener(new MouseListener()
		{
			@Override
			public void mouseUp(MouseEvent e)
			{
			}
			@Override
			public void mouseDown(MouseEvent e)
			{
			}
			@Override
			public void mouseDoubleClick(MouseEvent e)
			{
				String fsig = "Flash: " + checkSumValue.getText().replace("0x", "") + " " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						+ checkSumValue1.getText().replace("0x", ""); //$NON-NLS-1$ //$NON-NLS-2$
				Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				Transferable trans = new StringSelection(fsig);
				clipboard.setContents(trans, null);
				MessageDialog.openInformation(null, "Have Copy to Clipboard", fsig); //$NON-NLS-1$
			}
		});
		// Empty first cell so the second checksum sits under the first, in columns two and three.
		new Label(composite, SWT.NONE).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		checkSumValue1 = new Label(composite, SWT.NONE);
		checkSumValue1.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false, 2, 1));
		checkSumValue1.setText("-----------------"); //$NON-NLS-1$
		// Same copy action as the first checksum label, so double-clicking either one copies both
		// values.
		checkSumValue1.addMouseListener(new MouseListener()
		{
			@Override
			public void mouseUp(MouseEvent e)
			{
			}
			@Override
			public void mouseDown(MouseEvent e)
			{
			}
			@Override
			public void mouseDoubleClick(MouseEvent e)
			{
				String fsig = "Flash: " + checkSumValue.getText().replace("0x", "") + " " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						+ checkSumValue1.getText().replace("0x", ""); //$NON-NLS-1$ //$NON-NLS-2$
				Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				Transferable trans = new StringSelection(fsig);
				clipboard.setContents(trans, null);
				MessageDialog.openInformation(null, "Have Copy to Clipboard", fsig); //$NON-NLS-1$
				
			}
		});
		new Label(composite, SWT.NONE).setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 3, 4));
		Group configInfoGroup = new Group(composite, SWT.NONE);
		configInfoGroup.setFont(SWTResourceManager.getFont("System", 11, SWT.ITALIC)); //$NON-NLS-1$
		configInfoGroup.setText(Messages.TaltarexProgramUtilizationComponent_23);
		// Three columns of equal width inside the group.
		configInfoGroup.setLayout(new GridLayout(3, true));
		configInfoGroup.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false, 3, 1));
		Label bufconfigMessage = new Label(configInfoGroup, SWT.NONE);
		bufconfigMessage.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 3, 1));
		bufconfigMessage.setText("-----------------------"); //$NON-NLS-1$
		Label model1show = new Label(configInfoGroup, SWT.NONE);
		model1show.setFont(SWTResourceManager.getFont("System", 9, SWT.NORMAL)); //$NON-NLS-1$
		model1show.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false, 1, 1));
		model1show.setText(Messages.TaltarexProgramUtilizationComponent_26);
		ConfigProtectValueCombo = new Combo(configInfoGroup, SWT.READ_ONLY);
		ConfigProtectValueCombo.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 2, 1));
		// The order of these items must match the index mapping in ReFlushValue and in the apply
		// button's first switch.
		String ispmodset[] =
		{ "NO_ISP", "ODMOD", "ODMOD+NO_ISP", "NO SET" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		ConfigProtectValueCombo.setItems(ispmodset);
		// Starts on index 1, which the apply button maps to ODMOD.
		ConfigProtectValueCombo.select(1);
		
		// A change enables the apply button and shows a pending-change message, but only while
		// isHavaFocus is true. configMessage is created further down, which works because the
		// listener only runs on later changes.
		ConfigProtectValueCombo.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent e)
			{
				if (isHavaFocus)
				{
					protectSetButtonSys.setEnabled(true);
					configMessage.setText(Messages.TaltarexProgramUtilizationComponent_31);
				}
			}
		});

		Label model2show = new Label(configInfoGroup, SWT.NULL);
		model2show.setFont(SWTResourceManager.getFont("System", 9, SWT.NORMAL)); //$NON-NLS-1$
		model2show.setText(Messages.TaltarexProgramUtilizationComponent_33);
		model2show.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false, 1, 1));
		ConfigProtectModeCombo = new Combo(configInfoGroup, SWT.READ_ONLY);
		ConfigProtectModeCombo.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 2, 1));
		// The order of these items must match ReFlushMode and the apply button's second switch.
		String protectmodset[] =
		{ Messages.TaltarexProgramUtilizationComponent_34, 
				Messages.TaltarexProgramUtilizationComponent_35, 
				Messages.TaltarexProgramUtilizationComponent_36,
				Messages.TaltarexProgramUtilizationComponent_37 };
		ConfigProtectModeCombo.setItems(protectmodset);
		// Starts on index 3, which the apply button maps to Protect_NO.
		ConfigProtectModeCombo.select(3);
		ConfigProtectModeCombo.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent e)
			{
				if (isHavaFocus)
				{
					protectSetButtonSys.setEnabled(true);
					configMessage.setText(Messages.TaltarexProgramUtilizationComponent_38);
				}
			}
		});
		configMessage = new Label(configInfoGroup, SWT.NULL);
		configMessage.setForeground(SWTResourceManager.getColor(SWT.COLOR_RED));
		configMessage.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 2, 1));
		// Holds spaces rather than an empty string, which gives the label width before any message
		// is set.
		configMessage.setText("                                  "); //$NON-NLS-1$
		protectSetButtonSys = new Button(configInfoGroup, SWT.NONE);
		protectSetButtonSys.setLayoutData(new GridData(SWT.RIGHT, SWT.RIGHT, false, false, 1, 1));
		protectSetButtonSys.setFont(SWTResourceManager.getFont("System", 9, SWT.NORMAL)); //$NON-NLS-1$
		protectSetButtonSys.setText(Messages.TaltarexProgramUtilizationComponent_41);
		// Disabled until a ReFlush call or a focused combo change enables it; the handler disables
		// it again after every click, whether or not saving worked.
		protectSetButtonSys.setEnabled(false);
		protectSetButtonSys.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				
				String vauleString;
				// No selection (-1) or index 3 falls to the default FFFFFFFF.
				switch (ConfigProtectValueCombo.getSelectionIndex())
				{
				case 0:
					vauleString = NO_ISP;
					break;
				case 1:
					vauleString = ODMOD;
					break;
				case 2:
					vauleString = ODMOD_NO_ISP;
					break;
				default:
					vauleString = "FFFFFFFF"; //$NON-NLS-1$
					break;
				}
				// The value is stored before save runs, so it stays in memory even if saving later
				// fails.
				TaltarexProgramUtilizationManager.getMemoryFactory().getCoppHave().setfDebugIspMode(vauleString);
				// Kept in its own variable because vauleString is reused below for the mode
				// combo's string.
				final String ModevauleString = vauleString;
				// Index 1 maps to Protect_C2, not Protect_C; no selection or index 3 gives
				// Protect_NO.
				switch (ConfigProtectModeCombo.getSelectionIndex())
				{
				case 0:
					vauleString = Protect_A;
					break;
				case 1:
					vauleString = Protect_C2;
					break;
				case 2:
					vauleString = Protect_D;
					break;
				default:
					vauleString = Protect_NO;
					break;
				}
				TaltarexProgramUtilizationManager.getMemoryFactory().getCoppHave().setfProtectSet(vauleString);
				final String ProtectvauleString = vauleString;
				// Cleared first so a message is left only if the steps below throw.
				configMessage.setText(""); //$NON-NLS-1$
				try
				{
					TaltarexProgramUtilizationManager.getMemoryFactory().getCoppHave().save();
					final IProject project = TaltarexProgramUtilizationManager.getTaltarexProgramUtilizationModel().getProject();
					// The value-combo string goes first and the mode-combo string second.
					WriteFile.writeFile(ModevauleString, ProtectvauleString, project);
					IManagedBuildInfo bi = ManagedBuildManager.getBuildInfo(project);
					IConfiguration[] configs = bi.getManagedProject().getConfigurations();
					// Update the hex info of every build configuration whose hex file already exists
					for (int i = 0; i < configs.length; i++)
					{
						IConfiguration buildcfg = configs[i];
						String cfgName = buildcfg.getName();
						IBuildMacroProvider provider = ManagedBuildManager.getBuildMacroProvider();
						// Resolves the configuration's artifact base name. Macros that cannot be
						// resolved become empty, and list values are joined with a space.
						String buildArtifactName = provider.getMacro("BuildArtifactFileBaseName", IBuildMacroProvider.CONTEXT_CONFIGURATION, buildcfg, true).getStringValue(); //$NON-NLS-1$
						buildArtifactName = provider.resolveValue(buildArtifactName, "", " ", IBuildMacroProvider.CONTEXT_CONFIGURATION, buildcfg); //$NON-NLS-1$ //$NON-NLS-2$
						String fileName = buildArtifactName + ".hex"; //$NON-NLS-1$
						// Path relative to the project: configuration Debug with artifact base
						// name app gives Debug/app.hex. Configurations without that file are
						// skipped.
						IFile hexfileget = project.getFile(cfgName + "/" + fileName); //$NON-NLS-1$
						if (hexfileget.exists())
						{
							TaltarexNotBuilderHexDo.addHexMessage(project, hexfileget.getLocation().toString(), true);
						}
					}
					// Refreshes the whole project tree so the workspace picks up files changed on
					// disk by the steps above.
					project.refreshLocal(IProject.DEPTH_INFINITE, null);
				} 
				catch (Exception e1)
				{
					// Any exception from saving, writing, reading build info or refreshing ends
					// the loop early and shows an error message. Configurations after the failing
					// one are then not updated.
					configMessage.setText(Messages.TaltarexProgramUtilizationComponent_50);
					e1.printStackTrace();
				}
				protectSetButtonSys.setEnabled(false);
			}
		});
	}

	/**
	 * Resets the labels to placeholders and re-enables both combos; it needs createPartControl to
	 * have run. The checksum placeholder differs from the dashes shown at creation.
	 */
	public void setDefaultValue()
	{
		ChipProjectNameLabel.setText("---- ---- ---- ----"); //$NON-NLS-1$
		ChipProjectModeLabel.setText("---- ---- ---- ----"); //$NON-NLS-1$
		ChipNameLabel.setText("---- ---- ---- ----"); //$NON-NLS-1$
		ChipToolLabel.setText("---- ---- ---- ----"); //$NON-NLS-1$
		checkSumValue.setText("DDDDDDDDDDDDDDDD"); //$NON-NLS-1$
		checkSumValue1.setText("DDDDDDDDDDDDDDDD"); //$NON-NLS-1$
		ConfigProtectValueCombo.setEnabled(true);
		ConfigProtectModeCombo.setEnabled(true);
	}

	public RectangleChart getFlashProgresChart()
	{
		return flashProgresChart;
	}

	public RectangleChart getRamProgressChart()
	{
		return ramProgressChart;
	}

	public Label getRamlabel()
	{
		return ramlabel;
	}

	public Label getFlashLabel()
	{
		return flashLabel;
	}

	public Label getChipProjectNameLabel()
	{
		return ChipProjectNameLabel;
	}

	public Label getChipProjectModeLabel()
	{
		return ChipProjectModeLabel;
	}

	public Label getChipNameLabel()
	{
		return ChipNameLabel;
	}

	public Label getChipToolLabel()
	{
		return ChipToolLabel;
	}

	public Label getcheckSumValue()
	{
		return checkSumValue;
	}

	public Label getcheckSumValue1()
	{
		return checkSumValue1;
	}

	public Composite getComposite()
	{
		return composite;
	}

	public void writeMessage(final String message)
	{
		// Posts the text to UiActivator on the UI thread and returns at once, so it can be called
		// from any thread. Messages posted from one thread keep their order.
		Display.getDefault().asyncExec(new Runnable()
		{
			@Override
			public void run()
			{
				UiActivator.getDefault().writeMessage(message);
			}
		});
	}

	public void writeErrMessage(final String message)
	{
		// Same asynchronous hand-off as writeMessage, to UiActivator's error output.
		Display.getDefault().asyncExec(new Runnable()
		{
			@Override
			public void run()
			{
				UiActivator.getDefault().writeErrMessage(message);
			}
		});
	}

	public void writeBLUEMessage(final String message)
	{
		// Same asynchronous hand-off as writeMessage, to UiActivator's blue output.
		Display.getDefault().asyncExec(new Runnable()
		{
			@Override
			public void run()
			{
				UiActivator.getDefault().writeBLUEMessage(message);
			}
		});
	}

	public void writeREDMessage(final String message)
	{
		// Same asynchronous hand-off as writeMessage, to UiActivator's red output.
		Display.getDefault().asyncExec(new Runnable()
		{
			@Override
			public void run()
			{
				UiActivator.getDefault().writeREDMessage(message);
			}
		});
		
		
	}

}
