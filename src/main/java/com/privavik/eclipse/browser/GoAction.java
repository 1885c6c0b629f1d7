package com.privavik.eclipse.browser;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * GoAction
 */
class GoAction extends Action {
	
	private HTMLViewer viewer;
	
	/**
	 * Constructor
	 */
	public GoAction(HTMLViewer viewer) {
		super(Messages.GoAction_text);
		this.viewer = viewer;
		// Always enabled, since the typed address can be navigated to at any time.
		setEnabled(true);
		setHoverImageDescriptor(getImageDescriptor("go_hover.gif")); //$NON-NLS-1$
		setImageDescriptor(getImageDescriptor("go.gif")); //$NON-NLS-1$
		setDisabledImageDescriptor(getImageDescriptor("go_disabled.gif")); //$NON-NLS-1$
		setToolTipText(Messages.GoAction_tooltip);
	}
	
	/* (non-Javadoc)
	 * @see Action#run()
	 */
	public void run() {
		// Navigates to whatever is typed; blank text is ignored by setInput.
		viewer.setInput(viewer.getAddressCombo().getText());
	}
	
	/**
	 * Same registry lookup as BrowserAction, repeated because this action holds a viewer rather
	 * than a view.
	 */
	ImageDescriptor getImageDescriptor(String name) {				
		return BrowserPlugin.getDefault().getImageRegistry().getDescriptor(name);
	}
}
