package com.privavik.eclipse.browser;

/**
 * StopAction
 */
class StopAction extends BrowserAction {
	
	/**
	 * Constructor
	 */
	public StopAction(HTMLView view) {
		super(view, Messages.StopAction_text);
		// Starts enabled; the view's progress listener turns it off when a load finishes.
		setEnabled(true);
		setHoverImageDescriptor(getImageDescriptor("stop_hover.gif")); //$NON-NLS-1$
		setImageDescriptor(getImageDescriptor("stop.gif")); //$NON-NLS-1$
		setDisabledImageDescriptor(getImageDescriptor("stop_disabled.gif")); //$NON-NLS-1$
		setToolTipText(Messages.StopAction_tooltip); 
	}
	
	/* (non-Javadoc)
	 * @see BrowserAction#run()
	 */
	public void run() {
		// Cancels any navigation in progress.
		getView().getViewer().stop();
	}
}
