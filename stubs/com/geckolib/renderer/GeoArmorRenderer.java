// Stand-in for GeckoLib, written for this project from its callers (see README.md).
package com.geckolib.renderer;

import java.util.ArrayList;
import java.util.List;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.GeoRenderer;
import com.geckolib.renderer.layer.GeoRenderLayer;

import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Draws a GeckoLib armour item on its wearer: the state is captured for the frame, then the
 * segments of the worn slot are drawn. Drawing is inert.
 */
public class GeoArmorRenderer<T extends Item & GeoAnimatable, R extends HumanoidRenderState & GeoRenderState>
        implements GeoRenderer<T, GeoArmorRenderer.RenderData, R> {
    /** What the armour is drawn for: the worn stack, its slot and the wearer. */
    public record RenderData(ItemStack itemStack, EquipmentSlot slot, Entity entity) {
    }

    /** The parts of the body an armour piece covers. */
    public enum ArmorSegment { HEAD, CHEST, LEFT_ARM, RIGHT_ARM, LEFT_LEG, RIGHT_LEG, LEFT_FOOT, RIGHT_FOOT }

    private final GeoModel<T> model;
    private final List<GeoRenderLayer<T, RenderData, R>> renderLayers = new ArrayList<>();

    public GeoArmorRenderer(GeoModel<T> model) {
        this.model = model;
    }

    @Override
    public GeoModel<T> getGeoModel() {
        return model;
    }

    @Override
    public List<GeoRenderLayer<T, RenderData, R>> getRenderLayers() {
        return renderLayers;
    }

    public GeoArmorRenderer<T, R> withRenderLayer(GeoRenderLayer<T, RenderData, R> layer) {
        renderLayers.add(layer);
        return this;
    }

    /** Captures the frame's state for the worn piece; the model adds its own data and reads its files. */
    public void captureDefaultRenderState(T animatable, RenderData data, R renderState, float partialTick) {
        model.addAdditionalStateData(animatable, data, renderState);
        model.loadResources(animatable, renderState);
    }

    /** The segments drawn for a piece worn in the slot. */
    public List<ArmorSegment> getSegmentsForSlot(R renderState, EquipmentSlot slot) {
        return switch (slot) {
            case HEAD -> List.of(ArmorSegment.HEAD);
            case CHEST -> List.of(ArmorSegment.CHEST, ArmorSegment.LEFT_ARM, ArmorSegment.RIGHT_ARM);
            case LEGS -> List.of(ArmorSegment.LEFT_LEG, ArmorSegment.RIGHT_LEG);
            case FEET -> List.of(ArmorSegment.LEFT_FOOT, ArmorSegment.RIGHT_FOOT);
            default -> List.of();
        };
    }
}
