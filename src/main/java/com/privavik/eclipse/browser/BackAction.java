package com.privavik.eclipse.browser;

/**
 * BackAction
 */
class BackAction extends BrowserAction {
	
	/**
	 * Constructor
	 */
	public BackAction(HTMLView view) {
		super(view, Messages.BackAction_text);
		// The keys must match names put into the plugin's image registry, or the descriptor comes
		// back null and the button has no icon.
		setHoverImageDescriptor(getImageDescriptor("backward_hover.gif")); //$NON-NLS-1$
		setImageDescriptor(getImageDescriptor("backward.gif")); //$NON-NLS-1$
		setDisabledImageDescriptor(getImageDescriptor("backward_disabled.gif")); //$NON-NLS-1$
		setToolTipText(Messages.BackAction_tooltip); 
	}
	
	/* (non-Javadoc)
	 * @see BrowserAction#run()
	 */
	public void run() {
		// Ignores the boolean from back(); enabling is kept in step by the view's location
		// listener.
		getView().getViewer().back();
	}
}
