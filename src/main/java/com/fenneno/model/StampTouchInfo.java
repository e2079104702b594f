/*
 * Immutable pair of the touched stamp cell and how many stamps to press, passed by the beacon
 * touch flow into its match or timeout result.
 */
package com.fenneno.model;

/**
 * スタンプ台紙でタッチされた位置と押す個数。
 */
public class StampTouchInfo {

    private final int index;
    private final int kosuu;

    /**
     * @param index タッチされたマスの位置 (0 始まり)
     * @param kosuu 押すスタンプの個数
     */
    public StampTouchInfo(int index, int kosuu) {
        this.index = index;
        this.kosuu = kosuu;
    }

    public int getIndex() {
        return index;
    }

    public int getKosuu() {
        return kosuu;
    }
}
