/*
 * Client start-up for the mod: binds a renderer factory to each mod entity type, binds the two mod
 * menu types to their screens, then registers the boss codex and the gear tooltip hook. Each
 * registration only stores a factory or listener; renderers and screens are built later, when the
 * game needs them. Bosses share AnimatedDeathGeoRenderer and most ambient realm mobs share
 * RealmMobRenderer, each configured by constructor arguments. Projectiles reuse the vanilla
 * ThrownItemRenderer, and the remaining mobs have their own renderer classes.
 */
package com.melrodex.worldbosses.client;

import com.melrodex.worldbosses.WorldBosses;
import com.melrodex.worldbosses.client.render.AngelRenderer;
import com.melrodex.worldbosses.client.render.AnimatedDeathGeoRenderer;
import com.melrodex.worldbosses.client.render.BabyDragonRenderer;
import com.melrodex.worldbosses.client.render.CloudSheepRenderer;
import com.melrodex.worldbosses.client.render.DarkSlimeRenderer;
import com.melrodex.worldbosses.client.render.GnomeRenderer;
import com.melrodex.worldbosses.client.render.GoblinRenderer;
import com.melrodex.worldbosses.client.render.NymphRenderer;
import com.melrodex.worldbosses.client.render.PegasusRenderer;
import com.melrodex.worldbosses.client.render.RealmMobRenderer;
import com.melrodex.worldbosses.client.render.ScarecrowRenderer;
import com.melrodex.worldbosses.client.render.ShadowCloneRenderer;
import com.melrodex.worldbosses.client.render.ShadowViperRenderer;
import com.melrodex.worldbosses.client.render.ShardSentinelRenderer;
import com.melrodex.worldbosses.client.render.SkeletonWarriorRenderer;
import com.melrodex.worldbosses.client.screen.BossCodexClient;
import com.melrodex.worldbosses.client.screen.RaidCacheOpeningScreen;
import com.melrodex.worldbosses.client.screen.ShrineRitualScreen;
import com.melrodex.worldbosses.registry.ModEntities;
import com.melrodex.worldbosses.registry.ModMenus;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;

/**
 * Client entry point: registers the entity renderers, menu screens, the boss codex and the gear
 * upgrade tooltips. Bosses use {@link AnimatedDeathGeoRenderer} and realm mobs use
 * {@link RealmMobRenderer} directly, without subclasses.
 */
public class WorldBossesClient implements ClientModInitializer {

