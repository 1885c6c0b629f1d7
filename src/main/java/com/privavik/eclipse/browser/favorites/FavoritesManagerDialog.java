/*
 * Titled dialog that lists a WebFavoritesModel's favorites in a two-column table and lets the user
 * edit, remove, reorder, or pick one as the browser home page. The table shows the model's own
 * List, so the handlers change that list directly and then refresh the viewer. The caller decides
 * whether to save the list once the dialog closes. Every selection change, and most handlers after
 * they act, call enableButtons, so a button is usable only when the current selection allows its
 * action. A resize listener on the work area shares the free width between the table's two
 * columns.
 */
package com.privavik.eclipse.browser.favorites;

import com.privavik.eclipse.browser.BrowserPlugin;
import com.privavik.eclipse.browser.Messages;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class FavoritesManagerDialog extends TitleAreaDialog {
   /**
    * Created once when the class loads, from the plugin image registry's descriptor, and shared by
    * every instance of this dialog as its title image.
    */
   private static Image favoritesImage =
      BrowserPlugin
         .getDefault()
         .getImageRegistry()
         .getDescriptor("favorites_dlg.gif") //$NON-NLS-1$
         .createImage();
   
   /**
    * The model's own list, not a copy: removing or reordering here changes what
    * WebFavoritesModel.saveFavorites later writes.
    */
   private List favorites;
   private TableViewer favoritesViewer;
   private Button editButton;
   private Button removeButton;
   private Button upButton;
   private Button downButton;
   private Button setHomeButton;
      
   public FavoritesManagerDialog(Shell shell, WebFavoritesModel model) {
      super(shell);
      this.favorites = model.getFavorites();
   }

   protected Control createDialogArea(Composite parent) {
      getShell().setText(Messages.FavoritesManagerDialog_label_favourites);

      Composite composite = (Composite) super.createDialogArea(parent);
         
       Font font = composite.getFont();
       
      Composite workArea = new Composite(composite, SWT.NONE);
      workArea.setFont(font);
       
       GridLayout layout = new GridLayout();
       layout.marginHeight = 10;
       layout.marginWidth = 10;
       // Three columns: the heading label spans all three, the table spans the first two, and the
       // button column takes the third.
       layout.numColumns = 3;
       
      workArea.setLayout(layout);
      
       GridData gd = new GridData();
       gd.heightHint = 300;
       gd.widthHint = 500;
       
      workArea.setLayoutData(gd);
      
      // start creating content

      Label tableLabel = new Label(workArea, SWT.NONE);
      tableLabel.setText(Messages.FavoritesManagerDialog_label_favourites);
      
      gd= new GridData();
      gd.horizontalSpan = 3;
      
       tableLabel.setLayoutData(gd);
      tableLabel.setFont(font);
      
      // create table
      Table table = new Table(workArea, SWT.FULL_SELECTION | SWT.BORDER);
      
      gd = new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_FILL);
      gd.grabExcessHorizontalSpace = true;
      gd.grabExcessVerticalSpace = true;
      gd.horizontalSpan = 2;

       table.setLayoutData(gd);
      table.setFont(font);
       table.setHeaderVisible(true);
       table.setLinesVisible(true);
       table.setLayout(new TableLayout());

       TableColumn titleColumn = new TableColumn(table, SWT.NONE);
       titleColumn.setText(Messages.FavoritesManagerDialog_column_name);
       TableColumn locColumn = new TableColumn(table, SWT.NONE);
       locColumn.setText(Messages.FavoritesManagerDialog_column_location);
       
      favoritesViewer = new TableViewer(table);
      favoritesViewer.setLabelProvider(new FavoritesLabelProvider());
      favoritesViewer.setContentProvider(new ListContentProvider());
      // ListContentProvider keeps this same list as its input, so a refresh after each list change
      // is enough to redraw the rows in their new order.
      favoritesViewer.setInput(favorites);
      
      favoritesViewer.addSelectionChangedListener(new ISelectionChangedListener(){
         public void selectionChanged(SelectionChangedEvent event) {
            enableButtons();
         }
      });
      
      favoritesViewer.addDoubleClickListener(new IDoubleClickListener(){
         public void doubleClick(DoubleClickEvent event) {
            editFavorite();
         }
      });

      // end creating content
      
      Composite buttonWorkArea = new Composite(workArea, SWT.NONE);
      
       gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_END);
      buttonWorkArea.setLayoutData(gd);
      
       layout = new GridLayout();
       layout.marginHeight = 0;
       layout.marginWidth = 0;
       
      buttonWorkArea.setLayout(layout);
      
      editButton = new Button(buttonWorkArea, SWT.PUSH);
      setButtonLayoutData(editButton);
      editButton.setFont(font);
      editButton.setText(Messages.FavoritesManagerDialog_button_edit);
      editButton.addListener(
         SWT.Selection,
         new Listener() {
            public void handleEvent(Event e) {
               editFavorite();
            }
         });
         
      removeButton = new Button(buttonWorkArea, SWT.PUSH);
      removeButton.setFont(font);
      setButtonLayoutData(removeButton);
      removeButton.setText(Messages.FavoritesManagerDialog_button_remove);
      removeButton.addListener(
         SWT.Selection,
         new Listener() {
            public void handleEvent(Event e) {
               removeFavorite();
            }
         });

      upButton = new Button(buttonWorkArea, SWT.PUSH);
      upButton.setFont(font);
      setButtonLayoutData(upButton);
      upButton.setText(Messages.FavoritesManagerDialog_button_move_up);
      upButton.addListener(
         SWT.Selection,
         new Listener() {
            public void handleEvent(Event e) {
               moveFavoriteUp();
            }
         });

      downButton = new Button(buttonWorkArea, SWT.PUSH);
      downButton.setFont(font);
      setButtonLayoutData(downButton);
      downButton.setText(Messages.FavoritesManagerDialog_button_move_down);
      downButton.addListener(
         SWT.Selection,
         new Listener() {
            public void handleEvent(Event e) {
               moveFavoriteDown();
            }
         });   
         
      setHomeButton = new Button(buttonWorkArea, SWT.PUSH);
      setHomeButton.setFont(font);
      setButtonLayoutData(setHomeButton);
      setHomeButton.setText(Messages.FavoritesManagerDialog_button_set_home);
      setHomeButton.addListener(
         SWT.Selection,
         new Listener() {
            public void handleEvent(Event e) {
               setHome();
            }
         });            
         
      // Set up after the buttons exist because the resize handler subtracts the button column's
      // width from the table's share.
      configureTableResizing(workArea, buttonWorkArea, table, titleColumn, locColumn);
      
      // Runs before anything is selected, so all five buttons start disabled. The first-row
      // selection set below fires the selection listener and enables the right ones.
      enableButtons();

      setTitleImage(favoritesImage);
      setTitle(Messages.FavoritesManagerDialog_title);
      setMessage(Messages.FavoritesManagerDialog_description);
      
      // select first item
      if (favorites.size() > 0) {
         // Opening with the first entry selected leaves a row ready to act on. An empty list keeps
         // every button disabled.
         favoritesViewer.setSelection(new StructuredSelection(favorites.get(0)));
      }
      
       return parent;
   }
   
   /**
    * Add OK and Cancel buttons to the dialog's button bar.
    *
    * @param parent the button bar composite
    */
   protected void createButtonsForButtonBar(Composite parent) {
       createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
              true);
       createButton(parent, IDialogConstants.CANCEL_ID,
            IDialogConstants.CANCEL_LABEL, false);
   }

   /**
    * Edit and Remove need at least one selected row, Set Home exactly one, and Up and Down exactly
    * one row that is not already first or last. For example, with three favorites and the middle
    * one selected, both Up and Down are enabled; selecting the last disables Down. The table has
    * no SWT.MULTI style, so the count is in practice 0 or 1.
    */
   private void enableButtons(){
      WebLocation[] locations = getSelection();
      int selectionCount = locations.length;
      
      editButton.setEnabled(selectionCount > 0);
      removeButton.setEnabled(selectionCount > 0);
      setHomeButton.setEnabled(selectionCount == 1);
      
      if (selectionCount == 0 || selectionCount > 1) {
         upButton.setEnabled(false);
         downButton.setEnabled(false);
      } else {
         // These first and last checks keep the move handlers inside the list's bounds. Up at
         // index 0 would re-add at -1, and Down at the last index would re-add one past the end of
         // the shortened list.
         upButton.setEnabled(!locations[0].equals(favorites.get(0)));
         downButton.setEnabled(!locations[0].equals(favorites.get(favorites.size() - 1)));
      }
   }

   /**
    * Reached by double-click or the Edit button. A double-click on empty space leaves nothing
    * selected, and then there is nothing to edit.
    */
   private void editFavorite(){
      WebLocation[] sels = getSelection();
      if (sels.length == 0) {
         return;
      }
      
      WebLocation favorite = sels[0];
      
      EditFavoriteDialog dlg = new EditFavoriteDialog(getShell(), favorite);
      if (dlg.open() == Window.OK){
         favoritesViewer.refresh();
      }
   }

   /**
    * Removes the selected entry and selects the row that takes its place, or the new last row when
    * the last one was removed. For example, with four entries, removing index 3 selects index 2,
    * and removing index 1 selects the entry that moves from 2 to 1. It relies on Remove being
    * enabled only when a row is selected.
    */
   private void removeFavorite(){
      WebLocation[] sels = getSelection();
      
      WebLocation removedFavorite = sels[0];
      
      int favoritesCount = favorites.size();
      int index = favorites.indexOf(removedFavorite);
      
      if (index == favoritesCount - 1){
         index--;
      }
      
      favorites.remove(removedFavorite);
      
      // With a single entry the index drops from 0 to -1 and nothing is selected, so enableButtons
      // then disables every button.
      if (index > -1){
         favoritesViewer.setSelection(new StructuredSelection(favorites.get(index)),true);
      }
      
      favoritesViewer.refresh();
      enableButtons();
   }
   
   /**
    * Moves the selected entry one place up by removing it and re-adding it one index lower. For
    * example, an entry at index 2 is removed and re-added at 1. The refresh keeps the same object
    * selected, so pressing Up again keeps moving the same row.
    */
   private void moveFavoriteUp(){
      WebLocation[] sels = getSelection();
      
      WebLocation selLoc = sels[0];
      
      int index = favorites.indexOf(selLoc);
      favorites.remove(selLoc);
      favorites.add(index - 1, selLoc);

      favoritesViewer.refresh();
      enableButtons();
   }
   
   /**
    * Removing the entry shifts the later ones back by one, so re-adding at index + 1 puts it just
    * after its former next neighbour. For example, at index 1 in a list of four, removal leaves
    * three and it is re-added at 2.
    */
   private void moveFavoriteDown(){
      WebLocation[] sels = getSelection();
      
      WebLocation selLoc = sels[0];
      
      int index = favorites.indexOf(selLoc);
      favorites.remove(selLoc);
      favorites.add(index + 1, selLoc);

      favoritesViewer.refresh();
      enableButtons();
   }

   private void setHome(){
      WebLocation[] sels = getSelection();
      
      WebLocation selLoc = sels[0];
      
      // Unlike the list edits, this writes the preference store straight away, so the home page
      // changes even if the dialog is then cancelled.
      IPreferenceStore prefs = BrowserPlugin.getDefault().getPreferenceStore();
      prefs.setValue("browser.home", selLoc.getUrl()); //$NON-NLS-1$
      
      enableButtons();
   }
   
   /**
    * On each resize of the work area, the table gets the client width minus its borders, any
    * vertical scrollbar and the button column. That width is split one fifth to the name column
    * and the rest to the location column; for example, 500 pixels gives 100 to the name and 400 to
    * the location.
    */
   private void configureTableResizing(
         final Composite parent,
         final Composite buttonWorkArea,
         final Table table,
        final TableColumn titleColumn,
        final TableColumn locColumn
       ) {
      parent.addControlListener(new ControlAdapter() {
         public void controlResized(ControlEvent e) {
            Rectangle area = parent.getClientArea();
            Point preferredSize = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
            int width = area.width - 2 * table.getBorderWidth();
            if (preferredSize.y > area.height) {
               // Subtract the scrollbar width from the total column width
               // if a vertical scrollbar will be required
               Point vBarSize = table.getVerticalBar().getSize();
               width -= vBarSize.x;
            }
            int tableWidth = width - buttonWorkArea.getSize().x;

            // When the table shrinks, the columns narrow before the table so they never overhang
            // it. When it grows, the table widens first so the wider columns fit.
            if (table.getSize().x > tableWidth) {
               titleColumn.setWidth(tableWidth / 5);
               locColumn.setWidth(tableWidth - tableWidth / 5);
               table.setSize(tableWidth, area.height);
            } else {
               table.setSize(tableWidth, area.height);
               titleColumn.setWidth(tableWidth / 5);
               locColumn.setWidth(tableWidth - titleColumn.getWidth());
            }
         }
      });
   }
   
   /**
    * Copies the viewer's selection into a typed array and returns an empty array rather than null
    * when nothing is selected, so callers can test length.
    */
   private WebLocation[] getSelection(){
      IStructuredSelection selection = 
         (IStructuredSelection)favoritesViewer.getSelection();
         
      return selection.size() > 0 ?
         (WebLocation[])selection.toList().toArray(new WebLocation[selection.size()]) :
         new WebLocation[]{};
   }
}
