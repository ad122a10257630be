/*
 * Ad service stand-in (stubs/): the ad network is not rebuilt. It answers "no ad" through the
 * listener its caller gave, on the main thread, so the app goes on as it does without an ad.
 */
package com.qq.e.comm.util;

public class AdError {
}
