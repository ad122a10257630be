package com.symezo.subjectonefour.util;

import java.text.DecimalFormat;

public class IntParser {

  /**
   * At most two decimals, trailing zeros dropped: 66.666 gives "66.67", 80.0 gives "80".
   */
  public static String formatDecimal(double value) {
    return new DecimalFormat("0.##").format(value);
  }
}
