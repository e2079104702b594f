/*
 * Holds one beacon's uuid, major and minor, either filled field by field by Gson or set through
 * the three-argument constructor, and exposes them through plain getters.
 */
package com.fenneno.model;

/**
 * スタンプ用ビーコン 1 台 (Gson でマッピング。stamp_devices の要素 {uuid, major, minor})。
 */
public class BeaconInfo {

    public String uuid;
    public int major;
    public int minor;

    public BeaconInfo() {
    }

    public BeaconInfo(String uuid, int major, int minor) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
    }

    public String getUuid() {
        return uuid;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

}
