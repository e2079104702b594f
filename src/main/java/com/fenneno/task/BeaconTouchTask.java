package com.fenneno.task;

import com.fenneno.model.BeaconInfo;
import com.fenneno.model.StampTouchInfo;

import java.util.List;

/**
 * ビーコン押印: タッチされたスタンプについて、店舗のビーコン (直近の GetStampDetailTask の stamp_devices)
 * が検出されるのを待つ。見つかれば BeaconMatchTask、時間切れなら BeaconTimeOutTask を同じリスナーへ届ける。
 */
public class BeaconTouchTask extends ApiTask {

    /** ビーコンを待つ時間 (ms) */
    private static final long TIMEOUT_MILLIS = 10000;

    private final StampTouchInfo touchInfo;

    public BeaconTouchTask(ApiListener listener, StampTouchInfo touchInfo) {
        super(listener);
        this.touchInfo = touchInfo;
    }

    @Override
    protected void mainProcess() throws Exception {
        List<BeaconInfo> candidates = GetStampDetailTask.getLastBeaconList();
        // With beacons off in the app's config nothing is ranged, so only beacons already caught count: no waiting.
        long timeout = getBaseApplication().getConfig().isBeaconEnable ? TIMEOUT_MILLIS : 0;
        BeaconInfo matched = candidates.isEmpty() ? null : BeaconCatchTask.waitForMatch(candidates, timeout);
        if (matched != null) {
            new BeaconMatchTask(getListener(), touchInfo, matched).startTask();
        } else {
            new BeaconTimeOutTask(getListener(), touchInfo).startTask();
        }
    }
}
