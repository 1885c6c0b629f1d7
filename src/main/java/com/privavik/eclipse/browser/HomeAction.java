package com.privavik.eclipse.browser;

/**
 * HomeAction
 */
class HomeAction extends BrowserAction {
	
	/**
	 * Constructor
	 */
	public HomeAction(HTMLView view) {
		super(view, Messages.HomeAction_text);
		setEnabled(true);
		// These keys contain folder paths and must exist in the image registry to show an icon.
		setHoverImageDescriptor(getImageDescriptor("clcl16/home_nav.gif")); //$NON-NLS-1$
		setImageDescriptor(getImageDescriptor("elcl16/home_nav.gif")); //$NON-NLS-1$
		setDisabledImageDescriptor(getImageDescriptor("dlcl16/home_nav.gif")); //$NON-NLS-1$
		setToolTipText(Messages.HomeAction_tooltip); 
	}
	
	/* (non-Javadoc)
	 * @see BrowserAction#run()
	 */
	public void run() {
		// Reloads the last page set via setInput, not the preference start page.
		getView().getViewer().home();	
	}
}
