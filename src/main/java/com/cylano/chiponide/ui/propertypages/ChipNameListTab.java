/*
 * Shows the project's current chip and compiler in a property tab and lets the user pick a chip
 * row from a filterable tree. On apply, it writes the choice into both property objects and
 * regenerates a chip-model define file in the project folder. addchipNameSection builds the
 * widgets and records the starting values. The tree's selection listener fills the static
 * selchipModel and complete fields. performApply reads those fields, may request a clean build and
 * a rebuild, then calls WriteFileChipMode, which picks a .h or .inc file by managed project type
 * and fills it from getKfChipContex. performCopy puts back the last applied values and rewrites
 * the same file.
 */
package com.cylano.chiponide.ui.propertypages;

import com.cylano.chiponide.core.CoreActivator;
import com.cylano.chiponide.core.paths.SystemPathHelper;
import com.cylano.chiponide.core.properties.TaltaRexProjectProperties;
import com.cylano.chiponide.ui.util.ChipManager;
import com.cylano.chiponide.ui.util.TaltarexNameCellModifier;
import com.cylano.chiponide.ui.util.TaltarexNameContentProvider;
import com.cylano.chiponide.ui.util.TaltarexNameLabelProvider;
import com.cylano.chiponide.ui.util.FilteredTree;
import com.cylano.chiponide.ui.util.chipNameModel;

import java.io.BufferedWriter;
import java.io.FileWriter;

import org.eclipse.cdt.core.resources.ACBuilder;
import org.eclipse.cdt.internal.core.model.CContainer;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * 显示所有KungFu32设备列表
 *
 */
public class ChipNameListTab extends AbstractTaltaRexPropertyTab{
	/**
	 * Chip name as loaded, then as last applied; performCopy restores it and checkRebuildRequired
	 * compares the new chip against it.
	 */
	private String fdefaultchipName ="";
	/**
	 * Compiler counterpart of fdefaultchipName, restored by performCopy.
	 */
	private String fdefaultcompiler ="";
	
	/**
	 * Holds the label text at load time, padding spaces included, which is why performApply trims
	 * it before comparing.
	 */
	private String oldInChipName ="";
	private String oldInCompiler ="";
	
	/**
	 * Set by any tree selection change and cleared by apply, OK and copy; while it is true and no
	 * leaf chip is selected, performApply refuses to apply and shows an error.
	 */
	private boolean isTryToChangeChipOrTool= false;
	
	private Label fSelchip;
	private Text  compilerShow;
	private FilteredTree filteredTree;
	
	/**
	 * Static, so the value is shared by every instance of the tab; it is true only while a leaf
	 * row is selected in the tree.
	 */
	public static boolean complete = false;
	/**
	 * Static selected leaf row, or null when nothing or a parent row is selected; performApply
	 * reads it to decide what to store.
	 */
	public static chipNameModel selchipModel =null;
	
