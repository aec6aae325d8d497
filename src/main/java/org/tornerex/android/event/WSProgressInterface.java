/*
 * Callback that receives a progress value as a long.
 */
package org.tornerex.android.event;

public interface WSProgressInterface {

  public void onProgressChanged(long progressValue);
    
}
