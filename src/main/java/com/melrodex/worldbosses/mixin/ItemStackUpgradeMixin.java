/*
 * Mixin into ItemStack that boosts upgraded gear: each injection reads the stack's upgrade level
 * through GearUpgrades and, when it is above zero, adjusts the vanilla result. The hover name gets
 * a level suffix, shields get more durability and effective tools mine faster, all by rewriting
 * the value vanilla was about to return. The glint check runs first instead and forces true at the
 * top level.
 */
package com.melrodex.worldbosses.mixin;

import com.melrodex.worldbosses.item.GearUpgrades;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public abstract class ItemStackUpgradeMixin {

    /**
     * Shadowing lets the mixin call ItemStack's own method on the target instance.
     */
    @Shadow
    public abstract boolean hasCustomHoverName();

    /** Show the upgrade level in the displayed name, unless the stack has a custom name. */
    @Inject(method = "getHoverName", at = @At("RETURN"), cancellable = true)
    private void worldbosses$upgradedName(CallbackInfoReturnable<Component> cir) {
        // The double cast is required because the mixin class is not an ItemStack at compile time,
        // though at runtime this is one.
        ItemStack self = (ItemStack) (Object) this;
        int level = GearUpgrades.level(self);
        if (level > 0 && !this.hasCustomHoverName()) {
            // The vanilla name becomes an argument of the translation, alongside the level.
            cir.setReturnValue(Component.translatable(
                    "item.worldbosses.upgraded", cir.getReturnValue(), level));
        }
    }

    /** Gear at level 5 or above shimmers with the enchantment glint. */
    @Inject(method = "hasFoil", at = @At("HEAD"), cancellable = true)
    private void worldbosses$maxLevelGlint(CallbackInfoReturnable<Boolean> cir) {
        // Setting a return value at HEAD cancels the method, so the vanilla foil logic only runs
        // below the top level.
        if (GearUpgrades.level((ItemStack) (Object) this) >= GearUpgrades.MAX_LEVEL) {
            cir.setReturnValue(true);
        }
    }

    /** Shields last longer: max durability scales up per level. */
    @Inject(method = "getMaxDamage", at = @At("RETURN"), cancellable = true)
    private void worldbosses$shieldDurability(CallbackInfoReturnable<Integer> cir) {
        ItemStack self = (ItemStack) (Object) this;
        int level = GearUpgrades.level(self);
        if (level > 0 && self.getItem() instanceof ShieldItem) {
            // With a per-level factor of 0.1 at level 3, a 336-durability shield becomes round(336
            // × 1.3) = 437.
            cir.setReturnValue(Math.round(
                    cir.getReturnValue() * (1f + GearUpgrades.SHIELD_DURABILITY_PER_LEVEL * level)));
        }
    }

    /** Upgraded tools mine faster: flat speed bonus per level where the tool is effective. */
    @Inject(method = "getDestroySpeed", at = @At("RETURN"), cancellable = true)
    private void worldbosses$miningSpeed(BlockState state, CallbackInfoReturnable<Float> cir) {
        ItemStack self = (ItemStack) (Object) this;
        int level = GearUpgrades.level(self);
        // Vanilla returns 1.0 where the tool is not effective, so the bonus applies only above
        // that, as a flat addition rather than a multiplier.
        if (level > 0 && cir.getReturnValue() > 1f && GearUpgrades.isTool(self)) {
            cir.setReturnValue((float) (cir.getReturnValue() + GearUpgrades.MINING_EFFICIENCY_PER_LEVEL * level));
        }
    }
}
