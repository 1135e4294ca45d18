// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** The status effects, registered under minecraft: in the mob effect registry (colours by category). */
public final class MobEffects {
    /**
     * Every effect here gets one shared colour per category, where Minecraft gives each effect its
     * own colour. Several of Minecraft's effects, such as hunger, saturation, absorption, health
     * boost and luck, are not registered in this stub.
     */
    public static final Holder<MobEffect> SPEED = register("speed", new MobEffect(MobEffectCategory.BENEFICIAL, 0x55FF55)
            .addAttributeModifier(Attributes.MOVEMENT_SPEED, Identifier.withDefaultNamespace("effect.speed"), 0.2, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    public static final Holder<MobEffect> SLOWNESS = register("slowness", new MobEffect(MobEffectCategory.HARMFUL, 0xAA0000)
            .addAttributeModifier(Attributes.MOVEMENT_SPEED, Identifier.withDefaultNamespace("effect.slowness"), -0.15, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    public static final Holder<MobEffect> HASTE = register("haste", new MobEffect(MobEffectCategory.BENEFICIAL, 0x55FF55)
            .addAttributeModifier(Attributes.BLOCK_BREAK_SPEED, Identifier.withDefaultNamespace("effect.haste"), 0.1, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
    public static final Holder<MobEffect> MINING_FATIGUE = register("mining_fatigue", new MobEffect(MobEffectCategory.HARMFUL, 0xAA0000)
            .addAttributeModifier(Attributes.BLOCK_BREAK_SPEED, Identifier.withDefaultNamespace("effect.mining_fatigue"), -0.1, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
    public static final Holder<MobEffect> STRENGTH = register("strength", new MobEffect(MobEffectCategory.BENEFICIAL, 0x55FF55)
            .addAttributeModifier(Attributes.ATTACK_DAMAGE, Identifier.withDefaultNamespace("effect.strength"), 3.0, AttributeModifier.Operation.ADD_VALUE));
    public static final Holder<MobEffect> INSTANT_HEALTH = register("instant_health", new Instant(MobEffectCategory.BENEFICIAL, 0x55FF55, true));
    public static final Holder<MobEffect> INSTANT_DAMAGE = register("instant_damage", new Instant(MobEffectCategory.HARMFUL, 0xAA0000, false));
    public static final Holder<MobEffect> JUMP_BOOST = register("jump_boost", new MobEffect(MobEffectCategory.BENEFICIAL, 0x55FF55)
            .addAttributeModifier(Attributes.SAFE_FALL_DISTANCE, Identifier.withDefaultNamespace("effect.jump_boost"), 1.0, AttributeModifier.Operation.ADD_VALUE));
    public static final Holder<MobEffect> NAUSEA = register("nausea", new MobEffect(MobEffectCategory.HARMFUL, 0xAA0000));
    public static final Holder<MobEffect> REGENERATION = register("regeneration", new Periodic(MobEffectCategory.BENEFICIAL, 0x55FF55, 50, Periodic.Kind.HEAL));
    public static final Holder<MobEffect> RESISTANCE = register("resistance", new MobEffect(MobEffectCategory.BENEFICIAL, 0x55FF55));
    public static final Holder<MobEffect> FIRE_RESISTANCE = register("fire_resistance", new MobEffect(MobEffectCategory.BENEFICIAL, 0x55FF55));
    public static final Holder<MobEffect> WATER_BREATHING = register("water_breathing", new MobEffect(MobEffectCategory.BENEFICIAL, 0x55FF55));
    public static final Holder<MobEffect> INVISIBILITY = register("invisibility", new MobEffect(MobEffectCategory.BENEFICIAL, 0x55FF55));
    public static final Holder<MobEffect> BLINDNESS = register("blindness", new MobEffect(MobEffectCategory.HARMFUL, 0xAA0000));
    public static final Holder<MobEffect> NIGHT_VISION = register("night_vision", new MobEffect(MobEffectCategory.BENEFICIAL, 0x55FF55));
    public static final Holder<MobEffect> WEAKNESS = register("weakness", new MobEffect(MobEffectCategory.HARMFUL, 0xAA0000)
            .addAttributeModifier(Attributes.ATTACK_DAMAGE, Identifier.withDefaultNamespace("effect.weakness"), -4.0, AttributeModifier.Operation.ADD_VALUE));
    public static final Holder<MobEffect> POISON = register("poison", new Periodic(MobEffectCategory.HARMFUL, 0xAA0000, 25, Periodic.Kind.POISON));
    public static final Holder<MobEffect> WITHER = register("wither", new Periodic(MobEffectCategory.HARMFUL, 0xAA0000, 40, Periodic.Kind.WITHER));
    public static final Holder<MobEffect> GLOWING = register("glowing", new MobEffect(MobEffectCategory.NEUTRAL, 0xAAAAAA));
    public static final Holder<MobEffect> LEVITATION = register("levitation", new MobEffect(MobEffectCategory.HARMFUL, 0xAA0000));
    public static final Holder<MobEffect> SLOW_FALLING = register("slow_falling", new MobEffect(MobEffectCategory.BENEFICIAL, 0x55FF55));
    public static final Holder<MobEffect> DARKNESS = register("darkness", new MobEffect(MobEffectCategory.HARMFUL, 0xAA0000));

    private MobEffects() {
    }

    private static Holder<MobEffect> register(String name, MobEffect effect) {
        effect.withDescriptionId("effect.minecraft." + name);
        return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, Identifier.withDefaultNamespace(name), effect);
    }

    /** Heals or hurts every (interval >> amplifier) ticks. */
    private static final class Periodic extends MobEffect {
        enum Kind { HEAL, POISON, WITHER }

        private final int interval;
        private final Kind kind;

        Periodic(MobEffectCategory category, int color, int interval, Kind kind) {
            super(category, color);
            this.interval = interval;
            this.kind = kind;
        }

        @Override
        public boolean shouldApplyEffectTickThisTick(int remainingDuration, int amplifier) {
            int every = interval >> amplifier;
            return every <= 0 || remainingDuration % every == 0;
        }

        @Override
        public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
            switch (kind) {
                case HEAL -> {
                    if (entity.getHealth() < entity.getMaxHealth()) {
                        entity.heal(1.0F);
                    }
                }
                case POISON -> {
                    // Poison never kills: it stops at half a heart.
                    if (entity.getHealth() > 1.0F) {
                        entity.hurtServer(level, entity.damageSources().magic(), 1.0F);
                    }
                }
                case WITHER -> entity.hurtServer(level, entity.damageSources().wither(), 1.0F);
            }
            return true;
        }
    }

    /** Heals 4 &lt;&lt; amplifier or deals 6 &lt;&lt; amplifier magic damage at once. */
    private static final class Instant extends MobEffect {
        private final boolean heal;

        Instant(MobEffectCategory category, int color, boolean heal) {
            super(category, color);
            this.heal = heal;
        }

        @Override
        public boolean isInstantenous() {
            return true;
        }

        @Override
        public boolean shouldApplyEffectTickThisTick(int remainingDuration, int amplifier) {
            return remainingDuration >= 1;
        }

        @Override
        public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
            // Minecraft makes healing harm undead targets and harming heal them, and for splash
            // potions it scales the amount in applyInstantenousEffect. This stub does neither,
            // because Instant keeps the base applyInstantenousEffect, which ignores the scale.
            if (heal) {
                entity.heal(Math.max(4 << amplifier, 0));
            } else {
                entity.hurtServer(level, entity.damageSources().magic(), 6 << amplifier);
            }
            return true;
        }
    }
}
