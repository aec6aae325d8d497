/*
 * Checks the library's shared helpers under Robolectric. Settings stores each primitive type and
 * gives fixed defaults for missing keys, and Language resolves strings only through the context
 * registered in Settings. SingletonManager keeps objects by name, a WSPopup passes
 * DialogBundleManager's bundle to prepareDialog once, and a WSPreferenceChangableListener decides
 * whether a preference change is kept. Every test starts from the application context that
 * registerSettings hands to Settings.
 */
package org.tornerex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.tornerex.android.component.popup.WSPopup;
import org.tornerex.android.event.listener.WSPreferenceChangableListener;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

  Context context = RuntimeEnvironment.getApplication();

  /**
   * Runs before each test, so the application that languageNeedsARegisteredContext sets to null is
   * registered again for the next test.
   */
  @Before
  public void registerSettings() {
    Settings.setApplication(context);
  }

  @Test
  public void settingsRoundTripEachTypeAndGiveDefaults() {
    // Each key holds a value of a different type and is read back with the matching getter, so a
    // getter that reads another type's storage fails here.
    Settings.set("b", (byte) -7);
    // 300 is above Byte.MAX_VALUE, so a short narrowed to a byte would read back as 44.
    Settings.set("s", (short) 300);
    Settings.set("c", 'q');
    Settings.set("d", 2.5d);
    Settings.set("f", 1.25f);
    Settings.set("i", 42);
    // 1L << 40 is 1099511627776, larger than any int, so a long kept or read as an int would lose
    // it.
    Settings.set("l", 1L << 40);
    Settings.set("z", true);
    Settings.set("t", "text");
    assertEquals(-7, Settings.getByte("b"));
    assertEquals(300, Settings.getShort("s"));
    assertEquals('q', Settings.getChar("c"));
    assertEquals(2.5d, Settings.getDouble("d"), 0);
    assertEquals(1.25f, Settings.getFloat("f"), 0);
    assertEquals(42, Settings.getInt("i"));
    assertEquals(1L << 40, Settings.getLong("l"));
    assertTrue(Settings.getBoolean("z"));
    assertEquals("text", Settings.get("t"));

    assertFalse(Settings.has("missing"));
    assertTrue(Settings.has("t"));
    // A missing key gives -1 for the numeric getters, 0 for a char, false for a boolean and the
    // empty string for a string, so has is the way to tell a missing key from a stored default.
    assertEquals(-1, Settings.getInt("missing"));
    assertEquals(-1, Settings.getLong("missing"));
    assertEquals(-1, Settings.getByte("missing"));
    assertEquals(-1d, Settings.getDouble("missing"), 0);
    assertEquals(0, Settings.getChar("missing"));
    assertFalse(Settings.getBoolean("missing"));
    assertEquals("", Settings.getString("missing"));
  }

  @Test
  public void languageNeedsARegisteredContext() {
    assertEquals(context.getString(R.string.ok), Language.get(R.string.ok));
    // Setting the field directly shows that Language.get returns null, not a string, when no
    // context is registered.
    Settings.application = null;
    assertNull(Language.get(R.string.ok));
  }

  @Test
  public void singletonManagerSharesObjectsByName() {
    Object first = new Object();
    Object second = new Object();
    // add, set, remove and has all work on the same name, and set replaces the object that add
    // stored.
    SingletonManager.add("shared", first);
    assertSame(first, SingletonManager.get("shared"));
    SingletonManager.set("shared", second);
    assertSame(second, SingletonManager.get("shared"));
    SingletonManager.remove("shared");
    assertFalse(SingletonManager.has("shared"));
    assertNull(SingletonManager.get("shared"));
  }

  /**
   * Records the Bundle that each prepareDialog(Bundle) call receives, in call order, so the test
   * can see what the no-argument prepareDialog passed on.
   */
  static class CallersPopup extends WSPopup {

    List<Bundle> prepared = new ArrayList<Bundle>();

    CallersPopup(Context context) {
      super(context, R.layout.about);
    }

    public void prepareDialog(Bundle newBundle) {
      prepared.add(newBundle);
    }

  }

  @Test
  public void popupGetsTheHandedBundleOnce() {
    // The popup is built on a started WSAboutScreen so that it has an Activity as its context.
    CallersPopup popup = new CallersPopup(Robolectric.buildActivity(WSAboutScreen.class).setup().get());
    Bundle bundle = new Bundle();
    bundle.putString("message", "Hello");

    // The bundle set in DialogBundleManager must reach the first prepareDialog. After show, the
    // second prepareDialog must get null, so a bundle is handed over only once.
    DialogBundleManager.set(bundle);
    popup.prepareDialog();
    popup.show();
    popup.prepareDialog();

    assertSame(bundle, popup.prepared.get(0));
    assertNull(popup.prepared.get(1));
  }

  @Test
  public void preferenceChangeKeepsTheValueOnlyWhenTheHandlerAgrees() {
    WSSettingsChanger settings = Robolectric.buildActivity(WSSettingsChanger.class).setup().get();
    List<Object> offered = new ArrayList<Object>();
    boolean[] agree = { false };
    // The settings screen is expected to list the "AutoLogin" preference at list position 0, the
    // item that the clicks below toggle.
    Preference autoLogin = settings.findPreference("AutoLogin");
    autoLogin.setOnPreferenceChangeListener(new WSPreferenceChangableListener((preference, newValue) -> {
      offered.add(newValue);
      return agree[0];
    }));

    // While the handler refuses, the toggle offers true but Settings keeps false. Once agree[0] is
    // true, the same click offers true again and the value is stored, so offered ends with true
    // twice.
    settings.getListView().performItemClick(null, 0, 0);
    assertFalse(Settings.getBoolean("AutoLogin"));
    agree[0] = true;
    settings.getListView().performItemClick(null, 0, 0);
    assertTrue(Settings.getBoolean("AutoLogin"));
    assertEquals(List.of(true, true), offered);
  }

}
