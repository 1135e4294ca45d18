// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.server.level;

public class ServerBossEvent extends net.minecraft.world.BossEvent {
}
