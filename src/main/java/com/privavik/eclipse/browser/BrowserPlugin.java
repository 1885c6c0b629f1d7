package com.privavik.eclipse.browser;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.util.Assert;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Browser plugin class.
 */
public class BrowserPlugin extends AbstractUIPlugin {
	// The shared instance
	private static BrowserPlugin plugin;
	// Default start page of the browser view.
	public static final String HOME_PAGE_URL = "http://www.ide-vendor.example/ContentExpress-display-ceid-95.html"; //$NON-NLS-1$
	
	/**
	 * Constructor.
	 */
	public BrowserPlugin(IPluginDescriptor descriptor) {
		super(descriptor);
		// Stored as the shared instance; getDefault() returns null until the platform has
		// constructed the plugin.
		plugin = this;
	}

	/**
	 * Returns the shared instance.
	 */
	public static BrowserPlugin getDefault() {
		return plugin;
	}
	
	/**
	 * Resolves a file under the "icons/" folder of the plugin install location, for example
	 * "go.gif" becomes ".../icons/go.gif".
	 */
	private ImageDescriptor getImageDescriptor(String name) {
		String path = "icons/"; //$NON-NLS-1$
		try {
			URL installURL = getDescriptor().getInstallURL();
			URL url = new URL(installURL, path + name);
			return ImageDescriptor.createFromURL(url);
		} catch (MalformedURLException e) {
			// A malformed URL here means the install URL and a fixed relative name could not be
			// combined, so it is treated as an impossible state.
			Assert.isTrue(false);
			return null;
		}
	}

	/**
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#initializeImageRegistry(org.eclipse.jface.resource.ImageRegistry)
	 */
	protected void initializeImageRegistry(ImageRegistry registry) {
		// Each key equals its file name, which is how actions ask for images.
		super.initializeImageRegistry(registry);
		
		// Entries must cover every name the actions request.
		registry.put("add_favorite.gif", getImageDescriptor("add_favorite.gif"));
		registry.put("add_favorite_disabled.gif", getImageDescriptor("add_favorite_disabled.gif"));
		registry.put("add_favorite_hover.gif", getImageDescriptor("add_favorite_hover.gif"));
		registry.put("backward.gif", getImageDescriptor("backward.gif"));
		registry.put("backward_disabled.gif", getImageDescriptor("backward_disabled.gif"));
		registry.put("backward_hover.gif", getImageDescriptor("backward_hover.gif"));
		registry.put("browser.gif", getImageDescriptor("browser.gif"));
		registry.put("clcl16/home_nav.gif", getImageDescriptor("clcl16/home_nav.gif"));
		registry.put("dlcl16/home_nav.gif", getImageDescriptor("dlcl16/home_nav.gif"));
		registry.put("elcl16/home_nav.gif", getImageDescriptor("elcl16/home_nav.gif"));
		registry.put("favorite.gif", getImageDescriptor("favorite.gif"));
		registry.put("favorites.gif", getImageDescriptor("favorites.gif"));
		registry.put("favorites_disabled.gif", getImageDescriptor("favorites_disabled.gif"));
		registry.put("favorites_dlg.gif", getImageDescriptor("favorites_dlg.gif"));
		registry.put("favorites_hover.gif", getImageDescriptor("favorites_hover.gif"));
		registry.put("forward.gif", getImageDescriptor("forward.gif"));
		registry.put("forward_disabled.gif", getImageDescriptor("forward_disabled.gif"));
		registry.put("forward_hover.gif", getImageDescriptor("forward_hover.gif"));
		registry.put("go.gif", getImageDescriptor("go.gif"));
		registry.put("go_disabled.gif", getImageDescriptor("go_disabled.gif"));
		registry.put("go_hover.gif", getImageDescriptor("go_hover.gif"));
		registry.put("html.gif", getImageDescriptor("html.gif"));
		registry.put("refresh.gif", getImageDescriptor("refresh.gif"));
		registry.put("refresh_disabled.gif", getImageDescriptor("refresh_disabled.gif"));
		registry.put("refresh_hover.gif", getImageDescriptor("refresh_hover.gif"));
		registry.put("stop.gif", getImageDescriptor("stop.gif"));
		registry.put("stop_disabled.gif", getImageDescriptor("stop_disabled.gif"));
		registry.put("stop_hover.gif", getImageDescriptor("stop_hover.gif"));
		registry.put("view.gif", getImageDescriptor("view.gif"));

	}
}
