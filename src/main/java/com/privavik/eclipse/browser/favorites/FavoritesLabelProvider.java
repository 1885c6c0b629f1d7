/*
 * Supplies the text for the two-column favorites table: column 0 shows a WebLocation's name and
 * column 1 its URL. Any other column, or any element that is not a WebLocation, gets an empty
 * string. No images are shown, and the listener and dispose methods do nothing.
 */
package com.privavik.eclipse.browser.favorites;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class FavoritesLabelProvider implements ITableLabelProvider {

   public FavoritesLabelProvider() {
   }

   public void addListener(ILabelProviderListener listener) {
   }

   public void dispose() {
   }

   public boolean isLabelProperty(Object element, String property) {
      return false;
   }

   public void removeListener(ILabelProviderListener listener) {
   }

   public Image getColumnImage(Object element, int columnIndex) {
      return null;
   }

   public String getColumnText(Object element, int columnIndex) {
      String result = ""; //$NON-NLS-1$
      
      if (element instanceof WebLocation) {
         WebLocation favorite = (WebLocation)element;
         
         switch (columnIndex) {
            case 0:
               result = favorite.getName();
               break;
            case 1:
               result = favorite.getUrl();
               break;
            default:
               result = ""; //$NON-NLS-1$
         }
      }
      
      return result;
   }

}
