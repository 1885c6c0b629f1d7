/*
 * Toolbar action with a drop-down menu for the browser view's favorites. A plain click opens the
 * manager dialog. Opening the drop-down rebuilds the menu from favorites freshly loaded from the
 * preference store: an Add entry, a Manage entry, and up to ten entries that load their URL into
 * the view's browser. Add and Manage each load their own WebFavoritesModel, show
 * FavoritesManagerDialog on it, and save only when the dialog closes with OK. Cancel therefore
 * discards the list changes made in the dialog.
 */
package com.privavik.eclipse.browser.favorites;

import com.privavik.eclipse.browser.BrowserPlugin;
import com.privavik.eclipse.browser.HTMLView;
import com.privavik.eclipse.browser.Messages;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class WebFavoritesDropdownAction 
   extends Action
   implements IMenuCreator {

   /**
    * At most this many favorites, in list order, appear in the drop-down; the rest are reachable
    * only through the manager dialog.
    */
   public static final int RESULTS_IN_DROP_DOWN = 10;
   
   private Menu menu;
   private HTMLView webView;
   private IPreferenceStore prefs;
   
   public WebFavoritesDropdownAction(HTMLView webView) {
      this.webView = webView;
      prefs = BrowserPlugin.getDefault().getPreferenceStore();
      
      setToolTipText(Messages.WebFavoritesDropdownAction_tooltip_manage_favorites);
      ImageRegistry imgReg = BrowserPlugin.getDefault().getImageRegistry();
        setImageDescriptor(imgReg.getDescriptor("favorites.gif"));
       setDisabledImageDescriptor(imgReg.getDescriptor("favorites_disabled.gif"));
       setHoverImageDescriptor(imgReg.getDescriptor("favorites_hover.gif"));
      setMenuCreator(this);
   }
   
   public void dispose() {
      if (menu != null) {
         menu.dispose();
      }
      
      menu = null;
   }

   public Menu getMenu(Menu parent) {
      return null;
   }

   /**
    * Called each time the drop-down opens. The previous menu is disposed and a new one built, so
    * the items reflect the preference store at that moment, including saves made since the last
    * opening.
    */
   public Menu getMenu(Control parent) {
      if (menu != null) {
         menu.dispose();
      }
      
      WebFavoritesModel model = new WebFavoritesModel(prefs);
      List favorites = model.getFavorites();

      menu = new Menu(parent);

      Action addFavoriteAction = new AddToFavoritesAction();
      String currentURL = webView.getViewer().getBrowser().getUrl();
      
      addActionToMenu(menu, addFavoriteAction);      
      // Add is offered only when the browser has a non-empty URL to store.
      addFavoriteAction.setEnabled(currentURL != null && currentURL.length() > 0);
      
      Action manageFavoritesAction = new ManageFavoritesAction();
      
      addActionToMenu(menu, manageFavoritesAction);
      // Manage is disabled when there are no favorites, though a plain click on the toolbar button
      // still opens the manager through run.
      manageFavoritesAction.setEnabled(favorites.size() > 0);
      
      if (favorites.size() > 0) {
         // add separator if there is at least one favorite listed
         new MenuItem(menu, SWT.SEPARATOR);
         
         Iterator iter = favorites.iterator();
         int counter = RESULTS_IN_DROP_DOWN;
         
         // Post-decrement tests the counter before lowering it. With 10, the loop runs for counter
         // values 10 down to 1 and stops when it reads 0, or earlier when the favorites run out.
         while (iter.hasNext() && (counter-- > 0)) {
            WebLocation favorite = (WebLocation)iter.next();
            
            addActionToMenu(menu, new OpenToAction(favorite.getName(), favorite.getUrl()));
         }
      }
      
      return menu;
   }
   
   protected void addActionToMenu(Menu parent, Action action) {
      ActionContributionItem item= new ActionContributionItem(action);
      
      // An index of -1 appends the item at the end of the menu, so items appear in the order they
      // are added.
      item.fill(parent, -1);
   }

   class AddToFavoritesAction extends Action {
      AddToFavoritesAction() {
         setText(Messages.WebFavoritesDropdownAction_title_add_to_favorites_action);
         setToolTipText(Messages.WebFavoritesDropdownAction_tooltip_add_to_favorites_action);
         
         ImageRegistry imgReg = BrowserPlugin.getDefault().getImageRegistry();
            setImageDescriptor(imgReg.getDescriptor("add_favorite.gif"));
          setDisabledImageDescriptor(imgReg.getDescriptor("add_favorite_disabled.gif"));
          setHoverImageDescriptor(imgReg.getDescriptor("add_favorite_hover.gif"));
      }
      
      public void run() {
         WebFavoritesModel model = new WebFavoritesModel(prefs);
         
         String currentURL = webView.getViewer().getBrowser().getUrl();
         
         // The current URL serves as both name and URL. Inserting at index 0 makes it the row the
         // manager selects on opening, ready for renaming with Edit.
         model.getFavorites().add(0, new WebLocation(currentURL, currentURL));
         
         FavoritesManagerDialog dlg =
            new FavoritesManagerDialog(webView.getSite().getShell(), model);
      
         // The new entry exists only in this model until OK saves it; cancelling drops it.
         if (dlg.open() == Window.OK) {
            model.saveFavorites();
         }
      }
   }
   
   class ManageFavoritesAction extends Action {
      ManageFavoritesAction() {
         setText(Messages.WebFavoritesDropdownAction_title_manage_favorites_action);
         setToolTipText(Messages.WebFavoritesDropdownAction_tooltip_manage_favorites_action);
         ImageRegistry imgReg = BrowserPlugin.getDefault().getImageRegistry();
            setImageDescriptor(imgReg.getDescriptor("add_favorite.gif"));
          setDisabledImageDescriptor(imgReg.getDescriptor("add_favorite_disabled.gif"));
          setHoverImageDescriptor(imgReg.getDescriptor("add_favorite_hover.gif"));
      }
      
      public void run() {
         WebFavoritesModel model = new WebFavoritesModel(prefs);
         
         FavoritesManagerDialog dlg =
            new FavoritesManagerDialog(webView.getSite().getShell(), model);
      
         if (dlg.open() == Window.OK) {
            model.saveFavorites();
         }
      }
   }   
   
   class OpenToAction extends Action {
      private String name;
      private String url;
      
      OpenToAction(String name, String url) {
         this.name = name;
         this.url = url;
         
         setText(name);
         setToolTipText(url);
         
         ImageRegistry imgReg = BrowserPlugin.getDefault().getImageRegistry();
           setImageDescriptor(imgReg.getDescriptor("favorite.gif"));
      }
      
      public void run() {
         // Loads the stored URL into the view's browser.
         webView.getViewer().getBrowser().setUrl(url);
      }
   }
   
   /**
    * A click on the button itself, rather than on its arrow, opens the manager on freshly loaded
    * favorites, the same way ManageFavoritesAction does.
    */
   public void run() {
      WebFavoritesModel model = new WebFavoritesModel(prefs);
      
      FavoritesManagerDialog dlg =
         new FavoritesManagerDialog(webView.getSite().getShell(), model);
      
      if (dlg.open() == Window.OK) {
         model.saveFavorites();
      }
   }

}
