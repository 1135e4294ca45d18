// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.damagesource;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * One hit: its damage type, the entity that dealt it directly (a projectile, say) and the one
 * responsible (its shooter), and for block damage a position.
 */
public class DamageSource {
    private final ResourceKey<DamageType> typeKey;
    private final DamageType type;
    private final Entity causingEntity;
    private final Entity directEntity;
    private final Vec3 damageSourcePosition;

    public DamageSource(ResourceKey<DamageType> typeKey, DamageType type, Entity directEntity, Entity causingEntity, Vec3 position) {
        this.typeKey = typeKey;
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.damageSourcePosition = position;
    }

    public DamageSource(ResourceKey<DamageType> typeKey, DamageType type, Entity directEntity, Entity causingEntity) {
        this(typeKey, type, directEntity, causingEntity, null);
    }

    public DamageSource(ResourceKey<DamageType> typeKey, DamageType type) {
        this(typeKey, type, null, null, null);
    }

    public boolean is(ResourceKey<DamageType> key) {
        return typeKey.equals(key);
    }

    public ResourceKey<DamageType> typeKey() {
        return typeKey;
    }

    public DamageType type() {
        return type;
    }

    public String getMsgId() {
        return type.msgId();
    }

    public float getFoodExhaustion() {
        return type.exhaustion();
    }

    /** The entity responsible (the shooter of a projectile), or null. */
    public Entity getEntity() {
        return causingEntity;
    }

    /** The entity that touched the victim (the projectile itself), or null. */
    public Entity getDirectEntity() {
        return directEntity;
    }

    public boolean isDirect() {
        return causingEntity == directEntity;
    }

    public boolean isCreativePlayer() {
        return causingEntity instanceof Player player && player.getAbilities().instabuild;
    }

    public Vec3 sourcePositionRaw() {
        return damageSourcePosition;
    }

    public Vec3 getSourcePosition() {
        if (damageSourcePosition != null) {
            return damageSourcePosition;
        }
        return directEntity != null ? directEntity.position() : null;
    }

    /** "death.attack.<msgId>" with the victim's name, or ".player"/".item" forms naming the killer. */
    public Component getLocalizedDeathMessage(LivingEntity victim) {
        String base = "death.attack." + type.msgId();
        Entity killer = causingEntity != null ? causingEntity : directEntity;
        if (killer != null) {
            return Component.translatable(base, victim.getDisplayName(), killer.getDisplayName());
        }
        LivingEntity credit = victim.getKillCredit();
        return credit != null
                ? Component.translatable(base + ".player", victim.getDisplayName(), credit.getDisplayName())
                : Component.translatable(base, victim.getDisplayName());
    }

    @Override
    public String toString() {
        return "DamageSource (" + type.msgId() + ")";
    }
}
