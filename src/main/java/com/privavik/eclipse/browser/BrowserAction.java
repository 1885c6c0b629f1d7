package com.privavik.eclipse.browser;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * BrowserAction
 */
abstract class BrowserAction extends Action {
	
	private HTMLView view;
	
	/**
	 * Constructor
	 */
	protected BrowserAction(HTMLView view, String label) {
		super(label);
		// Kept so run() can reach the viewer, which the view creates before any action exists.
		this.view = view;
	}
	
	/**
	 * Returns the view
	 * 
	 * @return HTMLView
	 */
	public HTMLView getView() {
		return view;
	}
	
	ImageDescriptor getImageDescriptor(String name) {				
		// Looks up by registry key, so a name not registered in BrowserPlugin yields no image.
		return BrowserPlugin.getDefault().getImageRegistry().getDescriptor(name);
	}
}
