/*
 * Static helpers that convert between dp, sp and pixels using the display metrics, and map
 * chapter, car-type and subject codes to Chinese labels and exam settings. Other helpers read
 * screen size and package info, build raw-resource video URIs, check the stored city preference,
 * style view backgrounds, toggle the light navigation-bar flag and open the picture viewer with a
 * fade transition. The methods keep no state and read only from the Context they are passed.
 */
package com.symezo.subjectonefour.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.cai.subjectfournew.R;
import com.symezo.subjectonefour.ui.activity.ViewPictureActivity;

public class AppUtils {
  public static int dp2px(Context context, float dpValue) {
    final float scale = context.getResources().getDisplayMetrics().density;
    // Adding 0.5 before the int cast rounds to nearest: at density 2.0, 10.3dp gives 20.6 + 0.5 =
    // 21.1, so 21px.
    return (int) (dpValue * scale + 0.5f);
  }

  public static int px2dp(Context context, float pxValue) {
    final float scale = context.getResources().getDisplayMetrics().density;
    // Same rounding in reverse: 21px at density 2.0 gives 10.5 + 0.5 = 11.
    return (int) (pxValue / scale + 0.5f);
  }

  public static int sp2px(Context context, float spValue) {
    // scaledDensity includes the user's font-size setting, so the result grows when system text is
    // enlarged.
    final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
    return (int) (spValue * fontScale + 0.5f);
  }

  /**
   * Any id not listed returns an empty string; some ids share one title, such as 111 and 411, and
   * -1 gives the label for the full question set.
   */
  public static String getExamTitle(int chapterId) {
    String title = "";
    switch (chapterId) {
      case -1:
        title = "汇总 全部试题";
        break;
      case 101:
        title = "驾驶证和机动车管理规定";
        break;
      case 102:
        title = "道路通行条件及通行规定";
        break;
      case 103:
        title = "道路交通安全违法行为及处罚";
        break;
      case 104:
        title = "道路交通事故处理相关规定";
        break;
      case 105:
        title = "机动车基础知识";
        break;
      case 106:
        title = "交通事故救护常识";
        break;
      case 107:
        title = "上海地区题库";
        break;
      case 108:
        title = "上海“快处易赔”专题";
        break;

      case 111:
      case 411:
        title = "货车专题";
        break;
      case 121:
      case 421:
        title = "客车专题";
        break;

      case 131:
        title = "驾驶证和机动车管理规定";
        break;
      case 132:
        title = "道路通行条件及通行规定";
        break;
      case 133:
        title = "道路交通安全违法行为及处罚";
        break;
      case 134:
        title = "道路交通事故处理相关规定";
        break;

      case 401:
        title = "安全行车常识";
        break;
      case 402:
        title = "文明行车常识";
        break;
      case 403:
        title = "道路交通信号在交通场景中的综合应用";
        break;
      case 404:
        title = "恶劣气象和复杂道路条件下安全驾驶知识";
        break;
      case 405:
        title = "紧急情况下避险常识";
        break;
      case 406:
        title = "防范次生事故处置与伤员急救知识";
        break;


      case 435:
        title = "紧急情况下避险常识";
        break;
      case 436:
        title = "防范次生事故处置与伤员急救知识";
        break;
      case 407:
      case 437:
        title = "典型事故案例分析";
        break;

      case 431:
        title = "安全行车常识";
        break;
      case 432:
        title = "文明行车常识";
        break;
      case 433:
        title = "道路交通信号在交通场景中的综合应用";
        break;
      case 434:
        title = "恶劣气象和复杂道路条件下安全驾驶知识";
        break;
    }
    return title;
  }

  public static int getExamDuration(int carType, int examType) {
    // Default is 2700; only carType 3 with examType 1 or 4 changes it to 1800, so (3, 1) gives
    // 1800 and (0, 1) gives 2700.
    int cost = 2700;
    if (examType == 1) {
      if (carType == 3) {
        cost = 1800;
      }
    } else if (examType == 4) {
      if (carType == 3) {
        cost = 1800;
      }
    }
    return cost;
  }

  public static int getQuestionCount(int carType, int examType) {
    return 10;
  }

  public static String getCarTypeName(int carType) {
    // Unknown car types keep this default, the same label as type 0.
    String type = "小车(C1/C2/C3)";
    switch (carType) {
      case 0:
        type = "小车(C1/C2/C3)";
        break;
      case 1:
        type = "货车(A2/B2)";
        break;
      case 2:
        type = "客车(A1/A3/B1)";
        break;
      case 3:
        type = "摩托车(D/E/F)";
        break;
    }
    return type;
  }

