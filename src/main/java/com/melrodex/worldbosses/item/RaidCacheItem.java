package com.melrodex.worldbosses.item;

import com.melrodex.worldbosses.server.RaidCacheOpeningManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A boss's raid cache. Using it starts the reel opening for its cache id, whose loot comes from
 * the raid cache loot config of the same name.
 */
public class RaidCacheItem extends Item {
    private final String cacheId;

    public RaidCacheItem(Properties properties, String cacheId) {
        super(properties);
        this.cacheId = cacheId;
    }

    public String cacheId() {
        return this.cacheId;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // The opening manager rolls the reward, takes the cache and opens the reel menu; it runs
        // on the server only. Both sides return SUCCESS.
        if (player instanceof ServerPlayer serverPlayer) {
            RaidCacheOpeningManager.startOpening(serverPlayer, player.getItemInHand(hand), this.cacheId);
        }
        return InteractionResult.SUCCESS;
    }
}
