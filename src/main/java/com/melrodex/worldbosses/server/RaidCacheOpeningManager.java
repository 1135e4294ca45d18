/*
 * Runs a timed reel animation when a player opens a raid cache and then grants one rolled reward.
 * startOpening consumes one cache item, except for creative-mode (instabuild) players. It rolls
 * the final reward, builds a reel that ends with it, and opens a menu. The menu provider's
 * createMenu then registers the opening in a shared map keyed by player UUID. A server end-tick
 * handler advances each registered opening, shows a reel entry every ticksPerReelStep ticks, and
 * grants the final reward and removes the entry once every step has been shown. startOpening
 * refuses a new opening while the player already has one in the map.
 */
package com.melrodex.worldbosses.server;

import com.melrodex.worldbosses.WorldBosses;
import com.melrodex.worldbosses.config.RaidCacheLootConfig;
import com.melrodex.worldbosses.menu.RaidCacheOpeningMenu;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Prediction;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public class RaidCacheOpeningManager {
    /**
     * LinkedHashMap keeps insertion order, so tick advances openings in the order they were
     * attached. An entry is removed only by tick after the opening finishes, so it survives the
     * player logging out.
     */
    private static final Map<UUID, CacheOpening> ACTIVE_OPENINGS = new LinkedHashMap<>();
    /**
     * One shared generator is used both for the final reward and for the filler entries of the
     * reel.
     */
    private static final Random RANDOM = new Random();

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(RaidCacheOpeningManager::tick);
        WorldBosses.LOGGER.info("Registered World Bosses raid cache opening manager.");
    }

    public static void startOpening(ServerPlayer player, ItemStack cacheStack, String cacheId) {
        UUID playerId = player.getUUID();
        // This check runs before the stack is shrunk, so a refused request consumes nothing.
        if (ACTIVE_OPENINGS.containsKey(playerId)) {
            ModMessages.send(player, ModMessages.raidCacheMessages(), Component.translatable("message.worldbosses.cache.already_opening").withStyle(ChatFormatting.YELLOW));
            playTickSound(player, 0.75F);
            return;
        }
        // An empty stack returns without a message or sound.
        if (cacheStack.isEmpty()) {
            return;
        }

        RaidCacheLootConfig.RaidCacheDefinition definition = RaidCacheLootConfig.get(cacheId);
        // The final reward is rolled before the reel so that buildReel can place it last. The last
        // entry shown is then the reward actually granted.
        CacheReward finalReward = RaidCacheLootConfig.rollReward(cacheId, RANDOM);
        List<CacheReward> reel = buildReel(cacheId, finalReward, definition.settings().reelSteps);
        List<RaidCacheLootConfig.CachePoolEntry> poolEntries = RaidCacheLootConfig.buildLootPool(cacheId, RaidCacheOpeningMenu.MAX_POOL_ENTRIES);

        if (!player.getAbilities().instabuild) {
            cacheStack.shrink(1);
        }

        // Clamping to at least 1 keeps tick's `opening.tick % opening.ticksPerReelStep()` from
        // dividing by zero when the config value is 0 or negative.
        PreparedOpening prepared = new PreparedOpening(
                playerId,
                cacheId,
                definition.settings().displayName,
                Math.max(1, definition.settings().ticksPerReelStep),
                reel,
                finalReward,
                poolEntries
        );
        // The opening becomes active only when the provider's createMenu calls attachOpening.
        // Until then, tick has nothing to advance.
        player.openMenu(new RaidCacheOpeningProvider(prepared));
        playTickSound(player, 0.5F);
    }

    /**
     * Puts the menu at progress 0 showing the first reel entry, not the final one. It falls back
     * to finalReward only for an empty reel, which buildReel never returns. poolEntries are not
     * stored because the menu already received them in its constructor.
     */
    private static void attachOpening(ServerPlayer player, PreparedOpening prepared, RaidCacheOpeningMenu menu) {
        CacheReward firstReward = prepared.reel().isEmpty() ? prepared.finalReward() : prepared.reel().get(0);
        menu.setRollingReward(firstReward.createStack(), firstReward.rarity(), 0, prepared.reel().size(), false);
        ACTIVE_OPENINGS.put(player.getUUID(), new CacheOpening(prepared.playerId(), prepared.cacheId(), prepared.displayName(), prepared.ticksPerReelStep(), prepared.reel(), prepared.finalReward(), menu));
    }

    /**
     * Openings whose player is offline or dead wait until the player is back, so the consumed
     * cache still grants its reward.
     */
    private static void tick(MinecraftServer server) {
        if (ACTIVE_OPENINGS.isEmpty()) {
            return;
        }

        Iterator<Map.Entry<UUID, CacheOpening>> iterator = ACTIVE_OPENINGS.entrySet().iterator();
        while (iterator.hasNext()) {
            CacheOpening opening = iterator.next().getValue();
            ServerPlayer player = server.getPlayerList().getPlayer(opening.playerId());
            // A skipped opening does not advance its tick counter, so the reel resumes at the same
            // step.
            if (player == null || !player.isAlive()) {
                continue;
            }

            opening.tick++;
            // For example, with 4 ticks per step and a 10-entry reel, entries appear at ticks 4,
            // 8, …, 40. Step 9, shown at tick 40, is the final one. step then becomes 10 and
            // finishOpening runs in the same tick.
            if (opening.tick % opening.ticksPerReelStep() == 0) {
                // The min clamp keeps the index inside the reel even if step has passed its end.
                int reelIndex = Math.min(opening.step, opening.reel().size() - 1);
                CacheReward current = opening.reel().get(reelIndex);
                boolean finalStep = opening.step >= opening.reel().size() - 1;
                // step + 1 is sent as 1-based progress, so the last entry reports size of size.
                opening.menu().setRollingReward(current.createStack(), current.rarity(), opening.step + 1, opening.reel().size(), finalStep);
                spawnOpeningParticles(player, current.rarity(), finalStep);
                // Pitch rises 0.045 per step, starting at 0.55 for step 0 and reaching 1.0 at step
                // 10. It stops at 1.75 from step 27 onward.
                playTickSound(player, 0.55F + Math.min(1.20F, opening.step * 0.045F));
                opening.step++;
            }

            if (opening.step >= opening.reel().size()) {
                finishOpening(player, opening);
                // Removing through the iterator is what allows deletion while the map is being
                // traversed.
                iterator.remove();
            }
        }
    }

    /**
     * Returns at least 3 entries: safeSteps − 1 independent rolls followed by finalReward. A
     * configured reelSteps of 1 still yields two random entries plus the final one.
     */
    private static List<CacheReward> buildReel(String cacheId, CacheReward finalReward, int reelSteps) {
        int safeSteps = Math.max(3, reelSteps);
        List<CacheReward> rewards = new ArrayList<>();
        for (int i = 0; i < safeSteps - 1; i++) {
            rewards.add(RaidCacheLootConfig.rollReward(cacheId, RANDOM));
        }
        rewards.add(finalReward);
        return rewards;
    }

    private static void finishOpening(ServerPlayer player, CacheOpening opening) {
        CacheReward reward = opening.finalReward();
        // Redisplays the final reward with full progress and the final flag.
        opening.menu().setRollingReward(reward.createStack(), reward.rarity(), opening.reel().size(), opening.reel().size(), true);

        // This is a separate createStack call from the one passed to the menu above.
        giveOrDrop(player, reward.createStack());
        player.giveExperiencePoints(reward.xpBonus());

        if (ModMessages.raidCacheMessages()) {
            // Both chat lines are sent only when raid cache messages are enabled. The sound and
            // particles below play regardless.
            player.sendSystemMessage(Component.translatable("message.worldbosses.cache.result", reward.label()).withStyle(reward.rarity().formatting()));
            if (reward.xpBonus() > 0) {
                player.sendSystemMessage(Component.translatable("message.worldbosses.cache.bonus_xp", reward.xpBonus()).withStyle(ChatFormatting.GREEN));
            }
        }

        playFinalSound(player, reward.rarity());
        spawnOpeningParticles(player, reward.rarity(), true);
    }

    private static void giveOrDrop(ServerPlayer player, ItemStack stack) {
        // If the inventory cannot take the stack, it is dropped at the player's position instead.
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false, Prediction.SERVER_ONLY);
        }
    }

    private static void playTickSound(ServerPlayer player, float pitch) {
        if (player.level() instanceof ServerLevel level) {
            level.playSound(null, player.blockPosition(), SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.35F, pitch);
        }
    }

    private static void playFinalSound(ServerPlayer player, CacheRarity rarity) {
        if (player.level() instanceof ServerLevel level) {
            // Rarer rewards get a lower, deeper level-up pitch, from 1.25 for COMMON down to 0.65
            // for LEGENDARY.
            float pitch = switch (rarity) {
                case COMMON -> 1.25F;
                case UNCOMMON -> 1.15F;
                case RARE -> 1.0F;
                case EPIC -> 0.85F;
                case LEGENDARY -> 0.65F;
            };
            level.playSound(null, player.blockPosition(), SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.8F, pitch);
        }
    }

    private static void spawnOpeningParticles(ServerPlayer player, CacheRarity rarity, boolean finalBurst) {
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }

        // A final burst uses about twice the per-step particle count of the same rarity.
        int baseAmount = switch (rarity) {
            case COMMON -> finalBurst ? 18 : 8;
            case UNCOMMON -> finalBurst ? 34 : 16;
            case RARE -> finalBurst ? 55 : 28;
            case EPIC -> finalBurst ? 80 : 40;
            case LEGENDARY -> finalBurst ? 110 : 55;
        };

        level.sendParticles(ParticleTypes.HAPPY_VILLAGER, player.getX(), player.getY() + 1.2, player.getZ(), baseAmount, 0.6, 0.8, 0.6, 0.04);
        // This comparison relies on CacheRarity declaring rarities in ascending order. An EPIC
        // final burst, for example, sends 80 villager particles plus 40 end-rod particles.
        if (finalBurst && rarity.ordinal() >= CacheRarity.RARE.ordinal()) {
            level.sendParticles(ParticleTypes.END_ROD, player.getX(), player.getY() + 1.4, player.getZ(), baseAmount / 2, 0.8, 0.9, 0.8, 0.08);
        }
    }

    /**
     * Carries everything from startOpening to createMenu, including the pool entries the menu
     * needs at construction.
     */
    private record PreparedOpening(
            UUID playerId,
            String cacheId,
            String displayName,
            int ticksPerReelStep,
            List<CacheReward> reel,
            CacheReward finalReward,
            List<RaidCacheLootConfig.CachePoolEntry> poolEntries
    ) {
    }

    /**
     * Holds the mutable progress of one attached opening.
     */
    private static final class CacheOpening {
        private final UUID playerId;
        private final String cacheId;
        private final String displayName;
        private final int ticksPerReelStep;
        private final List<CacheReward> reel;
        private final CacheReward finalReward;
        private final RaidCacheOpeningMenu menu;
        /**
         * tick counts only the ticks in which the player was online and alive. step counts the
         * reel entries already shown.
         */
        private int tick;
        private int step;

        private CacheOpening(
                UUID playerId,
                String cacheId,
                String displayName,
                int ticksPerReelStep,
                List<CacheReward> reel,
                CacheReward finalReward,
                RaidCacheOpeningMenu menu
        ) {
            this.playerId = playerId;
            this.cacheId = cacheId;
            this.displayName = displayName;
            this.ticksPerReelStep = ticksPerReelStep;
            this.reel = reel;
            this.finalReward = finalReward;
            this.menu = menu;
        }

        private UUID playerId() {
            return playerId;
        }

        private String cacheId() {
            return cacheId;
        }

        private String displayName() {
            return displayName;
        }

        private int ticksPerReelStep() {
            return ticksPerReelStep;
        }

        private List<CacheReward> reel() {
            return reel;
        }

        private CacheReward finalReward() {
            return finalReward;
        }

        private RaidCacheOpeningMenu menu() {
            return menu;
        }
    }

    private static final class RaidCacheOpeningProvider implements MenuProvider {
        private final PreparedOpening prepared;

        private RaidCacheOpeningProvider(PreparedOpening prepared) {
            this.prepared = prepared;
        }

        @Override
        public Component getDisplayName() {
            return Component.literal(prepared.displayName()).withStyle(ChatFormatting.GOLD);
        }

        @Override
        public AbstractContainerMenu createMenu(int syncId, Inventory playerInventory, Player player) {
            RaidCacheOpeningMenu menu = new RaidCacheOpeningMenu(syncId, playerInventory, prepared.poolEntries());
            if (player instanceof ServerPlayer serverPlayer) {
                attachOpening(serverPlayer, prepared, menu);
            }
            return menu;
        }
    }
}
