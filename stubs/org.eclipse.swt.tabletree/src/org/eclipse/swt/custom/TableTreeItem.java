package org.eclipse.swt.custom;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Item;

/**
 * Link stand-in for SWT's removed TableTreeItem: JFace 3.3 (StructuredViewer) still names it.
 * Nothing here creates one.
 */
public class TableTreeItem extends Item {

	public TableTreeItem(TableTree parent, int style) {
		super(parent, style);
	}

	/**
	 * Ignored here, unlike SWT.
	 */
	public void setBackground(Color color) {
	}

	public void setForeground(Color color) {
	}

	public void setFont(Font font) {
	}
}
