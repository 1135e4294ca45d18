// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** The particle kinds the project sends, registered under minecraft ids. */
public final class ParticleTypes {
    public static final SimpleParticleType ANGRY_VILLAGER = simple("angry_villager");
    public static final SimpleParticleType CAMPFIRE_COSY_SMOKE = simple("campfire_cosy_smoke");
    public static final SimpleParticleType CLOUD = simple("cloud");
    public static final SimpleParticleType COMPOSTER = simple("composter");
    public static final SimpleParticleType CRIT = simple("crit");
    public static final SimpleParticleType ELECTRIC_SPARK = simple("electric_spark");
    public static final SimpleParticleType END_ROD = simple("end_rod");
    public static final SimpleParticleType EXPLOSION = simple("explosion");
    public static final SimpleParticleType EXPLOSION_EMITTER = simple("explosion_emitter");
    public static final SimpleParticleType FLAME = simple("flame");
    public static final SimpleParticleType GUST = simple("gust");
    public static final SimpleParticleType GUST_EMITTER_LARGE = simple("gust_emitter_large");
    public static final SimpleParticleType HAPPY_VILLAGER = simple("happy_villager");
    public static final SimpleParticleType LARGE_SMOKE = simple("large_smoke");
    public static final SimpleParticleType LAVA = simple("lava");
    public static final SimpleParticleType POOF = simple("poof");
    public static final SimpleParticleType PORTAL = simple("portal");
    public static final SimpleParticleType REVERSE_PORTAL = simple("reverse_portal");
    public static final SimpleParticleType SCULK_SOUL = simple("sculk_soul");
    public static final SimpleParticleType SMOKE = simple("smoke");
    public static final SimpleParticleType SONIC_BOOM = simple("sonic_boom");
    public static final SimpleParticleType SOUL = simple("soul");
    public static final SimpleParticleType SOUL_FIRE_FLAME = simple("soul_fire_flame");
    public static final SimpleParticleType SPORE_BLOSSOM_AIR = simple("spore_blossom_air");
    public static final SimpleParticleType SQUID_INK = simple("squid_ink");
    public static final SimpleParticleType SWEEP_ATTACK = simple("sweep_attack");
    public static final SimpleParticleType WHITE_SMOKE = simple("white_smoke");
    public static final SimpleParticleType WITCH = simple("witch");
    public static final SimpleParticleType ITEM_SLIME = simple("item_slime");
    /**
     * DUST and ITEM are bare anonymous types with no codec or stream codec, whereas each Minecraft
     * particle type defines both for its options.
     */
    public static final ParticleType<DustParticleOptions> DUST = register("dust", new ParticleType<>(false) { });
    public static final ParticleType<ItemParticleOption> ITEM = register("item", new ParticleType<>(false) { });

    private ParticleTypes() {
    }

    /**
     * Every simple kind is created with overrideLimiter false here, though Minecraft creates some,
     * explosion_emitter among them, with true.
     */
    private static SimpleParticleType simple(String name) {
        return register(name, new SimpleParticleType(false));
    }

    private static <T extends ParticleType<?>> T register(String name, T type) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, Identifier.withDefaultNamespace(name), type);
    }
}
