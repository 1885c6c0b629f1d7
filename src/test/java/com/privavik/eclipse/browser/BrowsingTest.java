package com.privavik.eclipse.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.dialogs.ProgressIndicator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.LocationAdapter;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.PlatformUI;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * J4 to J7: back, forward, stop, refresh, home and the status line, behind the licence check.
 */
public class BrowsingTest {

	private static HttpServer server;
	private static String slowPage;

	/**
	 * A loopback page that sends its first half, then its second half two seconds later.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/slow", new HttpHandler() {
			public void handle(HttpExchange exchange) {
				try {
					exchange.getResponseHeaders().set("Content-Type", "text/html");
					exchange.sendResponseHeaders(200, 0);
					OutputStream out = exchange.getResponseBody();
					out.write("<html><body><a href='#x' style='font-size:400px'>first</a>".getBytes());
					byte[] padding = new byte[4096];
					Arrays.fill(padding, (byte) ' ');
					out.write(padding);
					out.flush();
					Thread.sleep(2000);
					out.write("last</body></html>".getBytes());
					out.close();
				} catch (Exception e) {
					// the browser stopped reading
				}
			}
		});
		server.start();
		slowPage = "http://127.0.0.1:" + server.getAddress().getPort() + "/slow";
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	private static IAction action(ViewFixture f, int index) {
		IContributionItem[] items = f.view.getViewSite().getActionBars().getToolBarManager().getItems();
		return ((ActionContributionItem) items[index]).getAction();
	}

	private static String body(ViewFixture f) {
		return (String) f.viewer.getBrowser().evaluate("return document.body.innerHTML");
	}

	@Test
	public void backAndForwardMoveThroughHistoryAndFollowTheBrowser() throws Exception {
		ViewFixture.ui(new ViewFixture.Step() {
			public void run() throws Exception {
				String a = ViewFixture.page("a.html", "A");
				String b = ViewFixture.page("b.html", "B");
				ViewFixture f = new ViewFixture(a);
				IAction back = action(f, 0);
				IAction forward = action(f, 1);
				f.viewer.setInput(b);
				f.waitForLocation(b);
				assertTrue(back.isEnabled());
				assertFalse(forward.isEnabled());

				back.run();
				f.waitForLocation(a);
				assertFalse(back.isEnabled());
				assertTrue(forward.isEnabled());

				forward.run();
				f.waitForLocation(b);
				assertTrue(back.isEnabled());
				assertFalse(forward.isEnabled());
				f.dispose();
			}
		});
	}

	@Test
	public void refreshReloadsAndStopEndsLoadingAndFollowsTheLocation() throws Exception {
		ViewFixture.ui(new ViewFixture.Step() {
			public void run() throws Exception {
				String a = ViewFixture.page("r.html", "one");
				final ViewFixture f = new ViewFixture(a);
				final IAction stop = action(f, 2);
				assertFalse(stop.isEnabled());

				ViewFixture.page("r.html", "two");
				action(f, 3).run();
				ViewFixture.waitFor(new ViewFixture.Step() {
					public void run() {
						assertEquals("two", body(f));
					}
				});

				final boolean[] enabledWhileChanging = new boolean[1];
				f.viewer.getBrowser().addLocationListener(new LocationAdapter() {
					public void changing(LocationEvent event) {
						enabledWhileChanging[0] = stop.isEnabled();
					}
				});
				f.viewer.setInput(slowPage);
				f.waitForLocation(slowPage);
				assertTrue(enabledWhileChanging[0]);
				assertFalse(stop.isEnabled());
				stop.run();
				long end = System.currentTimeMillis() + 3000;
				while (System.currentTimeMillis() < end) {
					Display.getCurrent().readAndDispatch();
				}
				assertFalse(body(f).indexOf("last") >= 0);
				f.dispose();
			}
		});
	}

	@Test
	public void homeGoesBackToTheLastAddressSetThroughTheAddressBar() throws Exception {
		ViewFixture.ui(new ViewFixture.Step() {
			public void run() throws Exception {
				String a = ViewFixture.page("h.html", "H");
				String b = ViewFixture.page("b.html", "B");
				ViewFixture f = new ViewFixture(a);
				f.viewer.getBrowser().setUrl(b);
				f.waitForLocation(b);
				assertTrue(action(f, 4) instanceof HomeAction);
				action(f, 4).run();
				f.waitForLocation(a);
				f.dispose();
			}
		});
	}

	private static Control find(Composite parent, Class type) {
		Control[] children = parent.getChildren();
		for (int i = 0; i < children.length; i++) {
			Control found = type.isInstance(children[i]) ? children[i]
					: children[i] instanceof Composite ? find((Composite) children[i], type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void toolbarHandlersAndStatusLineAreWired() throws Exception {
		ViewFixture.ui(new ViewFixture.Step() {
			public void run() throws Exception {
				final ViewFixture f = new ViewFixture(ViewFixture.page("a.html", "A"));
				String[] classes = { "BackAction", "ForwardAction", "StopAction", "RefreshAction",
						"HomeAction", "WebFavoritesDropdownAction" };
				for (int i = 0; i < classes.length; i++) {
					assertEquals(classes[i], action(f, i).getClass().getSimpleName());
				}
				IActionBars bars = f.view.getViewSite().getActionBars();
				assertSame(action(f, 0), bars.getGlobalActionHandler("back"));
				assertSame(action(f, 1), bars.getGlobalActionHandler("forward"));
				assertSame(action(f, 3), bars.getGlobalActionHandler("refresh"));

				Shell window = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
				final CLabel message = (CLabel) find(window, CLabel.class);
				final Control progress = find(window, ProgressIndicator.class);
				f.viewer.setInput(slowPage);
				f.waitForLocation(slowPage);
				ViewFixture.waitFor(new ViewFixture.Step() {
					public void run() {
						assertTrue(progress.isVisible());
					}
				});
				Point point = f.viewer.getBrowser().toDisplay(100, 100);
				Event move = new Event();
				move.type = SWT.MouseMove;
				move.x = point.x;
				move.y = point.y;
				Display.getCurrent().post(move);
				ViewFixture.waitFor(new ViewFixture.Step() {
					public void run() {
						assertEquals(slowPage + "#x", message.getText());
					}
				});
				ViewFixture.waitFor(new ViewFixture.Step() {
					public void run() {
						assertFalse(progress.isVisible());
					}
				});
				f.dispose();
			}
		});
	}
}
