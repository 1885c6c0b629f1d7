/*
 * Holds the favorites list and stores it in a preference store as numbered key pairs: 0.name and
 * 0.url, 1.name and 1.url, and so on. Loading reads pairs from 0 upward and stops at the first
 * number whose name or URL is null or empty. Saving rewrites every pair and resets to default any
 * numbers left over from a longer list.
 */
package com.privavik.eclipse.browser.favorites;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;

public class WebFavoritesModel {
   
   private IPreferenceStore prefs;
   private List favorites;
   /**
    * Number of pairs in the store as last loaded or saved. For example, if 5 were loaded and 2
    * removed, saving writes pairs 0 to 2 and resets pairs 3 and 4.
    */
   private int favoritesCount;

   public WebFavoritesModel(IPreferenceStore prefs) {
      this.prefs = prefs;
      loadFavorites();
   }
   
   public List getFavorites() {
      return favorites;
   }
      
   public void saveFavorites(){
      int favoritesCount = favorites.size();
      
      for (int favNo = 0; favNo < favoritesCount; favNo++){
         WebLocation fav = (WebLocation)favorites.get(favNo);
         
         prefs.setValue(
            favNo + ".name", //$NON-NLS-1$
            fav.getName());
         prefs.setValue(
            favNo + ".url", //$NON-NLS-1$
            fav.getUrl());
      }
      
      if (favoritesCount < this.favoritesCount){
         for (int favNo = favoritesCount; favNo < this.favoritesCount; favNo++){
            prefs.setToDefault(
               favNo + ".name"); //$NON-NLS-1$
            prefs.setToDefault(
               favNo + ".url"); //$NON-NLS-1$
         }      
      }
      
      this.favoritesCount = favoritesCount;
   }
      
   private void loadFavorites(){
      favorites = new ArrayList(100);
      
      int favNo = 0;
      String name;
      String url;
      
      for ( 
         ; 
            null != (name = prefs.getString(favNo + ".name")) //$NON-NLS-1$
         && null != (url = prefs.getString(favNo + ".url")) //$NON-NLS-1$
         && name.length() > 0
         && url.length() > 0
         ; 
         favNo++){
         
         favorites.add(new WebLocation(name, url));
      }
      
      favoritesCount = favNo;
   }
}
