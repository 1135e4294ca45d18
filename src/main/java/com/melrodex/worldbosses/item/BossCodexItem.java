/*
 * This item stores which codex book it opens, either the boss or the realm constant. Using it on
 * the client opens that book by calling a static open(String) method, found by reflection, on a
 * client screen class. The server side only reports success.
 */
package com.melrodex.worldbosses.item;

import com.melrodex.worldbosses.WorldBosses;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public class BossCodexItem extends Item {
    public static final String BOSS_BOOK = "boss";
    public static final String REALM_BOOK = "realm";
    private final String book;

    public BossCodexItem(Properties properties, String book) {
        super(properties);
        this.book = book;
    }

    public String book() {
        return this.book;
    }

    @Override
    public InteractionResult use(Level level, Player user, InteractionHand hand) {
        if (level.isClientSide()) {
            openClientCodex(this.book);
        }
        // Success is returned on both sides, including when the screen failed to open.
        return InteractionResult.SUCCESS;
    }

    /**
     * The screen class is looked up only by name, so this class has no compile-time reference to
     * it. Any failure, including a missing class or method or an exception thrown inside open, is
     * caught as Throwable and only logged.
     */
    private static void openClientCodex(String book) {
        try {
            Class<?> opener = Class.forName("com.melrodex.worldbosses.client.screen.BossCodexClient");
            opener.getMethod("open", String.class).invoke(null, book);
        } catch (Throwable exception) {
            WorldBosses.LOGGER.warn("Could not open the World Bosses Codex screen.", exception);
        }
    }
}
