/*
 * Holds one message as plain strings, each empty until its setter is called. generateLayout
 * inflates a message_entry view and fills its first four children with the header, mood, message
 * and timestamp. The header and mood rows take the message colour as background, with the text
 * colour picked for contrast.
 */
package org.tornerex.program.android.chumsgroup;

import android.app.Activity;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MessageEntry {
  String name = "";
  String chumber = "";
  String mood = "";
  String color = "";
  String message = "";
  String timestamp = "";

  /**
   * The children are taken by position 0 to 3, so the layout must keep that order. A colour string
   * that Color.parseColor cannot read makes it throw out of this method.
   */
  public LinearLayout generateLayout(Activity app) {
    LinearLayout entryLayout = (LinearLayout) app.getLayoutInflater().inflate(R.layout.message_entry, null);

    // parseColor accepts forms such as "#RRGGBB" or a colour name. A message read without a colour
    // keeps the empty default and shows on white.
    int colorInt = color.equals("") ? Color.WHITE : Color.parseColor(color);

    // white text on dark backgrounds, black text otherwise
    int textColor;
    // The background counts as dark only when all three channels are below 100. For example,
    // #505050 (80, 80, 80) gets white text, while #FF3030 has red 255 and gets black.
    if (Color.red(colorInt) < 100 && Color.green(colorInt) < 100 && Color.blue(colorInt) < 100) {
      textColor = Color.WHITE;
    }
    else {
      textColor = Color.BLACK;
    }

    TextView textViewHeader = (TextView) entryLayout.getChildAt(0);
    // The header shows the name followed by the chumber value, as in Ann (Chumber 7).
    textViewHeader.setText(name + " (Chumber " + chumber + ")");
    textViewHeader.setBackgroundColor(colorInt);
    textViewHeader.setTextColor(textColor);

    TextView textViewMood = (TextView) entryLayout.getChildAt(1);
    textViewMood.setText(mood);
    textViewMood.setBackgroundColor(colorInt);
    textViewMood.setTextColor(textColor);

    TextView textViewMessage = (TextView) entryLayout.getChildAt(2);
    textViewMessage.setText(message);

    TextView textViewTimestamp = (TextView) entryLayout.getChildAt(3);
    textViewTimestamp.setText(timestamp);

    return entryLayout;
  }

  public String getChumber() {
    return chumber;
  }

  public String getColor() {
    return color;
  }

  public String getMessage() {
    return message;
  }

  public String getMood() {
    return mood;
  }

  public String getName() {
    return name;
  }

  public String getTimestamp() {
    return timestamp;
  }

  public void setChumber(String chumber) {
    this.chumber = chumber;
  }

  public void setColor(String color) {
    this.color = color;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setMood(String mood) {
    this.mood = mood;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setTimestamp(String timestamp) {
    this.timestamp = timestamp;
  }

}
