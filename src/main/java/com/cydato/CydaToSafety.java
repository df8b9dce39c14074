/*
 * Runs a labelled action so that any throwable it raises is logged with its label and goes no
 * further. run drops the failure; call returns the given fallback in its place.
 */
package com.cydato;

import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CydaToSafety {
    /**
     * The same logger as CydaToMod.LOGGER (named after MOD_ID "cydato"); it is looked up by name
     * because CydaToMod is not compiled until its registries exist.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("cydato");

    private CydaToSafety() {
    }

    public static void run(String label, Runnable action) {
        try {
            action.run();
        } catch (Throwable throwable) {
            LOGGER.error("Falha em {}.", label, throwable);
        }
    }

    public static <T> T call(String label, Supplier<T> action, T fallback) {
        try {
            return action.get();
        } catch (Throwable throwable) {
            LOGGER.error("Falha em {}.", label, throwable);
            return fallback;
        }
    }
}
