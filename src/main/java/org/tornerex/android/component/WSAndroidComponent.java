/*
 * Contract for views carrying a WSExtraInfo key-value store, which also serves as their
 * context-menu info.
 */
package org.tornerex.android.component;

import android.view.ContextMenu;

public interface WSAndroidComponent {

  public void addExtraInfo(String key, Object value);

  public ContextMenu.ContextMenuInfo getContextMenuInfo();

  public Object getExtraInfo(String key);

  public WSExtraInfo getExtraInfo();

  public boolean hasExtraInfo(String key);

  public void removeExtraInfo(String key);

  public void setExtraInfo(WSExtraInfo info);

}
