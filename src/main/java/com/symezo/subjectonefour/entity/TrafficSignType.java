package com.symezo.subjectonefour.entity;

/**
 * One traffic sign category of assets/json/traffic_sign.json: its tab title and the page of its
 * signs.
 */
public class TrafficSignType {
    private String className;
    private String url;

    public String getClassName() {
        return className;
    }

    public String getUrl() {
        return url;
    }
}
