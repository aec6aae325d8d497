/*
 * Checks LoginWindow against the site that SiteStub starts. The launcher shows the saved username,
 * right credentials open PostsWindow and are saved, and auto-login uses the saved credentials.
 * Each kind of failure shows its own popup. SiteStub.use starts every sign-in from fresh settings
 * and a reset shared HTTP client.
 */
package org.tornerex.program.android.chumsgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.tornerex.android.Settings;

@RunWith(RobolectricTestRunner.class)
public class LoginWindowTest extends SiteStub {

  /**
   * The sign-in ends asynchronously, so the main looper runs until the window is finishing before
   * the next started activity is checked to be PostsWindow.
   */
  static void waitForPosts(Activity window) throws InterruptedException {
    SiteStub.waitFor(() -> window.isFinishing());
    assertEquals(PostsWindow.class.getName(), shadowOf(window).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void launcherActivityShowsSavedUsername() throws Exception {
    // This test does not call use, so it registers Settings itself before storing the username.
    Settings.setApplication(RuntimeEnvironment.getApplication());
    Settings.set("username", "ann@example.org");

    // The activity is started through the manifest's launcher intent, so the check covers
    // whichever activity Android would open first.
    Activity activity = SiteStub.launch();

    assertEquals("ann@example.org", ((EditText) activity.findViewById(R.id.tf_username)).getText().toString());
  }

  @Test
  public void rightCredentialsOpenPostsWindowAndAreSaved() throws Exception {
    // An empty path points ServerUrl at the root of the test site.
    SiteStub.use("");
    LoginWindow window = open("ann@example.org", "chumsecret");

    window.findViewById(R.id.button_login).performClick();

    waitForPosts(window);
    assertEquals("ann@example.org", Settings.get("username"));
    assertEquals("chumsecret", Settings.get("password"));
  }

  @Test
  public void autoLoginSignsInWithSavedCredentials() throws Exception {
    SiteStub.use("");
    // The credentials are stored after use, which begins a new app run, and the window below is
    // never clicked, so only auto-login can start the sign-in.
    Settings.set("AutoLogin", true);
    Settings.set("username", "ann@example.org");
    Settings.set("password", "chumsecret");

    waitForPosts(Robolectric.buildActivity(LoginWindow.class).setup().get());
  }

  @Test
  public void errorsShowTheirPopups() throws Exception {
    SiteStub.use("");
    open("", "chumsecret").findViewById(R.id.button_login).performClick();
    // Each waitForPopup call needs a popup that no earlier call in the run has taken, so popups
    // with the same message are counted separately.
    SiteStub.waitForPopup(R.string.error_username_missing);

    open("ann@example.org", "").findViewById(R.id.button_login).performClick();
    SiteStub.waitForPopup(R.string.error_password_missing);

    // the menu's Login does the same as the button
    LoginWindow window = open("ann@example.org", "wrong");
    shadowOf(window).clickMenuItem(R.id.menu_login_window_login);
    SiteStub.waitForPopup(R.string.error_credentials_invalid);
    assertTrue(!window.isFinishing());

    // a page without a token: nothing is served under this path
    SiteStub.use("/nowhere");
    open("ann@example.org", "chumsecret").findViewById(R.id.button_login).performClick();
    SiteStub.waitForPopup(R.string.error_token_invalid);

    // a site that can't be reached
    SiteStub.useUnreachable();
    open("ann@example.org", "chumsecret").findViewById(R.id.button_login).performClick();
    // An unreachable site must give the same error_token_invalid popup as a page without a token.
    SiteStub.waitForPopup(R.string.error_token_invalid);
  }

}
