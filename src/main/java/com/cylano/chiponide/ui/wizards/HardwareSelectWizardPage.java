/*
 * A project-wizard page for CDT managed build that lists chips in a filterable tree and records
 * the chosen chip and its compiler. When the page is run as a Runnable after the project exists,
 * it writes that choice into the project properties and creates the starter sources. Selection
 * state is held in two static fields (complete, selchipModel) and in MBSCustomPageManager page
 * properties. The tree listener sets this state, isCustomPageComplete reads it, and run() uses it
 * up. run() creates files only when managed build info exists: root sources picked by project-type
 * id, a startup file copied into _config, a generated vector file, and a launcher copied on win32.
 * Each template is header text built in code followed by a model file from the plugin, chosen by
 * the chip range that the configuration provider reports.
 */
package com.cylano.chiponide.ui.wizards;

import com.cylano.chiponide.core.CoreActivator;
import com.cylano.chiponide.core.natures.TaltaRexProjectNature;
import com.cylano.chiponide.core.paths.SystemPathHelper;
import com.cylano.chiponide.core.properties.TaltaRexProjectProperties;
import com.cylano.chiponide.core.properties.ProjectPropertyManager;
import com.cylano.chiponide.mbs.WriteFile;
import com.cylano.chiponide.ui.UiActivator;
import com.cylano.chiponide.ui.util.ChipManager;
import com.cylano.chiponide.ui.util.TaltarexNameCellModifier;
import com.cylano.chiponide.ui.util.TaltarexNameContentProvider;
import com.cylano.chiponide.ui.util.TaltarexNameLabelProvider;
import com.cylano.chiponide.ui.util.FilteredTree;
import com.cylano.chiponide.ui.util.chipNameModel;
import com.cylano.hex.core.util.IConfigurationProvider;
import com.cylano.util.provider.ConfigurationFactory;
import com.cylano.util.ui.UiUtilActivator;
import com.cylano.util.xmlparse.CopyFileUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;

import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.ui.wizards.MBSCustomPage;
import org.eclipse.cdt.managedbuilder.ui.wizards.MBSCustomPageData;
import org.eclipse.cdt.managedbuilder.ui.wizards.MBSCustomPageManager;
import org.eclipse.cdt.ui.wizards.CDTCommonProjectWizard;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.PlatformUI;
import org.osgi.service.prefs.BackingStoreException;

@SuppressWarnings("restriction")
public class HardwareSelectWizardPage extends MBSCustomPage implements Runnable {
	/**
	 * Key under which MBSCustomPageManager stores this page's properties; the constructor also
	 * assigns it to pageID, which run() uses to look up the page data.
	 */
	public static final String PAGE_ID = "com.cylano.chiponide.core.hardwareselectpage";

	/**
	 * Property keys for the chip name and compiler type. The constructor seeds them with defaults,
	 * the tree listener overwrites them, and run() reads them when no chip model was selected.
	 */
	public static final String PROPERTY_CHIP_NAME = "chipName";
	public static final String PROPERTY_CONFIG_COMPILER = "compilerType";

	private Composite top;

	/**
	 * Default project properties, read once in the constructor only to seed the two page
	 * properties.
	 */
	private final TaltaRexProjectProperties fProperties;

	/**
	 * Set true only by the tree selection listener on a leaf. Cleared by isCustomPageComplete when
	 * a page property is blank, and by run() once build info exists. A new page starts with it
	 * false and no chip selected.
	 */
	public static boolean complete = false;
	private String fDefaultchipName = null;
	/**
	 * The last leaf row the user selected, or null. It is static, so it outlives a page instance,
	 * and run() prefers it over the page properties.
	 */
	public static chipNameModel selchipModel = null;

