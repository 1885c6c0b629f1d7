package com.privavik.eclipse.browser;

import org.eclipse.osgi.util.NLS;

/**
 * Each public static String is filled from the "messages" bundle by the field's name; a key
 * missing from the bundle leaves a placeholder text.
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.privavik.eclipse.browser.messages"; //$NON-NLS-1$

	public static String BackAction_text;

	public static String BackAction_tooltip;

	public static String ForwardAction_text;

	public static String ForwardAction_tooltip;

	public static String HTMLViewer_URL_support_home;

	public static String RefreshAction_text;

	public static String RefreshAction_tooltip;

	public static String StopAction_text;

	public static String StopAction_tooltip;

	public static String HomeAction_text;

	public static String HomeAction_tooltip;

	public static String GoAction_text;

	public static String GoAction_tooltip;

	public static String EditFavoriteDialog_description;

	public static String EditFavoriteDialog_error_undefined_name_or_location;

	public static String EditFavoriteDialog_label_location;

	public static String EditFavoriteDialog_label_name;

	public static String EditFavoriteDialog_title;

	public static String FavoritesManagerDialog_button_edit;

	public static String FavoritesManagerDialog_button_move_down;

	public static String FavoritesManagerDialog_button_move_up;

	public static String FavoritesManagerDialog_button_remove;

	public static String FavoritesManagerDialog_button_set_home;

	public static String FavoritesManagerDialog_column_location;

	public static String FavoritesManagerDialog_column_name;

	public static String FavoritesManagerDialog_description;

	public static String FavoritesManagerDialog_label_favourites;

	public static String FavoritesManagerDialog_title;

	public static String HTMLView_title_unable_to_open_browser_warning_dialog;

	public static String HTMLView_warning_unable_to_open_browser;

	public static String HTMLViewer_label_location;

	public static String WebFavoritesDropdownAction_title_add_to_favorites_action;

	public static String WebFavoritesDropdownAction_title_manage_favorites_action;

	public static String WebFavoritesDropdownAction_tooltip_add_to_favorites_action;

	public static String WebFavoritesDropdownAction_tooltip_manage_favorites;

	public static String WebFavoritesDropdownAction_tooltip_manage_favorites_action;

	static {
		// Must run once before any field is read; it assigns every field by matching name.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Only static fields are used, so no instances are made.
	 */
	private Messages() {
	}
}
