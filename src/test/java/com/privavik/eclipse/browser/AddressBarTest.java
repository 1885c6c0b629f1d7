package com.privavik.eclipse.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.junit.Test;

/**
 * Going to an address with Enter, the Go button or a history entry.
 */
public class AddressBarTest {

	@Test
	public void enterGoAndHistoryLoadPagesNewestFirstWithoutDuplicatesAtMostTen() throws Exception {
		ViewFixture.ui(new ViewFixture.Step() {
			public void run() throws Exception {
				String a = ViewFixture.page("a.html", "A");
				String b = ViewFixture.page("b.html", "B");
				ViewFixture f = new ViewFixture(a);
				Combo combo = f.viewer.getAddressCombo();

				combo.setText(b);
				combo.notifyListeners(SWT.DefaultSelection, null);
				f.waitForLocation(b);
				assertEquals(b, f.viewer.getBrowser().getUrl());
				assertArrayEquals(new String[] { b, a }, combo.getItems());

				combo.setText(a);
				new GoAction(f.viewer).run();
				f.waitForLocation(a);
				assertArrayEquals(new String[] { a, b }, combo.getItems());

				combo.select(1);
				combo.notifyListeners(SWT.Selection, null);
				f.waitForLocation(b);
				assertArrayEquals(new String[] { b, a }, combo.getItems());

				combo.setText("   ");
				combo.notifyListeners(SWT.DefaultSelection, null);
				assertArrayEquals(new String[] { b, a }, combo.getItems());
				assertEquals(b, f.viewer.getInput());

				for (int i = 0; i < 11; i++) {
					f.viewer.setInput(ViewFixture.page(i + ".html", "" + i));
				}
				f.waitForLocation(ViewFixture.page("10.html", "10"));
				assertEquals(10, combo.getItemCount());
				assertEquals(ViewFixture.page("10.html", "10"), combo.getItem(0));
				assertEquals(ViewFixture.page("1.html", "1"), combo.getItem(9));
				f.dispose();
			}
		});
	}
}
