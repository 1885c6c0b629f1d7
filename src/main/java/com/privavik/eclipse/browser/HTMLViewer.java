package com.privavik.eclipse.browser;

import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.browser.StatusTextEvent;
import org.eclipse.swt.browser.StatusTextListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;

/**
 * HTMLViewer
 */
public class HTMLViewer extends Viewer {

	private Browser browser;
	private boolean browserLoaded;

	private Combo addressCombo;
	private Control control;
	private String home;
	
	/**
	 * The address history keeps at most this many entries, newest first.
	 */
	private static final int MAX_ADDRESSES = 10;
	
	/**
	 * Constructor
	 *
	 * @param parent the parent Composite
	 */
	public HTMLViewer(Composite parent) {
		this(parent, SWT.NONE);
	}
	
	/**
	 * Constructor
	 *
	 * @param parent the parent Composite
	 * @param style the SWT style
	 */
	public HTMLViewer(Composite parent, int style) {
		this(parent, style, Messages.HTMLViewer_URL_support_home); 
	}
	
	/**
	 * Constructor
	 *
	 * @param parent the parent Composite
	 * @param style the SWT style
	 * @param home the url of the default page
	 */
	public HTMLViewer(Composite parent, int style, final String home) {
		// Creating the Browser throws SWTError when no native browser is available; the catch
		// records that instead of failing the view.
		try {
			createControl(parent, style);
			
			browser.addLocationListener(new LocationListener() {
				public void changed(LocationEvent event) {
					handleLocationChanged(event.location);
				}
				public void changing(LocationEvent event) {
					// A true result from handleLocationChanging cancels the navigation; the
					// default returns false so nothing is vetoed.
					event.doit = !handleLocationChanging(event.location);
				}
			});
			
			browser.addProgressListener(new ProgressListener() {
				public void changed(ProgressEvent event) {
					handleDownloadProgress(event.current, event.total);
				}
				public void completed(ProgressEvent event) {
					handleDownloadComplete();
				}
			});
			
			browser.addStatusTextListener(new StatusTextListener() {
				public void changed(StatusTextEvent event) {
					handleStatusTextChanged(event.text);
				}
			});
			
			if (home != null && home.trim().length() > 0) {
				// Deferred so the first page loads after construction finishes, unless a page has
				// been set by then.
				getControl().getDisplay().asyncExec(new Runnable() {
					public void run() {
						if (getInput() == null) {
							setInput(home);
						}
					}
				});
			}

			// Reached only if every widget and listener was created without error.
			setBrowserLoaded(true);
			
		} catch (SWTError e) {
			setBrowserLoaded(false);
		}
	}
	
	/* (non-Javadoc)
	 * @see Viewer#getControl()
	 */
	public Control 	getControl() {
		return control;
	}
	
	/* (non-Javadoc)
	 * @see Viewer#getInput()
	 */
	public Object getInput() {
		// Reports the last loaded URL, not the object passed to setInput.
		return home;
	}
	
	/* (non-Javadoc)
	 * @see Viewer#getSelection()
	 */
	public ISelection getSelection() {
		// This viewer has no selection.
		return null;
	}
	
	/* (non-Javadoc)
	 * @see Viewer#refresh()
	 */
	public void refresh() {
		browser.refresh();
	}

	/* (non-Javadoc)
	 * @see Viewer#setInput(Object)
	 */
	public void setInput(Object input) {
		Object oldInput = home;
		if (input instanceof String) {
			String url = (String) input;
			// Blank or whitespace-only input is ignored; the history and input stay unchanged.
			if (url != null && url.trim().length() > 0) {
				browser.setUrl(url);
				// Reads back the browser's URL so the history holds the browser's own form of the
				// address.
				home = browser.getUrl();
				storeAddress(home);
				inputChanged(input, oldInput);
			}			
		}
	}

	/* (non-Javadoc)
	 * @see Viewer#setSelection(ISelection, boolean)
	 */
	public void setSelection(ISelection selection, boolean reveal) {
		// must override but not used
	}
	
	protected void handleLocationChanged(String newLocationURL) {
	}

