package org.tornerex.android.event.listener;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import org.tornerex.android.event.WSDialogClickableInterface;

/**
 * Clickable Listener for the buttons on a dialog, since {@link WSViewClickableListener}
 * does not work in this case. 
 */
public class WSDialogClickableListener implements OnClickListener {

  /**
   * Every button click on the dialog goes to this handler.
   */
  WSDialogClickableInterface handler;
  
  public WSDialogClickableListener(WSDialogClickableInterface handler){
    this.handler = handler;
  }

  
  
  public void onClick(DialogInterface dialog, int button) {
    // The handler's boolean is ignored, because DialogInterface.OnClickListener returns nothing.
    handler.onClick(dialog, button);
  }

  
}
