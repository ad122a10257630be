/*
 * Formats an epoch-millisecond time with a caller-given SimpleDateFormat pattern, in the default
 * locale and time zone.
 */
package com.symezo.subjectonefour.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtils {

  public static String formatTime(long millis, String formatString) {
    Date date = new Date(millis);
    SimpleDateFormat formatter = new SimpleDateFormat(formatString);
    return formatter.format(date);
  }

}
