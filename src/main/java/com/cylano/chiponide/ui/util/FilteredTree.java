/*
 * Stacks a label, a filter text field and a TreeViewer in a one-column grid and filters the tree
 * by the typed text. Editing the text swaps the matcher held by the inner filter and restarts a
 * 400 ms refresh job, which expands the whole tree and then refreshes it. FilteredTreeUtil decides
 * visibility and also lets a chip entry match through its children's names. The label counts
 * double-clicks in the showChipAdjustControl field; past five it opens the
 * chipSomeConfigValueModiy dialog with the current filter text.
 */
package com.cylano.chiponide.ui.util;

import com.cylano.util.provider.chipSomeConfigValueModiy;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.progress.WorkbenchJob;

public class FilteredTree extends Composite {
	
	private TreeViewer tableViewer;
	private Tree table;
	private Text Filtertext;
	
	private Job refreshJob;	

	public Text getText() {
		return Filtertext;
	}
	/**
	 * Only the reference changes: the modify listener stays on the field built in the constructor,
	 * while that listener and the label's double-click action read whichever field this now points
	 * to.
	 */
	public void setText(Text text) {
		this.Filtertext = text;
	}
	public FilteredTree(Composite parent, int style) {
		
		super(parent, SWT.NONE);
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 3;
		this.setLayout(gridLayout);
		
		Label label = new Label(this, SWT.NONE);
		label.setText(Messages.FilteredTree_0);
		
		label.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseUp(MouseEvent e) {
				
			}
			
			@Override
			public void mouseDown(MouseEvent e) {
				
			}
			
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				// more than five double clicks open the chip configuration value dialog
				showChipAdjustControl++;
				// The count is kept until an opening: the sixth double-click opens the dialog and
				// resets it to zero, so the twelfth opens it again.
				if(showChipAdjustControl>5) {
					showChipAdjustControl=0;
					new chipSomeConfigValueModiy(Display.getCurrent().getActiveShell(), Filtertext.getText()).open();
				}
			}
		});
		
		
		
		Filtertext = new Text(this, SWT.BORDER);
		Filtertext.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		
		tableViewer = new TreeViewer(this, style);
		table = tableViewer.getTree();
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		initialize();
	}
	
	public TreeViewer getTableViewer(){
		return tableViewer;
	}
	
	public Tree geTable(){
		return table;
	}
	/**
	 * Package-private, and set to zero before the constructor body runs even though it is declared
	 * below it.
	 */
	int showChipAdjustControl=0;
	private void initialize(){
		tableViewer.addFilter(new MyViewerFilter());
		refreshJob = new WorkbenchJob("Refresh") { //$NON-NLS-1$

			public IStatus runInUIThread(IProgressMonitor monitor) {
				if(table.isDisposed()) return Status.CANCEL_STATUS;
				
				// Expanding first lets matches under collapsed parents show up once the refresh
				// applies the filter.
				tableViewer.expandAll();
				tableViewer.refresh();
				return Status.OK_STATUS;
			}
		};
		refreshJob.setSystem(true);
	}
	
	/**
	 * Uses FilteredTreeUtil, not the helper used by FilteredTable.
	 */
	private class MyViewerFilter extends ViewerFilter{

		private org.eclipse.core.text.StringMatcher matcher;
		
		public MyViewerFilter() {
			Filtertext.addModifyListener(new ModifyListener(){

				@Override
				public void modifyText(ModifyEvent e) {
					String filterText = Filtertext.getText();
					if(filterText.length() == 0){
						matcher = null;
					} else {
						matcher = new org.eclipse.core.text.StringMatcher("*" + filterText + "*", true, false); //$NON-NLS-1$ //$NON-NLS-2$
					}
					
					refreshJob.cancel();
					refreshJob.schedule(400);
				}
				
			});
		}
		
		
		@Override
		public boolean select(Viewer viewer, Object parentElement, Object element) {
			return FilteredTreeUtil.isMatch(viewer, element, matcher);
		}
		
	}
}
