/*
 * Robolectric tests of the message-writing activity, driven through its views the way a user
 * would. The write helper builds a fresh WritePostWindow, fills the message field, optionally
 * picks a flag and clicks send, then returns the activity so a test can check whether it finished.
 * The first test posts from a signed-in posts window and refreshes that window to find the new
 * post on top in its flag colour. The second test expects an error popup for an empty message, for
 * a refused post and for a site that can't be reached.
 */
package org.tornerex.program.android.chumsgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WritePostWindowTest extends SiteStub {

  static WritePostWindow write(String message, int flagPosition) {
    WritePostWindow window = Robolectric.buildActivity(WritePostWindow.class).setup().get();
    ((EditText) window.findViewById(R.id.tf_message)).setText(message);
    // A negative position leaves the spinner on whatever the window preselected, so a test can
    // skip choosing a flag.
    if (flagPosition >= 0) {
      ((Spinner) window.findViewById(R.id.color_flag_chooser)).setSelection(flagPosition);
    }
    // Callers wait on isFinishing or on a popup before checking the result of the click.
    window.findViewById(R.id.button_send_message).performClick();
    return window;
  }

  @Test
  public void postReachesSiteAndShowsOnNextRead() throws Exception {
    PostsWindow posts = PostsWindowTest.openSignedIn();
    LinearLayout list = (LinearLayout) posts.findViewById(R.id.posts_list);
    // The signed-in list starts with two posts, so one new post makes three.
    assertEquals(2, list.getChildCount());

    // the posts window's button opens the writing window, with the last flag preselected
    posts.findViewById(R.id.button_post_message).performClick();
    assertEquals(WritePostWindow.class.getName(), shadowOf(posts).getNextStartedActivity().getComponent().getClassName());
    // Robolectric records the started activity but doesn't launch it, so a fresh window is built
    // to check that its spinner opens at position 1.
    WritePostWindow window = Robolectric.buildActivity(WritePostWindow.class).setup().get();
    assertEquals(1, ((Spinner) window.findViewById(R.id.color_flag_chooser)).getSelectedItemPosition());

    // Flag position 3 is expected to colour the post's header #60D060, which is checked after the
    // refresh.
    WritePostWindow sent = write("Picnic at four", 3);
    SiteStub.waitFor(() -> sent.isFinishing());

    shadowOf(posts).clickMenuItem(R.id.menu_posts_window_refresh);
    SiteStub.waitFor(() -> list.getChildCount() == 3);
    // The newest post is child 0, and its first child is the coloured header.
    TextView header = (TextView) ((LinearLayout) list.getChildAt(0)).getChildAt(0);
    assertEquals("Picnic at four", PostsWindowTest.text((LinearLayout) list.getChildAt(0), 2));
    assertEquals(Color.parseColor("#60D060"), ((ColorDrawable) header.getBackground()).getColor());
  }

  @Test
  public void errorsShowTheirPopups() throws Exception {
    SiteStub.use("");
    write("", -1);
    SiteStub.waitForPopup(R.string.error_message_missing);

    // not signed in: the site refuses the post
    WritePostWindow refused = write("Hello?", -1);
    SiteStub.waitForPopup(R.string.error_posting_failure);
    assertFalse(refused.isFinishing());

    // a site that can't be reached: the window stays with its text
    SiteStub.useUnreachable();
    WritePostWindow unsent = write("Hello?", -1);
    SiteStub.waitForPopup(R.string.error_posting_failure);
    assertFalse(unsent.isFinishing());
  }

}
