/*
 * Checks PostsWindow against the site that SiteStub starts. After sign-in, its first read fills
 * posts_list with one row per post, newest first, and sets the shared user id and flag. A failed
 * read shows error_refresh_failure and keeps the login. A page without posts clears the password
 * and returns to LoginWindow. MessageEntry's default row colours are checked without any site.
 */
package org.tornerex.program.android.chumsgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.tornerex.android.Settings;

@RunWith(RobolectricTestRunner.class)
public class PostsWindowTest extends SiteStub {

  /**
   * Returns the text of the row's child at the given index; the tests read children 0 to 3 of each
   * row.
   */
  static String text(LinearLayout row, int index) {
    return ((TextView) row.getChildAt(index)).getText().toString();
  }

  /** Signs in and opens PostsWindow once its first read has shown the rows. */
  static PostsWindow openSignedIn() throws InterruptedException {
    SiteStub.use("");
    // Signing in before PostsWindow is built gives the shared client its session for the read.
    SiteStub.signIn();
    PostsWindow window = Robolectric.buildActivity(PostsWindow.class).setup().get();
    LinearLayout list = (LinearLayout) window.findViewById(R.id.posts_list);
    // The read finishes asynchronously; waiting for the first row means the list is complete
    // before any assertion runs.
    SiteStub.waitFor(() -> list.getChildCount() > 0);
    return window;
  }

  @Test
  public void postsPageBecomesRowsNewestFirst() throws Exception {
    LinearLayout list = (LinearLayout) openSignedIn().findViewById(R.id.posts_list);
    assertEquals(2, list.getChildCount());
    LinearLayout row = (LinearLayout) list.getChildAt(0);
    assertEquals("Ann (Chumber 7)", text(row, 0));
    assertEquals("Cheerful", text(row, 1));
    // a text of several lines, ending in a line break, is read up to its closing tag
    assertEquals("Who is up? Meet at noon. ", text(row, 2));
    assertEquals("2026-12-12 10:15", text(row, 3));
    // The background of the first TextView in the row comes from the post's colour, #FFA040.
    assertEquals(Color.parseColor("#FFA040"), ((ColorDrawable) row.getChildAt(0).getBackground()).getColor());
    assertEquals("Morning, chums!", text((LinearLayout) list.getChildAt(1), 2));
    // The same read is expected to set the shared client's user id to "1" and its flag to 2.
    assertEquals("1", SharedHttpClient.getUserId());
    assertEquals(2, SharedHttpClient.getFlag());
  }

  /** Waits until the windows' reads have ended: no loading popup shows. */
  static void waitForReads() throws InterruptedException {
    // Returns once no shown ProgressDialog is still showing, so a background read has ended before
    // the window's state is checked.
    SiteStub.waitFor(() -> ShadowDialog.getShownDialogs().stream()
        .noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
  }

  @Test
  public void failingReadShowsRefreshFailureAndKeepsTheLogin() throws Exception {
    // The /nowhere path serves nothing, and a password is stored so that the test can show the
    // login survives the failure.
    SiteStub.use("/nowhere");
    Settings.set("password", "chumsecret");
    PostsWindow window = Robolectric.buildActivity(PostsWindow.class).setup().get();
    SiteStub.waitForPopup(R.string.error_refresh_failure);
    waitForReads();
    assertFalse(window.isFinishing());

    // a site that can't be reached
    SiteStub.useUnreachable();
    window = Robolectric.buildActivity(PostsWindow.class).setup().get();
    // Same message as before, but waitForPopup's seen set makes this wait need the second window's
    // own popup.
    SiteStub.waitForPopup(R.string.error_refresh_failure);
    waitForReads();
    assertFalse(window.isFinishing());
    assertEquals("chumsecret", Settings.get("password"));
  }

  @Test
  public void messageWithoutColourShowsOnWhite() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    // A MessageEntry with no values set gives its first view a white background and black text.
    LinearLayout row = new MessageEntry().generateLayout(activity);
    assertEquals(Color.WHITE, ((ColorDrawable) row.getChildAt(0).getBackground()).getColor());
    assertEquals(Color.BLACK, ((TextView) row.getChildAt(0)).getCurrentTextColor());
  }

  @Test
  public void pageWithoutPostsMeansLostLogin() throws Exception {
    SiteStub.use("");
    // Without signIn, the shared client keeps the empty token that use set. The page read then has
    // no posts, which the window handles as a lost login: the password is emptied, the window
    // finishes and LoginWindow is started.
    Settings.set("password", "chumsecret");
    PostsWindow window = Robolectric.buildActivity(PostsWindow.class).setup().get();
    SiteStub.waitForPopup(R.string.error_credentials_invalid);

    assertEquals("", Settings.get("password"));
    assertTrue(window.isFinishing());
    assertEquals(LoginWindow.class.getName(), shadowOf(window).getNextStartedActivity().getComponent().getClassName());
  }

}
