/*
 * Registers no status effects; register() only writes a log line.
 */
package com.melrodex.worldbosses.registry;

import com.melrodex.worldbosses.WorldBosses;

public class ModEffects {
    public static void register() {
        WorldBosses.LOGGER.info("World Bosses effects scaffold loaded.");
    }
}
