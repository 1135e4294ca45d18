package com.melrodex.worldbosses.item;

import com.geckolib.animatable.GeoItem;
import com.geckolib.animatable.client.GeoRenderProvider;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.renderer.GeoArmorRenderer;
import com.geckolib.util.GeckoLibUtil;

import java.util.function.Consumer;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Armor piece of the Worldbreaker set, drawn and animated with GeckoLib. The Shadowbreaker set
 * extends this class and replaces its animation controllers.
 */
public class WorldbreakerArmorItem extends Item implements GeoItem {
    private static final RawAnimation IDLE =
            RawAnimation.begin().thenLoop("animation.worldbosses.worldbreaker_armor.idle");

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    public WorldbreakerArmorItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A single looping idle controller, switched on with no blending.
        controllers.add(new AnimationController<>("Idle", 0,
                state -> state.setAndContinue(IDLE)));
    }

    /**
     * Hands GeckoLib the armor renderer, made once on first use. The client class is loaded by
     * name, as BossCodexItem does, so this class has no direct reference to it.
     */
    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        consumer.accept(new GeoRenderProvider() {
            private GeoArmorRenderer<?, ?> renderer;

            @Override
            public GeoArmorRenderer<?, ?> getGeoArmorRenderer(ItemStack itemStack, EquipmentSlot equipmentSlot) {
                if (this.renderer == null) {
                    try {
                        this.renderer = (GeoArmorRenderer<?, ?>) Class.forName("com.melrodex.worldbosses.client.render.WorldbreakerArmorRenderer")
                                .getConstructor(WorldbreakerArmorItem.class).newInstance(WorldbreakerArmorItem.this);
                    } catch (ReflectiveOperationException exception) {
                        throw new IllegalStateException(exception);
                    }
                }
                return this.renderer;
            }
        });
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }
}
