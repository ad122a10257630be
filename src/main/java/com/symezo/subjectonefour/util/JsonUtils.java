package com.symezo.subjectonefour.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class JsonUtils {

  /**
   * Returns null when parsing fails. The element types are not verified here.
   */
  public static <T> List<T> fromJsonList(String jsonList, TypeToken<?> typeToken) {
    List<T> result = null;
    try {
      Gson gson = new GsonBuilder().create();
      result = gson.fromJson(jsonList, typeToken.getType());

    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }
}
