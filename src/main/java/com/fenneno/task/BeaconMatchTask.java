/*
 * Carries a successful beacon match through the normal ApiTask delivery with no request, an empty
 * mainProcess and no progress dialog, so the listener's onApiResult gets the touched cell and
 * matched beacon.
 */
package com.fenneno.task;

import com.fenneno.model.BeaconInfo;
import com.fenneno.model.StampTouchInfo;

/**
 * BeaconTouchTask の結果: 店舗のビーコンが見つかった (通信なし)。
 */
public class BeaconMatchTask extends ApiTask {

    private final StampTouchInfo touchInfo;
    private final BeaconInfo beaconInfo;

    public BeaconMatchTask(ApiListener listener, StampTouchInfo touchInfo, BeaconInfo beaconInfo) {
        super(listener);
        this.touchInfo = touchInfo;
        this.beaconInfo = beaconInfo;
        skipStartEnd();
    }

    @Override
    protected void mainProcess() throws Exception {
    }

    public StampTouchInfo getMatchedTouchInfo() {
        return touchInfo;
    }

    public BeaconInfo getMatchedBeaconInfo() {
        return beaconInfo;
    }
}
