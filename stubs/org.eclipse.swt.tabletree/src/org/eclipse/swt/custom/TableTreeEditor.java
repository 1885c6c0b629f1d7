package org.eclipse.swt.custom;

/**
 * Link stand-in for SWT's removed TableTreeEditor: JFace 3.3 (TableTreeViewer) still names it.
 * Nothing here creates one.
 */
public class TableTreeEditor extends ControlEditor {

	public TableTreeEditor(TableTree tableTree) {
		super(tableTree);
	}
}
