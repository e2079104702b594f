package com.fenneno.util;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * 共通の小さな処理。
 */
public class Util {

    private static final String TYPE = "t";
    private static final String VALUE = "v";

    private Util() {
    }

    /** null または空文字なら true */
    public static boolean isNulEmp(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * Bundle を文字列にする (last_bundle の保存用)。値の型も保存し、stringToBundle で同じ型に戻せる。
     * 対応する型: String, int, long, boolean, double, float, Bundle。それ以外の値は保存しない。
     */
    public static String bundleToString(Bundle bundle) {
        return toJson(bundle).toString();
    }

    /**
     * bundleToString で作った文字列を Bundle に戻す。null や壊れた文字列は空の Bundle になる。
     */
    public static Bundle stringToBundle(String s) {
        if (isNulEmp(s)) {
            return new Bundle();
        }
        try {
            return fromJson(new JSONObject(s));
        } catch (JSONException e) {
            return new Bundle();
        }
    }

    private static JSONObject toJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle == null) {
            return json;
        }
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            String type;
            Object out = value;
            if (value instanceof String) {
                type = "s";
            } else if (value instanceof Integer) {
                type = "i";
            } else if (value instanceof Long) {
                type = "l";
            } else if (value instanceof Boolean) {
                type = "b";
            } else if (value instanceof Double) {
                type = "d";
            } else if (value instanceof Float) {
                type = "f";
                out = ((Float) value).doubleValue();
            } else if (value instanceof Bundle) {
                type = "B";
                out = toJson((Bundle) value);
            } else {
                continue;
            }
            try {
                JSONObject entry = new JSONObject();
                entry.put(TYPE, type);
                entry.put(VALUE, out);
                json.put(key, entry);
            } catch (JSONException e) {
                // 保存できない値は飛ばす
            }
        }
        return json;
    }

    private static Bundle fromJson(JSONObject json) throws JSONException {
        Bundle bundle = new Bundle();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject entry = json.optJSONObject(key);
            if (entry == null) {
                continue;
            }
            String type = entry.optString(TYPE);
            switch (type) {
                case "s":
                    bundle.putString(key, entry.getString(VALUE));
                    break;
                case "i":
                    bundle.putInt(key, entry.getInt(VALUE));
                    break;
                case "l":
                    bundle.putLong(key, entry.getLong(VALUE));
                    break;
                case "b":
                    bundle.putBoolean(key, entry.getBoolean(VALUE));
                    break;
                case "d":
                    bundle.putDouble(key, entry.getDouble(VALUE));
                    break;
                case "f":
                    bundle.putFloat(key, (float) entry.getDouble(VALUE));
                    break;
                case "B":
                    bundle.putBundle(key, fromJson(entry.getJSONObject(VALUE)));
                    break;
                default:
                    break;
            }
        }
        return bundle;
    }
}
