package org.eclipse.swt.custom;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

/**
 * Link stand-in for SWT's removed TableTree: JFace 3.3 (OpenStrategy, ColorCellEditor) still
 * names it. Nothing here creates one.
 */
public class TableTree extends Composite {

	public TableTree(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * Always null, unlike SWT's lookup.
	 */
	public TableTreeItem getItem(Point point) {
		return null;
	}

	public void setSelection(TableTreeItem[] items) {
	}

	public int getItemHeight() {
		return 0;
	}
}
