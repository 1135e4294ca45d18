/*
 * Draws the armor item as a GeckoLib armor model with an auto-glowing layer, and hides it while
 * the wearer is seen through their own first-person camera. During state capture a first-person
 * flag is stored on the render state under a data ticket. When the renderer later asks which
 * segments to draw for a slot, a set flag yields an empty list and nothing is drawn.
 */
package com.melrodex.worldbosses.client.render;

import com.geckolib.constant.dataticket.DataTicket;
import com.geckolib.renderer.GeoArmorRenderer;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.layer.builtin.AutoGlowingGeoLayer;
import com.melrodex.worldbosses.item.WorldbreakerArmorItem;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EquipmentSlot;

public final class WorldbreakerArmorRenderer extends GeoArmorRenderer<WorldbreakerArmorItem, HumanoidRenderState> {
    private static final DataTicket<Boolean> FIRST_PERSON = DataTicket.create(
            "worldbosses_first_person_wearer",
            Boolean.class
    );

    public WorldbreakerArmorRenderer(final WorldbreakerArmorItem item) {
        // The item's registry key is the asset subpath, so the model files are found by the item's
        // own id.
        super(new WorldbreakerArmorModel(BuiltInRegistries.ITEM.getKey(item)));
        withRenderLayer(new AutoGlowingGeoLayer<>(this));
    }

    @Override
    public void captureDefaultRenderState(
            final WorldbreakerArmorItem animatable,
            final RenderData data,
            final HumanoidRenderState renderState,
            final float partialTick
    ) {
        super.captureDefaultRenderState(animatable, data, renderState, partialTick);
        ((GeoRenderState) renderState).addGeckolibData(FIRST_PERSON, isFirstPersonWearer(data));
    }

    @Override
    public List<ArmorSegment> getSegmentsForSlot(final HumanoidRenderState renderState, final EquipmentSlot slot) {
        // A state without the ticket reads as false, so the armor is drawn as usual.
        if (((GeoRenderState) renderState).getOrDefaultGeckolibData(FIRST_PERSON, false)) {
            return List.of();
        }
        return super.getSegmentsForSlot(renderState, slot);
    }

    private static boolean isFirstPersonWearer(final RenderData data) {
        final Minecraft minecraft = Minecraft.getInstance();
        // All three must hold: the wearer is the camera entity, the camera is in first person, and
        // no screen is open. With any screen open the armor is drawn again.
        return data.entity() == minecraft.getCameraEntity()
                && minecraft.options.getCameraType().isFirstPerson()
                && minecraft.gui.screen() == null;
    }
}
