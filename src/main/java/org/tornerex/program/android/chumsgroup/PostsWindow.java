/*
 * Shows the group's messages as a scrolling list that is reloaded from the site each time the
 * screen resumes or Refresh is picked from the menu. A LoadMessagesTask shows a progress dialog
 * and calls loadMessagesArray on a background thread. That method fetches the page through the
 * SharedHttpClient and scans its HTML line by line into MessageEntry objects. Back on the UI
 * thread, the task replaces the list's views with one layout per entry. While scanning, the page's
 * user id and its first colour flag are saved into SharedHttpClient, where WritePostWindow reads
 * them when posting.
 */
package org.tornerex.program.android.chumsgroup;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.tornerex.android.Settings;
import org.tornerex.android.WSAboutScreen;
import org.tornerex.android.WSSettingsChanger;
import org.tornerex.android.component.WSAndroidPopup;
import org.tornerex.android.event.WSViewClickableInterface;
import org.tornerex.android.event.listener.WSViewClickableListener;

/**
The main program window for the CHUM Group app. Displays all the messages.
**/
public class PostsWindow extends Activity implements WSViewClickableInterface {

  /**
   * Id shared by showDialog, dismissDialog and onCreateDialog for the progress dialog used by
   * every load.
   */
  final int DIALOG_LOADING = 1;

  @Override
  public boolean onClick(View view) {
    // Returns true only for the post-message button; every other view gives false.
    int id = view.getId();
    if (id == R.id.button_post_message) {
      callWritePostWindowActivity();
      return true;
    }

    return false;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.posts_window);

    WSViewClickableListener listener = new WSViewClickableListener(this);

