package com.privavik.eclipse.browser;

import com.privavik.eclipse.browser.favorites.WebFavoritesDropdownAction;
import com.privavik.eclipse.core.vU;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.browser.StatusTextEvent;
import org.eclipse.swt.browser.StatusTextListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.part.ViewPart;

/**
 * HTMLView
 */
public class HTMLView extends ViewPart {

	private HTMLViewer viewer;
	private BackAction backAction;
	private ForwardAction forwardAction;
	private StopAction stopAction;
	private RefreshAction refreshAction;
	private HomeAction homeAction;
	private Action favoritesAction;
	
	/* (non-Javadoc)
	 * @see IWorkbenchPart#createPartControl(Composite)
	 */
	public void createPartControl(final Composite parent) {
        // Runs before any control is built, so it happens even when the browser cannot load.
        validateLicense();
        viewer = new HTMLViewer(parent);
        if (!viewer.isBrowserLoaded()) {
        	// Deferred so the view is fully created before the warning shows and the view hides
        	// itself.
        	parent.getDisplay().asyncExec(new Runnable() {
        		public void run() {
        			MessageDialog.openWarning(
        					parent.getShell(),
							Messages.HTMLView_title_unable_to_open_browser_warning_dialog, 
							Messages.HTMLView_warning_unable_to_open_browser);
        			// Removes the empty view; none of the actions or listeners are set up on this
        			// path.
        			getViewSite().getPage().hideView(HTMLView.this);
        		}
        	});
        } else {
        	String startpage = 
        		BrowserPlugin.getDefault().getPreferenceStore().getString("browser.home"); //$NON-NLS-1$
        	// An unset preference reads as an empty string, so both null and empty fall back to
        	// the built-in page.
        	if (startpage == null || startpage.length() == 0) {
        		startpage = BrowserPlugin.HOME_PAGE_URL;
        	}
        	viewer.setInput(startpage);

        	// Must precede handleStatusLine, whose listeners dereference the back, forward and
        	// stop actions.
        	addContributions();
        	
        	handleStatusLine();        	
        }

	}
	
	/* (non-Javadoc)
	 * @see IWorkbenchPart#setFocus()
	 */
	public void setFocus() {
		// Assumes createPartControl built the viewer.
		viewer.getControl().setFocus();
	}

	/**
	 * Contributes the actions to the IDE window.
	 */
	void addContributions() {
		backAction = new BackAction(this);
		forwardAction = new ForwardAction(this);
		stopAction = new StopAction(this);
		refreshAction = new RefreshAction(this);
		homeAction = new HomeAction(this);
		favoritesAction = new WebFavoritesDropdownAction(this);
		
		IToolBarManager mgr = getViewSite().getActionBars().getToolBarManager();
		mgr.add(backAction);
		mgr.add(forwardAction);
		mgr.add(stopAction);
		mgr.add(refreshAction);
		mgr.add(homeAction);
		mgr.add(favoritesAction);
		// Passing false rebuilds the toolbar only where items changed.
		mgr.update(false);
		
		IActionBars actionBars = getViewSite().getActionBars();
		actionBars.setGlobalActionHandler("back", backAction); //$NON-NLS-1$
		actionBars.setGlobalActionHandler("forward", forwardAction); //$NON-NLS-1$
		actionBars.setGlobalActionHandler("refresh", refreshAction); //$NON-NLS-1$
	
	}
	
	private void handleStatusLine() {
		viewer.getBrowser().addStatusTextListener(new StatusTextListener() {
			public void changed(StatusTextEvent event) {
				getViewSite().getActionBars().getStatusLineManager().setMessage(event.text);
			}
		});
		
		viewer.getBrowser().addLocationListener(new LocationListener() {
			public void changed(LocationEvent event) {
				// Each new location restarts the status-line progress with 1000 units of work.
				getViewSite().getActionBars().getStatusLineManager().getProgressMonitor().beginTask(event.location, 1000);
				backAction.setEnabled(viewer.getBrowser().isBackEnabled());
				forwardAction.setEnabled(viewer.getBrowser().isForwardEnabled());
			}
			public void changing(LocationEvent event) {
				// A navigation is about to start, so stop becomes usable.
				stopAction.setEnabled(true);
			}
		});
		viewer.getBrowser().addProgressListener(new ProgressListener() {
			private int worked;
			public void changed(ProgressEvent event) {
				IStatusLineManager mgr = getViewSite().getActionBars().getStatusLineManager();
				// The event's current value is cumulative, so the monitor gets what it adds since the
				// last event, and the task ends once current equals total.
				mgr.getProgressMonitor().worked(event.current - worked);
				worked = event.current;
				if (event.current == event.total)
					mgr.getProgressMonitor().done();
			}
			public void completed(ProgressEvent event) {
				worked = 0;
				getViewSite().getActionBars().getStatusLineManager().getProgressMonitor().done();
				// Loading is over for this location, so stop is disabled until the next navigation
				// starts.
				stopAction.setEnabled(false);
			}
		});
	}

	/**
	 * Returns the HTMLViewer for this view
	 * 
	 * @return HTMLViewer
	 */
	public HTMLViewer getViewer() {
		return viewer;
	}

    private void validateLicense() {
        // The two flags are passed as they stand; what they select is not known here.
        vU.B__111164asdlkfjw2asl_23(true, true);
    }
}
