/*
 * Reports through the normal ApiTask delivery, with no request or dialog, that no store beacon was
 * found in time; the listener gets the touched cell back.
 */
package com.fenneno.task;

import com.fenneno.model.StampTouchInfo;

/**
 * BeaconTouchTask の結果: 時間内に店舗のビーコンが見つからなかった (通信なし)。
 */
public class BeaconTimeOutTask extends ApiTask {

    private final StampTouchInfo touchInfo;

    public BeaconTimeOutTask(ApiListener listener, StampTouchInfo touchInfo) {
        super(listener);
        this.touchInfo = touchInfo;
        skipStartEnd();
    }

    @Override
    protected void mainProcess() throws Exception {
    }

    public StampTouchInfo getTouchInfo() {
        return touchInfo;
    }
}
