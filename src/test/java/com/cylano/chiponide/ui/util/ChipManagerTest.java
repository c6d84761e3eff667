/*
 * Checks the chip catalogue model from ChipManager and the widgets built on it. The model is a
 * two-level tree of chip types and chips with RAM and flash strings. The label provider supplies
 * text for columns 4 and 5. FilteredTree keeps a type row when one of its chips matches the filter
 * text.
 */
package com.cylano.chiponide.ui.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

public class ChipManagerTest {
	@Test
	public void chipTreeFromCatalogue() {
		List<?> types = ChipManager.getInstance().getchipTypeAndNameListModel();
		// There are two chip types. A type row is a chipNameModel whose children are chips and
		// whose RAM string is null.
		assertEquals(2, types.size());
		chipNameModel kf32f = (chipNameModel) types.get(0);
		assertEquals("KF32F", kf32f.getName());
		assertNull(kf32f.getRamString());
		chipNameModel chip = kf32f.getChildList().get(0);
		assertEquals("KF32F310DN-A", chip.getName());
		// RAM and flash are held as display strings such as 8K and 64K.
		assertEquals("8K", chip.getRamString());
		assertEquals("64K", chip.getFlashString());
		List<chipNameModel> kf32a = ((chipNameModel) types.get(1)).getChildList();
		// In the second type, the first chip's RAM reads 1024B and the second chip's reads --K.
		assertEquals("1024B", kf32a.get(0).getRamString());
		assertEquals("--K", kf32a.get(1).getRamString());

		TaltarexNameLabelProvider labels = new TaltarexNameLabelProvider();
		// For KF32F310DN-A, columns 4 and 5 of a chip row give DIP and 28. For the first KF32A
		// chip they give SOP/SOT and 8. A type row gives empty text.
		assertEquals("DIP", labels.getColumnText(chip, 4));
		assertEquals("28", labels.getColumnText(chip, 5));
		assertEquals("SOP/SOT", labels.getColumnText(kf32a.get(0), 4));
		assertEquals("8", labels.getColumnText(kf32a.get(0), 5));
		assertEquals("", labels.getColumnText(kf32f, 4));
	}

	@Test
	public void filterShowsParentThroughMatchingChild() {
		Shell shell = new Shell(Display.getCurrent());
		try {
			// FilteredTree is built on a bare shell and given six columns, so every label provider
			// column has a cell.
			FilteredTree filtered = new FilteredTree(shell, SWT.NONE);
			Tree tree = filtered.geTable();
			for (int i = 0; i < 6; i++) {
				new TreeColumn(tree, SWT.NONE);
			}
			filtered.getTableViewer().setContentProvider(new TaltarexNameContentProvider());
			filtered.getTableViewer().setLabelProvider(new TaltarexNameLabelProvider());
			filtered.getTableViewer().setInput(ChipManager.getInstance().getchipTypeAndNameListModel());
			// Lower-case f350 still matches KF32F350QT-B. refresh applies the filter, and
			// expandAll creates the child items so they can be counted.
			filtered.getText().setText("f350");
			filtered.getTableViewer().refresh();
			filtered.getTableViewer().expandAll();
			TreeItem[] items = tree.getItems();
			// Only KF32F remains, kept because one of its children matches, and that child is the
			// only item under it.
			assertEquals(1, items.length);
			assertEquals("KF32F", items[0].getText(0));
			assertEquals(1, items[0].getItems().length);
			assertEquals("KF32F350QT-B", items[0].getItems()[0].getText(0));
		} finally {
			// Disposing the shell frees the widgets even when an assertion fails.
			shell.dispose();
		}
	}
}
