package org.tornerex.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the About text of the program.
 */
public class WSAboutScreen extends Activity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout holds the whole About text; nothing else is set up here.
    setContentView(R.layout.about);
  }

}
