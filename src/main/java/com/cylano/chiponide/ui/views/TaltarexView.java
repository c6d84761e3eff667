/*
 * An Eclipse view that browses device descriptions: a read-only combo lists device names from the
 * default provider, and choosing one rebuilds a bottom-tabbed folder with one tab for each
 * category of that device. Category tabs hold tree viewers whose columns come from the category;
 * the category named INFORMATION instead gets a read-only text loaded from the device's .info file
 * in the register path. Double-clicking a tree row inserts that row's text into the active text
 * editor at the caret. The chosen device name is kept in the memento and selected again at startup
 * and whenever the provider reports a change.
 */
package com.cylano.chiponide.ui.views;

import com.cylano.chiponide.core.chipondescription.ICategory;
import com.cylano.chiponide.core.chipondescription.IDeviceDescription;
import com.cylano.chiponide.core.chipondescription.IDeviceDescriptionProvider;
import com.cylano.chiponide.core.chipondescription.IProviderChangeListener;
import com.cylano.chiponide.core.chipondescription.chipio.ChipOniohDeviceDescriptionProvider;
import com.cylano.chiponide.core.paths.TaltaRexPath;
import com.cylano.chiponide.core.paths.TaltaRexPathProvider;
import com.cylano.chiponide.core.paths.IPathProvider;
import com.cylano.chiponide.core.utils.ChipNameContentProvider;
import com.cylano.chiponide.core.utils.ChipNameLabelProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.part.ViewPart;

public class TaltarexView extends ViewPart {
	public static final String ID = "com.cylano.chiponide.ui.view.chiponview";
	/**
	 * Title compared against category and tab names; the matching category gets a text rather than
	 * a tree, and tree-only actions skip it.
	 */
	private static final String INFORMATION = Messages.TaltarexView_0;
	private Composite fViewParent;
	private Composite fTop;
	private ComboViewer fCombo;
	private CTabFolder fTabFolder;
	/**
	 * Tabs in category order, reused by index when another device is shown; tabs beyond the new
	 * category count are disposed.
	 */
	private final List<CTabItem> fTabs = new ArrayList<CTabItem>(0);
	/**
	 * Tree columns cached by category name, together with the tree that owns them.
	 */
	private Map<String, List<TreeColumn>> fTreeColumns;
	/**
	 * Memento passed to init, possibly null; it holds the last shown device under "combovalue".
	 */
	private IMemento fMemento;
	private IDeviceDescriptionProvider dmprovider = null;
	private IProviderChangeListener fProviderChangeListener;

	private final IPathProvider fPathProvider = new TaltaRexPathProvider(
			TaltaRexPath.TALTAREX_REGISTER);

	@Override
	public void init(IViewSite site, IMemento memento) throws PartInitException {
		super.init(site, memento);
		// Kept so that providerChanged can select the device shown in an earlier session.
		fMemento = memento;
	}

	@Override
	public void saveState(IMemento memento) {
		super.saveState(memento);
		// the device shown is restored at the next start
		memento.putString("combovalue", fCombo.getCombo().getText());
	}

	@Override
	public void createPartControl(Composite parent) {
		fViewParent = parent;
		fProviderChangeListener = new ProviderChangeListener();
		// With no provider, no listener is registered and dispose skips removing one.
		dmprovider = ChipOniohDeviceDescriptionProvider.getDefault();
		if (dmprovider != null) {
			dmprovider.addProviderChangeListener(fProviderChangeListener);
		}
		fViewParent.setLayout(new GridLayout());
		fTreeColumns = new HashMap<String, List<TreeColumn>>();
		// row 1: top composite with a combo box for devices
		GridLayout gl = new GridLayout(3, true);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		fTop = new Composite(fViewParent, SWT.NONE);
		fTop.setLayout(gl);
		fTop.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		fCombo = new ComboViewer(fTop, SWT.DROP_DOWN | SWT.READ_ONLY);
		fCombo.getControl().setLayoutData(
				new GridData(SWT.FILL, SWT.NONE, true, false));
		fCombo.setContentProvider(new ChipNameContentProvider());
		fCombo.setLabelProvider(new ChipNameLabelProvider());
		// Makes the selected device name visible to other workbench parts as this view's
		// selection.
		getSite().setSelectionProvider(fCombo);
		// Two empty labels fill the other cells of the three-column row, so the combo takes one
		// third of the width.
		new Label(fTop, SWT.NONE);
		new Label(fTop, SWT.NONE);
		// row 2: folder with tree viewer and details
		fTabFolder = new CTabFolder(fViewParent, SWT.BORDER);
		fTabFolder.setTabPosition(SWT.BOTTOM);
		fTabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// The listeners are added before providerChanged, so its initial selection already builds
		// the tabs.
		fCombo.addSelectionChangedListener(new ComboSelectionChangedListener());
		fTabFolder.addSelectionListener(new TabFolderSelectionListener());
		// call providerChanged() to initialize the data for the first device
		providerChanged();
	}

