/*
 * Wraps one private SharedPreferences file, "subject_one_four", with typed getters and setters.
 * Each call fetches the file by name from the given context.
 */
package com.symezo.subjectonefour.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All settings live in one SharedPreferences file.
 */
public class PreferenceUtils {
  private static final String FILE_NAME = "subject_one_four";

  private static SharedPreferences preferences(Context context) {
    // MODE_PRIVATE keeps the file readable only by this app.
    return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
  }

  /**
   * Returns "" when the key is unset.
   */
  public static String getString(Context context, String key) {
    return preferences(context).getString(key, "");
  }

  public static void putString(Context context, String key, String value) {
    preferences(context).edit().putString(key, value).apply();
  }

  public static int getInt(Context context, String key) {
    // An unset int key reads as 0.
    return getInt(context, key, 0);
  }

  public static int getInt(Context context, String key, int defValue) {
    return preferences(context).getInt(key, defValue);
  }

  public static void putInt(Context context, String key, int value) {
    // apply updates memory at once and writes to disk in the background, so a following get sees
    // the new value before the write ends. The put methods report no failure.
    preferences(context).edit().putInt(key, value).apply();
  }

  public static boolean getBoolean(Context context, String key, boolean defValue) {
    return preferences(context).getBoolean(key, defValue);
  }

  public static void putBoolean(Context context, String key, boolean value) {
    preferences(context).edit().putBoolean(key, value).apply();
  }

  public static long getLong(Context context, String key, long defValue) {
    return preferences(context).getLong(key, defValue);
  }

  public static void putLong(Context context, String key, long value) {
    preferences(context).edit().putLong(key, value).apply();
  }
}
