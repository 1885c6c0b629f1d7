package com.privavik.eclipse.browser.favorites;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Feeds a viewer with the elements of a java.util.List input. A null input yields null elements.
 */
public class ListContentProvider implements IStructuredContentProvider {
   List input;
   
   public ListContentProvider() {
   }
   
   public Object[] getElements(Object inputElement) {
      return input != null ? input.toArray() : null;
   }

   public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
      input = (List)newInput;
   }

   public void dispose() {
      input = null;
   }
   
   /**
    * Returns true when the element is no longer in the list. It throws if called before any input
    * is set.
    */
   public boolean isDeleted(Object element) {
      return !input.contains(element);
   }
}
