package com.privavik.eclipse.browser;

/**
 * RefreshAction
 */
class RefreshAction extends BrowserAction {
	
	/**
	 * Constructor
	 */
	public RefreshAction(HTMLView view) {
		super(view, Messages.RefreshAction_text);
		// Always enabled, since reloading is possible at any time.
		setEnabled(true);
		setHoverImageDescriptor(getImageDescriptor("refresh_hover.gif")); //$NON-NLS-1$
		setImageDescriptor(getImageDescriptor("refresh.gif")); //$NON-NLS-1$
		setDisabledImageDescriptor(getImageDescriptor("refresh_disabled.gif")); //$NON-NLS-1$
		setToolTipText(Messages.RefreshAction_tooltip); 
	}
	
	/* (non-Javadoc)
	 * @see BrowserAction#run()
	 */
	public void run() {
		// Reloads the current page.
		getView().getViewer().refresh();
	}
}
