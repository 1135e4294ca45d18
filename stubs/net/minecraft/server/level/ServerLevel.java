// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.server.level;

public class ServerLevel extends net.minecraft.world.level.Level implements net.minecraft.world.level.WorldGenLevel {
}
