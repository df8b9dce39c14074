/*
 * Decides on which ticks a looping sound fires: for a new key the first pulse comes on the first
 * call at or after startsAt, then one every interval ticks before completesAt. Example: start 100
 * and interval 20 fire at 100, 120, 140.
 */
package com.cydato.client.eventgun;

final class ReloadSoundCadence {
    private String active = "";
    private long nextTick;

    boolean pulse(String key, long startsAt, long completesAt, long now, int interval) {
        if (key.isEmpty() || interval < 1 || completesAt <= startsAt || now >= completesAt) {
            reset();
            return false;
        }
        if (now < startsAt)
            return false;
        if (!key.equals(active)) {
            active = key;
            nextTick = now;
        }
        if (now < nextTick)
            return false;
        nextTick = now + interval;
        return true;
    }

    void reset() {
        active = "";
        nextTick = 0L;
    }
}
