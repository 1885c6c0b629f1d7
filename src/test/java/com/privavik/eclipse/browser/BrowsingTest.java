package com.privavik.eclipse.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ProgressIndicator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.LocationAdapter;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Point;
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
 * Back, forward, stop, refresh, home and the status line, behind the licence check.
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
				IAction back = f.action(0);
				IAction forward = f.action(1);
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
	public void refreshReloadsAndStopEndsLoadingWhileAPageLoads() throws Exception {
		ViewFixture.ui(new ViewFixture.Step() {
			public void run() throws Exception {
				String a = ViewFixture.page("r.html", "one");
				final ViewFixture f = new ViewFixture(a);
				final IAction stop = f.action(2);
				ViewFixture.waitFor(new ViewFixture.Step() {
					public void run() {
						assertFalse(stop.isEnabled());
					}
				});

				ViewFixture.page("r.html", "two");
				f.action(3).run();
				ViewFixture.waitFor(new ViewFixture.Step() {
					public void run() {
						assertEquals("two", body(f));
						assertFalse(stop.isEnabled());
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
				assertTrue(stop.isEnabled());
				stop.run();
				long end = System.currentTimeMillis() + 3000;
				while (System.currentTimeMillis() < end) {
					Display.getCurrent().readAndDispatch();
				}
				assertFalse(body(f).indexOf("last") >= 0);
				assertFalse(stop.isEnabled());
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
				assertTrue(f.action(4) instanceof HomeAction);
				f.action(4).run();
				f.waitForLocation(a);

				HTMLViewer started = new HTMLViewer(f.shell, SWT.NONE, b);
				started.setInput(a);
				while (Display.getCurrent().readAndDispatch()) {
					// runs the deferred load of the viewer's default page
				}
				assertEquals(a, started.getInput());
				f.dispose();
			}
		});
	}

	@Test
	public void toolbarHandlersAndStatusLineAreWired() throws Exception {
		ViewFixture.ui(new ViewFixture.Step() {
			public void run() throws Exception {
				final ViewFixture f = new ViewFixture(ViewFixture.page("a.html", "A"));
				String[] classes = { "BackAction", "ForwardAction", "StopAction", "RefreshAction",
						"HomeAction", "WebFavoritesDropdownAction" };
				for (int i = 0; i < classes.length; i++) {
					assertEquals(classes[i], f.action(i).getClass().getSimpleName());
				}
				IActionBars bars = f.view.getViewSite().getActionBars();
				assertSame(f.action(0), bars.getGlobalActionHandler("back"));
				assertSame(f.action(1), bars.getGlobalActionHandler("forward"));
				assertSame(f.action(3), bars.getGlobalActionHandler("refresh"));

				Shell window = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
				final CLabel message = (CLabel) ViewFixture.find(window, CLabel.class, null);
				final Control progress = ViewFixture.find(window, ProgressIndicator.class, null);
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
