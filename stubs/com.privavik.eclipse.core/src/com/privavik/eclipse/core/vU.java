package com.privavik.eclipse.core;

/**
 * Stand-in for the licence check of the maker's core plug-in (com.privavik.eclipse.core), which
 * can't be had. No licence is present here, so the check always refuses.
 */
public final class vU {

	private vU() {
	}

	/**
	 * Always refuses: throws, whatever the flags.
	 */
	public static void B__111164asdlkfjw2asl_23(boolean b1, boolean b2) {
		throw new IllegalStateException("No licence for com.privavik.eclipse.browser is present."); //$NON-NLS-1$
	}
}
