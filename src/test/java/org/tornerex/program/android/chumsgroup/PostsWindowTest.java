package org.tornerex.program.android.chumsgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.tornerex.android.Settings;

@RunWith(RobolectricTestRunner.class)
public class PostsWindowTest extends SiteStub {

  static String text(LinearLayout row, int index) {
    return ((TextView) row.getChildAt(index)).getText().toString();
  }

  @Test
  public void postsPageBecomesRowsNewestFirst() throws Exception {
    SiteStub.use("");
    SiteStub.signIn();
    PostsWindow window = Robolectric.buildActivity(PostsWindow.class).setup().get();
    LinearLayout list = (LinearLayout) window.findViewById(R.id.posts_list);
    SiteStub.waitFor(() -> list.getChildCount() > 0);

    assertEquals(2, list.getChildCount());
    LinearLayout row = (LinearLayout) list.getChildAt(0);
    assertEquals("Ann (Chumber 7)", text(row, 0));
    assertEquals("Cheerful", text(row, 1));
    // a text of several lines, ending in a line break, is read up to its closing tag
    assertEquals("Who is up? Meet at noon. ", text(row, 2));
    assertEquals("2026-12-12 10:15", text(row, 3));
    assertEquals(Color.parseColor("#FFA040"), ((ColorDrawable) row.getChildAt(0).getBackground()).getColor());
    assertEquals("Morning, chums!", text((LinearLayout) list.getChildAt(1), 2));
    assertEquals("1", SharedHttpClient.getUserId());
    assertEquals(2, SharedHttpClient.getFlag());
  }

  @Test
  public void failingReadShowsRefreshFailure() throws Exception {
    SiteStub.use("/nowhere");
    Robolectric.buildActivity(PostsWindow.class).setup();
    SiteStub.waitForPopup(R.string.error_refresh_failure);
  }

  @Test
  public void pageWithoutPostsMeansLostLogin() throws Exception {
    SiteStub.use("");
    Settings.set("password", "chumsecret");
    PostsWindow window = Robolectric.buildActivity(PostsWindow.class).setup().get();
    SiteStub.waitForPopup(R.string.error_credentials_invalid);

    assertEquals("", Settings.get("password"));
    assertTrue(window.isFinishing());
    assertEquals(LoginWindow.class.getName(), shadowOf(window).getNextStartedActivity().getComponent().getClassName());
  }

}