	/**
	 * Resets the combo's input, then selects the saved name or, failing that, the first element;
	 * setSelection fires ComboSelectionChangedListener, which builds the tabs, and an empty combo
	 * selects nothing.
	 */
	private void providerChanged() {
		fCombo.setInput(dmprovider);

		String show = null;
		if (fMemento != null) {
			show = fMemento.getString("combovalue");
		}
		if (show == null || "".equals(show)) {
			show = (String) fCombo.getElementAt(0);
		}
		if (show != null) {
			fCombo.setSelection(new StructuredSelection(show), true);
		}
	}

	private class ComboSelectionChangedListener implements
			ISelectionChangedListener {
		@Override
		public void selectionChanged(SelectionChangedEvent event) {
			// Expects a structured selection whose first element is a device name String; an empty
			// selection passes null to the provider.
			final String devicename = (String) ((StructuredSelection) event
					.getSelection()).getFirstElement();
			if (fMemento != null) {
				fMemento.putString("combovalue", devicename);
			}
			final IDeviceDescription device = dmprovider
					.getDeviceDescription(devicename);
			// An unknown device shows the provider's error message and leaves the existing tabs
			// unchanged.
			if (device == null) {
				MessageDialog.openError(fViewParent.getShell(),
						Messages.TaltarexView_4,
						dmprovider.getErrorMessage());
			} else {
				updateTabs(fTabFolder, device, devicename);
			}
		}
	}

	private static class TabFolderSelectionListener implements
			SelectionListener {
		public TabFolderSelectionListener() {
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {

		}

		@Override
		public void widgetSelected(SelectionEvent e) {
			CTabItem ti = (CTabItem) e.item;
			// The INFORMATION tab holds a Text rather than a TreeViewer, so only the other tabs
			// are refreshed and focused.
			if (!ti.getText().equals(TaltarexView.INFORMATION)) {
				((TreeViewer) ti.getData()).refresh();
				((TreeViewer) ti.getData()).getControl().setFocus();
			}
		}
	}

	@Override
	public void dispose() {
		if (dmprovider != null)
			dmprovider.removeProviderChangeListener(fProviderChangeListener);
		super.dispose();
	}

	/**
	 * Walks the categories in order, reusing the tab at the same index or creating one, then
	 * disposes the tabs beyond the category count; for example, going from a device with 4
	 * categories to one with 2 reuses tabs 0 and 1 and disposes tabs 2 and 3.
	 */
	private void updateTabs(CTabFolder parent, IDeviceDescription device,
			String devicename) {
		TreeViewer tv = null;
		CTabItem cti = null;
		String activetabname = null;
		Text syText = null;

		// we will reselect the tab which was active while selecting the new device
		if (parent.getSelection() != null) {
			// Remembered by title so that the same category stays selected after switching
			// devices.
			activetabname = parent.getSelection().getText();
		}

		// add tabs for all categories which we don't have a tab yet
		final List<ICategory> categories = device.getCategories();
		int cticounter = 0;
		for (ICategory cat : categories) {
			try {
				// An IndexOutOfBoundsException here means there is no tab at this index yet, so a
				// new one is created.
				cti = fTabs.get(cticounter);
			} catch (IndexOutOfBoundsException e) {
				cti = new CTabItem(parent, SWT.NONE);

				if (cat.getName().equals(INFORMATION)) {
					// A new INFORMATION tab's text is replaced again in the branch below, as that
					// text is rebuilt on every update.
					syText = createText(parent, devicename);
					cti.setData(syText);
					cti.setControl(syText);
				} else {
					tv = createTreeView(parent, cat);
					cti.setData(tv);
					cti.setControl(tv.getControl());
				}
				fTabs.add(cti);
			}
			cti.setText(cat.getName());
			if (!cat.getName().equals(INFORMATION)) {
				// A reused Information tab gets a tree in place of its text.
				if (!(cti.getData() instanceof TreeViewer)) {
					if (cti.getControl() != null)
						cti.getControl().dispose();
					tv = createTreeView(parent, cat);
					cti.setData(tv);
					cti.setControl(tv.getControl());
				}
				tv = (TreeViewer) cti.getData();
				// Columns are set up before the input is given, so the tree shows its rows under
				// the category's own columns.
				updateTreeView(tv, cat);
				tv.setInput(cat);
			} else {
				// The Information text is rebuilt on every update because its content depends on
				// the device name; the tab's earlier control goes. When the .info file is missing,
				// the tab gets no control.
				if (cti.getControl() != null)
					cti.getControl().dispose();
				syText = createText(parent, devicename);
				cti.setData(syText);
				cti.setControl(syText);
			}

			// reselect the active tab
			if (cat.getName().equals(activetabname)) {
				parent.setSelection(cti);
			}
			cticounter++;
		}
		// dispose all leftover tabs
		for (;;) {
			try {
				cti = fTabs.get(cticounter);
				if (cti.getControl() != null)
					cti.getControl().dispose();
				cti.dispose();
				fTabs.remove(cticounter);
			} catch (IndexOutOfBoundsException e) {
				// ensure that we always have a selected tab
				if (parent.getSelectionIndex() == -1) {
					// When the old active tab was removed and nothing is selected, the first tab
					// is selected instead.
					parent.setSelection(0);
				}
				return;
			}
		}
	}

	/**
	 * Prefixes each line of the .info file with a tab and ends it with a newline; a missing file
	 * returns null, and an IOException while reading returns the text with no content.
	 */
	private Text createText(Composite parent, String devicename) {
		// register path + separator + device name + ".info", e.g. ".../DEV.info".
		String filePath = fPathProvider.getPath().toOSString() + File.separator
				+ devicename + ".info";
		Text tv = new Text(parent, SWT.WRAP);
		tv.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		tv.setEditable(false);
		BufferedReader in = null;
		try {
			File file = new File(filePath);
			if (file.exists()) {
				in = new BufferedReader(new FileReader(filePath));
			} else {
				return null;
			}

			StringBuffer buffer = new StringBuffer();
			String line;
			while ((line = in.readLine()) != null) {
				if (line != null) {
					buffer.append("\t" + line);
					buffer.append("\n");
				}
			}
			tv.setText(buffer.toString());
			in.close();
		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return tv;
	}

	/**
	 * Builds a bordered, full-row-select tree with headers and grid lines for one category; the
	 * double-click listener works with whichever editor is active at that moment.
	 */
	private TreeViewer createTreeView(Composite parent, ICategory category) {
		TreeViewer tv = new TreeViewer(parent, SWT.BORDER
				| SWT.FULL_SELECTION);
		tv.setContentProvider(new DeviceModelContentProvider());
		tv.setLabelProvider(new EntryLabelProvider());
		tv.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
		tv.getTree().setHeaderVisible(true);
		tv.getTree().setLinesVisible(true);
		tv.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				String str = event.getSelection().toString();
				// For example, "[PA0]" becomes "PA0".
				str = str.substring(1, str.length() - 1); // 去掉两边的括号

				IEditorPart editorPart = PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getActivePage()
						.getActiveEditor();
				// Only a TextEditor whose selection is a text selection gets the insertion;
				// otherwise nothing is inserted.
				if (editorPart != null && editorPart instanceof TextEditor) {
					ISelection selection = editorPart.getEditorSite()
							.getSelectionProvider().getSelection();
					if (selection instanceof ITextSelection) {
						ITextSelection sel = (ITextSelection) selection;
						IDocument doc = ((TextEditor) editorPart)
								.getDocumentProvider().getDocument(
										editorPart.getEditorInput());
						try {
							// A length of 0 inserts at the selection's start without replacing
							// anything; the caret then moves to just past the inserted text, so
							// offset 10 with "PA0" leaves it at 13.
							doc.replace(sel.getOffset(), 0, str);
						} catch (BadLocationException e) {
							e.printStackTrace();
						}
						editorPart
								.getEditorSite()
								.getSelectionProvider()
								.setSelection(
										new TextSelection(sel.getOffset()
												+ str.length(), 0));
					}
					editorPart.setFocus();
				}
			}
		});

