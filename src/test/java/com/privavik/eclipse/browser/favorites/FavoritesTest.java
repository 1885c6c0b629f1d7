package com.privavik.eclipse.browser.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.Test;

import com.privavik.eclipse.browser.BrowserPlugin;
import com.privavik.eclipse.browser.Messages;
import com.privavik.eclipse.browser.ViewFixture;

/**
 * The favorites drop-down, add, the manager and the edit dialog, behind the licence
 * check, on the plug-in's own preference store.
 */
public class FavoritesTest {

	private static final String MANAGER = Messages.FavoritesManagerDialog_label_favourites;

	private static IPreferenceStore prefs() {
		return BrowserPlugin.getDefault().getPreferenceStore();
	}

	/**
	 * Saves favorites f0 .. f(count - 1), each with its own page, and returns the first URL.
	 */
	private static String save(int count) throws Exception {
		WebFavoritesModel model = new WebFavoritesModel(prefs());
		model.getFavorites().clear();
		for (int i = 0; i < count; i++) {
			model.getFavorites().add(new WebLocation("f" + i, ViewFixture.page("f" + i + ".html", "F" + i)));
		}
		model.saveFavorites();
		return ViewFixture.page("f0.html", "F0");
	}

	private static String saved() {
		StringBuffer result = new StringBuffer();
		List favorites = new WebFavoritesModel(prefs()).getFavorites();
		for (int i = 0; i < favorites.size(); i++) {
			result.append(((WebLocation) favorites.get(i)).getName()).append(' ');
		}
		return result.toString().trim();
	}

	private static void select(Table table, int index, int type) {
		table.setSelection(index);
		Event event = new Event();
		event.item = table.getItem(index);
		table.notifyListeners(type, event);
	}

	private static boolean enabled(Shell dialog, String button) {
		return ViewFixture.find(dialog, Button.class, button).isEnabled();
	}

	@Test
	public void dropDownOffersAddManageAndTheFirstTenFavorites() throws Exception {
		ViewFixture.ui(new ViewFixture.Step() {
			public void run() throws Exception {
				save(0);
				ViewFixture f = new ViewFixture(ViewFixture.page("a.html", "A"));
				WebFavoritesDropdownAction dropDown = (WebFavoritesDropdownAction) f.action(5);
				Menu menu = dropDown.getMenu(f.shell);
				assertEquals(2, menu.getItemCount());
				assertEquals(Messages.WebFavoritesDropdownAction_title_add_to_favorites_action, menu.getItem(0).getText());
				assertTrue(menu.getItem(0).isEnabled());
				assertFalse(menu.getItem(1).isEnabled());

				String first = save(12);
				menu = dropDown.getMenu(f.shell);
				assertEquals(13, menu.getItemCount());
				assertTrue(menu.getItem(1).isEnabled());
				assertEquals(SWT.SEPARATOR, menu.getItem(2).getStyle() & SWT.SEPARATOR);
				assertEquals("f0", menu.getItem(3).getText());
				assertEquals("f9", menu.getItem(12).getText());
				menu.getItem(3).notifyListeners(SWT.Selection, new Event());
				f.waitForLocation(first);
				f.dispose();
			}
		});
	}

	@Test
	public void addPutsTheCurrentPageFirstAndOnlyOkSavesIt() throws Exception {
		ViewFixture.ui(new ViewFixture.Step() {
			public void run() throws Exception {
				save(1);
				final String a = ViewFixture.page("a.html", "A");
				ViewFixture f = new ViewFixture(a);
				MenuItem add = ((WebFavoritesDropdownAction) f.action(5)).getMenu(f.shell).getItem(0);
				ViewFixture.whenOpen(MANAGER, new ViewFixture.Driver() {
					public void run(Shell dialog) {
						Table table = (Table) ViewFixture.find(dialog, Table.class, null);
						assertEquals(2, table.getItemCount());
						assertEquals(a, table.getItem(0).getText(0));
						assertEquals(a, table.getItem(0).getText(1));
						ViewFixture.press(dialog, IDialogConstants.CANCEL_LABEL);
					}
				});
				add.notifyListeners(SWT.Selection, new Event());
				assertEquals("f0", saved());

				add = ((WebFavoritesDropdownAction) f.action(5)).getMenu(f.shell).getItem(0);
				ViewFixture.whenOpen(MANAGER, new ViewFixture.Driver() {
					public void run(Shell dialog) {
						ViewFixture.press(dialog, IDialogConstants.OK_LABEL);
					}
				});
				add.notifyListeners(SWT.Selection, new Event());
				assertEquals(a + " f0", saved());
				f.dispose();
			}
		});
	}

