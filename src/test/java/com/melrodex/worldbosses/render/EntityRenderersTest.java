/*
 * Checks the client's entity renderers and the GeckoLib armour renderer against entities created
 * in the server's overworld. extract fetches a type's renderer and builds its render state, which
 * fails when a renderer is bound to the wrong entity class; model reads the GeckoLib model
 * resource chosen for that state. The geometry test changes a sheep and a pegasus through player
 * interaction and sees the chosen model switch. The armour test captures render state the way
 * GeckoLib does each frame through segments, and swaps the camera type and open screen, putting
 * both back afterwards.
 */
package com.melrodex.worldbosses.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import com.geckolib.animatable.client.GeoRenderProvider;
import com.geckolib.renderer.GeoArmorRenderer.ArmorSegment;
import com.geckolib.renderer.GeoArmorRenderer.RenderData;
import com.geckolib.renderer.GeoEntityRenderer;
import com.melrodex.worldbosses.TestHost;
import com.melrodex.worldbosses.WorldBosses;
import com.melrodex.worldbosses.client.render.DarkSlimeRenderer;
import com.melrodex.worldbosses.client.render.WorldbreakerArmorRenderer;
import com.melrodex.worldbosses.registry.ModEntities;
import com.melrodex.worldbosses.registry.ModItems;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** The client's entity renderers and the Worldbreaker armour renderer. */
class EntityRenderersTest {
    /**
     * A half-block x keeps the test entities centered on a block far from the other tests' areas.
     */
    private static final double X = 90000.5;

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static EntityRenderState extract(Entity entity) {
        // Raw types let one call serve every entity type, whatever its renderer's generic
        // parameters.
        EntityRenderer renderer = Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(entity);
        assertNotNull(renderer, "no renderer for " + entity.getType().id());
        // Fails with a ClassCastException when the type's renderer is made for another entity class.
        return renderer.createRenderState(entity, 0.5F);
    }

    @Test
    void everyEntityTypeGetsItsRendererWhenTheClientLoads() {
        ServerLevel level = TestHost.get().server().overworld();
        // Only the mod's own entity types are collected, in registry order.
        List<EntityType<?>> types = BuiltInRegistries.ENTITY_TYPE.keySet().stream()
                .filter(id -> id.getNamespace().equals(WorldBosses.MOD_ID))
                .<EntityType<?>>map(BuiltInRegistries.ENTITY_TYPE::getValue).toList();
        // The exact count fails this test whenever an entity type is added or removed, until it is
        // updated.
        assertEquals(36, types.size());
        for (EntityType<?> type : types) {
            Entity entity = type.create(level, EntitySpawnReason.LOAD);
            // With a partial tick of 0.5, ageInTicks must equal tickCount + 0.5, so a state built
            // for a freshly created entity shows the renderer really filled it in.
            assertEquals(entity.tickCount + 0.5F, extract(entity).ageInTicks);
        }
        EntityRenderDispatcher dispatcher = Minecraft.getInstance().getEntityRenderDispatcher();
        // The dark slime must get its own renderer class, not a generic one.
        assertInstanceOf(DarkSlimeRenderer.class, dispatcher.getRenderer(ModEntities.DARK_SLIME.create(level, EntitySpawnReason.LOAD)));
    }

