/*
 * Shows a project property tab that lists five download regions for the selected chip and writes
 * them back to the project properties. adddownloadSection builds header labels from the chip name
 * and the configuration provider, fills the shared sector array from fTargetProps, and passes that
 * array to a TableViewer as its input. The nested label, content and cell-modifier classes all
 * read and edit those same array objects in place. performApply then checks each enabled row
 * against the provider's element size and copies every row into fTargetProps before saving.
 * performCopy reloads the array from fTargetProps and resets the viewer input.
 */
package com.cylano.chiponide.ui.propertypages;

import com.cylano.chiponide.core.CoreActivator;
import com.cylano.chiponide.core.properties.TaltaRexProjectProperties;
import com.cylano.chiponide.ui.util.chipNameModel;
import com.cylano.hex.core.DownLoad_ElementVaule;
import com.cylano.hex.core.util.IConfigurationProvider;
import com.cylano.hex.ui.HexUiActivator;
import com.cylano.util.provider.ConfigurationFactory;
import com.cylano.chiponide.ui.util.UIUtil;

import org.eclipse.cdt.internal.core.model.CContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wb.swt.SWTResourceManager;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Relies on fTargetProps and usercomp from the superclass. provider and tableViewer are assigned
 * only while the controls are built, so createControls must run before performApply, performCopy
 * or any cell edit uses them.
 */
public class DownLoadListTab extends AbstractTaltaRexPropertyTab  {
	/**
	 * Looked up by chip name while the controls are built. It supplies the flash size shown in the
	 * header and the hex element size that every enabled start address and length must be a
	 * multiple of.
	 */
	private IConfigurationProvider provider;
	private TableViewer tableViewer;
	private Table configtable;
	private Label fSelchip;
	private Label fChipSize;
	public static chipNameModel selchipModel=null;

    /**
     * Holds the five table rows, indexed 0 to 4 and matched to the Fdiffdownload0 to
     * Fdiffdownload4 properties. The viewer, the cell modifier and performApply all work on these
     * same objects, so a table edit changes a row at once, but nothing reaches the properties
     * until performApply copies it over.
     */
    DownLoad_ElementVaule[] sector = new DownLoad_ElementVaule[5];

    public DownLoadListTab() {
        super();
    }

    @Override
    protected void createControls(Composite parent) {
        // The superclass call runs first. The usercomp composite it provides then gets a
        // one-column grid, with the header group above the table.
        super.createControls(parent);
        usercomp.setLayout(new GridLayout(1, false));
        adddownloadSection(usercomp);
    }

