/*
 * Modal dialog that edits the name and URL of one WebLocation in place. JFace runs
 * createDialogArea before createButtonsForButtonBar, so the message row and the two labelled text
 * fields exist before the button step fills the name field and runs the first validation. That
 * validation needs the OK button, which is created in the button step. Each key release in either
 * field revalidates, which swaps the message for an error and disables OK while a field is empty.
 * Pressing OK copies both fields back into the WebLocation given to the constructor, so the caller
 * sees the edit on that same object.
 */
package com.privavik.eclipse.browser.favorites;

import com.privavik.eclipse.browser.Messages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class EditFavoriteDialog extends Dialog {
   private String title;
   private String message;
   private String name;
   private String location;
   private Button btnOk;
   private Button cancelButton;
   private Text txtName;
   private Text txtLocation;
   private Label lblMessage;
   private Label lblErrorMessageIcon;
   /**
    * The entry being edited; okPressed writes the accepted field values straight into this object.
    */
   private WebLocation favorite;
   private Point parentLocation;
   
   public EditFavoriteDialog(Shell parentShell, WebLocation favorite) {
      super(parentShell);
      this.favorite = favorite;
      parentLocation = parentShell.getLocation();
      
      title = Messages.EditFavoriteDialog_title;
      message = Messages.EditFavoriteDialog_description;
      // The starting field values are read from the favorite here, so the dialog shows the entry
      // as it was when the dialog was built.
      name = favorite.getName();
      location = favorite.getUrl();
   }

   protected void createButtonsForButtonBar(Composite parent) {
      btnOk =
      createButton(
         parent,
         IDialogConstants.OK_ID,
         IDialogConstants.OK_LABEL,
         true);

      createButton(
         parent,
         IDialogConstants.CANCEL_ID,
         IDialogConstants.CANCEL_LABEL,
         false);
         
      // When JFace builds the button bar, the dialog area already exists, so txtName is set by
      // now. Focusing it and selecting its text lets the user type over the name at once.
      txtName.setFocus();
     
      // prefill the name field with the favorite's name and validate
      if (name != null) {
         txtName.setText(name);
         txtName.selectAll();
         // Validation runs here rather than in createDialogArea because it enables or disables
         // btnOk, which is only created at the top of this method.
         validateInput();
      }
   }
      
   protected Control createDialogArea(Composite parent) {
      getShell().setText(title);
      
      Font font = parent.getFont();
      
      Composite dialogArea = (Composite)super.createDialogArea(parent);
      
       FormLayout dialogAreaLayout = new FormLayout();
       dialogAreaLayout.marginHeight = 0;
       dialogAreaLayout.marginWidth = 0;
       dialogArea.setLayout(dialogAreaLayout);
      
       if (message != null) {
          lblErrorMessageIcon = new Label(dialogArea, SWT.LEFT);
           lblErrorMessageIcon.setVisible(false);

           FormData lblIconLayoutData = new FormData ();
           // Offsets are pixels from the top and left edges of the dialog area. The icon sits 3
           // pixels lower than the message label, which starts 10 from the top.
           lblIconLayoutData.top = new FormAttachment(0, 13);
          lblIconLayoutData.left = new FormAttachment(0, 10);
          
          lblErrorMessageIcon.setLayoutData(lblIconLayoutData);
          
          lblMessage = new Label(dialogArea, SWT.WRAP);
          lblMessage.setText(message);
          
          FormData lblMessageLayoutData = new FormData ();
           lblMessageLayoutData.top = new FormAttachment(0, 10);
          // Attaching to the icon rather than to the edge keeps the message 10 pixels right of the
          // icon. The fixed 300-pixel width lets SWT.WRAP break long text onto further lines.
          lblMessageLayoutData.left = new FormAttachment(lblErrorMessageIcon, 10);
          lblMessageLayoutData.width = 300;
          
          lblMessage.setLayoutData(lblMessageLayoutData);
          lblMessage.setFont(font);
          
          lblMessage.setText(message);
      }
        
      txtName = createInputField(
         dialogArea,
         Messages.EditFavoriteDialog_label_name,
         lblMessage,
         location);
         
      // Checking on key release means the field already holds the typed character when
      // validateInput reads it.
      txtName.addKeyListener(new KeyListener() {
         public void keyPressed(KeyEvent e) {
         }

         public void keyReleased(KeyEvent e) {
            validateInput();
         }
      });
      
      txtLocation = createInputField(
         dialogArea,
         Messages.EditFavoriteDialog_label_location,
         txtName,
         location);
            
      if (location != null) {
          txtLocation.setText(location);
      }
         
       txtLocation.addKeyListener(new KeyListener() {
         public void keyPressed(KeyEvent e) {
         }

         public void keyReleased(KeyEvent e) {
            validateInput();
         }
      });
      
      // Horizontal separator
      Label separator = new Label(dialogArea, SWT.SEPARATOR | SWT.HORIZONTAL);
      FormData separatorLayoutData = new FormData();
      separatorLayoutData.left = new FormAttachment(0, 0);
      separatorLayoutData.right = new FormAttachment(100, 0);
      separator.setLayoutData(separatorLayoutData);      
      
      return dialogArea;      
    }
    
    protected Text createInputField(Composite dialogArea, String labelText, Control topWidget,
         String initialValue) {
       // Label
       Label label = new Label(dialogArea, SWT.RIGHT);
       label.setText(labelText);
      label.setFont(dialogArea.getFont());
      
      FormData lblLayoutData = new FormData();
      // Each label hangs 10 pixels below the bottom of topWidget, which chains the rows: the name
      // row goes under the message, and the location row under the name field.
      lblLayoutData.top = new FormAttachment(topWidget, 10);
       lblLayoutData.left = new FormAttachment(0, 10);
       lblLayoutData.width = 100;
       
       label.setLayoutData(lblLayoutData);

       // Input field
      Text text = new Text(dialogArea, SWT.SINGLE | SWT.BORDER);
      text.setFont(dialogArea.getFont());
      
       if (initialValue != null) {
         text.setText(initialValue);
      }
      
      FormData textLayoutData = new FormData();
      // A negative offset from the label's bottom pulls the field's top 15 pixels above it, so the
      // field sits on the same row as its label rather than below it.
      textLayoutData.top = new FormAttachment(label, -15);
      textLayoutData.left = new FormAttachment(label, 10);
      textLayoutData.width = 200;
      
      text.setLayoutData(textLayoutData);
      
      return text;
    }
  
    protected void validateInput() {
        // Enable the OK button if there are no errors.
        boolean valid = txtName.getText().length() > 0 && txtLocation.getText().length() > 0;
      
        String errorMessage = Messages.EditFavoriteDialog_error_undefined_name_or_location;
       
        // When valid, the original description comes back, so the error text disappears as soon as
        // both fields have content again.
        lblMessage.setText(valid ? message : errorMessage);
        lblErrorMessageIcon.setVisible(!valid);
        btnOk.setEnabled(valid);
        
        // update() repaints the area at once, so the message swap shows while the user is still
        // typing.
        lblMessage.getParent().update();
    }
    
    protected void okPressed() {
       // OK is honoured only while the last validation left the button enabled, so an empty name
       // or URL is never written into favorite. Otherwise super.okPressed is skipped and the
       // dialog stays open.
       if (btnOk.isEnabled()) {
          favorite.setName(txtName.getText());
          favorite.setUrl(txtLocation.getText());

          super.okPressed();
       }
    }
}
