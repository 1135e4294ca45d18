// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.entity.monster.cubemob;

public class Slime extends net.minecraft.world.entity.Mob {
}
