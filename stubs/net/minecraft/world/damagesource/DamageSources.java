// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** Makes the damage sources of a level; one per level. */
public class DamageSources {
    private final Map<ResourceKey<DamageType>, DamageType> types = new HashMap<>();

    public DamageSources() {
    }

    /** The type of a key; its message id is the key's path in camel case, a few named as in chat. */
    public DamageType type(ResourceKey<DamageType> key) {
        return types.computeIfAbsent(key, k -> {
            String path = k.identifier().getPath();
            String msgId = switch (path) {
                case "mob_attack", "mob_attack_no_aggro" -> "mob";
                case "player_attack" -> "player";
                case "out_of_world" -> "outOfWorld";
                case "thrown" -> "thrown";
                default -> camel(path);
            };
            float exhaustion = switch (path) {
                case "starve", "out_of_world", "generic_kill", "drown", "magic", "indirect_magic", "wither" -> 0.0F;
                default -> 0.1F;
            };
            return new DamageType(msgId, exhaustion);
        });
    }

    private static String camel(String path) {
        StringBuilder out = new StringBuilder();
        boolean upper = false;
        for (char c : path.toCharArray()) {
            if (c == '_') {
                upper = true;
            } else {
                out.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return out.toString();
    }

    public DamageSource source(ResourceKey<DamageType> key) {
        return new DamageSource(key, type(key));
    }

    public DamageSource source(ResourceKey<DamageType> key, Entity entity) {
        return new DamageSource(key, type(key), entity, entity);
    }

    public DamageSource source(ResourceKey<DamageType> key, Entity directEntity, Entity causingEntity) {
        return new DamageSource(key, type(key), directEntity, causingEntity);
    }

    /**
     * Each of these calls makes a new source; Minecraft builds one shared source for each fixed
     * case like this once, when the level's damage sources are made.
     */
    public DamageSource inFire() { return source(DamageTypes.IN_FIRE); }
    public DamageSource campfire() { return source(DamageTypes.CAMPFIRE); }
    public DamageSource lightningBolt() { return source(DamageTypes.LIGHTNING_BOLT); }
    public DamageSource onFire() { return source(DamageTypes.ON_FIRE); }
    public DamageSource lava() { return source(DamageTypes.LAVA); }
    public DamageSource hotFloor() { return source(DamageTypes.HOT_FLOOR); }
    public DamageSource inWall() { return source(DamageTypes.IN_WALL); }
    public DamageSource cramming() { return source(DamageTypes.CRAMMING); }
    public DamageSource drown() { return source(DamageTypes.DROWN); }
    public DamageSource starve() { return source(DamageTypes.STARVE); }
    public DamageSource cactus() { return source(DamageTypes.CACTUS); }
    public DamageSource fall() { return source(DamageTypes.FALL); }
    public DamageSource flyIntoWall() { return source(DamageTypes.FLY_INTO_WALL); }
    public DamageSource fellOutOfWorld() { return source(DamageTypes.FELL_OUT_OF_WORLD); }
    public DamageSource generic() { return source(DamageTypes.GENERIC); }
    public DamageSource magic() { return source(DamageTypes.MAGIC); }
    public DamageSource wither() { return source(DamageTypes.WITHER); }
    public DamageSource dragonBreath() { return source(DamageTypes.DRAGON_BREATH); }
    public DamageSource freeze() { return source(DamageTypes.FREEZE); }
    public DamageSource genericKill() { return source(DamageTypes.GENERIC_KILL); }
    public DamageSource sting(LivingEntity attacker) { return source(DamageTypes.STING, attacker); }
    public DamageSource mobAttack(LivingEntity attacker) { return source(DamageTypes.MOB_ATTACK, attacker); }
    public DamageSource noAggroMobAttack(LivingEntity attacker) { return source(DamageTypes.MOB_ATTACK_NO_AGGRO, attacker); }
    public DamageSource playerAttack(Player attacker) { return source(DamageTypes.PLAYER_ATTACK, attacker); }
    public DamageSource arrow(Entity arrow, Entity owner) { return source(DamageTypes.ARROW, arrow, owner); }
    public DamageSource trident(Entity trident, Entity owner) { return source(DamageTypes.TRIDENT, trident, owner); }
    public DamageSource mobProjectile(Entity projectile, LivingEntity owner) { return source(DamageTypes.MOB_PROJECTILE, projectile, owner); }
    public DamageSource fireball(Entity fireball, Entity owner) { return source(DamageTypes.FIREBALL, fireball, owner); }
    public DamageSource witherSkull(Entity skull, Entity owner) { return source(DamageTypes.WITHER_SKULL, skull, owner); }
    public DamageSource thrown(Entity projectile, Entity owner) { return source(DamageTypes.THROWN, projectile, owner); }
    public DamageSource indirectMagic(Entity direct, Entity owner) { return source(DamageTypes.INDIRECT_MAGIC, direct, owner); }
    public DamageSource thorns(Entity wearer) { return source(DamageTypes.THORNS, wearer); }
    public DamageSource sonicBoom(Entity attacker) { return source(DamageTypes.SONIC_BOOM, attacker); }

    public DamageSource explosion(Entity direct, Entity owner) {
        return source(owner instanceof Player ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION, direct, owner);
    }

    /**
     * This stub uses the plain explosion type; Minecraft gives this case its own bad-respawn-point
     * damage type.
     */
    public DamageSource badRespawnPointExplosion(Vec3 position) {
        ResourceKey<DamageType> key = DamageTypes.EXPLOSION;
        return new DamageSource(key, type(key), null, null, position);
    }
}