    private void adddownloadSection(Composite parent) {
        // Status Grup
        Group MessageShow = new Group(parent, SWT.NONE);
        MessageShow.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        MessageShow.setLayout(new GridLayout(4, false));
        MessageShow.setText(Messages.ChipNameListTab_3);


        setupLabel(MessageShow, Messages.ChipNameListTab_4, 1, SWT.NONE).setLayoutData(
		        new GridData(SWT.CENTER, SWT.FILL, false, false, 1, 1));
        fSelchip = new Label(MessageShow, SWT.NONE);
        fSelchip.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
        fSelchip.setText(fTargetProps.getchipName() + "              ");

        // The provider must be looked up before the flash size is read here and before
        // performApply or modify read the element size.
        provider = ConfigurationFactory.getProvider(fTargetProps.getchipName());
        setupLabel(MessageShow, Messages.ChipNameListTab_4_2, 1, SWT.NONE).setLayoutData(
		        new GridData(SWT.CENTER, SWT.FILL, false, false, 1, 1));
        fChipSize = new Label(MessageShow, SWT.NONE);
        fChipSize.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
        // The provider returns the flash size as a hex string. For example, "10000" is shown as
        // "0x10000 (64 K)", because 0x10000 is 65536 bytes and 65536 / 1024 is 64; integer
        // division drops any partial kilobyte.
        String flashsize = provider.getFlashsize();
        flashsize = ("0x" + flashsize.trim() + " ("
                + (Long.parseLong(flashsize, 16) / 1024L) + " K)");
        fChipSize.setText(flashsize + "              ");

        setupLabel(MessageShow, Messages.ChipNameListTab_4_3, 1, SWT.NONE).setLayoutData(
		        new GridData(SWT.CENTER, SWT.FILL, false, false, 4, 1));

        // Full-row selection; the viewer is added to the same parent as the header group, so it
        // appears below that group.
        tableViewer = new TableViewer(parent, SWT.FULL_SELECTION | SWT.BORDER);
        configtable = tableViewer.getTable();
        configtable.setFont(SWTResourceManager.getFont("System", 10, SWT.NORMAL));

        configtable.setLinesVisible(true);
        configtable.setHeaderVisible(true);

        GridData gd_table = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
        gd_table.heightHint = 250;
        configtable.setLayoutData(gd_table); 
        // A row whose type text is non-empty gets a height equal to that text's pixel height plus
        // 13. A row with a null or empty type keeps the table's default height. The GC is created
        // only to measure the text and is disposed straight after.
        configtable.addListener(SWT.MeasureItem, new Listener() {
            public void handleEvent(Event event) {
                Object obj = event.item.getData();
                if( obj instanceof DownLoad_ElementVaule) {
                    DownLoad_ElementVaule rd = (DownLoad_ElementVaule)obj;
                    if(rd.getType() != null && !rd.getType().equals("") ){
                        String command = rd.getType();
                        GC gc = new GC(Display.getDefault());
                        int y = gc.stringExtent(command).y;
                        event.height = y + 13;
                        gc.dispose();
                    }
                }
            }
        });
        // Column order sets the indices that the label provider, getValue, canModify and modify
        // switch on: 0 row number, 1 type, 2 start address, 3 size, 4 enable.
        TableColumn tcName = new TableColumn(configtable, SWT.CENTER);
        tcName.setWidth(70);
        tcName.setResizable(false);
        tcName.setMoveable(false);
        tcName.setText("config");
        TableColumn tcName2 = new TableColumn(configtable, SWT.CENTER);
        tcName2.setWidth(70);
        tcName2.setResizable(false);
        tcName2.setMoveable(false);
        tcName2.setAlignment(SWT.LEFT);
        tcName2.setText("Type");
        TableColumn tcName3 = new TableColumn(configtable, SWT.CENTER);
        tcName3.setWidth(140);
        tcName3.setResizable(false);
        tcName3.setMoveable(false);
        tcName3.setAlignment(SWT.LEFT);
        tcName3.setText("Start Address(K)");
        TableColumn tcName4 = new TableColumn(configtable, SWT.CENTER);
        tcName4.setWidth(120);
        tcName4.setResizable(false);
        tcName4.setMoveable(false);
        tcName4.setAlignment(SWT.LEFT);
        tcName4.setText("Bytes Size(K)");
        TableColumn tcName5 = new TableColumn(configtable, SWT.CENTER);
        tcName5.setWidth(100);
        tcName5.setResizable(false);
        tcName5.setMoveable(false);
        tcName5.setAlignment(SWT.LEFT);
        tcName5.setText("Enable");
        tableViewer.setLabelProvider(new SectorTableLabelProvider());
        tableViewer.setContentProvider(new SectorContentProvider());
        // Gives each column a property name of the form "column_N". The cell modifier receives
        // these names and turns them back into column indices through
        // UIUtil.getPropertyColumnIndex.
        int count = configtable.getColumnCount();
        String[] properties = new String[count];
        for (int i = 0; i < count; i++) {
            properties[i] = "column_" + i;
        }
        tableViewer.setColumnProperties(properties);
        // This array is aligned with the columns. The null entries for columns 0 and 1 mean those
        // cells get no editor. Columns 2 and 3 edit text, and column 4 uses a checkbox whose value
        // is a Boolean.
        CellEditor[] cellEditorsconfig = new CellEditor[5];
        cellEditorsconfig[0] = null;
        cellEditorsconfig[1] = null;
        cellEditorsconfig[2] = new TextCellEditor(configtable, SWT.BORDER);
        cellEditorsconfig[3] = new TextCellEditor(configtable, SWT.BORDER);
        cellEditorsconfig[4] = new CheckboxCellEditor(configtable);
        // Assign the cell editors to the viewer
        tableViewer.setCellEditors(cellEditorsconfig);
        tableViewer.setCellModifier(new SectorCellModifier());
        // Each row's number equals its array index. canModify and the enable logic in modify
        // depend on this, because they treat row number 0 differently from the other rows.
        sector[0] = new DownLoad_ElementVaule(0, fTargetProps.getFdiffdownload0_type(), fTargetProps
                .getFdiffdownload0_address(), fTargetProps.getFdiffdownload0_length(), fTargetProps
                .isFdiffdownload0_enable());
        sector[1] = new DownLoad_ElementVaule(1, fTargetProps.getFdiffdownload1_type(), fTargetProps
                .getFdiffdownload1_address(), fTargetProps.getFdiffdownload1_length(), fTargetProps
                .isFdiffdownload1_enable());
        sector[2] = new DownLoad_ElementVaule(2, fTargetProps.getFdiffdownload2_type(), fTargetProps
                .getFdiffdownload2_address(), fTargetProps.getFdiffdownload2_length(), fTargetProps
                .isFdiffdownload2_enable());
        sector[3] = new DownLoad_ElementVaule(3, fTargetProps.getFdiffdownload3_type(), fTargetProps
                .getFdiffdownload3_address(), fTargetProps.getFdiffdownload3_length(), fTargetProps
                .isFdiffdownload3_enable());
        sector[4] = new DownLoad_ElementVaule(4, fTargetProps.getFdiffdownload4_type(), fTargetProps
                .getFdiffdownload4_address(), fTargetProps.getFdiffdownload4_length(), fTargetProps
                .isFdiffdownload4_enable());

        // setInput hands the array to the content provider, and refresh draws the rows. The layout
        // call then sizes the table that was just added to parent.
        tableViewer.setInput(sector);
        tableViewer.refresh();
        parent.layout(true);
    }