	protected void createControls(Composite parent) {
		super.createControls(parent);
		// A single column stacks the info group above the tree group.
		usercomp.setLayout( new GridLayout(1,false) );
		addchipNameSection(usercomp);
	}
	/**
	 *  *Kungfu32 chip type show Group
	 * @param usercomp
	 */
	private void addchipNameSection(Composite usercomp) {
		// Both resets are needed because selchipModel is static, so a selection left from an
		// earlier build of this tab would otherwise be applied.
		isTryToChangeChipOrTool =false;
		selchipModel =null;
		//KungFu32 _IDE chip type show Section
		Group MessageShow = new Group(usercomp, SWT.NONE);
		MessageShow.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		// Four columns put the chip label, chip value, compiler label and compiler value on one
		// row.
		MessageShow.setLayout(new GridLayout(4,false));
		MessageShow.setText(Messages.ChipNameListTab_3);
		
		setupLabel(MessageShow, Messages.ChipNameListTab_4, 1, SWT.NONE).setLayoutData(new GridData(SWT.CENTER, SWT.FILL, false, false, 1, 1));

		fSelchip = new Label(MessageShow, SWT.NONE);
		fSelchip.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		// The trailing spaces widen the label's computed size; they also end up in oldInChipName,
		// while fdefaultchipName below keeps the unpadded name.
		fSelchip.setText(fTargetProps.getchipName()+ "              ");
		fdefaultchipName  = fTargetProps.getchipName();
		oldInChipName     = fSelchip.getText();
		
		setupLabel(MessageShow, Messages.ChipNameListTab_6, 1, SWT.NONE).setLayoutData(new GridData(SWT.CENTER, SWT.FILL, false, false, 1, 1));
		
		compilerShow = new Text(MessageShow, SWT.READ_ONLY);
		compilerShow.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		// Same padding as the chip label, so oldInCompiler also carries trailing spaces.
		compilerShow.setText(fTargetProps.getCompilerType() + "             ");
		fdefaultcompiler  = fTargetProps.getCompilerType();
		oldInCompiler     = compilerShow.getText();
		
		// ChipManager receives the padded compiler text as its default tool.
		ChipManager.getInstance().setDefault_compiler_Tool(oldInCompiler);
		
		Group TreeViewGroup = new Group(usercomp, SWT.NONE);
		TreeViewGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		TreeViewGroup.setLayout(new GridLayout(1,false));
		
		filteredTree = new FilteredTree(TreeViewGroup, 
				SWT.BORDER | SWT.FULL_SELECTION );
		filteredTree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		filteredTree.setLayout(new GridLayout());
		
		// The filtered widget exposes a TreeViewer even though the getter is named for tables.
		final TreeViewer treeViewer = filteredTree.getTableViewer();
		
		treeViewer.setLabelProvider(new TaltarexNameLabelProvider());
		treeViewer.setContentProvider(new TaltarexNameContentProvider());
		
		treeViewer.getTree().setHeaderVisible(true);
		treeViewer.getTree().setLinesVisible(true);
		// Row height is the pixel height of the row's name text plus 13. For example, a
		// 15-pixel-high name gives a 28-pixel row; rows without a non-empty name keep the default
		// height. A temporary GC on the default display does the measuring and is disposed each
		// time.
		treeViewer.getTree().addListener(SWT.MeasureItem, new Listener() {
            public void handleEvent(Event event) {
                Object obj = event.item.getData();
                if(obj instanceof chipNameModel) {
                	chipNameModel rd= (chipNameModel) obj;
                    if (rd.getName() != null && !rd.getName().equals("")) { //$NON-NLS-1$
                        String command = rd.getName();
                        GC gc = new GC(Display.getDefault());
                        int y = gc.stringExtent(command).y;
                        event.height = y + 13;
                        gc.dispose();
                    }
                }   
            }
        });

		// Six columns follow: name, tool choice, flash size, RAM size, package and pin count; only
		// the tool column is editable.
		TreeColumn tcName =new TreeColumn(treeViewer.getTree(), SWT.CENTER);
		tcName.setWidth(180);
		tcName.setResizable(true);
		tcName.setMoveable(false);
		tcName.setText("Name");
		
		TreeColumn tcName2 =new TreeColumn(treeViewer.getTree(), SWT.CENTER);
		tcName2.setWidth(140);
		tcName2.setResizable(true);
		tcName2.setMoveable(false);
		tcName2.setAlignment(SWT.LEFT);
		tcName2.setText("Tool_Select");
		
		TreeColumn tcName3 =new TreeColumn(treeViewer.getTree(), SWT.CENTER);
		tcName3.setWidth(80);
		tcName3.setResizable(true);
		tcName3.setMoveable(false);
		tcName3.setAlignment(SWT.LEFT);
		tcName3.setText("Flash Size");
		
		TreeColumn tcName4 =new TreeColumn(treeViewer.getTree(), SWT.CENTER);
		tcName4.setWidth(80);
		tcName4.setResizable(true);
		tcName4.setMoveable(false);
		tcName4.setAlignment(SWT.LEFT);
		tcName4.setText("Ram Size");
		
		TreeColumn tcName5 =new TreeColumn(treeViewer.getTree(), SWT.CENTER);
		tcName5.setWidth(80);
		tcName5.setResizable(true);
		tcName5.setMoveable(false);
		tcName5.setAlignment(SWT.LEFT);
		tcName5.setText("Package");
		
		TreeColumn tcName6 =new TreeColumn(treeViewer.getTree(), SWT.CENTER);
		tcName6.setWidth(50);
		tcName6.setResizable(true);
		tcName6.setMoveable(false);
		tcName6.setAlignment(SWT.LEFT);
		tcName6.setText("PIN");
		
		//set for ColumeCount
		int iColumnCount = treeViewer.getTree().getColumnCount();
		// Column property names run from column_0 to column_5; the cell modifier receives these
		// names to tell which column is being edited.
		String[] columnProperties = new String[iColumnCount];
		for (int i = 0; i < iColumnCount; i++){
			columnProperties[i] = "column_" + i;
		}
		treeViewer.setColumnProperties(columnProperties);
		
		//creat for ColumeCount cellEditors
		CellEditor[] cellEditorsconfig = new CellEditor[7];
		cellEditorsconfig[0] = null;
		String[] compilerListString =new String[1];
		compilerListString[0] = "123";
		// READ_ONLY means the combo accepts only list items and no typed text.
		cellEditorsconfig[1] = new ComboBoxCellEditor(treeViewer.getTree(), compilerListString,SWT.READ_ONLY);

		cellEditorsconfig[2] = null;
		cellEditorsconfig[3] = null;
		cellEditorsconfig[4] = null;
		cellEditorsconfig[5] = null;
		cellEditorsconfig[6] = null;

		treeViewer.setCellEditors(cellEditorsconfig);
		
		//set for cellModifier
		treeViewer.setCellModifier(new TaltarexNameCellModifier(treeViewer));

		filteredTree.getText().setText(fdefaultchipName);
		
		// The tree's rows come from ChipManager's chip type and name model.
		treeViewer.setInput(ChipManager.getInstance().getchipTypeAndNameListModel());
		treeViewer.expandToLevel(1);
		treeViewer.refresh();

		// Any selection change counts as an attempted change. Only a row without children is taken
		// as a chip, so a group row or an empty selection clears the shared selection.
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				isTryToChangeChipOrTool =true; 
				chipNameModel sel = (chipNameModel)((StructuredSelection) event.getSelection()).getFirstElement();
				if(sel != null && !sel.isHasChildren() ) {
						complete = true;
						selchipModel =sel;
				} else {
					complete = false;
					selchipModel =null;
				}
			}
		});
		// Re-lays out the composite so the newly added groups get their sizes.
		usercomp.layout(true);
	}
	
	@Override
	protected void performApply(TaltaRexProjectProperties dstprops) {
		// Without both property objects there is nothing to read or write.
		if ((fTargetProps == null) || (dstprops == null)){
			return;
		}
		// With a changed selection but no leaf chip, the stored values are kept and the method
		// returns. The flag stays set, so each later apply shows the error again until a chip is
		// picked or OK or copy clears it.
		if( selchipModel == null &&isTryToChangeChipOrTool ){
			MessageDialog.openError(null, Messages.ChipNameListTab_17, Messages.ChipNameListTab_18);  
			fTargetProps.setchipName(dstprops.getchipName());
			fTargetProps.setCompilerType(dstprops.getCompilerType());
			return;
		}
		// These copies are overwritten below when a chip is selected.
		fTargetProps.setchipName(dstprops.getchipName());
		fTargetProps.setCompilerType(dstprops.getCompilerType());
		
		isTryToChangeChipOrTool =false;  
		// Drops cached paths for the project before the chip or compiler it depends on changes.
		SystemPathHelper.clearCache(project);
		
		if( selchipModel != null ){
			// A clean build is requested when the trimmed load-time chip differs from the
			// selection, ignoring case. For example, a loaded "X      " and a selected "x" are
			// equal, so the compiler is compared next.
			if(oldInChipName != null && !oldInChipName.trim().equalsIgnoreCase(selchipModel.getName().trim()))
				ACBuilder.setBuildClearProjectBeforeBuildChanges(true);
			else {
				// Runs only for an unchanged chip, so a compiler change alone also triggers a
				// clean build.
				if ( oldInCompiler != null && !oldInCompiler.trim().equalsIgnoreCase(selchipModel.getSelelementtext().trim())){
					ACBuilder.setBuildClearProjectBeforeBuildChanges(true);
				}
			}
		}
		// Both property objects get the same chip and compiler, so dstprops and fTargetProps agree
		// after apply.
		if( selchipModel != null ) {
			dstprops.setchipName(selchipModel.getName());
			fTargetProps.setchipName(selchipModel.getName());
			
			dstprops.setCompilerType(selchipModel.getSelelementtext());
			fTargetProps.setCompilerType(selchipModel.getSelelementtext());

		} else {
			fTargetProps.setchipName(dstprops.getchipName());
			fTargetProps.setCompilerType(dstprops.getCompilerType());
			
		}
		
		// Must run before fdefaultchipName is updated below; afterwards the two names would always
		// match and no rebuild would be flagged.
		checkRebuildRequired();
		
		// These become the values that performCopy restores and that the next rebuild check
		// compares against.
		if( selchipModel != null ){
			fdefaultchipName = selchipModel.getName();
			fdefaultcompiler = selchipModel.getSelelementtext();
		} else {
			fdefaultchipName = dstprops.getchipName();
			fdefaultcompiler = dstprops.getCompilerType();
		}
		
		// The labels now show the unpadded values.
		fSelchip.setText( fTargetProps.getchipName() );
		compilerShow.setText( fTargetProps.getCompilerType() );
		
		// The define file is regenerated on every successful apply, even when nothing changed.
		WriteFileChipMode(fdefaultchipName);
	}

	@Override
	protected void performOK() {
		// Clears the pending-change flag before the superclass finishes the OK handling.
		isTryToChangeChipOrTool =false;  
		super.performOK();
	}

	@Override
	protected void performCopy(TaltaRexProjectProperties srcprops) {
		// srcprops is not read; the tab restores its own last applied chip and compiler.
		isTryToChangeChipOrTool =false;
		fTargetProps.setchipName(fdefaultchipName);
		fTargetProps.setCompilerType(fdefaultcompiler);
		
		updateData(fTargetProps);
		fSelchip.setText(fTargetProps.getchipName());
		compilerShow.setText(fTargetProps.getCompilerType());
		WriteFileChipMode(fdefaultchipName);
	}

	/**
	 * No-op, so the updateData call in performCopy changes nothing.
	 */
	@Override
	protected void updateData(TaltaRexProjectProperties cfg) {
		
	}
	/**
	 * Compares case-sensitively and only ever sets the rebuild state; it never clears it.
	 */
	private void checkRebuildRequired() {
		if(!fTargetProps.getchipName().equals(fdefaultchipName)) {
			setRebuildState(true);
		}
			
	}
	/**
	 * The project type id selects the output: the assembler type writes the .inc file and the C
	 * type writes the .h file, both in the project root. Any exception is caught and printed, so
	 * apply never fails because of this file.
	 */
	void WriteFileChipMode(String chipName) {
		IProject pro            = project;
		String   strBuildPath   = pro.getLocation().toOSString() + "//";
		String   IsC_Pro_Type   = "";
		
		BufferedWriter out      = null;
		try {
			// Projects without managed build info get no file.
			IManagedBuildInfo bi        = ManagedBuildManager.getBuildInfo(pro);
			if (bi != null){
				IManagedProject buildcfg    = bi.getManagedProject(); 
				IsC_Pro_Type                = buildcfg.getProjectType().getId();
				
				if(IsC_Pro_Type.equals("com.cylano.chiponide.core.projectType.s")){
					out                     = new BufferedWriter(new FileWriter(strBuildPath + "__Kungfu32_chipmodel_define.inc" ));
					StringBuilder templateString = getKfChipContex(pro,chipName,"",0,false);
					out.write(templateString.toString());
				}
				if(IsC_Pro_Type.equals("com.cylano.chiponide.core.projectType.c"))	{
					out    = new BufferedWriter(new FileWriter(strBuildPath + "__Kungfu32_chipmodel_define.h" ));
					StringBuilder templateString = getKfChipContex(pro,chipName,"",0,true);
					out.write(templateString.toString());
				}
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Static helper that finds a project first from the active page's selection, using the first
	 * selected element, and otherwise from the file open in the active editor. It returns null
	 * when neither yields one.
	 */
	public static IProject getProject() {

		IProject pro = null;
	 
		IWorkbenchPage page = 
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();  
		ISelection s= page.getSelection();
		if ( s instanceof IStructuredSelection) {
			IStructuredSelection sel = (IStructuredSelection)s;
			if (!sel.isEmpty()) {
				if ( sel.getFirstElement() instanceof IResource ) {
					IResource res =(IResource)sel.getFirstElement();
					pro = res.getProject();
				} else if ( sel.getFirstElement() instanceof IFile) {
					IFile f = (IFile)sel.getFirstElement();
					pro = f.getProject();
				} else  if ( sel.getFirstElement() instanceof IFolder) {
					IFolder f = (IFolder)sel.getFirstElement();
					pro = f.getProject();
				}
				else if ( sel.getFirstElement() instanceof CContainer){
					CContainer r = (CContainer)sel.getFirstElement();
					pro = r.getResource().getProject();
				}
				else if ( sel.getFirstElement() instanceof IProject){
					pro = (IProject)sel.getFirstElement();
				}
				else pro=null;
			} 
		}
		// 如果不能通过上面的方式找到活动工程，那么就利用活动编辑器
		if (pro ==null) {
			// Fallback path: the active editor's input is adapted to an IFile, and that file's
			// project is used.
			IEditorPart editorpart =CoreActivator.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();	
			if (editorpart !=null) {
				IFile _ifile = editorpart.getEditorInput().getAdapter(IFile.class);
				if (_ifile  != null){
				    pro = _ifile.getProject();
				}
			}
		}
		return pro;
	}
	/**
	 * Builds the content of the generated chip model define file.
	 * @param isCpro true for a C header, false for an assembler include
	 * @return the file content
	 */
	private StringBuilder getKfChipContex(IProject project,String chipName,String chipCompiler,int chipRange,boolean isCpro){
        // The chip name is written verbatim as a symbol, so it must be a valid identifier in the
        // target language. For example, a chip named K yields "#define\tK" in C and ".equ\t\tK ,1"
        // in assembler.
        StringBuilder   templateString = new StringBuilder();
        if(isCpro){
        	templateString.append("/****************************************************************************************\n");	
        	templateString.append(" * Auto File.Recreate By ChipType Change,Don't Edit And Write Code here!!!\n");
        	templateString.append(" * Auto File.Recreate By ChipType Change,Don't Edit And Write Code here!!!\n");
        	templateString.append(" * Auto File.Recreate By ChipType Change,Don't Edit And Write Code here!!!\n");
        	templateString.append(" *\n");
        	templateString.append(" * Inlcude this File,Useful For Peripheral Or Application  ,Implement Different By ChipType \n");
        	templateString.append(" ****************************************************************************************/\n");
        	templateString.append(" \n");
        	// The include guard keeps a second inclusion from redefining anything.
        	templateString.append("#ifndef __Kungfu32_chipmodel_define\n");
        	templateString.append("#define __Kungfu32_chipmodel_define\n");
        	templateString.append(" \n");
        	// The chip macro is defined with no value, and only if it is not already defined.
        	templateString.append("#ifndef\t" + chipName + "\n");
        	templateString.append("#define\t" + chipName + "\n");
        	templateString.append("#endif\n");
        	templateString.append(" \n");
        	templateString.append("#endif /* __Kungfu32_chipmodel_define */\n");
        	templateString.append(" \n");
        }else{
            templateString.append("///****************************************************************************************\n");
        	templateString.append("// * Auto File.Recreate By ChipType Change,Don't Edit And Write Code here!!!\n");
        	templateString.append("// * Auto File.Recreate By ChipType Change,Don't Edit And Write Code here!!!\n");
        	templateString.append("// * Auto File.Recreate By ChipType Change,Don't Edit And Write Code here!!!\n");
        	templateString.append("// *\n");
        	templateString.append("// * Inlcude this File,Useful For Peripheral Or Application  ,Implement Different By ChipType \n");
        	templateString.append("// ****************************************************************************************/\n");
        	templateString.append("// \n");
        	// The assembler form defines the chip symbol with value 1, again only when it is not
        	// yet defined.
        	templateString.append(".ifndef\t" + chipName + "\n");
        	templateString.append(".equ\t\t" + chipName + " ,1\n");
        	templateString.append(".endif\n");	      	
        }
        return templateString;
	}
}