  public static int getExamType(int carType, int subject) {
    // Trace: subject 1 with car type 0 to 2 gives 1, subject 1 with type 3 gives 2, subject 4 with
    // type 0 to 3 gives 2, and anything else keeps the default 1.
    int examType = 1;
    if (subject == 1) {
      if (carType == 0 || carType == 1 || carType == 2) {
        examType = 1;
      } else if (carType == 3) {
        examType = 2;
      }
    } else if (subject == 4) {
      if (carType == 0 || carType == 1 || carType == 2 || carType == 3) {
        examType = 2;
      }
    }
    return examType;
  }

  public static int getFullScreenHeight(Context context) {
    // Adds the status bar height to the display height; the float sum is truncated by the cast,
    // not rounded.
    return (int) (getScreenHeight(context) + getStatusBarHeight(context));
  }

  public static int getScreenHeight(Context context) {
    // Read through the application context, while getScreenWidth uses the given context's
    // resources.
    return context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
  }

  public static int getScreenWidth(Context context) {
    return context.getResources().getDisplayMetrics().widthPixels;
  }

  // 以dp为单位获得屏幕宽度
  public static float getScreenWidthDp(Context context) {
    // 屏幕密度
    float density = context.getResources().getDisplayMetrics().density;
    // 屏幕宽度(像素)
    int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
    // 修正density
    density = density <= 0 ? 1 : density;

    // The result stays a float with 0.5 added, so 1080px at density 3 returns 360.5.
    return widthPixels / density + 0.5f;
  }

  public static int getAppScreenWidth(Context context) {
    return context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
  }

  /**
   * Looks up the platform's status_bar_height dimension by name; if the lookup yields id 0 the
   * result stays 0.
   */
  public static float getStatusBarHeight(Context context) {
    int result = 0;
    // 获得状态栏高度
    int resourceId = context.getApplicationContext().getResources()
        .getIdentifier("status_bar_height", "dimen", "android");
    // 检测是否大于0
    if (resourceId > 0) {
      // 获得状态栏高度
      result = context.getApplicationContext().getResources()
          .getDimensionPixelSize(resourceId);
    }
    return result;
  }

  public static String getSubjectName(int subject) {
    // Any subject other than 4, including unknown values, yields the subject-one label.
    String subjectName = "科目一";
    if (subject == 4) {
      subjectName = "科目四";
    }
    return subjectName;
  }

  /**
   * Reads the UMENG_CHANNEL value from the app's manifest meta-data; returns an empty string when
   * the package lookup fails.
   */
  public static String getChannel(Context context) {

    ApplicationInfo appInfo = null;
    try {
      appInfo = context.getPackageManager()
          .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    String channelName = "";
    if (appInfo != null) {
      channelName = appInfo.metaData.getString("UMENG_CHANNEL");
    }

    return channelName;
  }

  /**
   * Short form of getCarTypeName; unknown types also fall back to the type-0 label.
   */
  public static String getCarType(int carType) {
    String type = "小车";
    switch (carType) {
      case 0:
        type = "小车";
        break;
      case 1:
        type = "货车";
        break;
      case 2:
        type = "客车";
        break;
      case 3:
        type = "摩托车";
        break;
    }
    return type;
  }

  /**
   * 获取当前程序的版本号
   */
  public static int getVersionCode(Context context) {
    // 获取packagemanager的实例
    PackageManager packageManager = context.getPackageManager();
    PackageInfo packInfo = null;
    try {
      packInfo = packageManager.getPackageInfo(context.getPackageName(),
          0);
    } catch (PackageManager.NameNotFoundException e) {
      // -1 signals that the app's own package info could not be read; getVersionName uses
      // "Unknown" for the same case.
      return -1;
    }

    return packInfo.versionCode;
  }

  /**
   * 获取当前程序的版本名
   */
  public static String getVersionName(Context context) {

    // 获取packagemanager的实例
    PackageManager packageManager = context.getPackageManager();
    PackageInfo packInfo;
    try {
      packInfo = packageManager.getPackageInfo(context.getPackageName(),
          0);
    } catch (PackageManager.NameNotFoundException e) {
      return "Unknown";
    }

    return packInfo.versionName;
  }

  public static Uri getVideoUri(Context context, String fileName) {
    // 未匹配的文件名使用默认视频
    int res = R.raw.ic_4010001;
    switch (fileName) {
      case "ic_4010001.mp4":
        res =  R.raw.ic_4010001;
        break;
      case "ic_4010002.mp4":
        res =  R.raw.ic_4010002;
        break;
      case "ic_4010003.mp4":
        res  = R.raw.ic_4010003;
        break;
      case "ic_4010004.mp4":
        res  = R.raw.ic_4010004;
        break;
      case "ic_4010005.mp4":
        res  = R.raw.ic_4010005;
        break;
      case "ic_4010006.mp4":
        res  = R.raw.ic_4010006;
        break;
      case "ic_4010007.mp4":
        res  = R.raw.ic_4010007;
        break;
      case "ic_4010008.mp4":
        res  = R.raw.ic_4010008;
        break;

      case "ic_4010891.mp4":
        res  = R.raw.ic_4010891;
        break;
      case "ic_4010983.mp4":
        res  = R.raw.ic_4010983;
        break;

      case "ic_4011013.mp4":
        res = R.raw.ic_4011013;
        break;
      case "ic_4010092.mp4":
        res = R.raw.ic_4010092;
        break;
      case "ic_4010093.mp4":
        res = R.raw.ic_4010093;
        break;
      case "ic_4010102.mp4":
        res = R.raw.ic_4010102;
        break;

      case "ic_4010167.mp4":
        res = R.raw.ic_4010167;
        break;
      case "ic_4010179.mp4":
        res = R.raw.ic_4010179;
        break;
      case "ic_4010188.mp4":
        res = R.raw.ic_4010188;
        break;
      case "ic_4010695.mp4":
        res = R.raw.ic_4010695;
        break;
      case "ic_4011012.mp4":
        res = R.raw.ic_4011012;
        break;
      case "ic_4010116.mp4":
        res = R.raw.ic_4010116;
        break;
      case "ic_4010201.mp4":
        res = R.raw.ic_4010201;
        break;
      case "ic_4010204.mp4":
        res = R.raw.ic_4010204;
        break;
      case "ic_4010708.mp4":
        res = R.raw.ic_4010708;
        break;
    }
    Uri videoUri = null;
    if (res > 0) {
      // Builds an android.resource URI from the package name and the numeric resource id, which
      // Android resolves back to the raw resource.
      videoUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + res);
    }
    return videoUri;
  }

