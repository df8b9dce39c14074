/*
 * Runs a labelled action so that any throwable it raises is logged with its label on
 * CydaToMod.LOGGER and goes no further. run drops the failure; call returns the given fallback in
 * its place.
 */
package com.cydato;

import java.util.function.Supplier;

public final class CydaToSafety {
    private CydaToSafety() {
    }

    public static void run(String label, Runnable action) {
        try {
            action.run();
        } catch (Throwable throwable) {
            CydaToMod.LOGGER.error("Falha em {}.", label, throwable);
        }
    }

    public static <T> T call(String label, Supplier<T> action, T fallback) {
        try {
            return action.get();
        } catch (Throwable throwable) {
            CydaToMod.LOGGER.error("Falha em {}.", label, throwable);
            return fallback;
        }
    }
}
