/*
 * Signs a user in and opens the posts screen. The fields are prefilled from Settings, and login
 * starts from the button, the menu item, or automatically in onCreate. runLoginThread shows the
 * progress dialog and runs login on a worker thread. login validates the fields, saves them, and
 * fetches the sign-in page to pull out the csrf-token value. It then posts that token with the
 * credentials as a multipart form through SharedHttpClient. Error popups are always posted back to
 * the UI thread, and a 200 reply to the form opens PostsWindow.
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
import android.widget.Button;
import android.widget.EditText;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.util.EntityUtils;
import org.tornerex.android.Settings;
import org.tornerex.android.WSAboutScreen;
import org.tornerex.android.WSSettingsChanger;
import org.tornerex.android.component.WSAndroidPopup;
import org.tornerex.android.event.WSViewClickableInterface;
import org.tornerex.android.event.listener.WSViewClickableListener;

public class LoginWindow extends Activity implements WSViewClickableInterface {

  /**
   * Dialog ID shared by showDialog, dismissDialog and onCreateDialog; all three must use the same
   * value for the progress dialog to be built and removed.
   */
  final int DIALOG_LOADING = 1;

  /**
   * Returns true only for the login button, so other views are reported as not handled.
   */
  @Override
  public boolean onClick(View view) {
    if (view.getId() == R.id.button_login) {
      runLoginThread();
      return true;
    }
    return false;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Settings is given this activity only when no application is registered yet, before the
    // Settings.get calls below read from it.
    if (!Settings.hasApplication()) {
      Settings.setApplication(this);
    }

    setContentView(R.layout.login_window);

    String username = Settings.get("username");
    String password = Settings.get("password");

    ((EditText) findViewById(R.id.tf_username)).setText(username);
    ((EditText) findViewById(R.id.tf_password)).setText(password);

    WSViewClickableListener listener = new WSViewClickableListener(this);
    ((Button) findViewById(R.id.button_login)).setOnClickListener(listener);

    // Auto-login needs the setting on and both stored strings non-empty; with a saved username but
    // an empty password, the screen waits for a tap instead.
    boolean autoLogin = Settings.getBoolean("AutoLogin");
    if (autoLogin && username != null && !username.equals("") && password != null && !password.equals("")) {
      runLoginThread();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.login_window, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    if (id == R.id.menu_login_window_about) {
      showAbout();
    }
    else if (id == R.id.menu_login_window_settings) {
      showSettings();
    }
    else if (id == R.id.menu_login_window_login) {
      runLoginThread();
    }
    else {
      return false;
    }

    return true;
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    // Only DIALOG_LOADING gets the indeterminate, cancellable progress dialog; any other ID falls
    // through to the superclass.
    if (id == DIALOG_LOADING) {
      ProgressDialog progressDialog = new ProgressDialog(this);
      progressDialog.setMessage("Logging In...");
      progressDialog.setIndeterminate(true);
      progressDialog.setCancelable(true);
      return progressDialog;
    }
    else {
      return super.onCreateDialog(id);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    try {
      // dismissDialog throws when no dialog with this ID was shown, so the exception is swallowed
      // and saving state continues.
      dismissDialog(DIALOG_LOADING);
    }
    catch (Exception e) {
      // No dialog to dismiss - ignore it
    }

    super.onSaveInstanceState(outState);
  }

  /**
   * Inside the anonymous Runnables below, this is the Runnable, so the popups use this method to
   * reach the activity.
   */
  public Activity getThisActivity() { // so we can get it from the thread
    return this;
  }

  public void runLoginThread() {
    // The dialog is shown on the calling thread while login runs on its own thread, and the dialog
    // is closed once login returns by any path.
    showDialog(DIALOG_LOADING);

    new Thread(new Runnable() {
      public void run() {
        login();

        try {
          dismissDialog(DIALOG_LOADING);
        }
        catch (Throwable t) { // so we don't crash if it's already been dismissed or the app has been kicked out of memory
        }
      }
    }).start();
  }

  /**
   * This method runs on the worker thread, so every error popup is posted through runOnUiThread
   * and then the method returns early.
   */
  public void login() {

    try {
      String username = ((EditText) findViewById(R.id.tf_username)).getText().toString();
      String password = ((EditText) findViewById(R.id.tf_password)).getText().toString();

      if (username == null || username.equals("")) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            WSAndroidPopup.showError(getThisActivity(), R.string.error_username_missing);
          }
        });
        return;
      }
      if (password == null || password.equals("")) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            WSAndroidPopup.showError(getThisActivity(), R.string.error_password_missing);
          }
        });
        return;
      }

      // save username/password for next time
      Settings.set("username", username);
      Settings.set("password", password);

      // get the token
      String queryURL = "https://chumsgroup.com/users/sign_in";

      HttpGet httpGet = new HttpGet(SharedHttpClient.getUrl(queryURL));
      // The headers ask for uncompressed HTML so the body can be scanned as plain text.
      httpGet.setHeader("Accept", "text/html");
      httpGet.setHeader("Accept-Encoding", "identity");

      HttpResponse response = SharedHttpClient.getClient().execute(httpGet);

      String token = "";
      // A non-200 reply leaves the token empty. Otherwise the first line containing
      // name="csrf-token" is used: start skips the 9 characters of content=" and stop is the next
      // quote, so content="abc" yields abc.
      if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
        String responseString = EntityUtils.toString(response.getEntity());
        String[] tagLines = responseString.split("\n");
        String tag = "name=\"csrf-token\"";
        for (int i = 0; i < tagLines.length; i++) {
          if (tagLines[i].contains(tag)) {
            int start = tagLines[i].indexOf("content=\"") + 9;
            int stop = tagLines[i].indexOf("\"", start);
            token = tagLines[i].substring(start, stop);
            break;
          }
        }
      }
      // the connection is released only once the answer is read
      EntityUtils.consume(response.getEntity());

      // Without a token, no form is posted.
      if (token == null || token.equals("")) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            WSAndroidPopup.showError(getThisActivity(), R.string.error_token_invalid);
          }
        });
        return;
      }

      SharedHttpClient.setToken(token);

      // now log in
      String loginURL = "https://chumsgroup.com/users/sign_in";
      HttpPost httpPost = new HttpPost(SharedHttpClient.getUrl(loginURL));
      httpPost.setHeader("Accept", "text/html");
      httpPost.setHeader("Accept-Encoding", "identity");

      // The part names mirror the sign-in form fields; the token goes in authenticity_token and
      // remember_me is sent as 0.
      MultipartEntity multi = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

      // the token is sent along with the login form
      multi.addPart("authenticity_token", new StringBody(token));
      multi.addPart("user[email]", new StringBody(username));
      multi.addPart("user[password]", new StringBody(password));
      multi.addPart("user[remember_me]", new StringBody("0"));
      multi.addPart("commit", new StringBody("Chum in"));
      httpPost.setEntity(multi);

      HttpResponse loginResponse = SharedHttpClient.getClient().execute(httpPost);
      // The body is consumed before the status check, so the connection is released on both the
      // success and the failure path.
      EntityUtils.consume(loginResponse.getEntity());
      // Only status 200 counts as a successful login; any other code shows the credentials error.
      if (loginResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
        // logged in, continue to the posts below
      }
      else {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            WSAndroidPopup.showError(getThisActivity(), R.string.error_credentials_invalid);
          }
        });

        return;
      }

      // finish() closes this screen after PostsWindow starts, so going back does not return to the
      // login form.
      Intent postsIntent = new Intent(getBaseContext(), PostsWindow.class);
      startActivity(postsIntent);
      finish();
    }
    catch (Throwable t) {
      // Any exception in login, such as a network failure or a parse error, is reported with the
      // same token error message.
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          WSAndroidPopup.showError(getThisActivity(), R.string.error_token_invalid);
        }
      });
    }
  }

  public void showAbout() {
    Intent aboutIntent = new Intent(getBaseContext(), WSAboutScreen.class);
    startActivity(aboutIntent);
  }

  public void showSettings() {
    Intent settingsIntent = new Intent(getBaseContext(), WSSettingsChanger.class);
    startActivity(settingsIntent);
  }

}
