/*
 * Base cell modifier for a table or tree viewer that allows editing only on demand. Each
 * constructor hooks a double-click listener on the viewer's control, and the listener calls the
 * subclass hook. canModify records the element and property the viewer asks about and answers from
 * the editable flag. getValue and modify turn the column property into an index and delegate to
 * the abstract column methods.
 */
package com.cylano.chiponide.ui.util;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Item;

public abstract class AbstractMouseCellModifier implements ICellModifier
{
    public AbstractMouseCellModifier(TableViewer tableViewer)
    {
        this.tableViewer = tableViewer;
        // Each instance sets only one of tableViewer and treeViewer, and getColumnIndex relies on
        // this to choose which viewer to query.
        tableViewer.getTable().addMouseListener(new MouseAdapter()
        {

            @Override
            public void mouseDoubleClick(MouseEvent e)
            {
                doTableDoubleClick();
            }
        });
    }

    /** 当属性列被双击时调用*/
    protected abstract void doTableDoubleClick();

    public AbstractMouseCellModifier(TreeViewer treeViewer)
    {
        this.treeViewer = treeViewer;
        treeViewer.getTree().addMouseListener(new MouseAdapter()
        {

            @Override
            public void mouseDoubleClick(MouseEvent e)
            {
                doTreeDoubleClick();
            }
        });
    }

    /** 当属性列被双击时调用*/
    protected abstract void doTreeDoubleClick();

    public Object getValue(Object element, String property)
    {
        int columnIndex = getColumnIndex(property);

        return getColumnValue(element, columnIndex);
    }

    /**
     * Remembers the last cell the viewer queried so a double-click handler can edit it; editing is
     * refused unless editable is true at that moment.
     */
    public boolean canModify(Object element, String property)
    {
        this.element = element;
        this.property = property;

        if (editable)
        {
            return true;
        }
        return false;
    }

    public void modify(Object element, String property, Object value)
    {
        if (element instanceof Item)
        {
            // The viewer may pass the widget item instead of the model object, so the item's data
            // is unwrapped before the column lookup.
            element = ((Item) element).getData();
        }

        int columnIndex = getColumnIndex(property);
        doModify(element, columnIndex, value);
    }

    private int getColumnIndex(String property)
    {
        int columnIndex;
        if (tableViewer != null)
        {
            columnIndex = UIUtil.getPropertyColumnIndex(tableViewer, property);
        }
        else
        {
            columnIndex = UIUtil.getPropertyColumnIndex(treeViewer, property);
        }
        return columnIndex;
    }

    public abstract boolean allowModify(Object element,int columnIndex);

    public abstract void doModify(Object element,int columnIndex,Object value);

    public abstract Object getColumnValue(Object element,int columnIndex);

    protected boolean editable;

    protected Object element;

    protected String property;

    protected TableViewer tableViewer;

    protected TreeViewer treeViewer;

}
