/*
 * Radio button that carries a WSExtraInfo store, filled from custom-namespace XML attributes at
 * construction and returned as its context-menu info. Click listeners are not set on the view
 * directly: the first setOnClickListener call registers one WSMultipleViewClickableListener with
 * the view, and every call, including that first one, passes its listener to that object's add.
 */
package org.tornerex.android.component;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.widget.RadioButton;

import org.tornerex.android.event.listener.WSMultipleViewClickableListener;

public class WSRadioButton extends RadioButton implements WSAndroidComponent {

  WSExtraInfo extraInfo;

  WSMultipleViewClickableListener clickListener;

  public WSRadioButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Created before scanAttributes, which appends to it; its parent is this button.
    extraInfo = new WSExtraInfo(this);
    scanAttributes(attrs);
  }

  public void addExtraInfo(String key, Object value) {
    extraInfo.add(key, value);
  }

  /**
   * Same as setOnClickListener.
   */
  public void addOnClickListener(OnClickListener listener) {
    setOnClickListener(listener);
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

  public boolean hasExtraInfo(String key) {
    return extraInfo.has(key);
  }

  public void removeExtraInfo(String key) {
    extraInfo.remove(key);
  }

  /**
   * Runs only for an XmlResourceParser, i.e. when the button is inflated from layout XML;
   * otherwise no attributes are read. Values are kept as the raw attribute strings.
   */
  public void scanAttributes(AttributeSet attrs) {
    if (attrs instanceof XmlResourceParser) {
      XmlResourceParser xmlAttributes = (XmlResourceParser) attrs;
      String namespace = "http://www.tornerex.org/android/schema";

      // Load the attributes from the XML file as extra information
      int count = xmlAttributes.getAttributeCount();
      for (int i = 0; i < count; i++) {
        // Attributes without a namespace may give null here, which matches no namespace.
        String attributeNamespace = xmlAttributes.getAttributeNamespace(i);
        if (namespace.equals(attributeNamespace)) {
          String key = xmlAttributes.getAttributeName(i);
          Object value = xmlAttributes.getAttributeValue(i);
          extraInfo.add(key, value);
        }
      }
    }
  }

  /**
   * Replaces the store that getContextMenuInfo returns; the parent of the given object is left as
   * it is.
   */
  public void setExtraInfo(WSExtraInfo extraInfo) {
    this.extraInfo = extraInfo;
  }

  public void setOnClickListener(OnClickListener listener) {
    if (clickListener == null) {
      clickListener = new WSMultipleViewClickableListener();
      super.setOnClickListener(clickListener);
    }
    clickListener.add(listener);
  }

}
