package com.privavik.eclipse.browser;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.Assert;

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

	public interface Driver {
		void run(Shell dialog) throws Exception;
	}

	private static File pages;
	private static Throwable driverFailure;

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
		if (driverFailure != null) {
			thrown[0] = driverFailure;
		}
		driverFailure = null;
		if (thrown[0] instanceof Exception) {
			throw (Exception) thrown[0];
		} else if (thrown[0] != null) {
			throw (Error) thrown[0];
		}
	}

	/**
	 * Drives the dialog with this title from inside its event loop once it is open. A failure
	 * closes the dialog and is rethrown by ui().
	 */
	public static void whenOpen(final String title, final Driver driver) {
		final Display display = Display.getCurrent();
		final long end = System.currentTimeMillis() + 10000;
		display.timerExec(50, new Runnable() {
			public void run() {
				Shell[] shells = display.getShells();
				for (int i = 0; i < shells.length; i++) {
					if (shells[i].isVisible() && title.equals(shells[i].getText())) {
						try {
							driver.run(shells[i]);
						} catch (Throwable e) {
							driverFailure = e;
							shells[i].close();
						}
						return;
					}
				}
				if (System.currentTimeMillis() < end) {
					display.timerExec(50, this);
				}
			}
		});
	}

	/**
	 * The first control of the type under the parent, with this text where one is given.
	 */
	public static Control find(Composite parent, Class type, String text) {
		Control[] children = parent.getChildren();
		for (int i = 0; i < children.length; i++) {
			String own = children[i] instanceof Button ? ((Button) children[i]).getText()
					: children[i] instanceof Label ? ((Label) children[i]).getText() : null;
			Control found = type.isInstance(children[i]) && (text == null || text.equals(own)) ? children[i]
					: children[i] instanceof Composite ? find((Composite) children[i], type, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Presses the enabled button with this text.
	 */
	public static void press(Shell dialog, String text) {
		Button button = (Button) find(dialog, Button.class, text);
		Assert.assertTrue(text, button.isEnabled());
		button.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Types into the field that follows the label with this text.
	 */
	public static Text type(Shell dialog, String label, String text) {
		Control labelControl = find(dialog, Label.class, label);
		Control[] siblings = labelControl.getParent().getChildren();
		Text field = (Text) siblings[Arrays.asList(siblings).indexOf(labelControl) + 1];
		field.setText(text);
		field.notifyListeners(SWT.KeyUp, new Event());
		return field;
	}

	/**
	 * The action of the view's toolbar item at this index.
	 */
	public IAction action(int index) {
		IContributionItem[] items = view.getViewSite().getActionBars().getToolBarManager().getItems();
		return ((ActionContributionItem) items[index]).getAction();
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
		shell.setLayout(new FillLayout());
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
				Assert.assertEquals(url, viewer.getAddressCombo().getText());
			}
		});
	}

	public void dispose() {
		shell.dispose();
	}
}
