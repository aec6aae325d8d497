package org.tornerex.android.event;

import android.preference.Preference;

/**
 * Interface for an event where a non-dialog Preference is clicked.
 * Different from {@link WSViewClickableListener}, because a Preference is not a View.
 */
public interface WSPreferenceClickableInterface {

  /**
   * Returning true marks the click as handled.
   */
  public boolean onClick(Preference preference);
    
}
