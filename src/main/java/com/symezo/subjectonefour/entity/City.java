/*
 * Area record with an id, a display name and a pinyin spelling; instances sort by pinyin and give
 * the uppercased first pinyin character as their index for an Indexable sidebar.
 */
package com.symezo.subjectonefour.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.symezo.subjectonefour.ui.widget.sidebar.Indexable;

public class City implements Indexable, Comparable<City> {
  private String areaId;
  private String areaName;
  private String pinyin;

  @Override
  public int compareTo(@NonNull City another) {
    // Plain String ordering, so it is case-sensitive and needs pinyin set on both cities.
    return this.pinyin.compareTo(another.pinyin);
  }

  public String getAreaId() {
    return areaId;
  }

  public String getAreaName() {
    return areaName;
  }

  @Override
  public String getIndex() {
    // Null or empty pinyin gives an empty index; "abc" gives "A".
    if (TextUtils.isEmpty(pinyin)) {
      return "";
    }
    return String.valueOf(pinyin.toUpperCase().charAt(0));
  }

  public String getPinyin() {
    return pinyin;
  }

  public void setAreaId(String areaId) {
    this.areaId = areaId;
  }

  public void setAreaName(String areaName) {
    this.areaName = areaName;
  }

  public void setPinyin(String pinyin) {
    this.pinyin = pinyin;
  }
}
