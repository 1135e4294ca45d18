// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.gameevent.GameEvent;

import org.jspecify.annotations.Nullable;

public interface LevelAccessor extends LevelReader, EntityGetter, LevelWriter, ScheduledTickAccess {
    @Nullable MinecraftServer getServer();

    RandomSource getRandom();

    Difficulty getDifficulty();

    DifficultyInstance getCurrentDifficultyAt(BlockPos pos);

    long getGameTime();

    long getDayTime();

    void playSound(@Nullable Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);

    void gameEvent(@Nullable Entity source, GameEvent event, BlockPos pos);
}
