package com.privavik.eclipse.browser;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

import com.privavik.eclipse.host.Host;

/**
 * Builds the Browser view as createPartControl does behind the licence check, on the view site of
 * the part that the workbench shows in place of the refused view, and runs test steps on the UI
 * thread.
 */
public class ViewFixture {

	public interface Step {
		void run() throws Exception;
	}

	private static File pages;

	public HTMLView view;
	public HTMLViewer viewer;
	public Shell shell;

	/**
	 * Runs the step on the UI thread and rethrows what it threw.
	 */
	public static void ui(final Step step) throws Exception {
		final Throwable[] thrown = new Throwable[1];
		Host.startWorkbench().syncExec(new Runnable() {
			public void run() {
				try {
					step.run();
				} catch (Throwable e) {
					thrown[0] = e;
				}
			}
		});
		if (thrown[0] instanceof Exception) {
			throw (Exception) thrown[0];
		} else if (thrown[0] != null) {
			throw (Error) thrown[0];
		}
	}

	/**
	 * Writes a page file and returns its URL in the browser's own form.
	 */
	public static String page(String name, String body) throws Exception {
		if (pages == null) {
			pages = File.createTempFile("pages", "");
			pages.delete();
			pages.mkdir();
			pages.deleteOnExit();
		}
		File file = new File(pages, name);
		FileWriter out = new FileWriter(file);
		out.write("<html><body>" + body + "</body></html>");
		out.close();
		file.deleteOnExit();
		return "file://" + file.getAbsolutePath();
	}

	/**
	 * Runs the event loop until the condition holds, for ten seconds at most.
	 */
	public static void waitFor(Step condition) throws Exception {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			try {
				condition.run();
				return;
			} catch (AssertionError e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
			}
			while (display.readAndDispatch()) {
				// runs what is pending
			}
			Thread.sleep(20);
		}
	}

	/**
	 * Must be called on the UI thread.
	 */
	public ViewFixture(String startPage) throws Exception {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IViewSite site = (IViewSite) page.findViewReference(Host.VIEW_ID).getPart(false).getSite();
		site.getActionBars().getToolBarManager().removeAll();
		page.activate(site.getPart());
		shell = new Shell(Display.getCurrent());
		shell.setLayout(new org.eclipse.swt.layout.FillLayout());
		shell.setSize(800, 600);
		view = new HTMLView();
		view.init(site);

		// What createPartControl does after validateLicense().
		viewer = new HTMLViewer(shell);
		Field field = HTMLView.class.getDeclaredField("viewer");
		field.setAccessible(true);
		field.set(view, viewer);
		viewer.setInput(startPage);
		view.addContributions();
		Method handleStatusLine = HTMLView.class.getDeclaredMethod("handleStatusLine", new Class[0]);
		handleStatusLine.setAccessible(true);
		handleStatusLine.invoke(view, new Object[0]);

		shell.open();
		waitForLocation(startPage);
	}

	/**
	 * Waits until the view has taken in the location: the address combo shows it.
	 */
	public void waitForLocation(final String url) throws Exception {
		waitFor(new Step() {
			public void run() {
				org.junit.Assert.assertEquals(url, viewer.getAddressCombo().getText());
			}
		});
	}

	public void dispose() {
		shell.dispose();
	}
}
