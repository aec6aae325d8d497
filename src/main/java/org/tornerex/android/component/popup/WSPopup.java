package org.tornerex.android.component.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import org.tornerex.android.DialogBundleManager;
import org.tornerex.android.event.WSViewClickableInterface;

/**
 * Replaces Android's Dialog with an equivalent that uses Bundles to remember the content of the popup
 */
public abstract class WSPopup extends Dialog implements WSViewClickableInterface {


  /**
   * The bundle is null until prepareDialog() runs. It holds the content shown by this popup.
   */
  protected Bundle bundle;
  
  
  public WSPopup(Context context,int layout) {
    super(context);
    // The layout is set before registerListeners, so subclasses can find their views there.
    setContentView(layout);
    
    registerListeners();
  }
  
  
  /**
   * The default returns false, which means the click was not handled. Subclasses override this to
   * react.
   */
  public boolean onClick(View dialog) {
    return false;
  }
  
  
  /**
 * Called before the Dialog is shown, this method will gather data from the bundle to show on the dialog  
 */
  public abstract void prepareDialog(Bundle newBundle);
  
  
  /**
   * Called before displaying the dialog. Retrieves the Bundle for this dialog, then prepares
   * the dialog from it.
   *
   */
  public final void prepareDialog() {
    // The bundle comes from the shared DialogBundleManager every time, and is then handed to the
    // subclass to fill the dialog.
    bundle = DialogBundleManager.get();
    prepareDialog(bundle);
  }
  
  
  /**
   * Overridden to add click listeners, and other start-up listener events
   *
   */
  public void registerListeners() {
    // nothing
  }
  
}
