/*
 * Looks up a string resource through Settings' application context, or returns null without one.
 */
package org.tornerex.android;

public class Language {

  public static String get(int resourceID) {
    if (Settings.hasApplication()) {
      return Settings.getApplication().getString(resourceID);
    }

    return null;
  }
}
