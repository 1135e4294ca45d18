package com.melrodex.worldbosses.client;

import com.melrodex.worldbosses.WorldBosses;

import java.lang.reflect.Method;

/**
 * World Bosses draws its own full-screen boss codex. PartyLink provides a client API to stop its
 * party HUD from overlapping that interface while it is visible, but the dependency remains
 * optional: clients without PartyLink fall through using the feature-detection below.
 */
public final class PartyLinkClientCompat {
    private static final String SUPPRESS_KEY = "worldbosses:codex";
    private static boolean initialized;
    private static Method setHudSuppressed;

    private PartyLinkClientCompat() {}

    public static void suppressHud(boolean suppressed) {
        // The lookup happens once. A failure is cached as null, so later calls return at once
        // without retrying.
        if (!initialized) {
            initialized = true;
            try {
                setHudSuppressed = Class.forName("com.melrodex.partylink.api.client.PartyLinkClientApi")
                        .getMethod("setHudSuppressed", String.class, boolean.class);
            } catch (ReflectiveOperationException | LinkageError exception) {
                setHudSuppressed = null;
            }
        }
        if (setHudSuppressed == null) return;

        try {
            // The target is a static method, hence the null receiver. The same key must be passed
            // again to lift the suppression.
            setHudSuppressed.invoke(null, SUPPRESS_KEY, suppressed);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            WorldBosses.LOGGER.debug("Could not hide the PartyLink HUD.", exception);
        }
    }
}
