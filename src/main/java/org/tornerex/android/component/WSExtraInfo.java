/*
 * Small key-value store kept as two parallel arrays, keys[i] paired with values[i], plus an
 * optional parent View; it also serves as context-menu info. Lookups scan the keys linearly and
 * stop at the first equal key. add always appends, even for a key already present, while set
 * replaces the first match or appends. Each add or remove reallocates both arrays to the new
 * length.
 */
package org.tornerex.android.component;

import android.view.ContextMenu;
import android.view.View;

public class WSExtraInfo implements ContextMenu.ContextMenuInfo {

  String[] keys;
  Object[] values;

  View parent;

  public WSExtraInfo() {
    keys = new String[0];
    values = new Object[0];
    parent = null;
  }

  /**
   * The arrays are used as given; values is indexed by key position, so it needs at least as many
   * entries as keys.
   */
  public WSExtraInfo(String[] keys, Object[] values) {
    this.keys = keys;
    this.values = values;
    parent = null;
  }

  public WSExtraInfo(View parent) {
    keys = new String[0];
    values = new Object[0];
    this.parent = parent;
  }

  public WSExtraInfo(View parent, String[] keys, Object[] values) {
    this.keys = keys;
    this.values = values;
    this.parent = parent;
  }

  public void add(String key, Object value) {
    int count = keys.length;
    resizeArrays(count + 1);
    keys[count] = key;
    values[count] = value;
  }

  public int findKeyPosition(String key) {
    int count = keys.length;

    for (int i = 0; i < count; i++) {
      if (keys[i].equals(key)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Returns null both for a missing key and for a key stored with null; has tells the two apart.
   */
  public Object get(String key) {
    int arrayPosition = findKeyPosition(key);
    if (arrayPosition == -1) {
      return null;
    }

    return values[arrayPosition];
  }

  public View getParent() {
    if (parent != null && parent instanceof View) {
      return parent;
    }
    return null;
  }

  public boolean has(String key) {
    return findKeyPosition(key) != -1;
  }

  public void remove(String key) {
    // Order is not kept: with keys {a,b,c}, removing a moves c into slot 0 and shrinks the arrays
    // to {c,b}.
    int arrayPosition = findKeyPosition(key);

    // only change the arrays if the Key existed
    if (arrayPosition != -1) {
      int maxIndex = keys.length - 1;

      // set the key and value to the value at the maxIndex
      keys[arrayPosition] = keys[maxIndex];
      values[arrayPosition] = values[maxIndex];

      // resize arrays
      resizeArrays(maxIndex);
    }

  }

  /**
   * Copies min(old length, newSize) entries of each array; growing leaves null in the new slots,
   * and shrinking drops the tail.
   */
  public void resizeArrays(int newSize) {
    int copySize = keys.length;
    if (newSize < copySize) {
      copySize = newSize;
    }

    String[] oldNames = keys;
    keys = new String[newSize];
    System.arraycopy(oldNames, 0, keys, 0, copySize);

    copySize = values.length;
    if (newSize < copySize) {
      copySize = newSize;
    }

    Object[] oldValues = values;
    values = new Object[newSize];
    System.arraycopy(oldValues, 0, values, 0, copySize);
  }

  public void set(String key, Object value) {
    int arrayPosition = findKeyPosition(key);
    if (arrayPosition == -1) {
      add(key, value);
    }
    else {
      values[arrayPosition] = value;
    }
  }

  public void setParent(View parent) {
    this.parent = parent;
  }

}
