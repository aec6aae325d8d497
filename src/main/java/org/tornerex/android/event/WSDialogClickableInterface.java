/*
 * Callback for a dialog button click, given the dialog and button.
 */
package org.tornerex.android.event;

import android.content.DialogInterface;

public interface WSDialogClickableInterface {

    public boolean onClick(DialogInterface dialog, int button);
    
}
