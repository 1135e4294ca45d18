// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.block.sounds;

/** Ambient leaf sounds (inert here): only the "no sound" player exists. */
public final class AmbientLeavesBlockSoundPlayer {
    private static final AmbientLeavesBlockSoundPlayer NONE = new AmbientLeavesBlockSoundPlayer();

    private AmbientLeavesBlockSoundPlayer() {
    }

    public static AmbientLeavesBlockSoundPlayer noAmbientSound() { return NONE; }
}
