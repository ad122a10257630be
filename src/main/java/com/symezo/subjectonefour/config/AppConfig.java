package com.symezo.subjectonefour.config;

/**
 * App-wide settings held in memory. carType and subjectType are loaded from the preferences at
 * start and saved under "car_type" and "subject_type" where they change.
 */
public class AppConfig {
  /** 0 small car, 1 lorry, 2 bus, 3 motorcycle. */
  public static int carType = 0;
  /** 1 for subject one, 4 for subject four. */
  public static int subjectType = 1;
  /** Launch counter that alternates the splash ad network. */
  public static int initAdType = 0;
  /** Counter that alternates the native ad source of the subject pages. */
  public static int adRotationCounter = 0;
  /** Raised when the question file replaced one older than version 1016. */
  public static boolean dbUpgraded = false;
}
