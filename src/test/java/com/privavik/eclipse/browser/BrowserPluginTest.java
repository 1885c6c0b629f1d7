package com.privavik.eclipse.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

import com.privavik.eclipse.host.Host;

/**
 * The platform builds the plug-in from plugin.xml, with its images, preferences and messages;
 * the licence check refuses the Browser view.
 */
public class BrowserPluginTest {

	private static void assertIcons(final ImageRegistry registry, File folder, String prefix) {
		File[] files = folder.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				assertIcons(registry, files[i], prefix + files[i].getName() + "/");
			} else {
				Image image = registry.get(prefix + files[i].getName());
				assertNotNull(prefix + files[i].getName(), image);
				assertEquals(prefix + files[i].getName(), 16, image.getBounds().width);
			}
		}
	}

	@Test
	public void platformBuildsThePluginWithImagesPreferencesAndMessages() throws Exception {
		Display display = Host.startWorkbench();
		final BrowserPlugin plugin = BrowserPlugin.getDefault();
		assertNotNull(plugin);

		display.syncExec(new Runnable() {
			public void run() {
				assertIcons(plugin.getImageRegistry(), new File("icons"), "");
			}
		});

		IPreferenceStore prefs = plugin.getPreferenceStore();
		prefs.setValue("test.key", "kept");
		assertEquals("kept", prefs.getString("test.key"));
		prefs.setToDefault("test.key");

		Field[] fields = Messages.class.getFields();
		for (int i = 0; i < fields.length; i++) {
			if (Modifier.isStatic(fields[i].getModifiers()) && fields[i].getType() == String.class) {
				String text = (String) fields[i].get(null);
				assertNotNull(fields[i].getName(), text);
				assertFalse(fields[i].getName(), text.startsWith("NLS missing message"));
			}
		}
	}

	@Test
	public void browserViewIsRefusedByTheLicenceCheckBeforeAnyControl() throws Exception {
		ViewFixture.ui(new ViewFixture.Step() {
			public void run() {
				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				assertFalse(page.findViewReference(Host.VIEW_ID).getPart(false) instanceof HTMLView);
				Shell shell = new Shell();
				try {
					new HTMLView().createPartControl(shell);
					fail("the licence check let the view through");
				} catch (IllegalStateException e) {
					assertEquals(0, shell.getChildren().length);
				}
				shell.dispose();
			}
		});
	}
}
