package com.privavik.eclipse.browser;

/**
 * ForwardAction
 */
class ForwardAction extends BrowserAction {
	
	/**
	 * Constructor
	 */
	public ForwardAction(HTMLView view) {
		super(view, Messages.ForwardAction_text);
		// The keys must match names put into the plugin's image registry, or the descriptor comes
		// back null and the button has no icon.
		setHoverImageDescriptor(getImageDescriptor("forward_hover.gif")); //$NON-NLS-1$
		setImageDescriptor(getImageDescriptor("forward.gif")); //$NON-NLS-1$
		setDisabledImageDescriptor(getImageDescriptor("forward_disabled.gif")); //$NON-NLS-1$
		setToolTipText(Messages.ForwardAction_tooltip); 
	}
	
	/* (non-Javadoc)
	 * @see BrowserAction#run()
	 */
	public void run() {
		// Ignores the boolean from forward(); enabling is kept in step by the view's location
		// listener.
		getView().getViewer().forward();
	}
}
