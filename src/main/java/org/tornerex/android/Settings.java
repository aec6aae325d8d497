/*
 * Static wrapper over the default SharedPreferences of one application Context, giving typed reads
 * and writes by key. setApplication must run before any other read, write or has call, because it
 * stores the context and creates the shared reader and the single editor; until then reader and
 * writer are null. Reads return a fallback when a key is absent: false, -1, the empty string or
 * char 0. Every set commits at once, so the value is written before the call returns.
 */
package org.tornerex.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Settings {

  static Context application = null;

  static SharedPreferences reader = null;
  static SharedPreferences.Editor writer = null;

  public static String get(String code) {
    return getString(code);
  }

  public static Context getApplication() {
    return application;
  }

  public static boolean getBoolean(String code) {
    return reader.getBoolean(code, false);
  }

  /**
   * byte and short are stored as ints and cast back, keeping the low bits; an absent key gives -1.
   */
  public static byte getByte(String code) {
    return (byte) reader.getInt(code, -1);
  }

  /**
   * Only the first character of the stored string is returned; an empty or absent value gives char
   * 0.
   */
  public static char getChar(String code) {
    String value = reader.getString(code, "");
    if (!value.equals("")) {
      return value.charAt(0);
    }
    return (char) 0;
  }

  /**
   * Doubles are stored as floats by set(String, double), so they come back with float precision,
   * e.g. 0.1 reads as 0.10000000149011612.
   */
  public static double getDouble(String code) {
    return reader.getFloat(code, -1);
  }

  public static float getFloat(String code) {
    return reader.getFloat(code, -1);
  }

  public static int getInt(String code) {
    return reader.getInt(code, -1);
  }

  public static long getLong(String code) {
    return reader.getLong(code, -1);
  }

  public static short getShort(String code) {
    return (short) reader.getInt(code, -1);
  }

  public static String getString(String code) {
    return reader.getString(code, "");
  }

  public static boolean has(String code) {
    return reader.contains(code);
  }

  public static boolean hasApplication() {
    return (application != null);
  }

  public static void set(String code, boolean value) {
    writer.putBoolean(code, value);
    writer.commit();
  }

  public static void set(String code, byte value) {
    writer.putInt(code, value);
    writer.commit();
  }

  /**
   * Stored as a one-character string, which getChar reads back.
   */
  public static void set(String code, char value) {
    writer.putString(code, "" + value);
    writer.commit();
  }

  public static void set(String code, double value) {
    writer.putFloat(code, (float) value);
    writer.commit();
  }

  public static void set(String code, float value) {
    writer.putFloat(code, value);
    writer.commit();
  }

  public static void set(String code, int value) {
    writer.putInt(code, value);
    writer.commit();
  }

  public static void set(String code, long value) {
    writer.putLong(code, value);
    writer.commit();
  }

  public static void set(String code, short value) {
    writer.putInt(code, value);
    writer.commit();
  }

  public static void set(String code, String value) {
    writer.putString(code, value);
    writer.commit();
  }

  /**
   * Calling this again swaps the context and replaces both the reader and the editor.
   */
  public static void setApplication(Context context) {
    application = context;
    reader = PreferenceManager.getDefaultSharedPreferences(application);
    writer = reader.edit();
  }

}
