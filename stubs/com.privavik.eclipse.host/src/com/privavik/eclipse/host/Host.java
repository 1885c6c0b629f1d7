package com.privavik.eclipse.host;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Stand-in for the Eclipse IDE launcher and its workbench application, which Maven Central
 * doesn't serve. It starts Equinox 3.3 on this JVM's one class path, installs every bundle on it,
 * this project's root and the plug-ins under stubs/, starts them all, runs the workbench with an
 * empty perspective (registered by this stub plug-in) and opens the Browser view as
 * Window > Show View does.
 */
public class Host extends WorkbenchAdvisor implements IPerspectiveFactory {

	public static final String VIEW_ID = "com.privavik.eclipse.browser.HTMLView"; //$NON-NLS-1$

	// Bundles are started in this order, then every other one that is not a fragment.
	private static final String[] START_ORDER = { "org.eclipse.equinox.common", //$NON-NLS-1$
			"org.eclipse.core.jobs", "org.eclipse.equinox.registry", //$NON-NLS-1$ //$NON-NLS-2$
			"org.eclipse.equinox.preferences", "org.eclipse.core.contenttype", //$NON-NLS-1$ //$NON-NLS-2$
			"org.eclipse.equinox.app", "org.eclipse.core.runtime", //$NON-NLS-1$ //$NON-NLS-2$
			"org.eclipse.core.runtime.compatibility.auth", //$NON-NLS-1$
			"org.eclipse.core.runtime.compatibility", "org.eclipse.core.expressions", //$NON-NLS-1$ //$NON-NLS-2$
			"org.eclipse.core.commands", "org.eclipse.swt", "org.eclipse.jface", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"org.eclipse.core.databinding", "org.eclipse.jface.databinding", //$NON-NLS-1$ //$NON-NLS-2$
			"org.eclipse.help", "org.eclipse.ui.workbench", "org.eclipse.ui" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private static Display display;
	private static boolean windowOpen;

	/**
	 * The program's start: the workbench runs until its window is closed.
	 */
	public static void main(String[] args) throws Exception {
		startPlatform();
		display = PlatformUI.createDisplay();
		PlatformUI.createAndRunWorkbench(display, new Host());
		EclipseStarter.shutdown();
	}

	/**
	 * Starts the platform and, on a daemon thread, the workbench, once per JVM; returns the
	 * workbench's display once its window has opened.
	 */
	public static synchronized Display startWorkbench() throws Exception {
		if (display == null) {
			startPlatform();
			Thread ui = new Thread(new Runnable() {
				public void run() {
					Display uiDisplay = PlatformUI.createDisplay();
					synchronized (Host.class) {
						display = uiDisplay;
					}
					PlatformUI.createAndRunWorkbench(uiDisplay, new Host());
				}
			}, "workbench"); //$NON-NLS-1$
			ui.setDaemon(true);
			ui.start();
			long end = System.currentTimeMillis() + 120000;
			while (!windowOpen && System.currentTimeMillis() < end) {
				Host.class.wait(100);
			}
			if (!windowOpen) {
				throw new IllegalStateException("The workbench window did not open"); //$NON-NLS-1$
			}
		}
		return display;
	}

	/**
	 * Closes the workbench started by startWorkbench, then stops the platform.
	 */
	public static synchronized void shutdown() throws Exception {
		if (display != null && !display.isDisposed()) {
			display.syncExec(new Runnable() {
				public void run() {
					PlatformUI.getWorkbench().close();
				}
			});
		}
		EclipseStarter.shutdown();
	}

	private static void startPlatform() throws Exception {
		String target = new File("target").getAbsolutePath(); //$NON-NLS-1$
		Map props = new HashMap();
		props.put("osgi.ws", "gtk"); //$NON-NLS-1$ //$NON-NLS-2$
		props.put("osgi.os", "linux"); //$NON-NLS-1$ //$NON-NLS-2$
		props.put("osgi.arch", System.getProperty("osgi.arch", "x86_64")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		props.put("osgi.parentClassloader", "app"); //$NON-NLS-1$ //$NON-NLS-2$
		props.put("org.osgi.framework.bootdelegation", "*"); //$NON-NLS-1$ //$NON-NLS-2$
		props.put("eclipse.ignoreApp", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		props.put("osgi.noShutdown", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		props.put("osgi.clean", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		props.put("osgi.install.area", new File(target, "eclipse").toURI().toString()); //$NON-NLS-1$ //$NON-NLS-2$
		props.put("osgi.configuration.area", new File(target, "configuration").toURI().toString()); //$NON-NLS-1$ //$NON-NLS-2$
		props.put("osgi.instance.area", new File(target, "workspace").toURI().toString()); //$NON-NLS-1$ //$NON-NLS-2$
		props.put("osgi.user.area", new File(target, "user").toURI().toString()); //$NON-NLS-1$ //$NON-NLS-2$
		props.put("org.osgi.framework.executionenvironment", "OSGi/Minimum-1.0,OSGi/Minimum-1.1," //$NON-NLS-1$ //$NON-NLS-2$
				+ "JRE-1.1,J2SE-1.2,J2SE-1.3,J2SE-1.4,J2SE-1.5,JavaSE-1.6,JavaSE-17," //$NON-NLS-1$
				+ "CDC-1.0/Foundation-1.0,CDC-1.1/Foundation-1.1"); //$NON-NLS-1$
		props.put("org.osgi.framework.system.packages", systemPackages()); //$NON-NLS-1$
		props.put("osgi.bundles", bundles()); //$NON-NLS-1$
		EclipseStarter.setInitialProperties(props);
		BundleContext context = EclipseStarter.startup(new String[0], null);

		Bundle[] all = context.getBundles();
		List order = Arrays.asList(START_ORDER);
		for (int i = 0; i <= START_ORDER.length; i++) {
			for (int j = 0; j < all.length; j++) {
				String name = all[j].getSymbolicName();
				int rank = order.contains(name) ? order.indexOf(name) : START_ORDER.length;
				if (rank == i && all[j].getBundleId() != 0
						&& all[j].getHeaders().get("Fragment-Host") == null //$NON-NLS-1$
						&& !"org.eclipse.update.configurator".equals(name)) { //$NON-NLS-1$
					all[j].start();
				}
			}
		}
	}

	/**
	 * The Java 6 profile of Equinox, less what Java 17 lacks, plus icu4j, which is no bundle.
	 */
	private static String systemPackages() throws Exception {
		Properties profile = new Properties();
		InputStream in = EclipseStarter.class.getResourceAsStream("/JavaSE-1.6.profile"); //$NON-NLS-1$
		profile.load(in);
		in.close();
		StringBuffer packages = new StringBuffer(
				"com.ibm.icu.text,com.ibm.icu.util,com.ibm.icu.lang,com.ibm.icu.math"); //$NON-NLS-1$
		StringTokenizer tokens = new StringTokenizer(profile.getProperty("org.osgi.framework.system.packages"), ","); //$NON-NLS-1$ //$NON-NLS-2$
		while (tokens.hasMoreTokens()) {
			String name = tokens.nextToken().trim();
			if (!name.startsWith("org.omg.") && !name.equals("javax.rmi.CORBA") //$NON-NLS-1$ //$NON-NLS-2$
					&& !name.equals("javax.activity")) { //$NON-NLS-1$
				packages.append(',').append(name);
			}
		}
		return packages.toString();
	}

	/**
	 * Every bundle on the class path but the framework, then the plug-ins under stubs/ and this
	 * project's root.
	 */
	private static String bundles() throws Exception {
		StringBuffer bundles = new StringBuffer();
		StringTokenizer path = new StringTokenizer(System.getProperty("java.class.path"), File.pathSeparator); //$NON-NLS-1$
		while (path.hasMoreTokens()) {
			File entry = new File(path.nextToken()).getAbsoluteFile();
			Manifest manifest = null;
			if (entry.isFile()) {
				JarFile jar = new JarFile(entry);
				manifest = jar.getManifest();
				jar.close();
			} else if (new File(entry, "META-INF/MANIFEST.MF").isFile()) { //$NON-NLS-1$
				InputStream in = new File(entry, "META-INF/MANIFEST.MF").toURI().toURL().openStream(); //$NON-NLS-1$
				manifest = new Manifest(in);
				in.close();
			}
			String name = manifest == null ? null : manifest.getMainAttributes().getValue("Bundle-SymbolicName"); //$NON-NLS-1$
			if (name != null && !name.startsWith("org.eclipse.osgi;") && !name.equals("org.eclipse.osgi")) { //$NON-NLS-1$ //$NON-NLS-2$
				bundles.append("reference:file:").append(entry).append(','); //$NON-NLS-1$
			}
		}
		File[] stubs = new File("stubs").getAbsoluteFile().listFiles(); //$NON-NLS-1$
		for (int i = 0; i < stubs.length; i++) {
			if (new File(stubs[i], "plugin.xml").isFile()) { //$NON-NLS-1$
				bundles.append("reference:file:").append(stubs[i]).append("/,"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return bundles.append("reference:file:").append(new File("").getAbsolutePath()).append('/').toString(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public String getInitialWindowPerspectiveId() {
		return "com.privavik.eclipse.host.perspective"; //$NON-NLS-1$
	}

	public void postWindowOpen(IWorkbenchWindowConfigurer configurer) {
		try {
			configurer.getWindow().getActivePage().showView(VIEW_ID);
		} catch (PartInitException e) {
			e.printStackTrace();
		}
		synchronized (Host.class) {
			windowOpen = true;
			Host.class.notifyAll();
		}
	}

	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
	}
}
