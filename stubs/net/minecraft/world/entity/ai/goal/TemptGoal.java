// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.function.Predicate;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Follows the nearest player holding a tempting item; pauses 5 seconds after losing interest. */
public class TemptGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speedModifier;
    private final Predicate<ItemStack> items;
    private final boolean canScare;
    protected Player player;
    private int calmDown;
    private boolean isRunning;

    public TemptGoal(PathfinderMob mob, double speedModifier, Predicate<ItemStack> items, boolean canScare) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.items = items;
        this.canScare = canScare;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    private double range() {
        return mob.getAttributes().hasAttribute(Attributes.TEMPT_RANGE) ? mob.getAttributeValue(Attributes.TEMPT_RANGE) : 10.0;
    }

    private boolean shouldFollow(Player player) {
        return items.test(player.getMainHandItem()) || items.test(player.getOffhandItem());
    }

    @Override
    public boolean canUse() {
        if (calmDown > 0) {
            calmDown--;
            return false;
        }
        double range = range();
        player = mob.level().getEntitiesOfClass(Player.class, mob.getBoundingBox().inflate(range),
                        p -> !p.isSpectator() && p.isAlive() && shouldFollow(p) && p.distanceTo(mob) <= range)
                .stream().min(Comparator.comparingDouble(mob::distanceToSqr)).orElse(null);
        return player != null;
    }

    @Override
    public boolean canContinueToUse() {
        // This stub ignores canScare here. In Minecraft, a mob that can be scared stops following
        // when a player within 6 blocks moves or turns sharply.
        return canUse();
    }

    @Override
    public void start() {
        isRunning = true;
    }

    @Override
    public void stop() {
        player = null;
        mob.getNavigation().stop();
        calmDown = reducedTickDelay(100);
        isRunning = false;
    }

    @Override
    public void tick() {
        mob.getLookControl().setLookAt(player, mob.getMaxHeadYRot() + 20, mob.getMaxHeadXRot());
        if (mob.distanceToSqr(player) < 6.25) {
            mob.getNavigation().stop();
        } else {
            mob.getNavigation().moveTo(player, speedModifier);
        }
    }

    public boolean isRunning() {
        return isRunning;
    }

    public boolean canScare() {
        return canScare;
    }
}
