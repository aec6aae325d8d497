package org.tornerex.program.android.chumsgroup;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.tornerex.android.Settings;

/**
 * Starts the site's stand-in (stubs/SiteServer.java) as its own process, as the README does, for
 * each test class that extends it, and points the app at it.
 */
public abstract class SiteStub {

  /**
   * Static, so a single server serves every test in a class; each extending class starts and stops
   * its own.
   */
  static Process process;

  static String url;

  @BeforeClass
  public static void start() throws Exception {
    String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    // Port 0 lets the server choose a free port; its first output line carries the URL.
    process = new ProcessBuilder(java, "stubs/SiteServer.java", "0", "src/test/resources/site-test-data.txt")
        .redirectErrorStream(true).start();
    // Blocks until the server prints its first line, with error output merged in.
    String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
    url = line.substring(line.indexOf("http://"));
  }

  @AfterClass
  public static void stop() {
    process.destroy();
  }

  /** A new app run: fresh settings and HTTP client, with "ServerUrl" at the stand-in plus path. */
  static void use(String path) {
    Settings.setApplication(RuntimeEnvironment.getApplication());
    Settings.set("ServerUrl", url + path);
    // The client state is static, so clearing it keeps one test's sign-in out of the next.
    SharedHttpClient.client = null;
    SharedHttpClient.token = "";
    SharedHttpClient.userId = "";
    SharedHttpClient.flag = 0;
  }

  /** A new app run pointed at a port where nothing listens: the site can't be reached. */
  static void useUnreachable() throws Exception {
    use("");
    // The socket closes before the port is used, so the port was free a moment ago and nothing
    // listens on it now.
    try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      Settings.set("ServerUrl", "http://127.0.0.1:" + socket.getLocalPort());
    }
  }

  /** Starts the launcher activity that AndroidManifest.xml declares, as Android does. */
  static Activity launch() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    // The manifest's launcher is found by its class name, so renaming it needs no change here.
    Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    return Robolectric.buildActivity(launcher, intent).setup().get();
  }

  /** A LoginWindow with the credentials typed in. */
  static LoginWindow open(String username, String password) {
    LoginWindow window = Robolectric.buildActivity(LoginWindow.class).setup().get();
    ((EditText) window.findViewById(R.id.tf_username)).setText(username);
    ((EditText) window.findViewById(R.id.tf_password)).setText(password);
    return window;
  }

  /** Signs in through LoginWindow's own login(). */
  static void signIn() {
    open("ann@example.org", "chumsecret").login();
  }

  /** Runs the main looper until the condition holds, as the app's threads and tasks finish. */
  static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // 20 seconds in all; the 10 ms sleeps leave time for the app's background threads.
    long end = System.currentTimeMillis() + 20000;
    while (true) {
      // idle runs tasks posted to the main thread, so results from background threads reach the
      // views.
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.getAsBoolean()) {
        return;
      }
      if (System.currentTimeMillis() > end) {
        fail("timed out");
      }
      Thread.sleep(10);
    }
  }

  /** The popups that earlier waits took, so that each wait needs a popup of its own */
  static final Set<Dialog> seen = new HashSet<Dialog>();

  /** Waits until a popup with the string's message, not taken by an earlier wait, has been shown. */
  static void waitForPopup(int stringID) throws InterruptedException {
    String expected = RuntimeEnvironment.getApplication().getString(stringID);
    // seen.add comes last, so a popup is claimed only once its message matches; it returns false
    // for a popup already claimed.
    waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof AlertDialog
        && expected.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage())) && seen.add(dialog)));
  }

}
