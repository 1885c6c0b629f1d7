package com.privavik.eclipse.browser;

import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import com.privavik.eclipse.host.Host;

/**
 * Closes the test workbench and stops the platform once, after the last test class.
 */
public class PlatformShutdown extends RunListener {
	public void testRunFinished(Result result) throws Exception {
		Host.shutdown();
	}
}
