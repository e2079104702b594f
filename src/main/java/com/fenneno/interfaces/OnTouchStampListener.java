/*
 * Single callback that hands the touched cell's StampTouchInfo to the implementer.
 */
package com.fenneno.interfaces;

import com.fenneno.model.StampTouchInfo;

/**
 * スタンプ台紙のマスがタッチされたときに呼ばれる。
 */
public interface OnTouchStampListener {

    void onTouchStamp(StampTouchInfo touchInfo);
}