    /**
     * Fabric calls this once on the client during start-up, before any entity is rendered, so
     * every type must be registered here.
     */
    @Override
    public void onInitializeClient() {
        // Each lambda builds a renderer when the client asks for one, passing the entity type and
        // a per-boss float. These first two bosses use the three-argument constructor.
        EntityRendererRegistry.register(ModEntities.SYLVARON,
                context -> new AnimatedDeathGeoRenderer<>(context, ModEntities.SYLVARON, 1.18F));
        EntityRendererRegistry.register(ModEntities.AUREON,
                context -> new AnimatedDeathGeoRenderer<>(context, ModEntities.AUREON, 1.12F));
        // From here the bosses pass an extra true flag through the four-argument constructor.
        EntityRendererRegistry.register(ModEntities.NEKHRAZ,
                context -> new AnimatedDeathGeoRenderer<>(context, ModEntities.NEKHRAZ, 1.04F, true));
        EntityRendererRegistry.register(ModEntities.VARKHUL,
                context -> new AnimatedDeathGeoRenderer<>(context, ModEntities.VARKHUL, 0.9F, true));
        EntityRendererRegistry.register(ModEntities.MORVATH,
                context -> new AnimatedDeathGeoRenderer<>(context, ModEntities.MORVATH, 1.14F, true));
        EntityRendererRegistry.register(ModEntities.ELYNDRA,
                context -> new AnimatedDeathGeoRenderer<>(context, ModEntities.ELYNDRA, 1.1F, true));
        EntityRendererRegistry.register(ModEntities.ASTRAEL,
                context -> new AnimatedDeathGeoRenderer<>(context, ModEntities.ASTRAEL, 1.38F, true));
        // Constructor references are used where a renderer class takes only the context.
        EntityRendererRegistry.register(ModEntities.SHARD_SENTINEL, ShardSentinelRenderer::new);
        // Bone shards, light spears, shadow bolts, dragon flames and thorns all use the vanilla
        // renderer that draws the entity's item as a flat sprite.
        EntityRendererRegistry.register(ModEntities.BONE_SHARD, ThrownItemRenderer::new);
        EntityRendererRegistry.register(ModEntities.GOBLIN, GoblinRenderer::new);
        EntityRendererRegistry.register(ModEntities.DARK_SLIME, DarkSlimeRenderer::new);
        EntityRendererRegistry.register(ModEntities.SKELETON_WARRIOR, SkeletonWarriorRenderer::new);
        EntityRendererRegistry.register(ModEntities.SHADOW_VIPER, ShadowViperRenderer::new);
        EntityRendererRegistry.register(ModEntities.SCARECROW, ScarecrowRenderer::new);
        EntityRendererRegistry.register(ModEntities.GNOME, GnomeRenderer::new);
        EntityRendererRegistry.register(ModEntities.BABY_DRAGON, BabyDragonRenderer::new);
        EntityRendererRegistry.register(ModEntities.NYMPH, NymphRenderer::new);
        EntityRendererRegistry.register(ModEntities.ANGEL, AngelRenderer::new);
        EntityRendererRegistry.register(ModEntities.PEGASUS, PegasusRenderer::new);
        EntityRendererRegistry.register(ModEntities.LIGHT_SPEAR, ThrownItemRenderer::new);
        EntityRendererRegistry.register(ModEntities.SHADOW_KING,
                context -> new AnimatedDeathGeoRenderer<>(context, ModEntities.SHADOW_KING, 1.2F, true));
        EntityRendererRegistry.register(ModEntities.SHADOW_BOLT, ThrownItemRenderer::new);
        EntityRendererRegistry.register(ModEntities.DRAGON_MOTHER,
                context -> new AnimatedDeathGeoRenderer<>(context, ModEntities.DRAGON_MOTHER, 1.2F, true));
        EntityRendererRegistry.register(ModEntities.DRAGON_FLAME, ThrownItemRenderer::new);
        EntityRendererRegistry.register(ModEntities.STORM_GRIFFIN,
                context -> new AnimatedDeathGeoRenderer<>(context, ModEntities.STORM_GRIFFIN, 1.2F, true));
        EntityRendererRegistry.register(ModEntities.SHADOW_WEAVER,
                context -> new AnimatedDeathGeoRenderer<>(context, ModEntities.SHADOW_WEAVER, 1.0F, true));
        EntityRendererRegistry.register(ModEntities.SHADOW_CLONE, ShadowCloneRenderer::new);
        // Realm mobs using the two-argument form get the renderer's default settings.
        EntityRendererRegistry.register(ModEntities.WOLPERTINGER,
                context -> new RealmMobRenderer<>(context, ModEntities.WOLPERTINGER));
        EntityRendererRegistry.register(ModEntities.MOSS_BOAR,
                context -> new RealmMobRenderer<>(context, ModEntities.MOSS_BOAR));
        EntityRendererRegistry.register(ModEntities.GIANT_SNAIL,
                context -> new RealmMobRenderer<>(context, ModEntities.GIANT_SNAIL));
        EntityRendererRegistry.register(ModEntities.THORN_VINE,
                context -> new RealmMobRenderer<>(context, ModEntities.THORN_VINE));
        EntityRendererRegistry.register(ModEntities.THORN, ThrownItemRenderer::new);
        EntityRendererRegistry.register(ModEntities.CLOUD_SHEEP, CloudSheepRenderer::new);
        // The two booleans are per mob; the star hummingbird below passes true, false while the
        // jellyfish and storm spirit pass true, true.
        EntityRendererRegistry.register(ModEntities.SKY_JELLYFISH,
                context -> new RealmMobRenderer<>(context, ModEntities.SKY_JELLYFISH, true, true));
        EntityRendererRegistry.register(ModEntities.STAR_HUMMINGBIRD,
                context -> new RealmMobRenderer<>(context, ModEntities.STAR_HUMMINGBIRD, true, false));
        EntityRendererRegistry.register(ModEntities.STORM_SPIRIT,
                context -> new RealmMobRenderer<>(context, ModEntities.STORM_SPIRIT, true, true));
        // Links each server menu type to its screen constructor, so opening that menu on the
        // server opens the matching screen on this client.
        MenuScreens.register(ModMenus.SHRINE_RITUAL, ShrineRitualScreen::new);
        MenuScreens.register(ModMenus.RAID_CACHE_OPENING, RaidCacheOpeningScreen::new);
        // The codex and tooltip hook register their own listeners.
        BossCodexClient.register();
        GearUpgradeTooltip.register();

        WorldBosses.LOGGER.info("Registered World Bosses GeckoLib renderers, Worldbreaker armor and screens.");
    }
}
