/*
 * An immutable record of a tank's shot and reload counters, its reload timer and whether it is
 * equipped; each transition returns a new instance. A reload completes lazily: settle applies the
 * refill once the tick passes completesAt, and hold and beginEquipped settle first, so callers
 * must pass the current tick. Taking a tank off starts a STORED reload, and equipping it again
 * cancels that reload.
 */
package com.cydato.eventgun;

public record TankReloadState(int shotsUsed, int reloadsUsed, Mode mode, long startedAt,
                              long completesAt, boolean held) {
    public enum Mode { NONE, EQUIPPED, STORED }

    public record Policy(boolean infinite, int maxReloads, int unequippedReloadTicks) {
        /**
         * An infinite policy ignores maxReloads; otherwise maxReloads 2 allows reloads when used
         * is 0 or 1.
         */
        public boolean canReload(int used) { return infinite || used < maxReloads; }
    }

    public TankReloadState settle(long now, Policy policy) {
        if (mode == Mode.NONE || now < completesAt) return this;
        // The policy is checked again when the reload finishes, so a finished timer can return to
        // NONE without refilling. The long addition keeps reloadsUsed at Integer.MAX_VALUE instead
        // of wrapping; shotsUsed 5 and reloadsUsed 1 become 0 and 2.
        boolean refill = shotsUsed > 0 && policy.canReload(reloadsUsed);
        return new TankReloadState(refill ? 0 : shotsUsed,
                refill ? (int) Math.min(Integer.MAX_VALUE, reloadsUsed + 1L) : reloadsUsed,
                Mode.NONE, 0L, 0L, held);
    }

    public TankReloadState hold(boolean equipped, long now, Policy policy) {
        TankReloadState state = settle(now, policy);
        // Equipping cancels only a STORED reload and keeps an EQUIPPED one running; unequipping
        // replaces any running reload with a STORED one of unequippedReloadTicks, e.g. now 100 and
        // 40 ticks give completesAt 140, or goes idle when no reload is needed or allowed.
        if (state.held == equipped) return state;
        if (equipped) {
            return new TankReloadState(state.shotsUsed, state.reloadsUsed,
                    state.mode == Mode.STORED ? Mode.NONE : state.mode,
                    state.mode == Mode.STORED ? 0L : state.startedAt,
                    state.mode == Mode.STORED ? 0L : state.completesAt, true);
        }
        if (state.shotsUsed > 0 && policy.canReload(state.reloadsUsed)) {
            return new TankReloadState(state.shotsUsed, state.reloadsUsed,
                    Mode.STORED, now, now + policy.unequippedReloadTicks, false);
        }
        return new TankReloadState(state.shotsUsed, state.reloadsUsed, Mode.NONE, 0L, 0L, false);
    }

    public TankReloadState beginEquipped(long now, int duration, Policy policy) {
        TankReloadState state = settle(now, policy);
        // Returns the settled state unchanged while a reload is running, when the tank is full, or
        // when the policy refuses; held is carried over as is.
        if (state.mode != Mode.NONE || state.shotsUsed == 0 || !policy.canReload(state.reloadsUsed)) {
            return state;
        }
        return new TankReloadState(state.shotsUsed, state.reloadsUsed,
                Mode.EQUIPPED, now, now + duration, state.held);
    }

    public TankReloadState consume(int amount, int capacity) {
        // Throws unless the tank is idle, the amount is positive and it fits: capacity 10,
        // shotsUsed 9 and amount 2 throw, so no shot is taken during any reload.
        if (mode != Mode.NONE || amount <= 0 || capacity - shotsUsed < amount) {
            throw new IllegalStateException("Tank cannot supply this shot");
        }
        return new TankReloadState(shotsUsed + amount, reloadsUsed, mode,
                startedAt, completesAt, held);
    }
}
