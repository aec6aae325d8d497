package org.tornerex.program.android.chumsgroup;

import org.apache.http.impl.client.DefaultHttpClient;
import org.tornerex.android.Settings;

/**
A singleton to share an HttpClient throughout the app, storing cookies, etc.
**/
public class SharedHttpClient {

  /**
   * A single client is shared by every window, so cookies set during login go with all later
   * requests.
   */
  static DefaultHttpClient client;
  static String token = "";
  static String userId = "";

  /**
   * 0 means no flag has been stored yet.
   */
  static int flag = 0;

  /**
  Gets the colour of the user from the last read this time
  **/
  public static int getFlag() {
    return flag;
  }

  /**
  Sets the colour of the user from the last read
  **/
  public static void setFlag(int f) {
    flag = f;
  }

  /**
  Holds the cookies, etc.
  * Cookies and sessions are automatically handled by HttpClient
  **/
  public static DefaultHttpClient getClient() {
    if (client == null) {
      client = new DefaultHttpClient();
    }
    return client;
  }

  public static String getToken() {
    return token;
  }

  /**
  Gives the site address for a request: when Settings holds "ServerUrl" (such as
  http://127.0.0.1:8080), its value takes the place of the address's scheme and host
  **/
  public static String getUrl(String url) {
    if (Settings.hasApplication() && Settings.has("ServerUrl")) {
      int pathStart = url.indexOf("/", url.indexOf("://") + 3);
      return Settings.get("ServerUrl") + (pathStart < 0 ? "" : url.substring(pathStart));
    }
    return url;
  }

  public static String getUserId() {
    return userId;
  }

  /**
  Sets the token from the last read
  **/
  public static void setToken(String t) {
    token = t;
  }

  public static void setUserId(String t) {
    userId = t;
  }

}
