package org.tornerex.android.component;

import android.app.Activity;
import android.app.AlertDialog;

import org.tornerex.android.R;

public class WSAndroidPopup {

  /**
   * Shows the message of the string resource in an alert that the OK button closes.
   */
  public static void showError(Activity activity, int messageID) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setMessage(messageID);
    // A null listener means OK only dismisses the alert.
    builder.setPositiveButton(R.string.ok, null);
    builder.show();
  }

}