	protected boolean handleLocationChanging(String newLocationURL) {
		return false;
	}
	
	protected void handleDownloadProgress(int currentProgress, int maximumProgress) {
	}
	
	protected void handleDownloadComplete() {
	}

	protected void handleStatusTextChanged(String statusText) {
	}
	
	/**
	 * Returns true if backward navigation was successful.
	 */
	public boolean back() {
		return browser.back();
	}

	/**
	 * Returns true if forward navigation was successful.
	 */
	public boolean forward() {
		return browser.forward();
	}
	
	/**
	 * Returns true if home navigation was successful.
	 */
	public boolean home() {
		// Null until a page has been set, in which case there is nowhere to return to.
		if (home != null) {
			return browser.setUrl(home);
		}
		return false;
	}
	
	/**
	 * Stops the current navigation.
	 */
	public void stop() {
		browser.stop();
	}

	/**
	 * Returns the Browser control.
	 */
	public Browser getBrowser() {
		return browser;
	}
	
	/**
	 * Returns the address combo.
	 */
	public Combo getAddressCombo() {
		return addressCombo;
	}
	
	/**
	 * Creates and initializes this viewer's control.
	 * 
	 * @param parent the parent control
	 * @param style the style
	 */
	protected void createControl(Composite parent, int style) {
		Composite composite = new Composite(parent, style);
		control = composite;
		
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		// No margins so the address bar and browser fill the view edge to edge.
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;
		composite.setLayout(layout);
		
		Composite addressBar = new Composite(composite, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 3;
		layout.marginHeight = 4;
		addressBar.setLayout(layout);

		Label label = new Label(addressBar, SWT.NONE);
		label.setText(Messages.HTMLViewer_label_location); 
		
		addressCombo = new Combo(addressBar, SWT.BORDER | SWT.DROP_DOWN);
		addressCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		addressBar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		ToolBar toolBar = new ToolBar(addressBar, SWT.FLAT | SWT.HORIZONTAL);
		ToolBarManager mgr = new ToolBarManager(toolBar);		
		// The Go button calls setInput on this viewer with the combo text.
		mgr.add(new GoAction(HTMLViewer.this));
		mgr.update(true);

		// This line throws SWTError when no native browser exists, caught by the constructor.
		browser = new Browser(composite, SWT.NONE);
		browser.setLayoutData(new GridData(GridData.FILL_BOTH));

		addressCombo.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				// Enter in the combo navigates to the typed text.
				setInput(addressCombo.getText());
			}
			public void widgetSelected(SelectionEvent e) {
				// Picking a history entry navigates to it; empty items are skipped.
				String text = addressCombo.getItem(addressCombo.getSelectionIndex());
				if (text.length() > 0) {
					setInput(text);
				}
			}
		});
		browser.addLocationListener(new LocationListener() {
			public void changed(LocationEvent event) {
				// Only writes the combo when it differs, so user typing is not needlessly reset.
				if (addressCombo.getText() == null || !addressCombo.getText().equals(event.location)) {
					addressCombo.setText(event.location);
				}				
			}
			public void changing(LocationEvent event) {
			}
		});		
	}
	
	/**
	 * Moves an address to the front of the history: an existing copy is removed first so no
	 * duplicates remain.
	 */
	private void storeAddress(String address) {
		String[] addresses = addressCombo.getItems();
		int index = -1;
		for (int i = 0; i < addresses.length; i++) {
			if (address.equals(addresses[i])) {
				index = i;
				break;
			}
		}
		if (index != -1) {
			addressCombo.remove(index);
		}
		addressCombo.add(address, 0);

		// After insertion there can be at most one extra item, so dropping the last once keeps the
		// limit of 10.
		if (addressCombo.getItemCount() > MAX_ADDRESSES) {
			addressCombo.remove(addressCombo.getItemCount() - 1);	
		}
		// Re-lays out the address bar since the combo's items changed.
		addressCombo.getParent().layout(true);
	}

    public boolean isBrowserLoaded() {
        return browserLoaded;
    }

    protected void setBrowserLoaded(boolean browserLoaded) {
        this.browserLoaded = browserLoaded;
    }
}
