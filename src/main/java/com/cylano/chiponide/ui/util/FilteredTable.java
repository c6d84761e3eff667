/*
 * Puts a label and a filter text field above a HexTableViewer in a one-column grid and hides rows
 * that do not match what is typed. Each edit of the text rebuilds the case-insensitive substring
 * matcher held by the inner filter. It also restarts a refresh job 400 ms ahead, so fast typing
 * produces one refresh. For each row, the filter passes the current matcher to FilteredUtil, which
 * decides from the row's label texts.
 */
package com.cylano.chiponide.ui.util;

import com.cylano.util.ui.HexTableViewer;

import org.eclipse.core.text.StringMatcher;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.progress.WorkbenchJob;

public class FilteredTable extends Composite {
	
	private HexTableViewer tableViewer;
	private Table table;
	private Text text;
	
	private Job refreshJob;	

	public FilteredTable(Composite parent, int style) {
		
		super(parent, SWT.NONE);
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 3;
		this.setLayout(gridLayout);
		
		Label label = new Label(this, SWT.NONE);
		label.setText(Messages.FilteredTable_0);
		
		text = new Text(this, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		
		tableViewer = new HexTableViewer(this, style);
		table = tableViewer.getTable();
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		initialize();
	}
	
	public HexTableViewer getTableViewer(){
		return tableViewer;
	}
	
	public Table geTable(){
		return table;
	}
	
	private void initialize(){
		tableViewer.addFilter(new MyViewerFilter());
		refreshJob = new WorkbenchJob("Refresh") { //$NON-NLS-1$

			public IStatus runInUIThread(IProgressMonitor monitor) {
				// The delayed job can fire after the widget is gone, and then it stops without
				// touching the viewer.
				if(table.isDisposed()) return Status.CANCEL_STATUS;
				
				tableViewer.refresh();
				return Status.OK_STATUS;
			}
		};
		refreshJob.setSystem(true);
	}
	
	private class MyViewerFilter extends ViewerFilter{

		private StringMatcher matcher;
		
		public MyViewerFilter() {
			text.addModifyListener(new ModifyListener(){

				@Override
				public void modifyText(ModifyEvent e) {
					String filterText = text.getText();
					if(filterText.length() == 0){
						matcher = null;
					} else {
						// Wrapping in asterisks makes a contains-match, and the true argument
						// ignores case: typing "adc" builds "*adc*", which matches "ADC0_CTRL".
						matcher = new StringMatcher("*" + filterText + "*", true, false); //$NON-NLS-1$ //$NON-NLS-2$
					}
					
					// Cancelling before scheduling restarts the delay: three keys 100 ms apart
					// give one refresh, 400 ms after the last key.
					refreshJob.cancel();
					refreshJob.schedule(400);
				}
				
			});
		}
		
		
		@Override
		public boolean select(Viewer viewer, Object parentElement, Object element) {
			return FilteredUtil.isMatch(viewer, element, matcher);
		}
		
	}
}