    @Override
    protected void performApply(TaltaRexProjectProperties dstprops) {
        // dstprops is only tested for null here; the rows are written into fTargetProps.
        if (fTargetProps == null)
            return;
        if (dstprops == null)
            return;
        // The element size is a hex string; "200", for example, gives 512. Enabled rows must have
        // a start address and length that are multiples of it.
        int ElementOneLen = Integer.parseInt(provider.getElementSize(), 16);
        // Counts the enabled rows. A count of zero sets the overall download flag to false.
        int configcount = 0;
        // Each row is copied into fTargetProps before its alignment is checked. A rejected row
        // therefore stays set in fTargetProps, and so do the rows before it. The early return
        // skips the later rows, the overall flag and save().
        fTargetProps.setFdiffdownload0_type(sector[0].getType());
        fTargetProps.setFdiffdownload0_address(sector[0].getAddress());
        fTargetProps.setFdiffdownload0_length(sector[0].getLength());
        fTargetProps.setFdiffdownload0_enable(sector[0].isIswrite());

        // Only enabled rows are checked; disabled rows are stored whatever their values. With an
        // element size of 512, a start of 1536 passes (3 × 512), but 1000 fails because 1000 % 512
        // is 488.
        if (sector[0].isIswrite()) {
            configcount++;
            if ((sector[0].getAddress() % ElementOneLen) != 0) {
                MessageDialog.openError(null, "Failed...", "Start and Size Must Aligned With:" + ElementOneLen);
                return;
            }
            if ((sector[0].getLength() % ElementOneLen) != 0) {
                MessageDialog.openError(null, "Failed...", "Start and Size Must Aligned With:" + ElementOneLen);
                return;
            }
        }

        fTargetProps.setFdiffdownload1_type(sector[1].getType());
        fTargetProps.setFdiffdownload1_address(sector[1].getAddress());
        fTargetProps.setFdiffdownload1_length(sector[1].getLength());
        fTargetProps.setFdiffdownload1_enable(sector[1].isIswrite());
        if (sector[1].isIswrite()) {
            configcount++;
            if ((sector[1].getAddress() % ElementOneLen) != 0) {
                MessageDialog.openError(null, "Failed...", "Start and Size Must Aligned With:" + ElementOneLen);
                return;
            }
            if ((sector[1].getLength() % ElementOneLen) != 0) {
                MessageDialog.openError(null, "Failed...", "Start and Size Must Aligned With:" + ElementOneLen);
                return;
            }

        }

        fTargetProps.setFdiffdownload2_type(sector[2].getType());
        fTargetProps.setFdiffdownload2_address(sector[2].getAddress());
        fTargetProps.setFdiffdownload2_length(sector[2].getLength());
        fTargetProps.setFdiffdownload2_enable(sector[2].isIswrite());
        if (sector[2].isIswrite()) {
            configcount++;
            if ((sector[2].getAddress() % ElementOneLen) != 0) {
                MessageDialog.openError(null, "Failed...", "Start and Size Must Aligned With:" + ElementOneLen);
                return;
            }
            if ((sector[2].getLength() % ElementOneLen) != 0) {
                MessageDialog.openError(null, "Failed...", "Start and Size Must Aligned With:" + ElementOneLen);
                return;
            }
        }

        fTargetProps.setFdiffdownload3_type(sector[3].getType());
        fTargetProps.setFdiffdownload3_address(sector[3].getAddress());
        fTargetProps.setFdiffdownload3_length(sector[3].getLength());
        fTargetProps.setFdiffdownload3_enable(sector[3].isIswrite());
        if (sector[3].isIswrite()) {
            configcount++;
            if ((sector[3].getAddress() % ElementOneLen) != 0) {
                MessageDialog.openError(null, "Failed...", "Start and Size Must Aligned With:" + ElementOneLen);
                return;
            }
            if ((sector[3].getLength() % ElementOneLen) != 0) {
                MessageDialog.openError(null, "Failed...", "Start and Size Must Aligned With:" + ElementOneLen);
                return;
            }
        }

        fTargetProps.setFdiffdownload4_type(sector[4].getType());
        fTargetProps.setFdiffdownload4_address(sector[4].getAddress());
        fTargetProps.setFdiffdownload4_length(sector[4].getLength());
        fTargetProps.setFdiffdownload4_enable(sector[4].isIswrite());
        if (sector[4].isIswrite()) {
            configcount++;
            if ((sector[4].getAddress() % ElementOneLen) != 0) {
                MessageDialog.openError(null, "Failed...", "Start and Size Must Aligned With:" + ElementOneLen);
                return;
            }
            if ((sector[4].getLength() % ElementOneLen) != 0) {
                MessageDialog.openError(null, "Failed...", "Start and Size Must Aligned With:" + ElementOneLen);
                return;
            }
        }
        // The flag is true when at least one of the five rows is enabled.
        if (configcount == 0)
            fTargetProps.setFdiffdownload_yes(false);
        else
            fTargetProps.setFdiffdownload_yes(true);
        // A save failure is only printed to the error stream; the user sees no message.
        try {
            fTargetProps.save();
        } catch (BackingStoreException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void performOK() {
        // Adds nothing to the superclass behaviour.
        super.performOK();
    }

    @Override
    protected void performCopy(TaltaRexProjectProperties srcprops) {
        // Rebuilds all five rows from fTargetProps; srcprops is not read. The array gets new
        // objects, so the viewer input must be set again. Refreshing alone would still show rows
        // built from the old array contents.
        sector[0] = new DownLoad_ElementVaule(0, fTargetProps.getFdiffdownload0_type(), fTargetProps
                .getFdiffdownload0_address(), fTargetProps.getFdiffdownload0_length(), fTargetProps
                .isFdiffdownload0_enable());
        sector[1] = new DownLoad_ElementVaule(1, fTargetProps.getFdiffdownload1_type(), fTargetProps
                .getFdiffdownload1_address(), fTargetProps.getFdiffdownload1_length(), fTargetProps
                .isFdiffdownload1_enable());
        sector[2] = new DownLoad_ElementVaule(2, fTargetProps.getFdiffdownload2_type(), fTargetProps
                .getFdiffdownload2_address(), fTargetProps.getFdiffdownload2_length(), fTargetProps
                .isFdiffdownload2_enable());
        sector[3] = new DownLoad_ElementVaule(3, fTargetProps.getFdiffdownload3_type(), fTargetProps
                .getFdiffdownload3_address(), fTargetProps.getFdiffdownload3_length(), fTargetProps
                .isFdiffdownload3_enable());
        sector[4] = new DownLoad_ElementVaule(4, fTargetProps.getFdiffdownload4_type(), fTargetProps
                .getFdiffdownload4_address(), fTargetProps.getFdiffdownload4_length(), fTargetProps
                .isFdiffdownload4_enable());

        tableViewer.setInput(sector);
        tableViewer.refresh();
        // The update hook is called after the reload, but this tab's updateData has an empty body.
        updateData(fTargetProps);
    }

    /**
     * Does nothing: this tab's state lives in the sector array and is refreshed through
     * performCopy.
     */
    @Override
    protected void updateData(TaltaRexProjectProperties cfg) {
    }

    /**
     * Looks at the first element of the active page's structured selection and takes its project.
     * If that gives nothing, it tries the file open in the active editor. It returns null when
     * neither source gives a project. The code expects an active workbench window and page to
     * exist.
     */
    public static IProject getProject() {// get project from mouse selection
        IProject project = null;
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        ISelection selection = page.getSelection();
        if (selection instanceof IStructuredSelection) {
            IStructuredSelection sel = (IStructuredSelection) selection;
            if (!sel.isEmpty()) {
                // Only the first selected element is examined; an empty selection goes straight to
                // the editor fallback.
                if (sel.getFirstElement() instanceof org.eclipse.core.resources.IResource) {
                    IResource res = (IResource) sel.getFirstElement();
                    project = res.getProject();
                } else if (sel.getFirstElement() instanceof org.eclipse.core.resources.IFile) {
                    IFile file = (IFile) sel.getFirstElement();
                    project = file.getProject();
                } else if (sel.getFirstElement() instanceof org.eclipse.core.resources.IFolder) {
                    IFolder file = (IFolder) sel.getFirstElement();
                    project = file.getProject();
                } else if (sel.getFirstElement() instanceof org.eclipse.cdt.internal.core.model.CContainer) {
                    CContainer container = (CContainer) sel.getFirstElement();

                    project = container.getResource().getProject();
                }

                else if (sel.getFirstElement() instanceof IProject) {
                    project = (IProject) sel.getFirstElement();
                }

                else
                    project = null;
            }
        }
        // Fallback: the active editor's input is adapted to IFile. An editor whose input is not a
        // file, or no active editor, leaves the result null.
        if (project == null) {
            IEditorPart editorpart = CoreActivator.getDefault().getWorkbench().getActiveWorkbenchWindow()
                    .getActivePage().getActiveEditor();
            if (editorpart != null) {
                Object obj = editorpart.getEditorInput().getAdapter(IFile.class);

                if (obj != null) {
                    project = ((IFile) obj).getProject();
                    return project;
                }
            }
        }
        return project;
    }

    /**
     * Both image paths are resolved once, when the class loads. The first image marks enabled rows
     * in column 4 and the second marks disabled rows.
     */
    static String PathImageFile1 = HexUiActivator.getFilePathFromPlugin("sel.gif");
    static String PathImageFile2 = HexUiActivator.getFilePathFromPlugin("nosel.gif");

    class SectorTableLabelProvider extends LabelProvider implements ITableLabelProvider {
        /**
         * Each label provider creates its own pair of images on the default device. dispose()
         * frees them.
         */
        private Image[] imgs = new Image[] { new Image(null, PathImageFile1), new Image(null, PathImageFile2) };

        /**
         * Only the enable column shows an image, chosen by the row's enabled state; the other
         * columns and non-row elements get none.
         */
        public Image getColumnImage(Object element, int columnIndex) {
            if (element instanceof DownLoad_ElementVaule) {
                DownLoad_ElementVaule commData = (DownLoad_ElementVaule) element;
                switch (columnIndex) {
                case 0:
                    return null;
                case 1:
                    return null;
                case 2:
                    return null;
                case 3:
                    return null;
                case 4:
                    if (commData.isIswrite()) {
                        return imgs[0];
                    } else {
                        return imgs[1];
                    }
                default:
                    break;
                }
            }
            return null;
        }

        @Override
        public String getColumnText(Object element, int columnIndex) {
            if (element instanceof DownLoad_ElementVaule) {
                DownLoad_ElementVaule commData = (DownLoad_ElementVaule) element;
                switch (columnIndex) {
                case 0:
                    return commData.getNumVaule() + "";

                case 1:
                    String strbuf = commData.getType();
                    return strbuf;
                case 2:
                    long address = commData.getAddress();
                    String address2 = "";
                    address2 = Long.toString(address / 1024L).toUpperCase();
                    return address2 + "K";
                case 3:
                    long len = commData.getLength();
                    String len2 = "";
                    len2 = Long.toString(len / 1024L).toUpperCase();
                    return len2 + "K";

                case 4:
                    return Boolean.toString(commData.isIswrite());
                default:
                    break;
                }
            }
            return element.toString();
        }

        /**
         * Frees both images. This overrides LabelProvider.dispose without calling it.
         */
        public void dispose() {
            for (Image image : imgs) {
                image.dispose();
            }
        }

    }

    class SectorContentProvider implements IStructuredContentProvider {

        public void dispose() {
        }

        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        }

        /**
         * Copies the row array into a new Object array in the same order. Any other input yields
         * an empty table.
         */
        public Object[] getElements(Object inputElement) {
            if (inputElement instanceof DownLoad_ElementVaule[]) {
                DownLoad_ElementVaule sector[] = (DownLoad_ElementVaule[]) inputElement;
                Object obj[] = new Object[sector.length];
                for (int i = 0; i < sector.length; i++) {
                    obj[i] = sector[i];
                }
                return obj;
            } else {
                return new Object[0];
            }

        }

    }

    class SectorCellModifier implements ICellModifier {
        public SectorCellModifier() {
            super();
        }

        /**
         * Row 0 allows editing only its enable cell (column 4). Every other row allows editing
         * columns 2, 3 and 4. For example, row 0's start address cannot be edited, but row 3's
         * can.
         */
        public boolean canModify(Object element, String property) {
            if (element instanceof Item)
                element = ((Item) element).getData();

            int columnIndex = getColumnIndex(property);
            if (element instanceof DownLoad_ElementVaule) {
                DownLoad_ElementVaule sectrorone = (DownLoad_ElementVaule) element;
                if (sectrorone != null) {
                    if (sectrorone.getNumVaule() == 0) {
                        if (columnIndex > 3)
                            return true;
                    } else {
                        if (columnIndex > 1)
                            return true;
                    }
                }
            }
            return false;
        }

        /**
         * Address and size are offered for editing as whole kilobytes, as the label shows them, or
         * in hex when they are no whole kilobytes: a stored 1536 appears as "0x600", so committing
         * that text unchanged keeps 1536.
         */
        public Object getValue(Object element, String property) {
            // JFace may pass the table item instead of the row object; unwrapping it lets the type
            // check and the switch work on the row itself.
            if (element instanceof Item)
                element = ((Item) element).getData();
            int columnIndex = getColumnIndex(property);
            if (element instanceof DownLoad_ElementVaule) {
                DownLoad_ElementVaule commData = (DownLoad_ElementVaule) element;
                switch (columnIndex) {

                case 0:
                    return commData.getNumVaule() + "";

                case 1:
                	return commData.getType();
                case 2:
                    long address = commData.getAddress();
                    if (address % 1024L != 0)
                        return "0x" + Long.toHexString(address).toUpperCase();
                    String address2 = "";
                    address2 = Long.toString(address / 1024L).toUpperCase();
                    return address2 + "K";
                case 3:
                    long len = commData.getLength();
                    if (len % 1024L != 0)
                        return "0x" + Long.toHexString(len).toUpperCase();
                    String len2 = "";
                    len2 = Long.toString(len / 1024L).toUpperCase();
                    return len2 + "K";

                case 4:
                    // Returns a Boolean, which the checkbox editor in column 4 expects as its
                    // value.
                    return commData.isIswrite();
                default:
                    break;
                }
            }
            return null;
        }

        /**
         * Maps a "column_N" property name back to its index through the viewer's column
         * properties.
         */
        private int getColumnIndex(String property) {
            int columnIndex = UIUtil.getPropertyColumnIndex(tableViewer, property);
            return columnIndex;
        }

        /**
         * Parses typed address and size text, enforces alignment, and applies the rule that row 0
         * and the other rows cannot be enabled together. After any handled edit it redraws the
         * table.
         */
        public void modify(Object element, String property, Object value) {
            if (element instanceof Item)
                element = ((Item) element).getData();
            int columnIndex = getColumnIndex(property);
            if (element instanceof DownLoad_ElementVaule) {
                DownLoad_ElementVaule sectrorone = (DownLoad_ElementVaule) element;
                // Re-read on every edit, so alignment always follows the current provider's
                // element size.
                int ElementOneLen = Integer.parseInt(provider.getElementSize(), 16);
                try {
                switch (columnIndex) {
                case 2:
                    String address = (String) value;
                    // Every accepted format ends up as a hex string, so one hex parse serves them
                    // all. "0x600" and "600h" both give 1536. "4K" is decimal kilobytes: 4 × 1024
                    // = 4096, which becomes "1000". Plain "100" is decimal: it becomes "64", which
                    // parses back to 100.
                    if (address.startsWith("0x") || address.startsWith("0X"))
                        address = address.substring(2);
                    else if (address.endsWith("H") || address.endsWith("h"))
                        address = address.substring(0, address.length() - 1);
                    else if (address.endsWith("K") || address.endsWith("k")) {
                        address = address.substring(0, address.length() - 1);
                        address = Long.toHexString(Long.parseLong(address) * 1024);
                    } else
                        address = Long.toHexString(Long.parseLong(address));
                    // A misaligned value shows an error and leaves the stored address unchanged.
                    // The break still reaches the table refresh below.
                    if ((Long.parseLong(address, 16) % ElementOneLen) != 0) {
                        MessageDialog.openError(null, "Failed...", "Start and Size Must Aligned With:"
                                + ElementOneLen);
                        break;
                    }
                    sectrorone.setAddress(Long.parseLong(address, 16));
                    break;
                case 3:
                    // Follows the same formats and alignment rule as the start address, but
                    // applied to the size.
                    String length = (String) value;
                    if (length.startsWith("0x") || length.startsWith("0X"))
                        length = length.substring(2);
                    else if (length.endsWith("H") || length.endsWith("h"))
                        length = length.substring(0, length.length() - 1);
                    else if (length.endsWith("K") || length.endsWith("k")) {
                        length = length.substring(0, length.length() - 1);
                        length = Long.toHexString(Long.parseLong(length) * 1024);
                    } else
                        length = Long.toHexString(Long.parseLong(length));
                    if ((Long.parseLong(length, 16) % ElementOneLen) != 0) {
                        MessageDialog.openError(null, "Failed...", "Start and Size Must Aligned With:"
                                + ElementOneLen);
                        break;
                    }
                    sectrorone.setLength(Long.parseLong(length, 16));
                    break;

                case 4:
                    // Enabling row 0 clears rows 1 to 4, and enabling any other row clears row 0.
                    // Rows 1 to 4 may be enabled together. For example, enabling row 2 while row 0
                    // is on turns row 0 off and leaves rows 1, 3 and 4 as they were. Unchecking a
                    // box changes only that row.
                    boolean result = (Boolean) value;
                    if (result && sectrorone.getNumVaule() == 0) {
                        sector[1].setIswrite(false);
                        sector[2].setIswrite(false);
                        sector[3].setIswrite(false);
                        sector[4].setIswrite(false);
                    } else if (result && sectrorone.getNumVaule() != 0) {
                        sector[0].setIswrite(false);
                    }

                    // Set after the other rows are cleared, so the edited row always ends up
                    // holding the chosen value, including when it is row 0.
                    sectrorone.setIswrite(result);
                    break;

                default:
                    break;
                }
                } catch (NumberFormatException e) {
                    // A value that is no number shows an error and leaves the row unchanged.
                    MessageDialog.openError(null, "Failed...", "Not a number: " + value);
                    return;
                }
                // Refreshes every row, not just the edited one, because enabling one row can clear
                // the enable flags of others.
                tableViewer.refresh();

            }

        }
    }

}
