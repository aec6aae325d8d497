/*
 * Preference screen built from the settings XML resource; tapping the donate or website preference
 * opens that address in whatever activity handles ACTION_VIEW.
 */
package org.tornerex.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import org.tornerex.android.event.WSPreferenceClickableInterface;
import org.tornerex.android.event.listener.WSPreferenceClickableListener;

public class WSSettingsChanger extends PreferenceActivity implements
    WSPreferenceClickableInterface {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come before findPreference, which finds nothing until the preference hierarchy exists.
    addPreferencesFromResource(R.layout.settings);

    WSPreferenceClickableListener clickListener = new WSPreferenceClickableListener(
        this);

    Preference preference;

    // A missing preference is skipped, so the XML may leave either one out.
    preference = findPreference("DonateUrl");
    if (preference != null) {
      preference.setOnPreferenceClickListener(clickListener);
    }

    preference = findPreference("WebsiteUrl");
    if (preference != null) {
      preference.setOnPreferenceClickListener(clickListener);
    }
  }

  /**
   * Returns true for the two link keys and false for any other key.
   */
  @Override
  public boolean onClick(Preference preference) {

    String prefName = preference.getKey();

    if (prefName.equals("DonateUrl")) {
      // The address comes from a string resource through Language.get, which needs Settings to
      // hold the application context.
      Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Language
          .get(R.string.donate_url)));
      startActivity(myIntent);
    }

    else if (prefName.equals("WebsiteUrl")) {
      Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Language
          .get(R.string.website_url)));
      startActivity(myIntent);
    }

    else {
      return false;
    }

    return true;
  }

}
