// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

/** A jump requested for the next tick. */
public class JumpControl implements Control {
    private final Mob mob;
    protected boolean jump;

    public JumpControl(Mob mob) {
        this.mob = mob;
    }

    public void jump() {
        this.jump = true;
    }

    public void tick() {
        mob.setJumping(jump);
        jump = false;
    }
}
