/*
 * Loads a stored URL into a stored WebView when run, so the load can be posted as a Runnable.
 */
package org.tornerex.android.component;

import android.webkit.WebView;

public class WSWebViewUrlLoader implements Runnable {

    
    WebView webView;
    String url;
    
    public WSWebViewUrlLoader(WebView webView,String url) {
      this.webView = webView;
      this.url = url;
      
      // A null or empty URL becomes about:blank.
      if (url == null || url.equals("")) {
        this.url = "about:blank";
      }
    }
    
    
    public void run() {
      
      try {
        // Any failure is swallowed, so run never throws.
        webView.loadUrl(url);
        
      } catch (Throwable t) {
        // ignore
      }
      
    }
    
    
    
}
