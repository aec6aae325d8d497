/*
 * One static Bundle slot; get returns it and empties the slot, so a stored Bundle is read once.
 */
package org.tornerex.android;

import android.os.Bundle;

public class DialogBundleManager {

  static Bundle bundle = null;

  public static Bundle get() {
    Bundle returnBundle = bundle;
    bundle = null;
    return returnBundle;
  }

  public static void set(Bundle newBundle) {
    bundle = newBundle;
  }
}
