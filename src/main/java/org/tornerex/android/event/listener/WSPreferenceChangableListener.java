/*
 * Adapts a WSPreferenceChangableInterface handler to Android's preference change listener by
 * forwarding each change to it.
 */
package org.tornerex.android.event.listener;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;

import org.tornerex.android.event.WSPreferenceChangableInterface;

/**
 * Changable Listener for a Preference.
 */
public class WSPreferenceChangableListener implements OnPreferenceChangeListener {

  WSPreferenceChangableInterface handler;
  
  public WSPreferenceChangableListener(WSPreferenceChangableInterface handler) {
    this.handler = handler;
  }
  
  
  
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    // The handler's result is returned as is, so it decides whether the new value is kept.
    return handler.onChange(preference,newValue);
  }

  
}
