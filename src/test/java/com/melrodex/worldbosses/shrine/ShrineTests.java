/*
 * Static helpers shared by the shrine tests, all acting on the one server and player that TestHost
 * provides. They place blocks on the surface, spawn entities, simulate right-clicks, count
 * inventory items and run server ticks. They also resolve translation keys, find or remove
 * entities near a point, and save and restore the player's state. moveTo is called before a test
 * changes the player, and its Saved is restored afterwards, usually in a finally block.
 */
package com.melrodex.worldbosses.shrine;

import java.util.ArrayList;
import java.util.List;

import com.melrodex.worldbosses.TestHost;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Shared moves of the shrine, altar, reward and core tests (area x = 10000..10999). */
final class ShrineTests {
    private ShrineTests() {
    }

    static MinecraftServer server() { return TestHost.get().server(); }

    static ServerPlayer player() { return TestHost.get().player(); }

    static ServerLevel overworld() { return server().overworld(); }

    static BlockPos ground(ServerLevel level, int x, int z) {
        // The MOTION_BLOCKING height is the first y above the top motion-blocking block, so a
        // block placed here sits on the surface.
        return new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z), z);
    }

    /** Places the block on the ground at (x, z) and returns its position. */
    static BlockPos place(ServerLevel level, int x, int z, Block block) {
        BlockPos pos = ground(level, x, z);
        level.setBlock(pos, block.defaultBlockState(), 3);
        return pos;
    }

    static <T extends Entity> T spawn(EntityType<T> type, ServerLevel level, BlockPos pos) {
        // The position is set before addFreshEntity, so the entity enters the world at the bottom
        // centre of pos.
        T entity = type.create(level, EntitySpawnReason.COMMAND);
        entity.snapTo(Vec3.atBottomCenterOf(pos));
        level.addFreshEntity(entity);
        return entity;
    }

    /** The player right-clicks the block at pos with the stack in the main hand. */
    static InteractionResult use(BlockPos pos, ItemStack stack) {
        ServerPlayer player = player();
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // Clicks the top face at the block's centre through the server game mode, the same path a
        // real use takes, and returns its result.
        return player.gameMode.useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    static int count(ServerPlayer player, net.minecraft.world.item.Item item) {
        // Sums counts over the non-equipment slots, so a split stack adds up: 1 + 1 in two slots
        // counts as 2.
        return player.getInventory().getNonEquipmentItems().stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    static void tick(int ticks) {
        // Each pass runs one full server tick; the supplier always answers true.
        for (int i = 0; i < ticks; i++) server().tickServer(() -> true);
    }

    static String text(String key, Object... args) {
        // Resolves the key through the running game's translations, so it matches the text of the
        // messages the player received.
        return Component.translatable(key, args).getString();
    }

    static <T extends Entity> List<T> near(ServerLevel level, Class<T> type, BlockPos pos, double radius) {
        // The block's box grows by radius on every side, a cube 2r + 1 wide; radius 40 spans 81
        // blocks per axis, and corners reach farther than a sphere would.
        return level.getEntitiesOfClass(type, new AABB(pos).inflate(radius), e -> true);
    }

    static void discardNear(ServerLevel level, Class<? extends Entity> type, BlockPos pos, double radius) {
        near(level, type, pos, radius).forEach(Entity::discard);
    }

    /** The player's state that the tests change, put back by restore. */
    record Saved(ServerLevel level, Vec3 position, List<ItemStack> items, GameType gameMode, boolean invulnerable) {
        static Saved of(ServerPlayer player) {
            List<ItemStack> items = new ArrayList<>();
            // Each stack is copied, so later changes to the inventory do not alter what was saved.
            for (int i = 0; i < player.getInventory().getContainerSize(); i++) items.add(player.getInventory().getItem(i).copy());
            return new Saved(player.level(), player.position(), items, player.gameMode(), player.getAbilities().invulnerable);
        }

        void restore(ServerPlayer player) {
            // Closing first lets an open menu settle its offering slot before the saved items
            // overwrite every slot.
            player.closeContainer();
            player.setGameMode(gameMode);
            player.getAbilities().invulnerable = invulnerable;
            // Copies again so the saved stacks stay unchanged if restore is called more than once.
            for (int i = 0; i < items.size(); i++) player.getInventory().setItem(i, items.get(i).copy());
            player.teleportTo(position.x, position.y, position.z);
            // Effects and health are not saved, so they are reset: all effects removed and health
            // set to full.
            player.removeAllEffects();
            player.setHealth(player.getMaxHealth());
        }
    }

    /** Moves the player next to pos (same level) and returns what to restore. */
    static Saved moveTo(BlockPos pos, int dx) {
        ServerPlayer player = player();
        Saved saved = Saved.of(player);
        player.getInventory().clearContent();
        // Bosses summoned here fight back while the test ticks.
        player.getAbilities().invulnerable = true;
        // dx blocks east on x, centred on the block, at the target's own y.
        player.teleportTo(pos.getX() + dx + 0.5, pos.getY(), pos.getZ() + 0.5);
        return saved;
    }
}
