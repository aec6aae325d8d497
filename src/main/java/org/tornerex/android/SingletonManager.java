/*
 * Process-wide static registry of objects by string key, backed by a synchronized Hashtable. add
 * and set behave alike, replacing any object under the key; null keys or objects throw
 * NullPointerException.
 */
package org.tornerex.android;

import java.util.Hashtable;

public class SingletonManager {

  static Hashtable<String, Object> singletons = new Hashtable<String, Object>();

  public static void add(String code, Object object) {
    singletons.put(code, object);
  }

  public static Object get(String code) {
    return singletons.get(code);
  }

  public static boolean has(String code) {
    return singletons.containsKey(code);
  }

  public static void remove(String code) {
    singletons.remove(code);
  }

  public static void set(String code, Object object) {
    singletons.put(code, object);
  }

}
