package com.melrodex.worldbosses.boss;

import com.melrodex.worldbosses.TestHost;
import com.melrodex.worldbosses.config.WorldBossesConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

/**
 * A fight site around x=20000 on the booted host: joins fighters (extra players, so the host's
 * player keeps its state), spawns bosses, ticks the server and keeps every hit it sees. Closing it
 * removes all it brought and everything else left in its area.
 */
final class BossArena implements AutoCloseable {
    static final int X = 20000;

    /** A hit as AFTER_DAMAGE reports it: the amount that reached the victim's own damage handling, and what it took. */
    record Hit(LivingEntity victim, DamageSource source, float base, float amount, long time) {
    }

    private static final List<Hit> HITS = new ArrayList<>();
    private static boolean listening;

    final MinecraftServer server = TestHost.get().server();
    final ServerLevel level = server.overworld();
    final int z;
    final int y;
    private final List<ServerPlayer> fighters = new ArrayList<>();

    BossArena(int z) {
        this.z = z;
        this.y = level.getHeight(Heightmap.Types.MOTION_BLOCKING, X, z);
        synchronized (HITS) {
            if (!listening) {
                listening = true;
                ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, base, taken, blocked) ->
                        HITS.add(new Hit(entity, source, base, taken, entity.level().getGameTime())));
            }
            HITS.clear();
        }
    }

    /** The live config, read after the boot (which loads it anew). */
    static WorldBossesConfig config() {
        TestHost.get();
        return WorldBossesConfig.INSTANCE;
    }

    /** A survival player that joins at (X+dx, z+dz), with health enough to outlast a fight and no knockback. */
    ServerPlayer fighter(String name, double dx, double dz) {
        ServerPlayer player = new ServerPlayer(server, level, name);
        player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(2000.0D);
        player.setHealth(2000.0F);
        player.getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(1.0D);
        player.snapTo(X + 0.5D + dx, y, z + 0.5D + dz);
        level.addNewPlayer(player);
        server.getPlayerList().placeNewPlayer(player);
        fighters.add(player);
        return player;
    }

    <T extends Entity> T spawn(EntityType<T> type, double dx, double dz) {
        return type.spawn(level, BlockPos.containing(X + dx, y, z + dz), EntitySpawnReason.COMMAND);
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tickServer(() -> true);
    }

    /** Ticks until done holds; the number of ticks it took, or -1 after max ticks. */
    int tickUntil(int max, BooleanSupplier done) {
        for (int i = 1; i <= max; i++) {
            server.tickServer(() -> true);
            if (done.getAsBoolean()) return i;
        }
        return -1;
    }

    /** Hits on the victim caused by the given entity (its DamageSource's entity), with damage. */
    List<Hit> hitsBy(LivingEntity victim, Entity cause) {
        synchronized (HITS) {
            return HITS.stream().filter(h -> h.victim() == victim && h.source().getEntity() == cause && h.amount() > 0.0F).toList();
        }
    }

    List<Hit> hitsOn(LivingEntity victim) {
        synchronized (HITS) {
            return HITS.stream().filter(h -> h.victim() == victim && h.amount() > 0.0F).toList();
        }
    }

    <T extends Entity> List<T> near(Class<T> type, Entity center, double radius) {
        return level.getEntitiesOfClass(type, center.getBoundingBox().inflate(radius), Entity::isAlive);
    }

    @Override
    public void close() {
        for (ServerPlayer player : fighters) {
            server.getPlayerList().remove(player);
            player.discard();
        }
        AABB area = new AABB(X - 400, level.getMinY() - 200, z - 400, X + 400, level.getMaxY() + 200, z + 400);
        for (Entity entity : level.getEntitiesOfClass(Entity.class, area, e -> !fighters.contains(e) && e != TestHost.get().player())) {
            entity.discard();
        }
        server.tickServer(() -> true);
        synchronized (HITS) {
            HITS.clear();
        }
    }
}
