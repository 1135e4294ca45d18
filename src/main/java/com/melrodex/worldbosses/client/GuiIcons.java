package com.melrodex.worldbosses.client;

import com.melrodex.worldbosses.WorldBosses;
import com.melrodex.worldbosses.registry.ModItems;

import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_2960;
import net.minecraft.class_5272;

/**
 * Registers model predicates for the mod's tools and shields: a GUI icon
 * predicate driven by a client-side flag, and the shields' blocking predicate.
 */
@Environment(EnvType.CLIENT)
public final class GuiIcons {
    /** Custom predicate: 1.0 while the GUI flag is set, 0.0 otherwise. */
    public static final class_2960 GUI_ICON = WorldBosses.id("gui_icon");

    /**
     * Empty until register() runs, so hasIcon() returns false for every item before then.
     */
    private static Set<class_1792> items = Set.of();
    /**
     * One global flag shared by every stack; it stays set until setInGui(false) clears it.
     */
    private static boolean inGui;

    private GuiIcons() {
    }

    public static void register() {
        items = Set.of(
                ModItems.WORLDBREAKER_SWORD, ModItems.WORLDBREAKER_PICKAXE, ModItems.WORLDBREAKER_AXE,
                ModItems.WORLDBREAKER_SHOVEL, ModItems.WORLDBREAKER_HOE,
                ModItems.SHADOWBREAKER_SWORD, ModItems.SHADOWBREAKER_PICKAXE, ModItems.SHADOWBREAKER_AXE,
                ModItems.SHADOWBREAKER_SHOVEL, ModItems.SHADOWBREAKER_HOE,
                ModItems.WORLDBREAKER_SHIELD, ModItems.SHADOWBREAKER_SHIELD
        );
        // The lambda reads inGui each time the predicate is evaluated, so later setInGui calls
        // take effect without re-registering.
        for (class_1792 item : items) {
            class_5272.method_27879(item, GUI_ICON, (stack, level, entity, seed) -> inGui ? 1.0F : 0.0F);
        }
        // `blocking` is 1 only while the holder is actively using this exact stack.
        for (class_1792 shield : new class_1792[]{ModItems.WORLDBREAKER_SHIELD, ModItems.SHADOWBREAKER_SHIELD}) {
            // Comparing with == means an equal but different stack held elsewhere reports 0.
            class_5272.method_27879(shield, class_2960.method_60656("blocking"),
                    (stack, level, entity, seed) -> entity != null && entity.method_6115() && entity.method_6030() == stack ? 1.0F : 0.0F);
        }
    }

    /** True for the mod's items that carry the GUI icon predicate. */
    public static boolean hasIcon(class_1792 item) {
        return items.contains(item);
    }

    /** Sets the flag read by the GUI icon predicate. */
    public static void setInGui(boolean value) {
        // Callers must reset this after drawing, or world-rendered items keep the GUI icon.
        inGui = value;
    }
}
