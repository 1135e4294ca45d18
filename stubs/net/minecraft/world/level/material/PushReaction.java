// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.material;

/** What a piston push does to a block: move it, pop it off, refuse to move, pass over, or push only. */
public enum PushReaction {
    NORMAL, POPPED, IMMOVEABLE, IGNORE, PUSH_ONLY
}
