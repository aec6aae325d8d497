package org.tornerex.android.component;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.tornerex.android.R;

/**
 * This is an Activity, not a view. It reads "url" and "autoSize" from its Intent and returns
 * callback URLs through setResult.
 */
public class WSWebView extends Activity {
    
    WebView webView; // the primary WebView

    
    public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
    }
    
    
    
    public void loadUrl(String url) {
      // The WebView takes calls only on the UI thread, so the load runs there, one after another.
      runOnUiThread(new WSWebViewUrlLoader(webView,url));
    }
    
    
    
    public void postUrl(String url,byte[] postData) {
      webView.postUrl(url,postData);
    }
    
    
    
    public void onCreate(Bundle newBundle) {
        super.onCreate(newBundle);
        setContentView(R.layout.wswebview);
        
        // Get the webView component
        webView = (WebView)findViewById(R.id.web_view);

        
        // add a chrome client, so we can do events like show a Progress Bar
        WebChromeClient chromeClient = new WSWebChromeClient(this);
        
        // set up the Chrome Client for the WebView we're using
        webView.setWebChromeClient(chromeClient);        
        
        // set the WebViewClient - this allows interaction with the web page (callbacks/redirections)
        webView.setWebViewClient(new WSWebViewClient(this));
        
        
        
        
        // Set the initial scale of the page. This is a percentage, where
        // 1 is zoomed all the way out, and 100 is zoomed all the way in.
      // Note: We allow zooming out to 1% if required, so the user
      // can see the entire page.
      Intent intent = getIntent();
      
      // Only the exact string "false" turns auto-sizing off. Null or any other value keeps it on.
      String autoSize = intent.getStringExtra("autoSize");

      try{
        // get the screen width
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
      
        // TODO Get actual width from the webpage loaded
        double webpageWidth = 1024;
        
        
        // get the ratio between the Webpage and the Screen
        double ratio = screenWidth / webpageWidth;
      
        // For example, a 480 px screen gives 480 / 1024 = 0.47, so the scale is 46 after
        // truncation.
        int pageScale = (int)(ratio * 100);
      
        // The scale is kept between 1 and 100. With auto-size off it is forced to 1, which is
        // fully zoomed out.
        if (autoSize != null && autoSize.equals("false")){
          pageScale = 1;
        }
        else if (pageScale <=0){
          pageScale = 1;
        }
        else if (pageScale > 100){
          pageScale = 100;
        }
      
        // set the actual scale
        webView.setInitialScale(pageScale);
        
      }
      catch (Throwable t){
        // catch all to stop crashing if there's a failure
      }
        
        

        // Set the JavaScript functionality, zooming, caching, etc
        WebSettings webSettings = webView.getSettings();
        
        // enable JavaScript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // The cache is never used, so every load fetches the page again.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        
        // set the ideal display layout - optimise text -rather than images. NARROW_COLUMNS should use
        // no horizontal scroll. NORMAL disables all reflowing so it doesn't fit the width of the screen.
       webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        
        
        // start the page zoomed out in overview mode
        webSettings.setLoadWithOverviewMode(true);
        
        // Load the URL from the intent
        String url = intent.getStringExtra("url");
        // A missing or empty URL falls back to a blank page rather than failing.
        if (url==null || url.equals("")){
          url = "about:blank";
        }
        loadUrl(url);
        
    }
    
}
