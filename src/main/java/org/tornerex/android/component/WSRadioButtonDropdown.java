/*
 * Compound view that shows the title of the selected item in a text field with an arrow button;
 * clicking either one opens a single-choice dialog of titles. Titles and values are parallel
 * arrays, with index i of one matching index i of the other, and selectedValue holds a value, not
 * a title. The constructor reads custom XML attributes into extraInfo, resolves array and string
 * references through Resources, inflates the layout and applies the starting value. When a setting
 * key is given, each setSelectedValue writes the value to Settings, and a stored value wins over
 * the XML selectedValue at construction. Picking a row updates the selection, closes the dialog
 * and notifies itemChangedListener.
 */
package org.tornerex.android.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.tornerex.android.R;
import org.tornerex.android.Settings;
import org.tornerex.android.event.WSDialogClickableInterface;
import org.tornerex.android.event.WSViewClickableInterface;
import org.tornerex.android.event.listener.WSDialogClickableListener;
import org.tornerex.android.event.listener.WSViewClickableListener;

public class WSRadioButtonDropdown extends LinearLayout implements
    WSAndroidComponent, WSViewClickableInterface, WSDialogClickableInterface {

  WSExtraInfo extraInfo;

  String[] titlesArray = new String[0]; // Item names

  String[] valuesArray = new String[0]; // Item values

  /**
   * Matched against valuesArray entries with equals.
   */
  String selectedValue = "";

  /**
   * Key into Settings; null means the selection is not persisted.
   */
  String setting = null;

  /**
   * Called after a pick in the dialog only, not when setSelectedValue is called from code.
   */
  WSViewClickableListener itemChangedListener = null;

  public WSRadioButtonDropdown(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.extraInfo = new WSExtraInfo(this);
    // Must run before the lookups below, all of which read extraInfo.
    scanAttributes(attrs);

    Resources resources = getResources();

    // Without a namespace attribute this stays null, so getIdentifier then finds only
    // package-qualified names.
    String namespace = null;

    if (extraInfo.has("namespace")) {
      namespace = (String) extraInfo.get("namespace");
    }

    // Populate the titlesArray
    if (extraInfo.has("titlesArray")) {
      // Resolve the resource reference to a real ID
      String resourceID = (String) extraInfo.get("titlesArray");
      // Drops the leading character, e.g. '@array/color_flags_titles' becomes
      // 'array/color_flags_titles', a type/name form that getIdentifier accepts with a null type.
      resourceID = resourceID.substring(1);
      // getIdentifier gives 0 when nothing matches, which leaves the empty array in place.
      int realID = resources.getIdentifier(resourceID, null, namespace);

      // Use the real ID to populate the titlesArray
      if (realID != 0) {
        titlesArray = resources.getStringArray(realID);
      }
    }

    // Populate the valuesArray
    if (extraInfo.has("valuesArray")) {
      // Resolve the resource reference to a real ID
      String resourceID = (String) extraInfo.get("valuesArray");
      resourceID = resourceID.substring(1);
      int realID = resources.getIdentifier(resourceID, null, namespace);

      // Use the real ID to populate the valuesArray
      if (realID != 0) {
        valuesArray = resources.getStringArray(realID);
      }

    }

    // Populate the selectedValue
    if (extraInfo.has("selectedValue")) {
      selectedValue = (String) extraInfo.get("selectedValue");
    }

    if (extraInfo.has("setting")) {
      setting = (String) extraInfo.get("setting");
    }

    // A null hint leaves the text field without one.
    String hint = null;
    if (extraInfo.has("hint")) {
      String resourceID = (String) extraInfo.get("hint");
      resourceID = resourceID.substring(1);
      int realID = resources.getIdentifier(resourceID, null, namespace);

      if (realID != 0) {
        hint = resources.getString(realID);
      }
    }

    LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflation must come before the findViewById calls and before every setSelectedValue, which
    // writes into the inflated text field.
    inflater.inflate(R.layout.wsradiobuttondropdown, this);

    WSViewClickableListener listener = new WSViewClickableListener(this);

    TextView textField = (TextView) findViewById(R.id.wsradiobuttondropdown_tf_currentvalue);
    // The text field and the arrow share one listener, and both open the dialog through
    // onClick(View).
    textField.setOnClickListener(listener);
    textField.setHint(hint);

    // If there's a setting, load it as the selectedValue
    if (setting != null && Settings.hasApplication() && Settings.has(setting)) {
      // Loads the stored setting; without one, the XML selectedValue stays.
      setSelectedValue(Settings.getString(setting));
    }

    Button button = (Button) findViewById(R.id.wsradiobuttondropdown_button_arrow);
    button.setOnClickListener(listener);

    // Shows the title of the current value and, with a setting, writes it back, so an XML
    // selectedValue is stored when no value was saved before.
    setSelectedValue(selectedValue);

  }

  public void addExtraInfo(String key, Object value) {
    extraInfo.add(key, value);
  }

  private void fireItemChangedEvent() {
    if (itemChangedListener != null) {
      itemChangedListener.onClick(this);
    }
  }

  public ContextMenu.ContextMenuInfo getContextMenuInfo() {
    return extraInfo;
  }

  public WSExtraInfo getExtraInfo() {
    return extraInfo;
  }

  public Object getExtraInfo(String key) {
    return extraInfo.get(key);
  }

  /**
   * The first match wins when values repeat; an empty valuesArray or no match gives -1. E.g.
   * values {"r","g"} with selectedValue "g" gives 1.
   */
  public int getSelectedIndex() {
    int count = valuesArray.length;

    for (int i = 0; i < count; i++) {
      String value = valuesArray[i];
      // There's a selected value, and it matches this one
      if (value.equals(selectedValue)) {
        return i;
      }
    }

    // Couldn't find it
    return -1;
  }

  public String getSelectedValue() {
    return selectedValue;
  }

  /**
   * Uses the same index into titlesArray, so the two arrays must line up; no match gives the empty
   * string shown in the field.
   */
  public String getSelectedValueTitle() {
    int index = getSelectedIndex();
    if (index == -1) {
      return "";
    }
    return titlesArray[index];
  }

  public boolean hasExtraInfo(String key) {
    return extraInfo.has(key);
  }

  /**
   * Reads the checked row from the dialog's ListView rather than from which; the value at that row
   * becomes the selection, then the dialog closes and the change listener runs.
   */
  @Override
  public boolean onClick(DialogInterface dialog, int which) {

    AlertDialog alertDialog = (AlertDialog) dialog;

    // Get the item clicked in the List
    ListView listView = alertDialog.getListView();
    int checkedPosition = listView.getCheckedItemPosition();

    String newValue = valuesArray[checkedPosition];

    setSelectedValue(newValue);

    alertDialog.dismiss();

    fireItemChangedEvent();

    return true;
  }

  /**
   * Only the text field and arrow ids open the dialog; any other source returns false.
   */
  public boolean onClick(View source) {

    switch (source.getId()) {
    case R.id.wsradiobuttondropdown_tf_currentvalue:
    case R.id.wsradiobuttondropdown_button_arrow:
      Resources resources = getResources();

      String title = "";

      // Get the dialog title
      if (extraInfo.has("title")) {
        // As with the other attributes, the leading '@' is dropped and the namespace is the package.
        String titleResourceName = ((String) extraInfo.get("title")).substring(1);
        // Takes the namespace attribute as the package, as the constructor does, reading it again
        // from extraInfo.
        int realID = resources.getIdentifier(titleResourceName, null, (String) extraInfo.get("namespace"));

        title = resources.getString(realID);
      }
      else {
        title = resources.getString(R.string.dropdown_title);
      }

      // Get the selected position in the list, so it can be highlighted
      int selectedIndex = getSelectedIndex();

      // A selectedIndex of -1 opens the list with no row checked.
      AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
      builder.setTitle(title);
      builder.setSingleChoiceItems(titlesArray, selectedIndex,
          new WSDialogClickableListener(this));
      AlertDialog alert = builder.create();
      alert.show();

      return true;

    }
    return false;
  }

  public void removeExtraInfo(String key) {
    extraInfo.remove(key);
  }

  /**
   * Attributes in other namespaces, or with no namespace, are skipped; each match is appended
   * under its local name, so scanning twice would duplicate keys.
   */
  public void scanAttributes(AttributeSet attrs) {
    if (attrs instanceof XmlResourceParser) {
      XmlResourceParser xmlAttributes = (XmlResourceParser) attrs;
      String namespace = "http://www.tornerex.org/android/schema";

      // Load the attributes from the XML file as extra information
      int count = xmlAttributes.getAttributeCount();
      for (int i = 0; i < count; i++) {
        String attributeNamespace = xmlAttributes.getAttributeNamespace(i);
        if (attributeNamespace == null) {
          continue; // this may be an android attribute of some sort, so ignore
                    // it
        }
        else if (attributeNamespace.equals(namespace)) {
          String key = xmlAttributes.getAttributeName(i);
          Object value = xmlAttributes.getAttributeValue(i);
          extraInfo.add(key, value);
        }
      }
    }
  }

  public void setExtraInfo(WSExtraInfo extraInfo) {
    this.extraInfo = extraInfo;
  }

  /**
   * Replaces any earlier listener; null turns notification off.
   */
  public void setItemChangedListener(WSViewClickableListener listener) {
    itemChangedListener = listener;
  }

  /**
   * Writes to Settings even when the value is unchanged, including during construction, so each
   * call costs a commit.
   */
  public void setSelectedValue(String newSelectedValue) {
    selectedValue = newSelectedValue;

    TextView textField = (TextView) findViewById(R.id.wsradiobuttondropdown_tf_currentvalue);
    textField.setText(getSelectedValueTitle());

    // If there's a setting, store the selectedValue in it
    if (setting != null && Settings.hasApplication()) {
      Settings.set(setting, newSelectedValue);
    }
  }

  /**
   * Setting titles or values does not refresh the text field; call setSelectedValue afterwards to
   * show the new title.
   */
  public void setTitles(String[] titles) {
    titlesArray = titles;
  }

  public void setValues(String[] values) {
    valuesArray = values;
  }

}
