// Stand-in for GeckoLib, written for this project from its callers (see README.md).
package com.geckolib.animatable.client;

import java.util.HashMap;
import java.util.Map;

import com.geckolib.animatable.GeoItem;
import com.geckolib.renderer.GeoArmorRenderer;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** What a GeckoLib item hands over (GeoItem.createGeoRenderer) so that its renderers can be found. */
public interface GeoRenderProvider {
    GeoRenderProvider DEFAULT = new GeoRenderProvider() { };

    /** The armour renderer for the stack worn in the slot, or null when the item has none. */
    default GeoArmorRenderer<?, ?> getGeoArmorRenderer(ItemStack itemStack, EquipmentSlot equipmentSlot) {
        return null;
    }

    /** The provider the item handed over, asked of the item once on first use. */
    static GeoRenderProvider of(ItemStack stack) {
        return of(stack.getItem());
    }

    static GeoRenderProvider of(Item item) {
        return Providers.BY_ITEM.computeIfAbsent(item, key -> {
            GeoRenderProvider[] handed = {DEFAULT};
            if (key instanceof GeoItem geoItem) geoItem.createGeoRenderer(provider -> handed[0] = provider);
            return handed[0];
        });
    }

    final class Providers {
        private static final Map<Item, GeoRenderProvider> BY_ITEM = new HashMap<>();

        private Providers() {
        }
    }
}
