/*
 * Adapts a WSViewClickableInterface handler to a View click listener by forwarding each click to
 * it.
 */
package org.tornerex.android.event.listener;

import android.view.View;
import android.view.View.OnClickListener;

import org.tornerex.android.event.WSViewClickableInterface;

/**
 * Clickable Listener for a non-dialog event
 */
public class WSViewClickableListener implements OnClickListener {

  WSViewClickableInterface handler;
  
  public WSViewClickableListener(WSViewClickableInterface handler){
    this.handler = handler;
  }

  
  
  public void onClick(View view) {
    // The handler's boolean result is dropped, since a View click returns nothing.
    handler.onClick(view);
  }

  
}
