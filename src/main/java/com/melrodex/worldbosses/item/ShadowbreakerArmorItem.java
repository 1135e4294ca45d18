/*
 * Adds the set-bonus tooltip lines and a looping idle animation to a chest-type armor item that
 * builds on WorldbreakerArmorItem. Its passing the instanceof check in ShadowbreakerSetBonus is
 * what makes a worn piece count toward the full set.
 */
package com.melrodex.worldbosses.item;

import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

public class ShadowbreakerArmorItem extends WorldbreakerArmorItem {
    /**
     * Built once and shared by every stack. thenLoop keeps the named idle animation repeating for
     * as long as the controller runs.
     */
    private static final RawAnimation IDLE =
            RawAnimation.begin().thenLoop("animation.worldbosses.shadowbreaker_armor.idle");

    public ShadowbreakerArmorItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(
            ItemStack stack,
            Item.TooltipContext context,
            TooltipDisplay display,
            Consumer<Component> add,
            TooltipFlag type
    ) {
        // Adds three fixed lines in order: a purple heading, then two gray detail lines. They
        // appear on every stack regardless of the tooltip flag or context.
        add.accept(Component.translatable("item.worldbosses.shadowbreaker_armor.set_bonus")
                .withStyle(ChatFormatting.DARK_PURPLE));
        add.accept(Component.translatable("item.worldbosses.shadowbreaker_armor.threads")
                .withStyle(ChatFormatting.GRAY));
        add.accept(Component.translatable("item.worldbosses.shadowbreaker_armor.boss_hunter")
                .withStyle(ChatFormatting.GRAY));
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A transition length of 0 switches to IDLE at once. setAndContinue lets the controller
        // keep playing on each animation tick.
        controllers.add(new AnimationController<>("Wheel", 0,
                state -> state.setAndContinue(IDLE)));
    }
}
