/*
 * Checks the WSWebView screen. It loads the intent's "url" extra, or about:blank when there is
 * none, and shows page progress in a view and in the title. A callback URL ends the screen with
 * that URL as its result, and certificate errors are cancelled. MainThreadWebView replaces
 * Robolectric's WebView shadow for the whole class, so any loadUrl made outside the main looper's
 * thread makes the test fail.
 */
package org.tornerex.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.tornerex.android.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WSWebViewTest.MainThreadWebView.class)
public class WSWebViewTest {

  /** The WebView as Android has it: a load asked for on another thread is refused. */
  @Implements(WebView.class)
  public static class MainThreadWebView extends ShadowWebView {
    @Implementation
    protected void loadUrl(String url) {
      // Looper.myLooper() is null on a thread without a looper, which also differs from the main
      // looper, so such threads throw as well.
      if (Looper.myLooper() != Looper.getMainLooper()) {
        throw new IllegalStateException("A WebView method was called on another thread");
      }
      super.loadUrl(url);
    }
  }

  static WSWebView open(Intent intent) {
    return Robolectric.buildActivity(WSWebView.class, intent).setup().get();
  }

  static String loaded(WSWebView screen) {
    // Reads the screen's webView field directly, which this test can do because it is in the same
    // package.
    return shadowOf(screen.webView).getLastLoadedUrl();
  }

  @Test
  public void loadsTheIntentsUrlWithProgressAndTitle() throws Exception {
    WSWebView screen = open(new Intent().putExtra("url", "https://example.org/start"));
    assertEquals("https://example.org/start", loaded(screen));
    // An intent without the "url" extra loads about:blank.
    assertEquals("about:blank", loaded(open(new Intent())));

    WebView webView = screen.webView;
    View progress = screen.findViewById(R.id.web_view_progress);
    // The chrome client's callback is called directly. At 40 percent the progress view stays
    // visible and the title is page_loading; at 100 it becomes GONE and the title is page_loaded.
    shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
    assertEquals(View.VISIBLE, progress.getVisibility());
    assertEquals(screen.getString(R.string.page_loading), screen.getTitle().toString());
    shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
    assertEquals(View.GONE, progress.getVisibility());
    assertEquals(screen.getString(R.string.page_loaded), screen.getTitle().toString());
  }

  @Test
  public void callbackUrlEndsTheScreenOtherUrlsLoad() throws Exception {
    WSWebView screen = open(new Intent().putExtra("url", "https://example.org/start"));
    WebView webView = screen.webView;

    // Returning true means the client handled the URL itself and loaded it in the same WebView.
    assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.org/next"));
    assertEquals("https://example.org/next", loaded(screen));

    // The callback URL must finish the screen with RESULT_OK and return the URL twice, as the
    // "url" extra and as the intent's data.
    shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "vendor://callback?code=7");
    assertTrue(screen.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    Intent result = shadowOf(screen).getResultIntent();
    assertEquals("vendor://callback?code=7", result.getStringExtra("url"));
    assertEquals("vendor://callback?code=7", result.getDataString());
  }

  @Test
  public void certificateErrorsAreRefused() throws Exception {
    WSWebView screen = open(new Intent());
    boolean[] cancelled = { false };
    // This handler only records cancel. The SslError passed below is null, so the refusal cannot
    // depend on the error's details.
    SslErrorHandler handler = new SslErrorHandler() {
      public void cancel() {
        cancelled[0] = true;
      }
    };

    shadowOf(screen.webView).getWebViewClient().onReceivedSslError(screen.webView, handler, null);
    assertTrue(cancelled[0]);
  }

}