    @Test
    void shornCloudSheepAndSaddledPegasusSwitchTheirGeometry() {
        ServerLevel level = TestHost.get().server().overworld();
        ServerPlayer player = TestHost.get().player();
        var sheep = ModEntities.CLOUD_SHEEP.create(level, EntitySpawnReason.LOAD);
        var pegasus = ModEntities.PEGASUS.create(level, EntitySpawnReason.LOAD);
        sheep.snapTo(X, 100, 0.5);
        pegasus.snapTo(X, 100, 0.5);
        // The player's held item is saved because shears and a saddle replace it; finally puts it
        // back.
        ItemStack held = player.getMainHandItem();
        try {
            assertEquals(WorldBosses.id("entity/cloud_sheep"), model(sheep));
            assertEquals(WorldBosses.id("entity/pegasus"), model(pegasus));
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.SHEARS));
            // Shearing and saddling run through the entities' own interact, as a player's
            // right-click would.
            sheep.interact(player, InteractionHand.MAIN_HAND);
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.SADDLE));
            pegasus.interact(player, InteractionHand.MAIN_HAND);
            // The model is chosen per render state, so the same renderer now answers with the
            // sheared and saddled geometry.
            assertEquals(WorldBosses.id("entity/cloud_sheep_sheared"), model(sheep));
            assertEquals(WorldBosses.id("entity/pegasus_saddled"), model(pegasus));
        } finally {
            player.setItemInHand(InteractionHand.MAIN_HAND, held);
            // Discards any item entities dropped in a 16 by 20 by 16 box around the two mobs.
            level.getEntitiesOfClass(ItemEntity.class, new AABB(X - 8, 90, -8, X + 8, 110, 8), e -> true).forEach(Entity::discard);
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Object model(Entity entity) {
        GeoEntityRenderer renderer = (GeoEntityRenderer) Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(entity);
        // The model resource is asked for with the render state extracted from the entity, so it
        // reflects the entity's current state.
        return renderer.getGeoModel().getModelResource(extract(entity));
    }

    @Test
    void worldbreakerArmorIsHandedToGeckoLibAndHiddenOnlyForTheFirstPersonWearer() {
        TestHost.get();
        Minecraft minecraft = Minecraft.getInstance();
        ItemStack helmet = new ItemStack(ModItems.WORLDBREAKER_HELMET);
        var renderer = assertInstanceOf(WorldbreakerArmorRenderer.class,
                GeoRenderProvider.of(helmet).getGeoArmorRenderer(helmet, EquipmentSlot.HEAD));
        // A second request must return the same renderer instance as the first.
        assertSame(renderer, GeoRenderProvider.of(helmet).getGeoArmorRenderer(helmet, EquipmentSlot.HEAD));
        HumanoidRenderState state = new HumanoidRenderState();
        // Even an empty render state resolves to the helmet's geometry.
        assertEquals(WorldBosses.id("armor/worldbreaker_helmet"), renderer.getGeoModel().getModelResource(state));

        Entity other = ModEntities.GOBLIN.create(TestHost.get().server().overworld(), EntitySpawnReason.LOAD);
        // For a wearer that is not the camera entity the helmet draws its HEAD segment.
        assertEquals(List.of(ArmorSegment.HEAD), segments(renderer, helmet, other));
        // A worn Shadowbreaker piece is drawn from its own geometry and animation files.
        ItemStack chest = new ItemStack(ModItems.SHADOWBREAKER_CHESTPLATE);
        var shadow = assertInstanceOf(WorldbreakerArmorRenderer.class, GeoRenderProvider.of(chest).getGeoArmorRenderer(chest, EquipmentSlot.CHEST));
        // Only the capture runs here; it must complete without throwing, and nothing is asserted
        // on its result.
        shadow.captureDefaultRenderState(ModItems.SHADOWBREAKER_CHESTPLATE, new RenderData(chest, EquipmentSlot.CHEST, other), state, 0);
        CameraType camera = minecraft.options.getCameraType();
        Screen open = minecraft.screen;
        // The camera type and the open screen are both changed for the checks below, and finally
        // restores both.
        minecraft.screen = null;
        try {
            minecraft.options.setCameraType(CameraType.FIRST_PERSON);
            // In first person the camera entity's own helmet draws no segments.
            assertEquals(List.of(), segments(renderer, helmet, minecraft.getCameraEntity()));
            minecraft.options.setCameraType(CameraType.THIRD_PERSON_BACK);
            // The same wearer in third person gets the HEAD segment back, so only first person
            // hides it.
            assertEquals(List.of(ArmorSegment.HEAD), segments(renderer, helmet, minecraft.getCameraEntity()));
        } finally {
            minecraft.options.setCameraType(camera);
            minecraft.screen = open;
        }
    }

    /** What GeckoLib does for a worn piece each frame: capture the state, then ask for the slot's segments. */
    private static List<ArmorSegment> segments(WorldbreakerArmorRenderer renderer, ItemStack stack, Entity wearer) {
        HumanoidRenderState state = new HumanoidRenderState();
        // A fresh state is captured each call, so no earlier camera setting carries over.
        renderer.captureDefaultRenderState(ModItems.WORLDBREAKER_HELMET, new RenderData(stack, EquipmentSlot.HEAD, wearer), state, 0);
        return renderer.getSegmentsForSlot(state, EquipmentSlot.HEAD);
    }
}
