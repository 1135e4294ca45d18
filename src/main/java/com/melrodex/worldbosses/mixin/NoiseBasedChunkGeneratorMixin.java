/*
 * In the Worldbreaker dimension, the vanilla first-spawn pass of chunk generation is replaced by
 * RealmChunkSpawner, fed the region's own random; other dimensions run the vanilla pass unchanged.
 */
package com.melrodex.worldbosses.mixin;

import com.melrodex.worldbosses.registry.ModDimensions;
import com.melrodex.worldbosses.world.RealmChunkSpawner;

import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** A newly generated Worldbreaker chunk gets its first creatures from RealmChunkSpawner, on every layer. */
@Mixin(NoiseBasedChunkGenerator.class)
public class NoiseBasedChunkGeneratorMixin {
	@Inject(method = "spawnOriginalMobs", at = @At("HEAD"), cancellable = true)
	private void worldbosses$spawnRealmMobs(WorldGenRegion region, CallbackInfo ci) {
		if (region.getLevel().dimension() == ModDimensions.WORLDBREAKER) {
			RealmChunkSpawner.spawnForChunk(region, region.getRandom());
			// Cancelling at the head skips the vanilla biome spawns, so only the realm spawner
			// fills the chunk.
			ci.cancel();
		}
	}
}
