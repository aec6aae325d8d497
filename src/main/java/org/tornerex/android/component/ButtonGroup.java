/*
 * Keeps one checked button among the given radio buttons by routing all their clicks through one
 * listener back to onClick.
 */
package org.tornerex.android.component;

import android.view.View;
import android.widget.RadioButton;

import org.tornerex.android.event.WSViewClickableInterface;
import org.tornerex.android.event.listener.WSViewClickableListener;

public class ButtonGroup implements WSViewClickableInterface {

  RadioButton[] radioButtons;

  public ButtonGroup(RadioButton... radios) {
    radioButtons = radios;

    WSViewClickableListener viewClickableListener = new WSViewClickableListener(
        this);

    int count = radios.length;
    for (int i = 0; i < count; i++) {
      // On a WSRadioButton this goes to its own overriding setOnClickListener.
      radioButtons[i].setOnClickListener(viewClickableListener);
    }
  }

  /**
   * Buttons are matched by reference: clicking the second of three checks it and unchecks the
   * first and third. A plain RadioButton source is not handled and returns false.
   */
  public boolean onClick(View source) {
    // If it's a radio button, then it is always checked, so we should unclick
    // all the other radio buttons.
    if (source instanceof WSRadioButton) {
      int count = radioButtons.length;
      for (int i = 0; i < count; i++) {
        RadioButton radio = radioButtons[i];
        if (source == radio) {
          radio.setChecked(true);
        }
        else {
          radio.setChecked(false);
        }
      }

      return true;
    }

    return false;
  }

}
