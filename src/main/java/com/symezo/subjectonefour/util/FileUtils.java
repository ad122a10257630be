/*
 * Asset and raw-resource helpers: copyRawToFile streams a raw resource into a file path, replacing
 * any existing file; loadAssetBitmap decodes an asset image and rescales it to a fixed display
 * height capped by screen width; readAssetText reads an asset as newline-joined text. Failures are
 * handled differently: the copy throws to its caller, while the bitmap loader returns null and the
 * text reader returns an empty string.
 */
package com.symezo.subjectonefour.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {
  public static void copyRawToFile(Context context, String filePath, int resourceId)
      throws Exception {
    // A null or empty path does nothing.
    if (TextUtils.isEmpty(filePath)) {
      return;
    }
    File file = new File(filePath);
    // An existing file is deleted and recreated so no old bytes remain; otherwise missing parent
    // directories are created first.
    if (file.exists()) {
      file.delete();
    } else {
      File parentDir = file.getParentFile();
      if (!parentDir.exists()) {

        parentDir.mkdirs();
      }
    }
    // If the file cannot be created, the IOException goes to the caller and nothing is copied.
    file.createNewFile();
    InputStream inputStream = null;
    FileOutputStream fileOutputStream = null;
    try {
      inputStream = context.getApplicationContext().getResources().openRawResource(resourceId);
      fileOutputStream = new FileOutputStream(filePath);
      byte[] buffer = new byte[1024];
      int count;
      // Copies in 1 KB chunks until read returns -1 at end of stream.
      while ((count = inputStream.read(buffer)) > 0) {
        fileOutputStream.write(buffer, 0, count);
      }
    } finally {
      // Both streams are closed even when reading or writing throws.
      if (inputStream != null)
        inputStream.close();
      if (fileOutputStream != null)
        fileOutputStream.close();
    }
  }

  public static Bitmap loadAssetBitmap(Context context, String filePath) {
    Bitmap bitmap = null;
    InputStream is = null;
    // A null or empty path, or an IOException, leaves bitmap null and skips scaling.
    if (filePath != null && !TextUtils.isEmpty(filePath)) {
      try {
        AssetManager assetManager = context.getResources().getAssets();
        is = assetManager.open(filePath);

        bitmap = BitmapFactory.decodeStream(is);
        is.close();
      } catch (IOException e) {
        e.printStackTrace();
      }


    }
    if (bitmap != null) {
      int width = bitmap.getWidth();

      int height = bitmap.getHeight();

      double rate = (double) width / height;

      // Target height is 200dp and the width is capped at screen width minus 16dp on each side; at
      // density 2 a 400x200 asset gives targetHeight 400, rate 2 and desWidth 800, and on a 1080px
      // screen the cap of 1016 leaves 800.
      float targetHeight = AppUtils.dp2px(context, 200);

      float padding = AppUtils.dp2px(context, 16);

      int desWidth = (int) (targetHeight * rate);

      float maxWidth = AppUtils.getScreenWidth(context) - padding * 2;

      if (desWidth > maxWidth) {
        desWidth = (int) maxWidth;
      }

      Matrix matrix = new Matrix();
      // One scale factor taken from the width keeps the aspect ratio; the height reaches 200dp
      // only when the width was not capped.
      float scale = (float) desWidth / (width * 1.0f);
      matrix.postScale(scale, scale);
      Bitmap dst = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

      // createBitmap can return the source itself when nothing changes, so the source is recycled
      // only when a new bitmap was made.
      if (dst != bitmap) {
        bitmap.recycle();
      }

      bitmap = dst;
    }
    return bitmap;
  }

  public static String readAssetText(Context context, String fileName) {
    String result = "";
    InputStream is = null;
    try {
      is = context.getAssets().open(fileName);
      InputStreamReader inputStreamReader = new InputStreamReader(is);
      BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
      String line = "";
      StringBuffer stringBuffer = new StringBuffer("");
      // readLine strips line terminators and each line gets a newline appended, so the text always
      // ends with one and CRLF endings become LF.
      while ((line = bufferedReader.readLine()) != null) {
        stringBuffer.append(line);
        stringBuffer.append("\n");
      }
      // result is set only after the whole file is read, so any failure returns an empty string.
      result = stringBuffer.toString();
      bufferedReader.close();
      inputStreamReader.close();
    } catch (Exception e) {
      // 读取失败时返回当前结果
    } finally {
      if (is != null)
        try {
          is.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
    }
    return result;
  }
}
