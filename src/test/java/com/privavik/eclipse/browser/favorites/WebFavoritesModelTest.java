package com.privavik.eclipse.browser.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.List;

import org.eclipse.jface.preference.PreferenceStore;
import org.junit.Test;

/**
 * Favorites are kept in preferences as "N.name" / "N.url" from 0.
 */
public class WebFavoritesModelTest {

   private static String names(WebFavoritesModel model) {
      StringBuffer result = new StringBuffer();
      List favorites = model.getFavorites();
      for (int i = 0; i < favorites.size(); i++) {
         WebLocation favorite = (WebLocation)favorites.get(i);
         result.append(favorite.getName()).append('=').append(favorite.getUrl()).append(' ');
      }
      return result.toString().trim();
   }

   @Test
   public void savedFavoritesLoadBackInOrderAndSavingFewerClearsStaleKeys() {
      PreferenceStore prefs = new PreferenceStore();
      WebFavoritesModel model = new WebFavoritesModel(prefs);
      model.getFavorites().add(new WebLocation("a", "http://a/"));
      model.getFavorites().add(new WebLocation("b", "http://b/"));
      model.getFavorites().add(new WebLocation("c", "http://c/"));
      model.saveFavorites();
      assertEquals("b", prefs.getString("1.name"));

      WebFavoritesModel loaded = new WebFavoritesModel(prefs);
      assertEquals("a=http://a/ b=http://b/ c=http://c/", names(loaded));

      loaded.getFavorites().remove(0);
      loaded.saveFavorites();
      assertFalse(prefs.contains("2.name"));
      assertFalse(prefs.contains("2.url"));
      assertEquals("b=http://b/ c=http://c/", names(new WebFavoritesModel(prefs)));
   }

   @Test
   public void loadingStopsAtTheFirstGap() {
      PreferenceStore prefs = new PreferenceStore();
      prefs.setValue("0.name", "a");
      prefs.setValue("0.url", "http://a/");
      prefs.setValue("1.name", "no url");
      prefs.setValue("2.name", "c");
      prefs.setValue("2.url", "http://c/");
      assertEquals("a=http://a/", names(new WebFavoritesModel(prefs)));
   }
}
