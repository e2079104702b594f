/*
 * Stores the latest ranging result in shared static state and lets other threads wait for a wanted
 * beacon. The constructor converts AltBeacon Beacons into BeaconInfo, dropping those without three
 * identifiers. mainProcess, run on a worker, replaces the shared list and timestamp under LOCK and
 * wakes all waiters. waitForMatch, called by BeaconTouchTask, checks that list against candidates
 * and sleeps on LOCK until a new catch or its deadline.
 */
package com.fenneno.task;

import com.fenneno.model.BeaconInfo;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.Identifier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 測距で見つかったビーコンを記録する (通信なし、進捗ダイアログなし)。
 * BeaconTouchTask はここに記録された直近のビーコンと照合する。
 */
public class BeaconCatchTask extends ApiTask {

    /** この時間 (ms) より古い検出は使わない */
    static final long FRESH_MILLIS = 5000;

    /**
     * Guards lastCaught and lastCaughtAt and is the monitor for wait and notifyAll.
     */
    private static final Object LOCK = new Object();
    private static List<BeaconInfo> lastCaught = new ArrayList<>();
    /**
     * 0 makes the list look stale until the first catch, since now minus 0 far exceeds
     * FRESH_MILLIS.
     */
    private static long lastCaughtAt = 0;

    private final List<BeaconInfo> caught = new ArrayList<>();

    public BeaconCatchTask(ApiListener listener, Collection<Beacon> beacons) {
        super(listener);
        skipStartEnd();
        if (beacons != null) {
            for (Beacon beacon : beacons) {
                BeaconInfo info = toBeaconInfo(beacon);
                if (info != null) {
                    caught.add(info);
                }
            }
        }
    }

    @Override
    protected void mainProcess() throws Exception {
        synchronized (LOCK) {
            // A fresh list replaces the old one, so readers holding LOCK always see one complete
            // catch.
            lastCaught = new ArrayList<>(caught);
            lastCaughtAt = System.currentTimeMillis();
            LOCK.notifyAll();
        }
    }

    private static BeaconInfo toBeaconInfo(Beacon beacon) {
        // id1, id2 and id3 are read as uuid, major and minor, so a beacon with fewer identifiers
        // is skipped.
        if (beacon == null || beacon.getIdentifiers().size() < 3) {
            return null;
        }
        Identifier uuid = beacon.getId1();
        Identifier major = beacon.getId2();
        Identifier minor = beacon.getId3();
        if (uuid == null || major == null || minor == null) {
            return null;
        }
        return new BeaconInfo(uuid.toString(), major.toInt(), minor.toInt());
    }

    /**
     * 直近に検出したビーコンのうち candidates に含まれる最初のもの。無ければ timeoutMillis まで待ち、null を返す。
     */
    static BeaconInfo waitForMatch(List<BeaconInfo> candidates, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (LOCK) {
            while (true) {
                long now = System.currentTimeMillis();
                // A catch older than FRESH_MILLIS is ignored; one made 6000 ms ago does not match,
                // and the loop waits for a newer catch.
                if (now - lastCaughtAt <= FRESH_MILLIS) {
                    // Returns the matching candidate object, not the caught one; caught order
                    // decides which candidate wins when several are present.
                    for (BeaconInfo found : lastCaught) {
                        for (BeaconInfo target : candidates) {
                            if (same(found, target)) {
                                return target;
                            }
                        }
                    }
                }
                long rest = end - now;
                // With timeoutMillis 0 this returns null right after one check, so nothing is
                // waited for.
                if (rest <= 0) {
                    return null;
                }
                // wait releases LOCK so mainProcess can publish; any wakeup loops back, rechecks
                // and waits only for the remaining time.
                LOCK.wait(rest);
            }
        }
    }

    private static boolean same(BeaconInfo a, BeaconInfo b) {
        // UUIDs match regardless of letter case; a null uuid on either side never matches.
        return a.uuid != null && b.uuid != null && a.uuid.equalsIgnoreCase(b.uuid)
                && a.major == b.major && a.minor == b.minor;
    }
}
