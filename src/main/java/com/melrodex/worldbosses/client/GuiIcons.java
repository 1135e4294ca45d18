package com.melrodex.worldbosses.client;

import com.melrodex.worldbosses.WorldBosses;
import com.melrodex.worldbosses.registry.ModItems;

import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

/**
 * Registers model predicates for the mod's tools and shields: a GUI icon
 * predicate driven by a client-side flag, and the shields' blocking predicate.
 */
@Environment(EnvType.CLIENT)
public final class GuiIcons {
    /** Custom predicate: 1.0 while the GUI flag is set, 0.0 otherwise. */
    public static final Identifier GUI_ICON = WorldBosses.id("gui_icon");

    /**
     * Empty until register() runs, so hasIcon() returns false for every item before then.
     */
    private static Set<Item> items = Set.of();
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
        for (Item item : items) {
            ItemProperties.register(item, GUI_ICON, (stack, level, entity, seed) -> inGui ? 1.0F : 0.0F);
        }
        // `blocking` is 1 only while the holder is actively using this exact stack.
        for (Item shield : new Item[]{ModItems.WORLDBREAKER_SHIELD, ModItems.SHADOWBREAKER_SHIELD}) {
            // Comparing with == means an equal but different stack held elsewhere reports 0.
            ItemProperties.register(shield, Identifier.withDefaultNamespace("blocking"),
                    (stack, level, entity, seed) -> entity != null && entity.isUsingItem() && entity.getUseItem() == stack ? 1.0F : 0.0F);
        }
    }

    /** True for the mod's items that carry the GUI icon predicate. */
    public static boolean hasIcon(Item item) {
        return items.contains(item);
    }

    /** Sets the flag read by the GUI icon predicate. */
    public static void setInGui(boolean value) {
        // Callers must reset this after drawing, or world-rendered items keep the GUI icon.
        inGui = value;
    }
}