	/**
	 * Both static fields are reset here so that state left by an earlier wizard cannot make a new
	 * page complete or supply its chip.
	 */
	public HardwareSelectWizardPage() {
		pageID = PAGE_ID;
		complete = false;
		selchipModel = null;

		fProperties = ProjectPropertyManager.getDefaultProperties();
		// chip
		fDefaultchipName = fProperties.getchipName();

		// These defaults give the properties non-null values before any selection. Because
		// complete starts false, the defaults alone never mark the page complete.
		MBSCustomPageManager.addPageProperty(PAGE_ID, PROPERTY_CHIP_NAME,
				fDefaultchipName);
		MBSCustomPageManager.addPageProperty(PAGE_ID,
				PROPERTY_CONFIG_COMPILER, fProperties.getCompilerType());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.cdt.managedbuilder.ui.wizards.MBSCustomPage#getName()
	 */
	@Override
	public String getName() {
		return Messages.HardwareSelectWizardPage_PageName;
	}

	/**
	 * Items of the read-only combo editor placed on the Tool_Select column (index 1).
	 */
	private String[] toolChoices = { "A", "B", "C", "D", "E" };

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.wizard.IWizardPage#createControl(org.eclipse.swt.widgets
	 * .Composite)
	 */
	public void createControl(Composite parent) {
		// Builds a one-column grid composite that holds a FilteredTree, then configures its
		// viewer: label and content providers, six columns, cell editors, a cell modifier, the
		// ChipManager input, and a selection listener that drives completion.
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalAlignment = GridData.END;

		top = new Composite(parent, SWT.NONE);
		top.setLayout(new GridLayout(1, false));

		FilteredTree filteredTree = new FilteredTree(this.top, SWT.FULL_SELECTION
				| SWT.BORDER);
		filteredTree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		filteredTree.setLayout(new GridLayout());
		final TreeViewer treeViewer = filteredTree.getTableViewer();
		treeViewer.setLabelProvider(new TaltarexNameLabelProvider());
		treeViewer.setContentProvider(new TaltarexNameContentProvider());
		treeViewer.getTree().setHeaderVisible(true);
		treeViewer.getTree().setLinesVisible(true);

		// Sets ChipManager's default compiler tool to empty before the tree is filled from
		// ChipManager's model list.
		ChipManager.getInstance().setDefault_compiler_Tool("");

		// 自动设置item的高度为true
		treeViewer.getTree().addListener(SWT.MeasureItem, new Listener() {
			// Each row gets the text's pixel height plus 13. For example, a name that measures 15
			// px high gives a 28 px row. Rows whose name is null or empty keep the default height.
			// A GC is created on the default display for each event and disposed after measuring.
			public void handleEvent(Event event) {
				Object obj = event.item.getData();
				if (obj instanceof chipNameModel) {
					chipNameModel rd = (chipNameModel) obj;
					if (rd.getName() != null && !rd.getName().equals("")) {
						String command = rd.getName();
						GC gc = new GC(Display.getDefault());
						Point p = gc.stringExtent(command);
						int y = p.y;
						event.height = y + 13;
						gc.dispose();
					}
				}
			}
		});

		// Columns are created in the order Name, Tool_Select, Flash Size, Ram Size, Package, PIN.
		// The column properties and cell-editor array below match them by this index.
		final TreeColumn tcName = new TreeColumn(treeViewer.getTree(),
				SWT.CENTER);
		tcName.setWidth(180);
		tcName.setResizable(true);
		tcName.setMoveable(false);
		tcName.setText("Name");

		final TreeColumn tcTool = new TreeColumn(treeViewer.getTree(), SWT.CENTER);
		tcTool.setWidth(140);
		tcTool.setResizable(true);
		tcTool.setMoveable(false);
		tcTool.setAlignment(SWT.LEFT);
		tcTool.setText("Tool_Select");

		final TreeColumn tcFlash = new TreeColumn(treeViewer.getTree(),
				SWT.CENTER);
		tcFlash.setWidth(80);
		tcFlash.setResizable(true);
		tcFlash.setMoveable(false);
		tcFlash.setAlignment(SWT.LEFT);
		tcFlash.setText("Flash Size");

		final TreeColumn tcRam = new TreeColumn(treeViewer.getTree(), SWT.CENTER);
		tcRam.setWidth(80);
		tcRam.setResizable(true);
		tcRam.setMoveable(false);
		tcRam.setAlignment(SWT.LEFT);
		tcRam.setText("Ram Size");

		final TreeColumn tcPackage = new TreeColumn(treeViewer.getTree(),
				SWT.CENTER);
		tcPackage.setWidth(80);
		tcPackage.setResizable(true);
		tcPackage.setMoveable(false);
		tcPackage.setAlignment(SWT.LEFT);
		tcPackage.setText("Package");

		final TreeColumn tcPin = new TreeColumn(treeViewer.getTree(), SWT.CENTER);
		tcPin.setWidth(50);
		tcPin.setResizable(true);
		tcPin.setMoveable(false);
		tcPin.setAlignment(SWT.LEFT);
		tcPin.setText("PIN");

		// With the six columns above, this produces the property names column_0 to column_5.
		int count = treeViewer.getTree().getColumnCount();
		String[] properties = new String[count];

		for (int i = 0; i < count; i++) {
			properties[i] = "column_" + i;
		}

		treeViewer.setColumnProperties(properties);

		// Only index 1 (Tool_Select) gets an editor, a read-only combo over toolChoices; indexes 0
		// and 2 are null.
		CellEditor[] cellEditorsconfig = new CellEditor[3];
		cellEditorsconfig[0] = null;
		cellEditorsconfig[1] = new ComboBoxCellEditor(treeViewer.getTree(),
				toolChoices, SWT.READ_ONLY);
		cellEditorsconfig[2] = null;
		treeViewer.setCellEditors(cellEditorsconfig);// 把编辑器组装上树结构

		treeViewer.setCellModifier(new TaltarexNameCellModifier(treeViewer));

		// The model list comes from ChipManager. Expanding to level 1 shows only the first level
		// of the tree, where the user picks among the rows.
		treeViewer.setInput(ChipManager.getInstance()
				.getchipTypeAndNameListModel());
		treeViewer.expandToLevel(1);
		treeViewer.refresh();

		// Only a leaf row (isHasChildren false) counts as a chip. It sets complete, sets
		// ConfigureSelectWizardPage.isInit, stores the model, and writes its name and selected
		// element text into the page properties. Any other selection, including an empty one,
		// clears complete and selchipModel but leaves the page properties as they were.
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				StructuredSelection selection = (StructuredSelection) event
						.getSelection();
				chipNameModel element = (chipNameModel) selection
						.getFirstElement();
				if (element != null && !element.isHasChildren()) {
					complete = true;
					ConfigureSelectWizardPage.isInit = true;
					selchipModel = element;
					MBSCustomPageManager.addPageProperty(PAGE_ID,
							PROPERTY_CHIP_NAME, element.getName());

					MBSCustomPageManager.addPageProperty(PAGE_ID,
							PROPERTY_CONFIG_COMPILER,
							element.getSelelementtext());
				} else {
					complete = false;
					selchipModel = null;
				}
				// Asks the wizard container to update its buttons, so Next and Finish reflect the
				// new value of complete.
				getWizard().getContainer().updateButtons();

			}
		});

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#dispose()
	 */
	public void dispose() {
		// The image exists only if getImage() was called, so it is disposed only when it is
		// non-null.
		top.dispose();
		if (image != null)
			image.dispose();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.IWizardPage#getNextPage()
	 */
	@Override
	public IWizardPage getNextPage() {
		return super.getNextPage();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#getControl()
	 */
	public Control getControl() {
		// Null until createControl has run.
		return top;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#getDescription()
	 */
	public String getDescription() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#getErrorMessage()
	 */
	public String getErrorMessage() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#getImage()
	 */
	public Image getImage() {
		// The image is loaded on the first call from app64.gif in the UI plugin, then reused;
		// dispose() frees it.
		if (image == null)
			image = new Image(Display.getCurrent(),
				UiActivator.getFilePathFromPlugin("app64.gif"));
		return image;
	}

	/** The page image, made once and disposed with the page. */
	private Image image;

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#getMessage()
	 */
	public String getMessage() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#getTitle()
	 */
	public String getTitle() {
		return Messages.HardwareSelectWizardPage_5;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#performHelp()
	 */
	public void performHelp() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.dialogs.IDialogPage#setDescription(java.lang.String)
	 */
	public void setDescription(String arg0) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#setImageDescriptor(org.eclipse
	 * .jface.resource.ImageDescriptor)
	 */
	public void setImageDescriptor(ImageDescriptor arg0) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#setTitle(java.lang.String)
	 */
	public void setTitle(String arg0) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#setVisible(boolean)
	 */
	public void setVisible(boolean arg0) {
		// Only the top composite's visibility changes; no other page state is touched.
		top.setVisible(arg0);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.cdt.managedbuilder.ui.wizards.MBSCustomPage#isCustomPageComplete
	 * ()
	 */
	@Override
	protected boolean isCustomPageComplete() {
		// This check can only lower complete, never raise it. A null, empty or literal "NULL"
		// value in either property sets it false. For example, if a selected leaf has empty
		// element text, the compiler property becomes "" and the page stays incomplete until
		// another leaf is chosen. As a side effect, the shared static field is written.
		String chipName = (String) MBSCustomPageManager.getPageProperty(PAGE_ID,
				PROPERTY_CHIP_NAME);
		if (chipName == null || "".equals(chipName) || "NULL".equals(chipName)) {
			complete = false;
		}

		String chipcompiler = (String) MBSCustomPageManager.getPageProperty(
				PAGE_ID, PROPERTY_CONFIG_COMPILER);
		if (chipcompiler == null || "".equals(chipcompiler)
				|| "NULL".equals(chipcompiler)) {
			complete = false;
		}
		return complete;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// Finds the wizard through this page's registered data, and from the wizard the project it
		// just created.
		MBSCustomPageData pagedata = MBSCustomPageManager.getPageData(pageID);
		CDTCommonProjectWizard wizz = (CDTCommonProjectWizard) pagedata
				.getWizardPage().getWizard();

		IProject project = wizz.getLastProject();
		ProjectPropertyManager projpropsmanager = ProjectPropertyManager
				.getPropertyManager(project);

		TaltaRexProjectProperties props = projpropsmanager.getProjectProperties();

		String chipName, chipCompiler;
		// A selected model wins. Otherwise the page properties are used, which hold the
		// constructor defaults or the last leaf's values.
		if (null != selchipModel) {
			chipName = selchipModel.getName();
			props.setchipName(chipName);

			chipCompiler = selchipModel.getSelelementtext();
			props.setCompilerType(chipCompiler);
		} else {
			chipName = (String) MBSCustomPageManager.getPageProperty(PAGE_ID,
					PROPERTY_CHIP_NAME);
			props.setchipName(chipName);

			chipCompiler = (String) MBSCustomPageManager.getPageProperty(
					PAGE_ID, PROPERTY_CONFIG_COMPILER);
			props.setCompilerType(chipCompiler);
		}

		// Drops SystemPathHelper's cached data for this project before the new chip settings are
		// saved.
		SystemPathHelper.clearCache(project);
		try {
			// A failed save shows an error dialog on the active workbench window, and run() goes
			// on with the in-memory values.
			props.save();
		} catch (BackingStoreException e) {
			IStatus status = new Status(IStatus.ERROR,
					"com.cylano.chiponide.core",
					Messages.HardwareSelectWizardPage_6, e);
			ErrorDialog.openError(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell(),
					Messages.HardwareSelectWizardPage_7, null, status);
		}

		try {
			// A failure to add the nature is logged with the project name, and run() continues.
			TaltaRexProjectNature.addTaltaRexNature(project);
		} catch (CoreException ce) {
			IStatus status = new Status(IStatus.ERROR,
					"com.cylano.chiponide.core",
					Messages.HardwareSelectWizardPage_8 + project.toString()
							+ "]", ce);
			CoreActivator.getDefault().log(status);
		}

		IFile file = null;
		InputStream input = null;
		StringBuilder templateString = new StringBuilder();
		// Both branches above stored their values in props, so reading them back gives the same
		// chip and compiler for all file generation.
		chipName = props.getchipName();
		chipCompiler = props.getCompilerType();

		IConfigurationProvider provider = ConfigurationFactory.getProvider(chipName);
		// The provider for this chip reports its range as a string. A non-numeric value throws
		// NumberFormatException out of run() before any file is created.
		int chipRange = Integer.parseInt(provider.getChipRange());
		IManagedBuildInfo bi = ManagedBuildManager.getBuildInfo(project);
		// Without managed build info, no files are generated and complete is not reset.
		if (bi != null) {
			IManagedProject buildcfg = bi.getManagedProject();
			String type = buildcfg.getProjectType().getId();
			// Clears the shared completion flag once the project has been set up.
			complete = false;
			/*
			 * creatfile
			 */
			if (type.equals("com.cylano.chiponide.core.projectType.s")) {
				file = project.getFile(new Path("/main.asm"));
				templateString = getASM_MainContex(project, chipName,
						chipCompiler, chipRange);
				input = new ByteArrayInputStream(templateString.toString()
						.getBytes());
				if (!file.exists())
					try {
						file.create(input, false, null);
					} catch (CoreException e) {
						e.printStackTrace();
					}
				file = project.getFile(new Path("/kf_it.asm"));
				templateString = getASM_KfITContex(project, chipName,
						chipCompiler, chipRange);
				input = new ByteArrayInputStream(templateString.toString()
						.getBytes());
				if (!file.exists())
					try {
						file.create(input, false, null);
					} catch (CoreException e) {
						e.printStackTrace();
					}
				file = project
						.getFile(new Path("/__Kungfu32_chipmodel_define.inc"));
				templateString = getKfChipContex(project, chipName, chipCompiler,
						chipRange, false);
				input = new ByteArrayInputStream(templateString.toString()
						.getBytes());
				if (!file.exists())
					try {
						file.create(input, false, null);
					} catch (CoreException e) {
						e.printStackTrace();
					}
			}

			// C and C++ project types share the same templates and differ only in the main file
			// name. Type g gets main.cpp, type c gets main.c.
			if (type.equals("com.cylano.chiponide.core.projectType.c")
					|| type.equals("com.cylano.chiponide.core.projectType.g")) {
				if (type
						.equals("com.cylano.chiponide.core.projectType.g"))
					file = project.getFile(new Path("/main.cpp"));
				else
					file = project.getFile(new Path("/main.c"));

				templateString = getC_MainContex(project, chipName, chipCompiler,
						chipRange);
				input = new ByteArrayInputStream(templateString.toString()
						.getBytes());
				if (!file.exists())
					try {
						file.create(input, false, null);
					} catch (CoreException e) {
						e.printStackTrace();
					}
				file = project.getFile(new Path("/kf_it.c"));
				templateString = getC_KfITContex(project, chipName, chipCompiler,
						chipRange);
				input = new ByteArrayInputStream(templateString.toString()
						.getBytes());
				if (!file.exists())
					try {
						file.create(input, false, null);
					} catch (CoreException e) {
						e.printStackTrace();
					}
				// isCpro true selects the C header form of the define file, with an include guard
				// and #define.
				file = project.getFile(new Path("/__Kungfu32_chipmodel_define.h"));
				templateString = getKfChipContex(project, chipName, chipCompiler,
						chipRange, true);
				input = new ByteArrayInputStream(templateString.toString()
						.getBytes());
				if (!file.exists())
					try {
						file.create(input, false, null);
					} catch (CoreException e) {
						e.printStackTrace();
					}
			}

			// Absolute path of the _config folder, ending with a separator. On win32 every slash
			// becomes a backslash, so destination names can be appended directly.
			String projectpatchstr = project.getLocation().toString();
			projectpatchstr += "/_config/";
			if (Platform.getOS().equals("win32"))
				projectpatchstr = projectpatchstr.replace("/", "\\");
			File configstart = new File(projectpatchstr);
			// If the folder is missing and cannot be created, an error message is written. The
			// exists() check that follows then skips all startup, vector and WriteFile work.
			if ((!configstart.exists()) && (!configstart.mkdirs()))
				UiUtilActivator.getDefault().writeErrMessage(
						Messages.HardwareSelectWizardPage_2);
			if (configstart.exists()) {
				// Assembler startup is the default, so a project type outside s, c and g still
				// copies startup.asmModel.
				String sourceName = "startup.asmModel";
				String destName = "startup.asm";
				// ASM STARTUP
				if (type.equals("com.cylano.chiponide.core.projectType.s")) {
					sourceName = "startup.asmModel";
					destName = "startup.asm";
				} else {// C Startup
					if (type.equals("com.cylano.chiponide.core.projectType.c")) {
						sourceName = "startup.cModel";
						destName = "startup.c";
					} else if (type
							.equals("com.cylano.chiponide.core.projectType.g")) {
						sourceName = "startup.ccModel";
						destName = "startup.c";
					}

				}

				// Range 4 selects the 11K variant, for example startup.cModel_11K copied to
				// startup.c.
				if (chipRange == 4)// for 11k
					sourceName += "_11K";

				CopyFileUtil copyfile = new CopyFileUtil();
				copyfile.copyFile(
						UiUtilActivator.getFilePathFromPlugin(sourceName),
						projectpatchstr + destName, true);

				// The vector file is written only for the s, c and g types. It always overwrites
				// any earlier vector file, unlike the root sources.
				if (type.equals("com.cylano.chiponide.core.projectType.s")) {
					createASMVectorFile(project, chipName, chipCompiler, chipRange);
				} else if (type.equals("com.cylano.chiponide.core.projectType.c")
						|| type.equals("com.cylano.chiponide.core.projectType.g")) {
					createCVectorFile(project, chipName, chipCompiler, chipRange);
				}
				// Called after the startup and vector files are in place, with the debug ISP mode
				// and protect settings from the saved properties.
				WriteFile.writeFile(props.getfDebugIspMode(),
						props.getfProtectSet(), project);
			}

			// Only on win32, the launcher executable is copied from the plugin into the project
			// root.
			if (Platform.getOS().equals("win32")) {
				CopyFileUtil copyfile = new CopyFileUtil();
				String soursefilepath = UiUtilActivator
						.getFilePathFromPlugin(".Start_IDE.exe");
				String destfilepath = project.getLocation().toString()
						+ "/.Start_IDE.exe";
				copyfile.copyFile(soursefilepath, destfilepath, false);
			}
		}
	}

	/*
	 * C Vector File Create
	 */
	public void createCVectorFile(IProject project, String chipName,
			String compileType, int chipRange) {
		// Rebuilds the same _config path as run(), creates the folder if it is missing, then
		// writes getC_VectorContex's text to vector.c. FileOutputStream replaces any existing
		// content. The bytes pass through a 1 KB buffer.
		String projectpatchstr = project.getLocation().toString();
		InputStream input;
		String outputStr;
		projectpatchstr += "/_config/";
		if (Platform.getOS().equals("win32"))
			projectpatchstr = projectpatchstr.replace("/", "\\");
		File configstart = new File(projectpatchstr);
		if ((!configstart.exists()) && (!configstart.mkdirs()))
			UiUtilActivator.getDefault().writeErrMessage(
					Messages.HardwareSelectWizardPage_2);
		outputStr = getC_VectorContex(project, chipName, compileType, chipRange);
		// Encodes with the platform default charset.
		input = new ByteArrayInputStream(outputStr.getBytes());
		File vectorFile = new File(projectpatchstr + "vector.c");
		BufferedInputStream bis = new BufferedInputStream(input);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(vectorFile);
			byte[] buf = new byte[1024];
			int size = 0;
			while ((size = bis.read(buf)) != -1) {
				fos.write(buf, 0, size);
			}
			fos.close();
			bis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/*
	 * ASMVector File Create
	 */
	public void createASMVectorFile(IProject project, String chipName,
			String compileType, int chipRange) {
		// Same steps as createCVectorFile, except that it writes vector.asm from
		// getASM_VectorContex, whose text always begins with the fixed _start prologue.
		String projectpatchstr = project.getLocation().toString();
		InputStream input;
		String outputStr;
		projectpatchstr += "/_config/";
		if (Platform.getOS().equals("win32"))
			projectpatchstr = projectpatchstr.replace("/", "\\");
		File configstart = new File(projectpatchstr);
		if ((!configstart.exists()) && (!configstart.mkdirs()))
			UiUtilActivator.getDefault().writeErrMessage(
					Messages.HardwareSelectWizardPage_2);
		outputStr = getASM_VectorContex(project, chipName, compileType, chipRange);
		input = new ByteArrayInputStream(outputStr.getBytes());
		File vectorFile = new File(projectpatchstr + "vector.asm");
		BufferedInputStream bis = new BufferedInputStream(input);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(vectorFile);
			byte[] buf = new byte[1024];
			int size = 0;
			while ((size = bis.read(buf)) != -1) {
				fos.write(buf, 0, size);
			}
			fos.close();
			bis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/** ********************************************************************************* */
	/**
	 * ******************************* CreatFile Input
	 * Context*****************************************
	 */
	/** ********************************************************************************* */

	/*
	 * ASM MAIN CONTEX
	 */
	private StringBuilder getASM_MainContex(IProject project, String chipName,
			String chipCompiler, int chipRange) {
		// Returns a comment header (file name, project name, timestamp, user.name), then an
		// .include of the chip's .inc file, then the contents of the selected model file. If the
		// model file is missing or unreadable, the exception is caught and only the header and
		// include are returned.
		StringBuilder templateString = new StringBuilder();

		// The pattern gives a date, a hyphen and a space, then a 24-hour time.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd- HH:mm:ss");
		templateString
				.append("//****************************************************************************************\n");
		templateString.append("//*\n");
		templateString.append("//* File Name: main.asm\n");
		templateString.append("//*  Project Name: " + project.getName() + "\n");
		templateString.append("//* Version: " + "v1.0\n");
		templateString.append("//* Date: " + sf.format(System
				.currentTimeMillis()) + "\n");
		templateString.append("//* Author: " + System.getProperty("user.name")
				+ "\n");
		templateString.append("//*\n");
		templateString
				.append("//****************************************************************************************\n");
		templateString.append("\n");
		templateString.append("\t\t.include\t\t\"" + chipName + ".inc\"\t "
				+ "\n\n");
		try {
			File modelfile = null;

			/*
			 * Range 1 with the evade compiler uses the base model, else Model2
			 */
			if (chipRange == 1 && chipCompiler.contains("evade")) {
				modelfile = new File(UiUtilActivator
						.getFilePathFromPlugin("main.asmModel"));

			} else {
				modelfile = new File(UiUtilActivator
						.getFilePathFromPlugin("main.asmModel2"));
			}
			// Reads in chunks of up to 1024 * 2048 = 2,097,152 bytes. Each chunk is decoded with
			// the default charset and appended.
			int readLength = 1024 * 2048;
			FileInputStream in = new FileInputStream(modelfile);
			byte[] buffer = new byte[readLength];
			int readCount = 0;
			while ((readCount = in.read(buffer)) != -1) {
				byte[] datas = new byte[readCount];
				System.arraycopy(buffer, 0, datas, 0, readCount);// 复制大小
				templateString.append(new String(datas));
			}
			in.close();

		} catch (Exception e) {
		}
		return templateString;
	}

	/*
	 * KF IT CONTEX
	 */
	private StringBuilder getASM_KfITContex(IProject project, String chipName,
			String chipCompiler, int chipRange) {
		StringBuilder templateString = new StringBuilder();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd- HH:mm:ss");
		templateString
				.append("//****************************************************************************************\n");
		templateString.append("//*\n");
		templateString.append("//* File Name: kf_it.asm\n");
		templateString.append("//* Project Name: " + project.getName() + "\n");
		templateString.append("//* Version: " + "v1.0\n");
		templateString.append("//* Date: " + sf.format(System
				.currentTimeMillis()) + "\n");
		templateString.append("//* Author: " + System.getProperty("user.name")
				+ "\n");
		templateString.append("//*\n");
		templateString
				.append("//****************************************************************************************\n");
		templateString.append("\n");
		templateString.append("\t\t.include\t\t\"" + chipName + ".inc\"\t "
				+ "\n\n");

		/** content input. */
		try {
			File modelfile = null;
			// Model choice by range: 1 gives kf_it.asmModel whatever the compiler, 2 or 3 gives
			// kf_it.asmModel_9K, 4 gives kf_it.asmModel_11K, and any other value falls back to the
			// 9K model. For example, range 3 loads kf_it.asmModel_9K.
			if (chipRange == 1 && chipCompiler.contains("evade")) {
				modelfile = new File(UiUtilActivator
						.getFilePathFromPlugin("kf_it.asmModel"));
			} else if (chipRange == 1) {
				modelfile = new File(UiUtilActivator
						.getFilePathFromPlugin("kf_it.asmModel"));
			} else if (chipRange == 2 || chipRange == 3) {
				modelfile = new File(UiUtilActivator
						.getFilePathFromPlugin("kf_it.asmModel_9K"));
			} else if (chipRange == 4) {
				modelfile = new File(UiUtilActivator
						.getFilePathFromPlugin("kf_it.asmModel_11K"));
			} else {
				modelfile = new File(UiUtilActivator
						.getFilePathFromPlugin("kf_it.asmModel_9K"));
			}

			int readLength = 1024 * 2048;
			FileInputStream in = new FileInputStream(modelfile);
			byte[] buffer = new byte[readLength];
			int readCount = 0;
			while ((readCount = in.read(buffer)) != -1) {
				byte[] datas = new byte[readCount];
				System.arraycopy(buffer, 0, datas, 0, readCount);// 复制大小
				templateString.append(new String(datas));
			}
			in.close();

		} catch (Exception e) {
		}
		return templateString;
	}

	/*
	 * C MAIN CONTEX
	 */
	private StringBuilder getC_MainContex(IProject project, String chipName,
			String chipCompiler, int chipRange) {
		// Builds a C block-comment header like the assembler version, then commented-out include
		// lines and a "//Main Function" marker, then the main.cModel or main.cModel2 text picked
		// by the same range and compiler test as the assembler main.
		StringBuilder templateString = new StringBuilder();

		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd- HH:mm:ss");
		templateString
				.append("/****************************************************************************************\n");
		templateString.append(" *\n");
		templateString.append(" * File Name: main \n");
		templateString.append(" * Project Name: " + project.getName() + "\n");
		templateString.append(" * Version: " + "v1.0\n");
		templateString.append(" * Date: " + sf.format(System
				.currentTimeMillis()) + "\n");
		templateString.append(" * Author: " + System.getProperty("user.name")
				+ "\n");
		templateString.append(" * \n");
		templateString
				.append(" ****************************************************************************************/\n");
		// Both include lines are written as line comments, so the generated file pulls in neither
		// the chip header nor the .inc file unless they are uncommented.
		templateString.append("//#include<" + chipName + ".h>" + "\n\n");
		// The escaping emits //asm(".include, two tabs, \"NAME.inc\", a tab, then "); with a
		// trailing tab. For chip X1 the quoted part reads \"X1.inc\".
		templateString.append("//asm(\".include\t\t\\\"" + chipName
				+ ".inc\\\"\t\");\t \n\n");
		templateString.append("//Main Function\n");

		/** content input. */
		try {
			File modelfile = null;

			/*
			 * Range 1 with the evade compiler uses the base model, else Model2
			 */
			if (chipRange == 1 && chipCompiler.contains("evade")) {
				modelfile = new File(UiUtilActivator
						.getFilePathFromPlugin("main.cModel"));

			} else {
				modelfile = new File(UiUtilActivator
						.getFilePathFromPlugin("main.cModel2"));
			}

			int readLength = 1024 * 2048;
			FileInputStream in = new FileInputStream(modelfile);
			byte[] buffer = new byte[readLength];
			int readCount = 0;
			while ((readCount = in.read(buffer)) != -1) {
				byte[] datas = new byte[readCount];
				System.arraycopy(buffer, 0, datas, 0, readCount);// 复制大小
				templateString.append(new String(datas));
			}
			in.close();

		} catch (Exception e) {
		}

		return templateString;
	}

	/**
	 * C KF IT CONTEX
	 */
	private StringBuilder getC_KfITContex(IProject project, String chipName,
			String chipCompiler, int chipRange) {
		// Same header and include lines as the C main template, but named kf_it.c and without the
		// Main Function marker. The model is chosen by range as described below.
		StringBuilder templateString = new StringBuilder();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd- HH:mm:ss");
		templateString
				.append("/****************************************************************************************\n");
		templateString.append(" *\n");
		templateString.append(" * File Name: kf_it.c\n");
		templateString.append(" * Project Name: " + project.getName() + "\n");
		templateString.append(" * Version: " + "v1.0\n");
		templateString.append(" * Date: " + sf.format(System
				.currentTimeMillis()) + "\n");
		templateString.append(" * Author: " + System.getProperty("user.name")
				+ "\n");
		templateString.append(" * \n");
		templateString
				.append(" ****************************************************************************************/\n");
		templateString.append("//#include<" + chipName + ".h>" + "\n\n");
		templateString.append("//asm(\".include\t\t\\\"" + chipName
				+ ".inc\\\"\t\");\t \n\n");

		/** content input. */
		try {
			File modelfile = null;
			// Range 1 uses the base model whatever the compiler, as its vector table does; any
			// unlisted range falls through to the 9K model.
			if (chipRange == 1 && chipCompiler.contains("evade")) {
				modelfile = new File(UiUtilActivator
						.getFilePathFromPlugin("kf_it.cModel"));
			} else if (chipRange == 1) {
				modelfile = new File(UiUtilActivator
						.getFilePathFromPlugin("kf_it.cModel"));
			} else if (chipRange == 2 || chipRange == 3) {
				modelfile = new File(UiUtilActivator
						.getFilePathFromPlugin("kf_it.cModel_9K"));
			} else if (chipRange == 4) {
				modelfile = new File(UiUtilActivator
						.getFilePathFromPlugin("kf_it.cModel_11K"));
			} else {
				modelfile = new File(UiUtilActivator
						.getFilePathFromPlugin("kf_it.cModel_9K"));
			}

			int readLength = 1024 * 2048;
			FileInputStream in = new FileInputStream(modelfile);
			byte[] buffer = new byte[readLength];
			int readCount = 0;
			while ((readCount = in.read(buffer)) != -1) {
				byte[] datas = new byte[readCount];
				System.arraycopy(buffer, 0, datas, 0, readCount);// 复制大小
				templateString.append(new String(datas));
			}
			in.close();

		} catch (Exception e) {
		}

		return templateString;
	}

	/*
	 * ASM VectorContex
	 */
	private String getASM_VectorContex(IProject project, String chipName,
			String compileType, int chipRange) {
		// Always starts with a fixed prologue: a global _start in the reset-vector section,
		// followed by two .long words, __initial_sp and then startup. The model text is appended
		// after it. Unlike the kf_it templates, ranges 2 and 3 load different files (_9K0 and
		// _9K1), and any unlisted range loads _9K0. If reading fails, only the prologue is
		// returned.
		File file = null;
		StringBuilder templateString = new StringBuilder();
		// CreatContex

		templateString.append("\t.global\t\t_start" + "\n");
		templateString.append("\t.section\t.text$Reset_Enter_Vector$_start"
				+ "\n");
		templateString.append("\t.func _start" + "\n");
		templateString.append("_start:" + "\n");
		templateString.append("\t.long\t__initial_sp" + "\n");
		templateString.append("\t.long\tstartup" + "\n");

		try {
			if (chipRange == 1 && compileType.contains("evade")) {
				file = new File(UiUtilActivator
						.getFilePathFromPlugin("vector.asmModel"));

			} else if (chipRange == 1) {
				file = new File(UiUtilActivator
						.getFilePathFromPlugin("vector.asmModel"));
			} else if (chipRange == 2) {
				file = new File(UiUtilActivator
						.getFilePathFromPlugin("vector.asmModel_9K0"));
			} else if (chipRange == 3) {
				file = new File(UiUtilActivator
						.getFilePathFromPlugin("vector.asmModel_9K1"));
			} else if (chipRange == 4) {
				file = new File(UiUtilActivator
						.getFilePathFromPlugin("vector.asmModel_11K"));
			} else {
				file = new File(UiUtilActivator
						.getFilePathFromPlugin("vector.asmModel_9K0"));
			}

			int readLength = 1024 * 2048;
			FileInputStream in = new FileInputStream(file);
			byte[] buffer = new byte[readLength];
			int readCount = 0;
			while ((readCount = in.read(buffer)) != -1) {
				byte[] datas = new byte[readCount];
				System.arraycopy(buffer, 0, datas, 0, readCount);// 复制大小
				templateString.append(new String(datas));
			}
			in.close();

		} catch (Exception e) {

		}
		return templateString.toString();
	}

	/**
	 * Same range-to-model mapping as the assembler vector, with no prologue. If the model file
	 * cannot be read, the result is empty, and createCVectorFile then writes an empty vector.c.
	 */
	private String getC_VectorContex(IProject project, String chipName,
			String compileType, int chipRange) {
		File file = null;
		StringBuilder templateString = new StringBuilder();
		// CreatContex
		try {
			if (chipRange == 1 && compileType.contains("evade")) {
				file = new File(UiUtilActivator
						.getFilePathFromPlugin("vector.cModel"));

			} else if (chipRange == 1) {
				file = new File(UiUtilActivator
						.getFilePathFromPlugin("vector.cModel"));
			} else if (chipRange == 2) {
				file = new File(UiUtilActivator
						.getFilePathFromPlugin("vector.cModel_9K0"));
			} else if (chipRange == 3) {
				file = new File(UiUtilActivator
						.getFilePathFromPlugin("vector.cModel_9K1"));
			} else if (chipRange == 4) {
				file = new File(UiUtilActivator
						.getFilePathFromPlugin("vector.cModel_11K"));
			} else {
				file = new File(UiUtilActivator
						.getFilePathFromPlugin("vector.cModel_9K0"));
			}

			int readLength = 1024 * 2048;
			FileInputStream in = new FileInputStream(file);
			byte[] buffer = new byte[readLength];
			int readCount = 0;
			while ((readCount = in.read(buffer)) != -1) {
				byte[] datas = new byte[readCount];
				System.arraycopy(buffer, 0, datas, 0, readCount);// 复制大小
				templateString.append(new String(datas));
			}
			in.close();

		} catch (Exception e) {

		}
		return templateString.toString();
	}

	/**
	 * Builds the chip-model define file entirely in code, with no model file and no I/O. The C
	 * form wraps a guarded #define of the chip name in an include guard. The assembler form uses
	 * // comments and defines the name as 1 only if it is not already defined.
	 */
	private StringBuilder getKfChipContex(IProject project, String chipName,
			String chipCompiler, int chipRange, boolean isCpro) {
		StringBuilder templateString = new StringBuilder();

		if (isCpro) {
			templateString
					.append("/****************************************************************************************\n");
			templateString
					.append(" * Auto File.Recreate By ChipType Change,Don't Edit And Write Code here!!!\n");
			templateString
					.append(" * Auto File.Recreate By ChipType Change,Don't Edit And Write Code here!!!\n");
			templateString
					.append(" * Auto File.Recreate By ChipType Change,Don't Edit And Write Code here!!!\n");
			templateString.append(" *\n");
			templateString
					.append(" * Inlcude this File,Useful For Peripheral Or Application  ,Implement Different By ChipType \n");
			templateString
					.append(" ****************************************************************************************/\n");
			templateString.append(" " + "\n");
			templateString.append("#ifndef __Kungfu32_chipmodel_define" + "\n");
			templateString.append("#define __Kungfu32_chipmodel_define" + "\n");
			templateString.append(" " + "\n");
			// The inner guard leaves an existing definition of the chip-name macro as it is.
			templateString.append("#ifndef\t" + chipName + "\n");
			templateString.append("#define\t" + chipName + "\n");
			templateString.append("#endif" + "\n");
			templateString.append(" " + "\n");
			templateString
					.append("#endif /* __Kungfu32_chipmodel_define */\n");
			templateString.append(" " + "\n");
		} else {
			templateString
					.append("///****************************************************************************************\n");
			templateString
					.append("// * Auto File.Recreate By ChipType Change,Don't Edit And Write Code here!!!\n");
			templateString
					.append("// * Auto File.Recreate By ChipType Change,Don't Edit And Write Code here!!!\n");
			templateString
					.append("// * Auto File.Recreate By ChipType Change,Don't Edit And Write Code here!!!\n");
			templateString.append("// *\n");
			templateString
					.append("// * Inlcude this File,Useful For Peripheral Or Application  ,Implement Different By ChipType \n");
			templateString
					.append("// ****************************************************************************************/\n");
			templateString.append("// " + "\n");
			templateString.append(".ifndef\t" + chipName + "\n");
			// For chip X1 this line reads .equ, two tabs, then "X1 ,1".
			templateString.append(".equ\t\t" + chipName + " ,1\n");
			templateString.append(".endif\n");
		}
		return templateString;
	}
}
