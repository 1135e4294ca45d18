// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.block.sounds;

/** Ambient leaf sounds; sounds are inert here, so this only says whether a block has them. */
public final class AmbientLeavesBlockSoundPlayer {
    private static final AmbientLeavesBlockSoundPlayer NONE = new AmbientLeavesBlockSoundPlayer(false);

    private final boolean playsSound;

    private AmbientLeavesBlockSoundPlayer(boolean playsSound) { this.playsSound = playsSound; }

    public static AmbientLeavesBlockSoundPlayer noAmbientSound() { return NONE; }

    public boolean playsSound() { return playsSound; }
}
