// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.item.component;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.core.HolderSet;
import net.minecraft.world.damagesource.DamageType;

/** Blocking with an item (shields): delay, reductions, wear on the item, bypassing damage types, sounds. */
public record BlocksAttacks(float blockDelaySeconds, float disableCooldownScale, List<DamageReduction> damageReductions,
                            ItemDamageFunction itemDamage, Optional<HolderSet<DamageType>> bypassedBy,
                            Optional<Holder<SoundEvent>> blockSound, Optional<Holder<SoundEvent>> disableSound) {

    /** Damage left after blocking a hit of the given damage coming from angleDegrees off the facing. */
    public float resolveBlockedDamage(float damage, double angleDegrees) {
        float blocked = 0.0F;
        for (DamageReduction reduction : this.damageReductions) {
            blocked += reduction.resolve(damage, angleDegrees);
        }
        return Math.max(0.0F, damage - Math.min(blocked, damage));
    }

    /** Blocks hits within horizontalBlockingAngle; blocks base + factor x damage, at most the damage. */
    public record DamageReduction(float horizontalBlockingAngle, Optional<HolderSet<DamageType>> type, float base, float factor) {
        public float resolve(float damage, double angleDegrees) {
            if (Math.abs(angleDegrees) > this.horizontalBlockingAngle) {
                return 0.0F;
            }
            return Math.max(0.0F, Math.min(damage, this.base + this.factor * damage));
        }
    }

    /** Item wear for a blocked hit: nothing below threshold, else floor(base + factor x damage). */
    public record ItemDamageFunction(float threshold, float base, float factor) {
        public int apply(float damage) {
            return damage < this.threshold ? 0 : (int) Math.floor(this.base + this.factor * damage);
        }
    }
}