		tv.setInput(category);
		return tv;
	}

	private void updateTreeView(TreeViewer parent, ICategory cat) {
		final String catname = cat.getName();
		final FontData[] curfd = parent.getTree().getFont().getFontData();
		// The font height stands in for a character width; a default width of 12 with a 9-point
		// font gives a 108-pixel column.
		final int approxfontwidth = curfd[0].getHeight();
		List<TreeColumn> columnlist = fTreeColumns.get(catname);
		// Columns are created once per category name and tree and cached, so reusing a tab does
		// not add duplicate columns; another tree gets them again, in place of its own.
		if (columnlist == null || columnlist.get(0).isDisposed()
				|| columnlist.get(0).getParent() != parent.getTree()) {
			for (TreeColumn old : parent.getTree().getColumns())
				old.dispose();
			columnlist = new ArrayList<TreeColumn>(cat.getColumnCount());

			final String[] labels = cat.getColumnLabels();
			final int[] widths = cat.getColumnDefaultWidths();

			for (int i = 0; i < labels.length; i++) {
				final TreeColumn tc = new TreeColumn(parent.getTree(),
						SWT.LEFT);
				tc.setWidth(widths[i] * approxfontwidth);
				tc.setResizable(true);
				tc.setMoveable(true);
				tc.setText(labels[i]);
				columnlist.add(tc);
			}
			fTreeColumns.put(catname, columnlist);
		}
	}

	private class ProviderChangeListener implements IProviderChangeListener {
		@Override
		public void providerChange() {
			// The change may be reported off the UI thread, so providerChanged is posted to the
			// display thread.
			fViewParent.getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					TaltarexView.this.providerChanged();
				}
			});
		}
	}

	@Override
	public void setFocus() {
		final CTabItem item = fTabFolder.getSelection();
		// Focuses only a tree tab's tree; the INFORMATION tab's text does not get focus here.
		if (item != null && !item.getText().equals(INFORMATION)) {
			final TreeViewer tv = (TreeViewer) item.getData();
			tv.getControl().setFocus();
		}
	}
}
