package com.melrodex.worldbosses.server;

import com.melrodex.worldbosses.WorldBosses;

/**
 * Loot of the mod. Everything it needs lives in the data pack: the structure chests name their
 * loot tables (chests/gnome_house, chests/nymph_pavilion), and bosses give their rewards through
 * BossRewardManager. Nothing is injected into vanilla tables, so register() only logs.
 */
public final class ModLoot {

    private ModLoot() {
    }

    public static void register() {
        WorldBosses.LOGGER.info("Registered World Bosses loot.");
    }
}