	@Test
	public void managerEditsRemovesMovesSetsHomeAndOkSaves() throws Exception {
		ViewFixture.ui(new ViewFixture.Step() {
			public void run() throws Exception {
				save(4);
				ViewFixture f = new ViewFixture(ViewFixture.page("a.html", "A"));
				final boolean[] driven = new boolean[1];
				ViewFixture.whenOpen(MANAGER, new ViewFixture.Driver() {
					public void run(Shell dialog) {
						String up = Messages.FavoritesManagerDialog_button_move_up;
						String down = Messages.FavoritesManagerDialog_button_move_down;
						String remove = Messages.FavoritesManagerDialog_button_remove;
						Table table = (Table) ViewFixture.find(dialog, Table.class, null);
						assertFalse(enabled(dialog, up));
						assertTrue(enabled(dialog, down));
						ViewFixture.press(dialog, down);
						assertEquals("f0", table.getItem(1).getText(0));
						select(table, 3, SWT.Selection);
						assertFalse(enabled(dialog, down));
						ViewFixture.press(dialog, up);
						assertEquals("f3", table.getItem(2).getText(0));
						assertEquals(2, table.getSelectionIndex());

						// f1 f0 f3 f2: removing f3 selects the next one, removing the last the previous one.
						ViewFixture.press(dialog, remove);
						assertEquals("f2", table.getItem(table.getSelectionIndex()).getText(0));
						ViewFixture.press(dialog, remove);
						assertEquals("f0", table.getItem(table.getSelectionIndex()).getText(0));

						ViewFixture.press(dialog, Messages.FavoritesManagerDialog_button_set_home);
						assertEquals(table.getItem(1).getText(1), prefs().getString("browser.home"));

						ViewFixture.whenOpen(Messages.EditFavoriteDialog_title, new ViewFixture.Driver() {
							public void run(Shell edit) {
								ViewFixture.type(edit, Messages.EditFavoriteDialog_label_name, "edited");
								ViewFixture.press(edit, IDialogConstants.OK_LABEL);
							}
						});
						ViewFixture.press(dialog, Messages.FavoritesManagerDialog_button_edit);
						assertEquals("edited", table.getItem(1).getText(0));

						ViewFixture.whenOpen(Messages.EditFavoriteDialog_title, new ViewFixture.Driver() {
							public void run(Shell edit) {
								ViewFixture.type(edit, Messages.EditFavoriteDialog_label_location, "file:///x");
								ViewFixture.press(edit, IDialogConstants.OK_LABEL);
							}
						});
						select(table, 0, SWT.DefaultSelection);
						assertEquals("file:///x", table.getItem(0).getText(1));
						int shells = dialog.getDisplay().getShells().length;
						table.deselectAll();
						table.notifyListeners(SWT.DefaultSelection, new Event());
						assertEquals(shells, dialog.getDisplay().getShells().length);
						ViewFixture.press(dialog, IDialogConstants.OK_LABEL);
						driven[0] = true;
					}
				});
				f.action(5).run();
				assertTrue(driven[0]);
				assertEquals("f1 edited", saved());
				prefs().setToDefault("browser.home");
				f.dispose();
			}
		});
	}

	@Test
	public void editWithAnEmptyNameOrLocationIsRefusedAndOkWritesBoth() throws Exception {
		ViewFixture.ui(new ViewFixture.Step() {
			public void run() throws Exception {
				final WebLocation favorite = new WebLocation("name", "file:///a");
				final String error = Messages.EditFavoriteDialog_error_undefined_name_or_location;
				Shell parent = new Shell();
				ViewFixture.whenOpen(Messages.EditFavoriteDialog_title, new ViewFixture.Driver() {
					public void run(Shell edit) {
						Button ok = (Button) ViewFixture.find(edit, Button.class, IDialogConstants.OK_LABEL);
						String name = Messages.EditFavoriteDialog_label_name;
						String location = Messages.EditFavoriteDialog_label_location;
						assertTrue(ok.isEnabled());
						ViewFixture.type(edit, name, "");
						assertFalse(ok.isEnabled());
						assertNotNull(ViewFixture.find(edit, Label.class, error));
						ViewFixture.type(edit, name, "new name");
						assertTrue(ok.isEnabled());
						ViewFixture.type(edit, location, "");
						assertFalse(ok.isEnabled());
						ViewFixture.type(edit, location, "file:///b");
						assertEquals(null, ViewFixture.find(edit, Label.class, error));
						ViewFixture.press(edit, IDialogConstants.OK_LABEL);
					}
				});
				assertEquals(0, new EditFavoriteDialog(parent, favorite).open());
				assertEquals("new name", favorite.getName());
				assertEquals("file:///b", favorite.getUrl());
				parent.dispose();
			}
		});
	}
}
