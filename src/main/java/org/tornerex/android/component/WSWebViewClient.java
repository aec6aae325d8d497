package org.tornerex.android.component;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * handles URL requests in the WebView, and tells the parent when a page has been loaded etc.
 */
public class WSWebViewClient extends WebViewClient {

    WSWebView webView; // the parent WebView

    
    /**
     * Default Constructor
     */
    public WSWebViewClient(WSWebView webView) {
        this.webView = webView;
    }

    
    /**
     * reject pages with certificate errors
     */
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
            SslError error) {
        // Cancelling aborts the load for any certificate error. No page with a bad certificate is
        // ever shown.
        handler.cancel();
    }

    /**
     * Request to open a specific URL.
     * Checks if this is the address of a Callback, and if not, continues on loading the page.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // check if this URL is a callback url.
        // if it is, then return the value up to the Activity that called
        // this one.
        if (url.startsWith("vendor://callback") || url.startsWith("http://vendor.callback.example")) {
            // got a callback URL
            Intent intent = webView.getIntent();
            // The caller receives the callback URL both as the "url" extra and as the Intent data.
            intent.putExtra("url", url);
            intent.setData(Uri.parse(url));
            webView.setResult(Activity.RESULT_OK,intent);
            webView.finish();
        }
        else {
            // load the URL
            webView.loadUrl(url);
        }

        // Returning true means the WebView never handles navigation itself. Each non-callback URL
        // goes back through loadUrl, on the UI thread.
        return true;
    }

    /**
     * handle callback URLs etc
     * Page has started loading
     */
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

        // check if this URL is a callback url.
        // if it is, then return the value up to the Activity that called
        // this one.
        if (url.startsWith("vendor://callback") || url.startsWith("http://vendor.callback.example")) {
            // got a callback URL
            Intent intent = webView.getIntent();
            intent.putExtra("url", url);
            intent.setData(Uri.parse(url));
            // This checks the same thing again at page start, to catch callback URLs that reach
            // the page without passing through shouldOverrideUrlLoading, such as redirects.
            webView.setResult(Activity.RESULT_OK,intent);
            webView.finish();
        }
        else {
            super.onPageStarted(view, url, favicon);
        }
    }

    /**
     * Called for each resource the page loads
     * 
     */
    public void onLoadResource(WebView view, String url) {
        // nothing to do here, load resources like normal...
        super.onLoadResource(view, url);
    }

}
