/*
 * Inflates the program's "controls" layout, looked up by name in the program's package, and checks
 * the library's widgets in it. These are WSRadioButtons joined by a ButtonGroup, a
 * WSRadioButtonDropdown with its choice dialog and stored value, and the extra info of WSTextView
 * and WSRadioButton. The layout is inflated in a started CallerActivity so that android:onClick
 * resolves on it. Settings is given that activity, so a dropdown choice is stored and read back by
 * a later inflation.
 */
package org.tornerex.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.tornerex.android.R;
import org.tornerex.android.Settings;
import org.tornerex.android.event.listener.WSViewClickableListener;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

  /** The caller whose layout names a click handler */
  public static class CallerActivity extends Activity {
    /**
     * Counts calls to onBlueClick, the handler that the layout's android:onClick names, so the
     * test can see that a click reached the activity as well as the group.
     */
    int blueClicks;

    public void onBlueClick(View view) {
      blueClicks++;
    }
  }

  CallerActivity activity;

  View layout;

  @Before
  public void inflateCallersLayout() {
    activity = Robolectric.buildActivity(CallerActivity.class).setup().get();
    // Settings is registered before the first inflation; the last check of
    // dropdownChoiceShowsFiresAndIsStored inflates again and expects the stored choice to be
    // shown.
    Settings.setApplication(activity);
    layout = inflate();
  }

  View inflate() {
    // With a null parent the tree stays detached, so views are looked up through layout and not
    // through the activity.
    return LayoutInflater.from(activity).inflate(id("layout", "controls"), null);
  }

  /**
   * getIdentifier returns 0 for an unknown name. The layout and these ids belong to the program's
   * package, not to this library's R.
   */
  int id(String type, String name) {
    return activity.getResources().getIdentifier(name, type, "org.tornerex.program.android.chumsgroup");
  }

  <T extends View> T find(View root, String name) {
    return root.findViewById(id("id", name));
  }

  /**
   * Reads the dropdown's current-value field, which shows the label of the selected choice.
   */
  static String field(WSRadioButtonDropdown dropdown) {
    return ((TextView) dropdown.findViewById(R.id.wsradiobuttondropdown_tf_currentvalue)).getText().toString();
  }

  @Test
  public void buttonGroupChecksOneAtATimeAndEveryListenerRuns() {
    WSRadioButton red = find(layout, "radio_red");
    WSRadioButton blue = find(layout, "radio_blue");
    // Constructing the group is enough to link the buttons. addOnClickListener is expected to add
    // listeners that run in the order added, not to replace one another.
    new ButtonGroup(red, blue);
    List<String> calls = new ArrayList<String>();
    red.addOnClickListener(view -> calls.add("first"));
    red.addOnClickListener(view -> calls.add("second"));

    red.performClick();
    assertTrue(red.isChecked());
    assertFalse(blue.isChecked());
    assertEquals(List.of("first", "second"), calls);

    blue.performClick();
    assertFalse(red.isChecked());
    assertTrue(blue.isChecked());
    // the layout's android:onClick stays beside the group's listener
    assertEquals(1, activity.blueClicks);

    // radio_red gets its extra info from the layout, and getExtraInfo() must be the same object
    // that getContextMenuInfo returns.
    assertEquals("red", red.getExtraInfo("colour"));
    assertSame(red.getExtraInfo(), red.getContextMenuInfo());
  }

  @Test
  public void dropdownChoiceShowsFiresAndIsStored() {
    // The flag dropdown is expected to preselect the choice at index 2, labelled "Yellow", and to
    // use color_flag_chooser as both the field's hint and the dialog title.
    WSRadioButtonDropdown dropdown = find(layout, "flag_dropdown");
    List<View> changes = new ArrayList<View>();
    dropdown.setItemChangedListener(new WSViewClickableListener(view -> changes.add(view)));
    assertEquals("Yellow", field(dropdown));
    assertEquals(activity.getString(R.string.color_flag_chooser),
        ((TextView) dropdown.findViewById(R.id.wsradiobuttondropdown_tf_currentvalue)).getHint().toString());

    // Clicking the arrow opens the choices as an AlertDialog, which ShadowAlertDialog returns as
    // the most recently shown dialog.
    dropdown.findViewById(R.id.wsradiobuttondropdown_button_arrow).performClick();
    AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(activity.getString(R.string.color_flag_chooser), shadowOf(list).getTitle().toString());
    assertEquals(2, list.getListView().getCheckedItemPosition());

    // Choosing index 4 must show "Blue", give "5" as the selected value, call the listener once
    // with the dropdown itself and close the dialog.
    shadowOf(list).clickOnItem(4);
    assertEquals("Blue", field(dropdown));
    assertEquals("5", dropdown.getSelectedValue());
    assertEquals(List.of(dropdown), changes);
    assertFalse(list.isShowing());

    // inflated again, it shows the stored choice
    assertEquals("5", Settings.get("FavouriteFlag"));
    assertEquals("Blue", field(find(inflate(), "flag_dropdown")));
  }

  @Test
  public void plainDropdownHasDefaultTitleAndEmptyFieldForUnknownValue() {
    // This dropdown has no preselected value, so its field is empty, its dialog falls back to
    // dropdown_title and no item is checked (-1 is ListView.INVALID_POSITION).
    WSRadioButtonDropdown dropdown = find(layout, "plain_dropdown");
    assertEquals("", field(dropdown));

    dropdown.findViewById(R.id.wsradiobuttondropdown_tf_currentvalue).performClick();
    AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(activity.getString(R.string.dropdown_title), shadowOf(list).getTitle().toString());
    assertEquals(-1, list.getListView().getCheckedItemPosition());

    // setSelectedValue maps a value to its label. A value that matches no choice, such as "99",
    // empties the field instead of keeping "Orange".
    dropdown.setSelectedValue("2");
    assertEquals("Orange", field(dropdown));
    dropdown.setSelectedValue("99");
    assertEquals("", field(dropdown));
  }

  @Test
  public void textViewExtraInfoKeepsKeysAndValuesPaired() {
    WSTextView note = find(layout, "note");
    assertEquals("note", note.getExtraInfo("purpose"));
    assertSame(note.getExtraInfo(), note.getContextMenuInfo());

    // After adding one key and removing another, every remaining key must still return its own
    // value, so keys and values stay paired.
    note.addExtraInfo("shown", Boolean.TRUE);
    note.removeExtraInfo("purpose");
    assertFalse(note.hasExtraInfo("purpose"));
    assertEquals("2", note.getExtraInfo("priority"));
    assertEquals(Boolean.TRUE, note.getExtraInfo("shown"));

    // set on the extra info object replaces the value of an existing key and adds a key that was
    // not there.
    note.getExtraInfo().set("priority", "3");
    note.getExtraInfo().set("colour", "red");
    assertEquals("3", note.getExtraInfo("priority"));
    assertEquals("red", note.getExtraInfo("colour"));
    assertEquals(null, note.getExtraInfo("purpose"));
  }

}
