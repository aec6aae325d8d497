package org.tornerex.android.event;

import android.preference.Preference;

/**
 * Interface for an event where the value of a Preference has been changed.
 */
public interface WSPreferenceChangableInterface {

  /**
   * Returning true lets the new preference value be saved, and false rejects it.
   */
  public boolean onChange(Preference preference, Object newValue);
    
}
