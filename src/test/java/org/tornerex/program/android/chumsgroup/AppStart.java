package org.tornerex.program.android.chumsgroup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.tornerex.android.Settings;

/**
 * Starts the app under Robolectric as Android does, pointed at the site's stand-in, and prints
 * what its screen shows. Its name keeps it out of the default test run:
 * mvn -q test -Dtest=AppStart -Dserver=http://127.0.0.1:8080
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

  @Test
  public void start() throws Exception {
    Settings.setApplication(RuntimeEnvironment.getApplication());
    // Without -Dserver, ServerUrl keeps whatever value Settings already holds.
    if (System.getProperty("server") != null) {
      Settings.set("ServerUrl", System.getProperty("server"));
    }
    // launch goes through the manifest's launcher intent, so the screen printed is the real first
    // screen.
    print(SiteStub.launch().findViewById(android.R.id.content));
  }

  /**
   * Walks depth first; EditText is a TextView, so input fields print too, and views that are
   * neither print nothing.
   */
  static void print(View view) {
    if (view instanceof TextView) {
      TextView text = (TextView) view;
      System.out.println(view.getClass().getSimpleName() + ": " + text.getText()
          + (text.getHint() == null ? "" : " [" + text.getHint() + "]"));
    }
    else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        print(((ViewGroup) view).getChildAt(i));
      }
    }
  }

}
