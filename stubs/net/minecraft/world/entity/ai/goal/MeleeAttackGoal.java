// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.entity.ai.goal;

public class MeleeAttackGoal extends Goal {
}
