package com.melrodex.worldbosses.realm;

import com.melrodex.worldbosses.TestHost;
import com.melrodex.worldbosses.WorldBosses;
import com.melrodex.worldbosses.registry.ModDimensions;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.*;
import org.junit.jupiter.api.Test;

class RealmProbeTest {
    @Test
    void probe() {
        MinecraftServer server = TestHost.get().server();
        ServerLevel level = server.getLevel(ModDimensions.WORLDBREAKER);
        System.out.println("level=" + level);
        var reg = level.registryAccess().lookupOrThrow(Registries.STRUCTURE);
        long t0 = System.currentTimeMillis();
        for (String id : new String[]{"shadow_altar","dragon_altar","sky_altar","weaver_altar","sentinel_arena_dark","sentinel_arena_normal","sentinel_arena_heaven","gnome_village","nymph_village"}) {
            var h = reg.get(ResourceKey.create(Registries.STRUCTURE, WorldBosses.id(id))).orElseThrow();
            var found = level.getChunkSource().getGenerator().findNearestMapStructure(level, HolderSet.direct(java.util.List.of(h)), new BlockPos(50000, 80, 0), 100, false);
            System.out.println(id + " -> " + (found == null ? null : found.getFirst()) + " t=" + (System.currentTimeMillis() - t0));
            if (found != null) {
                var chunk = level.getChunkAt(found.getFirst());
                var start = chunk.getStartForStructure(h.value());
                System.out.println("   start=" + (start == null ? null : start.getBoundingBox() + " pieces=" + start.getPieces().size()) + " t=" + (System.currentTimeMillis() - t0));
                if (start != null) {
                    var bb = start.getBoundingBox();
                    for (int cx = bb.minX() >> 4; cx <= bb.maxX() >> 4; cx++) for (int cz = bb.minZ() >> 4; cz <= bb.maxZ() >> 4; cz++) level.getChunkAt(cx, cz);
                    var ents = level.getEntitiesOfClass(Entity.class, new net.minecraft.world.phys.AABB(bb.minX(), bb.minY(), bb.minZ(), bb.maxX()+1, bb.maxY()+1, bb.maxZ()+1), e -> true);
                    System.out.println("   ents=" + ents.stream().map(e -> e.getType().toString()).toList() + " center=" + level.getBlockState(bb.getCenter()) + " t=" + (System.currentTimeMillis() - t0));
                }
            }
        }
        System.out.println("hook=" + net.fabricmc.loader.impl.MixinHooks.injectHead("spawnOriginalMobs", new net.minecraft.server.level.WorldGenRegion(level, new net.minecraft.world.level.ChunkPos(3200, 3200))));
        for (int cx = 3300; cx < 3320; cx++) for (int cz = 0; cz < 20; cz++) level.getChunkAt(cx, cz);
        java.util.Map<String,Integer> counts = new java.util.TreeMap<>();
        for (var e : level.getAllEntities()) counts.merge(e.getType().toString(), 1, Integer::sum);
        System.out.println("counts=" + counts);
        int n = 0;
        for (var e : level.getAllEntities()) n++;
        System.out.println("all entities in realm: " + n);
    }
}