  public static boolean isShanghai(Context context) {
    // True only when the stored city_name preference contains the Shanghai substring; a missing or
    // empty value gives false through contains.
    String cityName = PreferenceUtils.getString(context, "city_name");
    return contains(cityName, "上海");
  }

  private static boolean contains(String input, String part) {
    if (TextUtils.isEmpty(input)) {
      return false;
    }
    return input.contains(part);
  }

  /**
   * px转dp，density无效时按1计算
   *
   * @param context  上下文
   * @param pxValue  像素大小
   **/
  public static int px2dpClamped(Context context, float pxValue) {
    //屏幕密度
    float density = context.getResources().getDisplayMetrics().density;
    //修正density
    density = density <= 0 ? 1 : density;
    // Rounds to nearest, for example 33px at density 2 gives 16.5 + 0.5 = 17.
    return (int) (pxValue / density + 0.5f);
  }

  /**
   * 设置shape背景
   */
  public static void setBackgroundShape(View v, int shape, int strokeWidth, int cornerRadius, int strokeColor,
      int solidColor) {
    // A new drawable is built on every call, so views styled here do not share one background
    // object.
    GradientDrawable background = new GradientDrawable();
    background.setShape(shape);
    background.setColor(solidColor);
    // A radius of 0 leaves the drawable's default corners; the stroke is set on every call.
    if (cornerRadius != 0)
      background.setCornerRadius(cornerRadius);

    background.setStroke(strokeWidth, strokeColor);

    // A null view gets nothing; below API 16 the older setBackgroundDrawable is used because
    // setBackground does not exist there.
    if (v != null)
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
        v.setBackgroundDrawable(background);

      } else {
        v.setBackground(background);

      }
  }

  /**
   * 设置导航栏图标亮色模式
   *
   * @param lightMode true:深色图标；false:浅色图标
   */
  public static void setStatusBarLightMode(Activity activity, boolean lightMode) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      View decorView = activity.getWindow().getDecorView();
      if (decorView != null) {
        // Read-modify-write keeps the other system UI flags already set on the decor view.
        int vis = decorView.getSystemUiVisibility();
        if (lightMode) {
          vis |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        } else {
          vis &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        decorView.setSystemUiVisibility(vis);
      }
    }
  }

  /**
   * The context must be an Activity: it is cast after startActivity to apply the fade transition,
   * so another kind of context would throw after the viewer has been launched. The name travels
   * under the picture_name extra.
   */
  public static void openPictureViewer(Context context, String pictureName) {

    Intent intent = new Intent(context, ViewPictureActivity.class);

    intent.putExtra("picture_name", pictureName);

    context.startActivity(intent);

    ((Activity) context).overridePendingTransition(R.anim.silde_alpha_in, R.anim.silde_alpha_out);
  }
}
