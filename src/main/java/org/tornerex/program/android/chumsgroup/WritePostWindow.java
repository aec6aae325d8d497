/*
 * Lets the user write a message, pick a colour flag from a spinner and send both as a multipart
 * form post through the SharedHttpClient. The post reuses that client's cookies and token, along
 * with the user id that PostsWindow read from the page. The spinner starts on the flag last stored
 * in SharedHttpClient, and a sent flag is stored back there. Sending runs on its own thread behind
 * a progress dialog. On success the window finishes; on an empty message or a failure an error
 * popup is shown and the window stays open.
 */
package org.tornerex.program.android.chumsgroup;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.util.EntityUtils;
import org.tornerex.android.WSAboutScreen;
import org.tornerex.android.WSSettingsChanger;
import org.tornerex.android.component.WSAndroidPopup;
import org.tornerex.android.event.WSViewClickableInterface;
import org.tornerex.android.event.listener.WSViewClickableListener;

/**
The window for writing and sending a new message in the CHUM Group app.
**/
public class WritePostWindow extends Activity implements WSViewClickableInterface {

  /**
   * Id passed to showDialog and dismissDialog and matched in onCreateDialog.
   */
  final int DIALOG_LOADING = 1;

  @Override
  public boolean onClick(View view) {
    // Only the send button is handled here; every other view gives false.
    int id = view.getId();
    if (id == R.id.button_send_message) {
      runSendPostThread();
      return true;
    }

    return false;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.write_post_window);

    // create the ArrayAdapter
    Spinner spinner = (Spinner) findViewById(R.id.color_flag_chooser);
    // Spinner positions follow the order of the color_flags_titles resource, which the flag
    // numbering below depends on.
    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.color_flags_titles, android.R.layout.simple_spinner_item);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinner.setAdapter(adapter);

    // set the onclick listeners
    WSViewClickableListener listener = new WSViewClickableListener(this);

    Button button_send_message = (Button) findViewById(R.id.button_send_message);
    button_send_message.setOnClickListener(listener);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.write_post_window, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == R.id.menu_write_post_window_about) {
      showAbout();
      return true;
    }
    else if (id == R.id.menu_write_post_window_settings) {
      showSettings();
      return true;
    }
    else if (id == R.id.menu_write_post_window_send_message) {
      runSendPostThread();
      return true;
    }
    return false;
  }

  @Override
  public void onResume() {
    super.onResume();

    // Stored flags start at 1 while spinner positions start at 0: flag 3 selects position 2, and a
    // flag of 0 or less selects position 0.
    int flag = SharedHttpClient.getFlag();
    if (flag <= 0) {
      flag = 1;
    }
    flag--;
    ((Spinner) findViewById(R.id.color_flag_chooser)).setSelection(flag);

  }

  public void runSendPostThread() {
    // Shown on the calling UI thread before the network work starts on a new thread.
    showDialog(DIALOG_LOADING);

    new Thread(new Runnable() {
      public void run() {
        // sendPost blocks until the post ends or fails; the dialog is then dismissed either way,
        // and any error from that is ignored.
        sendPost();
        try {
          dismissDialog(DIALOG_LOADING);
        }
        catch (Throwable e) {
        }
      }
    }).start();
  }

  public Activity getThisActivity() {
    return this;
  }

  public void sendPost() {

    try {
      // get the message
      String message = ((EditText) findViewById(R.id.tf_message)).getText().toString();
      // An empty message is not sent; the popup is shown and the window stays open.
      if (message == null || message.length() <= 0) {
        runOnUiThread(new Runnable() {
          public void run() {
            WSAndroidPopup.showError(getThisActivity(), R.string.error_message_missing);
          }
        });

        return;

      }

      // get the color flag
      int flag = ((Spinner) findViewById(R.id.color_flag_chooser)).getSelectedItemPosition(); // index starts at zero, but the flags really start at 1 (the first flag is "1")

      // Turns the position back into a flag: position 2 gives 3, and -1, meaning no selection,
      // gives 1.
      if (flag == -1) {
        // nothing selected, use the first flag
        flag = 1;
      }
      else {
        flag++;
      }

      // PostsWindow's scan only replaces a flag of 0 or less, so this choice survives reloads and
      // is shown by the next onResume.
      SharedHttpClient.setFlag(flag); // also store it for later

      // send the message
      String url = "https://chumsgroup.com/messages";

      HttpPost httpPost = new HttpPost(SharedHttpClient.getUrl(url));
      httpPost.setHeader("Accept", "text/html");
      httpPost.setHeader("Accept-Encoding", "identity");

      // create the multipart entity
      MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

      // The token and user id come from SharedHttpClient; the user id is the one PostsWindow read
      // from the page.
      entity.addPart("authenticity_token", new StringBody(SharedHttpClient.getToken()));
      // The utf8 and commit fields are always sent with fixed values.
      entity.addPart("utf8", new StringBody("&#x2713;"));
      entity.addPart("message[content]", new StringBody(message));
      entity.addPart("message[user_id]", new StringBody(SharedHttpClient.getUserId()));
      entity.addPart("message[flag_id]", new StringBody(flag + ""));
      entity.addPart("commit", new StringBody("Chum it!"));

      httpPost.setEntity(entity);

      HttpResponse response = SharedHttpClient.getClient().execute(httpPost);
      // The body is consumed before the status check, so the shared client's connection is
      // released on both paths.
      EntityUtils.consume(response.getEntity());

      // Any status other than 200 counts as a failure, leaving the window open for another try.
      if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
        runOnUiThread(new Runnable() {
          public void run() {
            WSAndroidPopup.showError(getThisActivity(), R.string.error_posting_failure);
          }
        });

        return;
      }

    }
    catch (Throwable e) {
      // Any exception, including one from reading the views or building the parts, gives the same
      // posting error.
      runOnUiThread(new Runnable() {
        public void run() {
          WSAndroidPopup.showError(getThisActivity(), R.string.error_posting_failure);
        }
      });

      return;
    }

    // Reached only after a 200 response; finishing returns to PostsWindow, whose onResume reloads
    // the list.
    finish();

  }

  @Override
  protected Dialog onCreateDialog(int id) {
    switch (id) {
      case DIALOG_LOADING: {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Sending Chum Message...");
        dialog.setIndeterminate(true);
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
      // dismissDialog throws when the dialog was never shown, so the exception is ignored.
      dismissDialog(DIALOG_LOADING);
    }
    catch (Exception e) {
    }
    super.onSaveInstanceState(outState);
  }

  public void showAbout() {
    Intent intent = new Intent(getBaseContext(), WSAboutScreen.class);
    startActivity(intent);
  }

  public void showSettings() {
    Intent intent = new Intent(getBaseContext(), WSSettingsChanger.class);
    startActivity(intent);
  }

}
