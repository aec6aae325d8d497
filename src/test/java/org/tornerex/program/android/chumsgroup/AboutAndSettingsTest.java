/*
 * Checks that the login, posts and write-post windows open WSAboutScreen and WSSettingsChanger
 * from their menus, and that the About screen shows about_message. It also checks that the
 * settings list toggles AutoLogin and opens the donate and website addresses with view intents.
 */
package org.tornerex.program.android.chumsgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.tornerex.android.Settings;
import org.tornerex.android.WSAboutScreen;
import org.tornerex.android.WSSettingsChanger;

@RunWith(RobolectricTestRunner.class)
public class AboutAndSettingsTest {

  Context context = RuntimeEnvironment.getApplication();

  @Before
  public void registerSettings() {
    Settings.setApplication(context);
  }

  /**
   * Clicks the menu item, then compares the class of the next activity the window started.
   * getNextStartedActivity removes the intent it returns, so consecutive calls see consecutive
   * starts.
   */
  static void assertOpens(Activity window, int menuItem, Class<?> screen) {
    shadowOf(window).clickMenuItem(menuItem);
    assertEquals(screen.getName(), shadowOf(window).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void eachWindowsMenuOpensAboutAndSettings() {
    Activity login = Robolectric.buildActivity(LoginWindow.class).setup().get();
    assertOpens(login, R.id.menu_login_window_about, WSAboutScreen.class);
    assertOpens(login, R.id.menu_login_window_settings, WSSettingsChanger.class);
    // PostsWindow is only created, so its start and resume steps do not run in this test.
    Activity posts = Robolectric.buildActivity(PostsWindow.class).create().get();
    assertOpens(posts, R.id.menu_posts_window_about, WSAboutScreen.class);
    assertOpens(posts, R.id.menu_posts_window_settings, WSSettingsChanger.class);
    Activity write = Robolectric.buildActivity(WritePostWindow.class).setup().get();
    assertOpens(write, R.id.menu_write_post_window_about, WSAboutScreen.class);
    assertOpens(write, R.id.menu_write_post_window_settings, WSSettingsChanger.class);

    // android.R.id.content holds the view set by setContentView, and its first child is expected
    // to be the TextView with the About text.
    ViewGroup about = (ViewGroup) Robolectric.buildActivity(WSAboutScreen.class).setup().get().findViewById(android.R.id.content);
    assertEquals(context.getString(R.string.about_message), ((TextView) about.getChildAt(0)).getText().toString());
  }

  @Test
  public void settingsSwitchAutoLoginAndOpenTheBrowser() {
    WSSettingsChanger settings = Robolectric.buildActivity(WSSettingsChanger.class).setup().get();
    ListView list = settings.getListView();

    // Positions 0, 1 and 2 are expected to be AutoLogin, the donate entry and the website entry,
    // in that order.
    list.performItemClick(null, 0, 0);
    assertTrue(Settings.getBoolean("AutoLogin"));

    list.performItemClick(null, 1, 1);
    Intent donate = shadowOf(settings).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, donate.getAction());
    assertEquals(context.getString(R.string.donate_url), donate.getDataString());

    list.performItemClick(null, 2, 2);
    assertEquals(context.getString(R.string.website_url), shadowOf(settings).getNextStartedActivity().getDataString());
  }

}
