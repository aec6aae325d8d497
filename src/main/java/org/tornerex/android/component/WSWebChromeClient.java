package org.tornerex.android.component;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import org.tornerex.android.R;

/**
 * Manages the progress bar
 */
public class WSWebChromeClient extends WebChromeClient {
  

  WSWebView webView; // the parent WebView
  
  ProgressBar progressBar; // the progress bar, shown during the loading of the webpage
  
  
  /**
     * Default Constructor.
     * Gets the progress bar ready for use
     */
  public WSWebChromeClient(WSWebView webView){
    // The progress bar is looked up on the activity, so the layout must already be set before this
    // client is made.
    this.webView = webView;
    // use this View to find() the ProgressBar
    progressBar = (ProgressBar)webView.findViewById(R.id.web_view_progress);
    
  }
  
  
  
  /**
     * Handles progress events
     * Hides the progress bar when the page is loaded
     */
  public void onProgressChanged(WebView view, int progress){
    progressBar.setProgress(progress);
    
    // Progress runs from 0 to 100. Only a full 100 counts as loaded, and any other value shows the
    // bar again.
    if (progress == 100){
      webView.setTitle(R.string.page_loaded);
      
      // hide the progress bar
      progressBar.setVisibility(View.GONE);
    }
    else {
      webView.setTitle(R.string.page_loading);
      
      // show the progress bar
      progressBar.setVisibility(View.VISIBLE);
    }
  }
  
}
