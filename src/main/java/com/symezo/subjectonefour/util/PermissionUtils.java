/*
 * Runtime-permission helpers built on a fixed list of storage and phone-state permissions. A
 * feature number picks which permissions to handle: getDeniedPermissions builds that list,
 * hasMissingPermission checks it and requestPermissions asks for it using the feature as request
 * code. shouldShowPermissionGuide combines the check with two time gates kept in preferences: a
 * first-start date, and a last-prompt date that isDateAllowed rewrites whenever it allows a
 * prompt.
 */
package com.symezo.subjectonefour.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

  /**
   * Order matters: features 2 and 4 pick entries by index, 0 and 1 for storage and 2 for phone
   * state.
   */
  private static final String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
      Manifest.permission.WRITE_EXTERNAL_STORAGE,
      Manifest.permission.READ_PHONE_STATE};

  public static int checkPermission(Context context, String permission) {
    int hasPermission = PackageManager.PERMISSION_GRANTED;
    // Below API 23 permissions are granted at install time, so this reports granted.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      hasPermission = context.checkSelfPermission(permission);
    }
    return hasPermission;
  }

  /**
   * Only feature 0 filters by current grant state; features 1, 2 and 4 return fixed lists, and any
   * other number returns an empty list.
   */
  private static List<String> getDeniedPermissions(Context context, int feature) {
    List<String> deniedPermissions = new ArrayList<>();
    switch (feature) {
      case 0: {
        for (String permission : permissions) {
          if (checkPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            deniedPermissions.add(permission);
          }
        }
      }
      break;
      case 1: {
        deniedPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        deniedPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
      }
      break;
      case 2: {
        deniedPermissions.add(permissions[0]);
        deniedPermissions.add(permissions[1]);
      }
      break;
      case 4: {
        deniedPermissions.add(permissions[2]);
      }
      break;
    }
    return deniedPermissions;
  }

  private static boolean isDateAllowed(Context context) {
    long lastTime = PreferenceUtils.getLong(context, "last_permission_date", -1l);

    long nowMs = System.currentTimeMillis();

    boolean ret = false;
    // Allowed when no date is stored (-1) or more than 86,400,000 ms (24 hours) have passed;
    // allowing also stores now, so a second call within a day returns false.
    if (lastTime < 0 || (nowMs - lastTime) > 24 * 60 * 60 * 1000) {
      ret = true;
      PreferenceUtils.putLong(context, "last_permission_date", nowMs);
    }
    Log.i("liuqf", "isDateAllow:" + ret);
    return ret;
  }

  public static boolean shouldShowPermissionGuide(Context context, boolean dateCheck) {
    long firstTime = PreferenceUtils.getLong(context, "first_start_date", -1l);

    long nowMs = System.currentTimeMillis();

    // With no stored first-start date firstTime is -1, so the difference exceeds a day and the
    // check passes.
    if (nowMs - firstTime < 24 * 60 * 60 * 1000) {// 一天以内，不显示
      return false;
    }

    boolean ret = hasMissingPermission(context, 0);

    Log.i("liuqf", "ret:" + ret);

    if (dateCheck) {
      // The && short-circuits, so the last-prompt date is read and rewritten only when a
      // permission is actually missing.
      ret = ret && isDateAllowed(context);
    }

    return ret;
  }

  /**
   * Rechecks each listed permission and stops at the first one not granted; below API 23, or for
   * an empty list, it returns false.
   */
  private static boolean hasMissingPermission(Context context, int feature) {
    boolean hasMissingPermission = false;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      List<String> permissions = getDeniedPermissions(context, feature);
      if (permissions != null && !permissions.isEmpty()) {
        for (String permission : permissions) {
          if (context.checkSelfPermission(permission)
              != PackageManager.PERMISSION_GRANTED) {
            hasMissingPermission = true;

            break;
          }
        }
      }
    }
    return hasMissingPermission;
  }

  public static void requestPermissions(Activity activity, int feature) {

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      List<String> permissions = getDeniedPermissions(activity, feature);
      if (permissions != null && !permissions.isEmpty()) {
        // The feature number doubles as the request code passed back to the permission result
        // callback; nothing is requested when the list is empty.
        activity.requestPermissions(permissions.toArray(new String[permissions.size()]), feature);
      }
    }
  }
}
