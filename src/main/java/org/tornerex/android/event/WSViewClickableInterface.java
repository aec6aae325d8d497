package org.tornerex.android.event;

import android.view.View;

/**
 * Interface for a non-dialog clickable event.
 * Different from {@link WSDialogClickableListener}, because a Dialog needs to use
 * {@link DialogInterface.OnClickListener}.
 */
public interface WSViewClickableInterface {

    /**
     * Returning true means the click was handled.
     */
    public boolean onClick(View view);
    
}