    Button button_post_message = (Button) findViewById(R.id.button_post_message);
    button_post_message.setOnClickListener(listener);

  }

  @Override
  protected Dialog onCreateDialog(int id) {
    switch (id) {
      case DIALOG_LOADING: {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Reading Chumberlog...");
        dialog.setIndeterminate(true);
        // Being cancelable lets the user close the dialog with back, which is why later dismissals
        // ignore errors.
        dialog.setCancelable(true);

        return dialog;
      }
      default:
        return super.onCreateDialog(id);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    try {
      // dismissDialog throws when the dialog was never shown, so the exception is swallowed;
      // dismissing first keeps a pending loading dialog out of the saved state.
      dismissDialog(DIALOG_LOADING);
    }
    catch (Exception e) {
    }
    super.onSaveInstanceState(outState);
  }

  /**
   * Runs on the background thread of LoadMessagesTask, so every error popup is posted with
   * runOnUiThread. Returns null after showing the refresh error when the status is not 200 or
   * anything is thrown; otherwise returns the array, whose slots past the last entry stay null.
   */
  public MessageEntry[] loadMessagesArray() {

    // Starts with 80 slots; the array is never trimmed to the entry count, so callers must skip
    // null slots.
    MessageEntry[] messages = new MessageEntry[80];

    try {
      int msgCount = 0;

      String url = "https://chumsgroup.com";
      // getUrl may swap the scheme and host for the ServerUrl setting while keeping the path.
      HttpGet httpGet = new HttpGet(SharedHttpClient.getUrl(url));
      httpGet.setHeader("Accept", "text/html");
      httpGet.setHeader("Accept-Encoding", "identity");

      HttpResponse response = SharedHttpClient.getClient().execute(httpGet);

      if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
        // Consumes the body so the shared client's connection is freed before returning.
        EntityUtils.consume(response.getEntity());
        runOnUiThread(new Runnable() {
          public void run() {
            WSAndroidPopup.showError(getThisActivity(), R.string.error_refresh_failure);
          }
        });

        return null;
      }

      String singleString = EntityUtils.toString(response.getEntity());
      // The scan is line based: each marker below must be on the same line as the value it holds.
      String[] allTextArray = singleString.split("\n");
      int len = allTextArray.length;

      String line = null;
      int linelen = -1;

      MessageEntry entry = null;

      String searchStatusUpdate = "status_update";
      String searchUserInfo = "class=\"user info\"";
      String searchName = "class=\"name\"";
      String searchChumber = "class=\"chumber\"";
      String searchMood = "class=\"mood\"";
      String searchContent = "class=\"content\"";
      String searchPostedAt = "class=\"posted_at\"";
      String searchUserId = "name=\"message[user_id]\"";
      String searchFlagId = "name=\"message[flag_id]\"";

      // True while a content div that opened on an earlier line has not yet reached its closing
      // tag.
      boolean multiLine = false;

      for (int i = 0; i < len; i++) {
        line = allTextArray[i];
        linelen = line.length();

        if (multiLine) {
          // if it needs more for the message

          int idivend = line.indexOf("</div>");
          // Text before the closing tag is the last piece; without a closing tag the whole line is
          // appended and the next line is read as content too.
          if (idivend >= 0) {
            line = line.substring(0, idivend);
            multiLine = false;
          }

          line = line.trim();
          line = Html.fromHtml(line).toString();

          // Pieces are joined with one space, so line breaks inside a message become spaces.
          entry.setMessage(entry.getMessage() + " " + line);

        }
        else if (line.contains(searchStatusUpdate)) {
          // if we've hit a new status update

          if (entry != null) {
            // add the previous one into the messages array
            if (msgCount >= messages.length) {
              // too small, need to extend
              int newSize = messages.length;
              // Grows by 10 slots: when an 81st entry is stored, the 80 slots become 90.
              MessageEntry[] oldMessages = messages;
              messages = new MessageEntry[newSize + 10];
              System.arraycopy(oldMessages, 0, messages, 0, newSize);
            }
            // An entry is stored only when the next status_update line starts, so the last one is
            // handled after the loop.
            messages[msgCount] = entry;
            msgCount++;
          }

          // now start on the new status update
          entry = new MessageEntry();
        }
        else if (line.contains(searchUserInfo)) {
          // find the color
          int icol = line.indexOf("#");
          // Takes '#' plus six characters, such as "#a1b2c3"; a '#' at position 0 or too near the
          // end of the line is ignored.
          if (icol > 0 && (icol + 7) <= linelen) {
            String col = line.substring(icol, icol + 7);
            entry.setColor(col);
          }
        }
        else if (line.contains(searchName)) {
          // find the name
          int istart = line.indexOf(">");
          int iend = line.indexOf("</span>");

          // If either marker is missing, the field is left unset on the entry.
          if (istart > 0 && iend > 0) {
            String name = line.substring(istart + 1, iend);
            entry.setName(name);
          }
        }
        else if (line.contains(searchChumber)) {
          // find the chumber
          int istart = line.indexOf("Chumber:");
          int iend = line.indexOf("</span>");

          if (istart > 0 && iend > 0) {
            // Adding 8 skips the eight characters of "Chumber:", so only the text after the label
            // is kept.
            String chumber = line.substring(istart + 8, iend);
            entry.setChumber(chumber);
          }
        }
        else if (line.contains(searchMood)) {
          // find the mood
          int istart = line.indexOf(">");
          int iend = line.indexOf("</span>");

          if (istart > 0 && iend > 0) {
            String mood = line.substring(istart + 1, iend);
            entry.setMood(mood);
          }
        }
        else if (line.contains(searchContent)) {
          // find the content
          int istart = line.indexOf(">");
          int iend = line.indexOf("</div>");

          // When both tags are on one line the message is taken whole; an opening '>' alone
          // switches to multi-line mode.
          if (istart > 0 && iend > 0) {
            // message contained on a single line
            String singleLine = line.substring(istart + 1, iend);
            // Html.fromHtml turns tags and entities into plain text, so "&amp;" becomes "&".
            singleLine = Html.fromHtml(singleLine).toString();
            entry.setMessage(singleLine);

          }
          else if (istart > 0) {
            // need to go looking for it
            String message = line.substring(istart + 1);
            message = Html.fromHtml(message).toString();

            entry.setMessage(message);

            // While set, the following lines skip every marker check until the closing div.
            multiLine = true;
          }
        }
        else if (line.contains(searchPostedAt)) {
          // find the timestamp
          int istart = line.indexOf(">");
          int iend = line.indexOf("</span>");

          if (istart > 0 && iend > 0) {
            String timestamp = line.substring(istart + 1, iend);
            entry.setTimestamp(timestamp);
          }
        }
        else if (line.contains(searchUserId)) {
          // find the userId
          int istart = line.indexOf("value=\"");
          int iend = line.indexOf("\" />");

          if (istart > 0 && iend > 0) {
            // Adding 7 skips the seven characters of value=" ; the id is kept in SharedHttpClient
            // for WritePostWindow's form.
            String userId = line.substring(istart + 7, iend);
            SharedHttpClient.setUserId(userId);
          }
        }
        else if (line.contains(searchFlagId)) {
          // find the flagId
          int istart = line.indexOf("value=\"");
          int iend = line.indexOf("\" />");

          if (istart > 0 && iend > 0) {
            try {
              int flagId = Integer.parseInt(line.substring(istart + 7, iend));
              // A flag already set, such as one sent from WritePostWindow, is kept; only a flag of
              // 0 or less is replaced.
              if (SharedHttpClient.getFlag() <= 0) {
                // only do this the first time
                SharedHttpClient.setFlag(flagId);
              }
            }
            catch (Throwable t) {
              // just catching this so we don't hit any problems
            }
          }
        }

        // else we don't care about this line
      }

      // add the final message
      if (entry != null) {
        // add the previous one into the messages array
        if (msgCount >= messages.length) {
          // need to extend by 1

          int newSize = messages.length;
          MessageEntry[] oldMessages = messages;
          // After the loop at most one more entry is added, so one extra slot is enough: 80 full
          // slots become 81.
          messages = new MessageEntry[newSize + 1];
          System.arraycopy(oldMessages, 0, messages, 0, newSize);
        }
        messages[msgCount] = entry;
        msgCount++;
      }

    }
    catch (Throwable t) {
      runOnUiThread(new Runnable() {
        public void run() {
          WSAndroidPopup.showError(getThisActivity(), R.string.error_refresh_failure);
        }
      });

      // Null tells onPostExecute that the error popup has already been shown.
      messages = null;
    }

    return messages;

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.posts_window, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == R.id.menu_posts_window_about) {
      showAbout();
      return true;
    }
    else if (id == R.id.menu_posts_window_settings) {
      showSettings();
      return true;
    }
    else if (id == R.id.menu_posts_window_post_message) {
      callWritePostWindowActivity();
      return true;
    }
    else if (id == R.id.menu_posts_window_refresh) {
      // Each refresh needs a new task object, because an AsyncTask can be executed only once.
      new LoadMessagesTask().execute();
      return true;
    }
    return false;
  }

  @Override
  public void onResume() {
    // Loading on every resume also refreshes the list after WritePostWindow finishes and returns
    // here.
    super.onResume();

    // load async
    new LoadMessagesTask().execute();
  }

  public void callWritePostWindowActivity() {
    Intent intent = new Intent(getBaseContext(), WritePostWindow.class);
    startActivity(intent);
  }

  public void addPostEntry(MessageEntry e) {

  }

  /**
   * Lets the anonymous Runnable classes reach the activity, since "this" inside them is the
   * Runnable.
   */
  public Activity getThisActivity() {
    return this;
  }

  public void showAbout() {
    Intent intent = new Intent(getBaseContext(), WSAboutScreen.class);
    startActivity(intent);
  }

  public void showLoginWindow() {
    Intent intent = new Intent(getBaseContext(), LoginWindow.class);
    startActivity(intent);
  }

  public void showSettings() {
    Intent intent = new Intent(getBaseContext(), WSSettingsChanger.class);
    startActivity(intent);
  }

  protected class LoadMessagesTask extends AsyncTask<Object, Object, Object> {

    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on the
     * UI thread.
     */
    MessageEntry[] entries = null;

    protected void onPreExecute() {
      showDialog(DIALOG_LOADING);
    }

    protected Object doInBackground(Object... arguments) {
      entries = loadMessagesArray();

      // The result is not used; onPostExecute checks entries instead.
      return true; // success
    }

    protected void onPostExecute(Object o) {
      try {
        dismissDialog(DIALOG_LOADING);
      }
      catch (Throwable e) {
        // dialog already dismissed
      }

      // This is run on the UI thread
      Activity thisActivity = getThisActivity();

      if (entries == null) {
        // the read failed, and its popup is shown
        return;
      }

      // A page with no status_update line leaves slot 0 empty. This is handled as bad credentials:
      // the saved password is cleared, the login window opens and this activity finishes.
      if (entries.length <= 0 || entries[0] == null) {
        //NOT a success - probably invalid login
        thisActivity.runOnUiThread(new Runnable() {
          public void run() {
            WSAndroidPopup.showError(getThisActivity(), R.string.error_credentials_invalid);
            Settings.set("password", "");
            showLoginWindow();
            finish();
          }
        });
        return;
      }

      LinearLayout postlist = (LinearLayout) thisActivity.findViewById(R.id.posts_list);

      // Old views are removed first so that a refresh replaces the list rather than adding to it.
      postlist.removeAllViews();

      int size = entries.length;
      MessageEntry entry = null;
      for (int i = 0; i < size; i++) {
        entry = entries[i];

        if (entry != null) {
          postlist.addView(entry.generateLayout(thisActivity));
        }

      }

      ScrollView scrollView = (ScrollView) thisActivity.findViewById(R.id.posts_list_scroll);
      // Returns to the top so the first message is shown after each reload.
      scrollView.scrollTo(0, 0);
    }
  }

}
