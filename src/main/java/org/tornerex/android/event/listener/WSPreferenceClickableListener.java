/*
 * Adapts a WSPreferenceClickableInterface handler to Android's preference click listener by
 * forwarding each click to it.
 */
package org.tornerex.android.event.listener;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

import org.tornerex.android.event.WSPreferenceClickableInterface;

/**
 * Clickable Listener for a Preference.
 */
public class WSPreferenceClickableListener implements OnPreferenceClickListener {

  WSPreferenceClickableInterface handler;
  
  public WSPreferenceClickableListener(WSPreferenceClickableInterface handler) {
    this.handler = handler;
  }
  
  
  
  public boolean onPreferenceClick(Preference preference) {
    // The handler's result passes straight back, telling Android whether the click was handled.
    return handler.onClick(preference);
  }

  
}
