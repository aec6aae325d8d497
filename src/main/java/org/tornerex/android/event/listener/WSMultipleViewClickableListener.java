/*
 * Passes one View click to each of a list of click listeners, in array order, and add grows the
 * list by copying into a new array.
 */
package org.tornerex.android.event.listener;

import android.view.View;
import android.view.View.OnClickListener;

public class WSMultipleViewClickableListener implements OnClickListener {

  
  OnClickListener[] clickListeners;
  
  
  /**
   * With an empty array, onClick does nothing.
   */
  public WSMultipleViewClickableListener() {
    clickListeners = new OnClickListener[0];
  }
  
  
  public WSMultipleViewClickableListener(OnClickListener... newClickListeners) {
    clickListeners = newClickListeners;
  }
  
  
  public void add(OnClickListener... newListeners) {
    int newLength = newListeners.length;
    
    int oldLength = clickListeners.length;
    
    OnClickListener[] oldListeners = clickListeners;
    
    clickListeners = new OnClickListener[oldLength+newLength];
    
    // Old listeners are copied first and new ones after, so 2 existing plus 1 added gives a
    // length-3 array with the new one last.
    System.arraycopy(oldListeners, 0, clickListeners, 0, oldLength);
    System.arraycopy(newListeners, 0, clickListeners, oldLength, newLength);
  }
  
  
  
  public void onClick(View view) {
    int num = clickListeners.length;
    
    for (int i=0;i<num;i++) {
      clickListeners[i].onClick(view);
    }
    
  }

  
}
