// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * An entity with health, attributes, effects and equipment. Damage goes through hurtServer: armor
 * and resistance reduce it, a short invulnerability window follows each hit, and health reaching
 * zero calls die, which drops the death loot and lets tickDeath remove the body.
 */
public abstract class LivingEntity extends Entity {
    private static final Set<ResourceKey<DamageType>> FIRE = Set.of(DamageTypes.IN_FIRE, DamageTypes.ON_FIRE,
            DamageTypes.LAVA, DamageTypes.HOT_FLOOR, DamageTypes.CAMPFIRE, DamageTypes.FIREBALL);
    private static final Set<ResourceKey<DamageType>> BYPASSES_ARMOR = Set.of(DamageTypes.FELL_OUT_OF_WORLD,
            DamageTypes.MAGIC, DamageTypes.INDIRECT_MAGIC, DamageTypes.WITHER, DamageTypes.STARVE, DamageTypes.DROWN,
            DamageTypes.GENERIC_KILL, DamageTypes.ON_FIRE, DamageTypes.FALL, DamageTypes.FLY_INTO_WALL,
            DamageTypes.IN_WALL, DamageTypes.CRAMMING, DamageTypes.FREEZE, DamageTypes.SONIC_BOOM, DamageTypes.DRAGON_BREATH);
    private static final Set<ResourceKey<DamageType>> BYPASSES_RESISTANCE = Set.of(DamageTypes.FELL_OUT_OF_WORLD,
            DamageTypes.GENERIC_KILL);
    private static final Set<ResourceKey<DamageType>> NO_KNOCKBACK = Set.of(DamageTypes.FELL_OUT_OF_WORLD,
            DamageTypes.GENERIC_KILL, DamageTypes.MAGIC, DamageTypes.WITHER, DamageTypes.ON_FIRE, DamageTypes.STARVE,
            DamageTypes.DROWN, DamageTypes.FALL, DamageTypes.THORNS, DamageTypes.LIGHTNING_BOLT);

    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorptionAmount;
    protected boolean dead;
    public int deathTime;
    public int hurtTime;
    public int hurtDuration;
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    protected boolean jumping;
    public float xxa;
    public float yya;
    public float zza;
    private float speed;
    protected float lastHurt;
    protected int noActionTime;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    private Player lastHurtByPlayer;
    private int lastHurtByPlayerMemoryTime;
    private DamageSource lastDamageSource;
    public boolean swinging;
    public InteractionHand swingingArm;

    @SuppressWarnings("unchecked")
    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.health = getMaxHealth();
        this.yHeadRot = getYRot();
        this.yBodyRot = getYRot();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH)
                .add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR)
                .add(Attributes.ARMOR_TOUGHNESS)
                .add(Attributes.MAX_ABSORPTION)
                .add(Attributes.STEP_HEIGHT)
                .add(Attributes.SCALE)
                .add(Attributes.GRAVITY)
                .add(Attributes.SAFE_FALL_DISTANCE)
                .add(Attributes.FALL_DAMAGE_MULTIPLIER)
                .add(Attributes.JUMP_STRENGTH);
    }

    // ---- attributes and health ----

    public AttributeMap getAttributes() {
        return attributes;
    }

    /** The entity's instance of the attribute, or null when its type does not have it. */
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    public double getAttributeBaseValue(Holder<Attribute> attribute) {
        return attributes.getBaseValue(attribute);
    }

    public float getHealth() {
        return health;
    }

    /** Clamped to [0, max health]. */
    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(getMaxHealth(), health));
    }

    public final float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void heal(float amount) {
        if (getHealth() > 0.0F) {
            setHealth(getHealth() + amount);
        }
    }

    public float getAbsorptionAmount() {
        return absorptionAmount;
    }

    public void setAbsorptionAmount(float amount) {
        this.absorptionAmount = Math.max(0.0F, Math.min((float) getMaxAbsorption(), amount));
    }

    public double getMaxAbsorption() {
        return attributes.hasAttribute(Attributes.MAX_ABSORPTION) ? getAttributeValue(Attributes.MAX_ABSORPTION) : 0.0;
    }

    public int getArmorValue() {
        return attributes.hasAttribute(Attributes.ARMOR) ? (int) Math.floor(getAttributeValue(Attributes.ARMOR)) : 0;
    }

    public boolean isDeadOrDying() {
        return getHealth() <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && getHealth() > 0.0F;
    }

    public boolean isDead() {
        return dead;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setZza(float zza) {
        this.zza = zza;
    }

    public void setXxa(float xxa) {
        this.xxa = xxa;
    }

    public void setYya(float yya) {
        this.yya = yya;
    }

    public void setJumping(boolean jumping) {
        this.jumping = jumping;
    }

    public boolean isBaby() {
        return false;
    }

    public float getScale() {
        return attributes.hasAttribute(Attributes.SCALE) ? (float) getAttributeValue(Attributes.SCALE) : 1.0F;
    }

    // ---- rotation ----

    @Override
    public float getYHeadRot() {
        return yHeadRot;
    }

    @Override
    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    @Override
    public void setYBodyRot(float yBodyRot) {
        this.yBodyRot = yBodyRot;
    }

    public float getVisualRotationYInDegrees() {
        return yBodyRot;
    }

    // ---- effects ----

    public Collection<MobEffectInstance> getActiveEffects() {
        return List.copyOf(activeEffects.values());
    }

    public Map<Holder<MobEffect>, MobEffectInstance> getActiveEffectsMap() {
        return activeEffects;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    public boolean canBeAffected(MobEffectInstance instance) {
        // Always true in this stub. In Minecraft, some entity types refuse certain effects; for
        // example, types that ignore poison and regeneration refuse those two.
        return true;
    }

    public final boolean addEffect(MobEffectInstance instance) {
        return addEffect(instance, null);
    }

    /** Adds or merges an effect; instant effects act at once. False when it was refused or changed nothing. */
    public boolean addEffect(MobEffectInstance instance, Entity source) {
        if (!canBeAffected(instance)) {
            return false;
        }
        MobEffect effect = instance.getEffect().value();
        if (effect.isInstantenous()) {
            if (level() instanceof ServerLevel serverLevel) {
                effect.applyInstantenousEffect(serverLevel, source, source, this, instance.getAmplifier(), 1.0);
            }
            return true;
        }
        MobEffectInstance existing = activeEffects.get(instance.getEffect());
        if (existing == null) {
            MobEffectInstance copy = instance.copy();
            activeEffects.put(instance.getEffect(), copy);
            onEffectAdded(copy, source);
            return true;
        }
        int oldAmplifier = existing.getAmplifier();
        if (existing.update(instance)) {
            if (existing.getAmplifier() != oldAmplifier) {
                removeEffectModifiers(existing.getEffect(), oldAmplifier);
                addEffectModifiers(existing);
            }
            return true;
        }
        return false;
    }

    public void forceAddEffect(MobEffectInstance instance, Entity source) {
        MobEffectInstance old = activeEffects.put(instance.getEffect(), instance.copy());
        if (old != null) {
            removeEffectModifiers(old.getEffect(), old.getAmplifier());
        }
        onEffectAdded(instance, source);
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed != null) {
            onEffectsRemoved(List.of(removed));
            return true;
        }
        return false;
    }

    public boolean removeAllEffects() {
        if (activeEffects.isEmpty()) {
            return false;
        }
        List<MobEffectInstance> removed = List.copyOf(activeEffects.values());
        activeEffects.clear();
        onEffectsRemoved(removed);
        return true;
    }

    protected void onEffectAdded(MobEffectInstance instance, Entity source) {
        addEffectModifiers(instance);
        instance.getEffect().value().onEffectAdded(this, instance.getAmplifier());
    }

    protected void onEffectsRemoved(Collection<MobEffectInstance> removed) {
        for (MobEffectInstance instance : removed) {
            removeEffectModifiers(instance.getEffect(), instance.getAmplifier());
        }
    }

    private void addEffectModifiers(MobEffectInstance instance) {
        instance.getEffect().value().createModifiers(instance.getAmplifier(), (attribute, modifier) -> {
            AttributeInstance attr = getAttribute(attribute);
            if (attr != null) {
                attr.removeModifier(modifier.id());
                attr.addTransientModifier(modifier);
            }
        });
    }

    private void removeEffectModifiers(Holder<MobEffect> effect, int amplifier) {
        effect.value().createModifiers(amplifier, (attribute, modifier) -> {
            AttributeInstance attr = getAttribute(attribute);
            if (attr != null) {
                attr.removeModifier(modifier.id());
            }
        });
    }

    /** Runs each effect's periodic action and drops the ones that ran out. */
    protected void tickEffects() {
        if (!(level() instanceof ServerLevel serverLevel)) {
            return;
        }
        for (MobEffectInstance instance : List.copyOf(activeEffects.values())) {
            if (activeEffects.get(instance.getEffect()) != instance) {
                continue;
            }
            if (!instance.tickServer(serverLevel, this)) {
                activeEffects.remove(instance.getEffect());
                onEffectsRemoved(List.of(instance));
            }
        }
    }

    // ---- equipment ----

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack == null ? ItemStack.EMPTY : stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public boolean isHolding(net.minecraft.world.item.Item item) {
        return getMainHandItem().is(item) || getOffhandItem().is(item);
    }

    public void swing(InteractionHand hand) {
        this.swinging = true;
        this.swingingArm = hand;
    }

    // ---- combat memory ----

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public int getLastHurtByMobTimestamp() {
        return lastHurtByMobTimestamp;
    }

    public void setLastHurtByMob(LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = tickCount;
    }

    public LivingEntity getLastHurtMob() {
        return lastHurtMob;
    }

    public int getLastHurtMobTimestamp() {
        return lastHurtMobTimestamp;
    }

    public void setLastHurtMob(Entity entity) {
        if (entity instanceof LivingEntity living) {
            this.lastHurtMob = living;
            this.lastHurtMobTimestamp = tickCount;
        }
    }

    public Player getLastHurtByPlayer() {
        return lastHurtByPlayer;
    }

    public void setLastHurtByPlayer(Player player, int memoryTime) {
        this.lastHurtByPlayer = player;
        this.lastHurtByPlayerMemoryTime = memoryTime;
    }

    public DamageSource getLastDamageSource() {
        return lastDamageSource;
    }

    /** Who gets the kill: the last player who hurt it, else the last mob. */
    public LivingEntity getKillCredit() {
        if (lastHurtByPlayer != null) {
            return lastHurtByPlayer;
        }
        return lastHurtByMob;
    }

    public LivingEntity getTarget() {
        return null;
    }

    public boolean canAttack(LivingEntity target) {
        // Difficulty is ignored here. In Minecraft, a player cannot be attacked on peaceful
        // difficulty.
        return target.canBeSeenAsEnemy();
    }

    public boolean canBeSeenAsEnemy() {
        return !isInvulnerable() && isAlive() && !isSpectator();
    }

    /**
     * True when nothing solid lies on the straight line between the eyes (within 128 blocks, same
     * level); sampled every quarter block.
     */
    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) {
            return false;
        }
        Vec3 from = getEyePosition();
        Vec3 to = other.getEyePosition();
        double length = to.subtract(from).length();
        if (length > 128.0) {
            return false;
        }
        int steps = Math.max(1, (int) Math.ceil(length * 4.0));
        BlockPos last = null;
        for (int i = 1; i < steps; i++) {
            Vec3 point = from.add(to.subtract(from).scale((double) i / steps));
            BlockPos pos = BlockPos.containing(point.x, point.y, point.z);
            if (pos.equals(last)) {
                continue;
            }
            last = pos;
            // Each block cell that a quarter-block sample lands in is tested against its whole
            // collision shape. So a corner the line only grazes between samples goes unchecked,
            // and a partial block blocks wherever it sits in the cell. Minecraft instead clips the
            // exact ray against the block shapes.
            if (!level().getBlockState(pos).getCollisionShape(level(), pos).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    // ---- damage ----

    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return isInvulnerableToBase(source);
    }

    private static boolean isFire(DamageSource source) {
        return FIRE.stream().anyMatch(source::is);
    }

    /**
     * Takes damage: immune entities, dead ones and fire-proof ones against fire refuse it. Within
     * the invulnerability window after a hit only the part above the last hit counts.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(level, source) || isRemoved() || dead || isDeadOrDying()) {
            return false;
        }
        if (isFire(source) && (fireImmune() || hasEffect(MobEffects.FIRE_RESISTANCE))) {
            return false;
        }
        if (amount < 0.0F) {
            amount = 0.0F;
        }
        this.noActionTime = 0;
        float baseAmount = amount;
        float dealt;
        boolean fresh;
        if (invulnerableTime > 10 && !source.is(DamageTypes.GENERIC_KILL)) {
            if (amount <= lastHurt) {
                return false;
            }
            dealt = actuallyHurt(level, source, amount - lastHurt);
            lastHurt = amount;
            fresh = false;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            dealt = actuallyHurt(level, source, amount);
            hurtDuration = 10;
            hurtTime = hurtDuration;
            fresh = true;
        }
        this.lastDamageSource = source;
        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity living && attacker != this) {
            setLastHurtByMob(living);
        }
        if (attacker instanceof Player player) {
            setLastHurtByPlayer(player, 100);
        }
        Entity direct = source.getDirectEntity();
        if (fresh && direct != null && NO_KNOCKBACK.stream().noneMatch(source::is)) {
            knockback(0.4, direct.getX() - getX(), direct.getZ() - getZ());
        }
        // No shield block is tried before the hit and no death-protection item is tried before
        // die, unlike Minecraft's LivingEntity. As a result, the after-damage event below always
        // reports the hit as not blocked.
        if (isDeadOrDying()) {
            die(source);
        }
        ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, baseAmount, dealt, false);
        return true;
    }

    /** Applies armor, resistance and absorption, then takes the rest from health. Returns what health lost. */
    protected float actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(level, source)) {
            return 0.0F;
        }
        // Armor is not worn down by the hit here. In Minecraft, absorbing damage also damages the
        // worn armor pieces.
        amount = getDamageAfterArmorAbsorb(source, amount);
        amount = getDamageAfterMagicAbsorb(source, amount);
        float absorbed = Math.min(amount, getAbsorptionAmount());
        setAbsorptionAmount(getAbsorptionAmount() - absorbed);
        float left = amount - absorbed;
        if (left > 0.0F) {
            float before = getHealth();
            setHealth(before - left);
            return before - getHealth();
        }
        return 0.0F;
    }

    protected float getDamageAfterArmorAbsorb(DamageSource source, float amount) {
        if (BYPASSES_ARMOR.stream().anyMatch(source::is)) {
            return amount;
        }
        float toughness = attributes.hasAttribute(Attributes.ARMOR_TOUGHNESS)
                ? (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS) : 0.0F;
        return CombatRules.getDamageAfterAbsorb(amount, getArmorValue(), toughness);
    }

    /** Resistance removes 20% per level. */
    protected float getDamageAfterMagicAbsorb(DamageSource source, float amount) {
        MobEffectInstance resistance = getEffect(MobEffects.RESISTANCE);
        if (resistance != null && BYPASSES_RESISTANCE.stream().noneMatch(source::is)) {
            // Only Resistance lowers the damage at this step here. Minecraft also subtracts
            // protection enchantments at this step.
            amount = Math.max(0.0F, amount * (1.0F - 0.2F * (resistance.getAmplifier() + 1)));
        }
        return amount;
    }

    /** Pushes away from (dx, dz) with the given strength, less the knockback resistance. */
    public void knockback(double strength, double dx, double dz) {
        if (attributes.hasAttribute(Attributes.KNOCKBACK_RESISTANCE)) {
            strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        }
        if (strength <= 0.0) {
            return;
        }
        Vec3 dir = new Vec3(dx, 0.0, dz);
        // When the direction is almost zero, this stub returns without any push. Minecraft instead
        // picks a tiny random direction and still applies the knockback.
        if (dir.lengthSqr() < 1.0E-5) {
            return;
        }
        Vec3 away = dir.normalize().scale(strength);
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(motion.x / 2.0 - away.x, onGround() ? Math.min(0.4, motion.y / 2.0 + strength) : motion.y,
                motion.z / 2.0 - away.z);
        this.needsSync = true;
    }

    @Override
    public boolean causeFallDamage(double fallDistance, float damageMultiplier, DamageSource damageSource) {
        double safe = attributes.hasAttribute(Attributes.SAFE_FALL_DISTANCE) ? getAttributeValue(Attributes.SAFE_FALL_DISTANCE) : 3.0;
        double multiplier = attributes.hasAttribute(Attributes.FALL_DAMAGE_MULTIPLIER)
                ? getAttributeValue(Attributes.FALL_DAMAGE_MULTIPLIER) : 1.0;
        int damage = (int) Math.ceil((fallDistance - safe) * damageMultiplier * multiplier);
        if (damage > 0 && level() instanceof ServerLevel serverLevel) {
            hurtServer(serverLevel, damageSource, damage);
            return true;
        }
        return false;
    }

    @Override
    protected void onBelowWorld() {
        if (level() instanceof ServerLevel serverLevel) {
            hurtServer(serverLevel, damageSources().fellOutOfWorld(), 4.0F);
        }
    }

    /** Death: marks dead, drops the loot, tells the level; the body is removed by tickDeath. */
    public void die(DamageSource source) {
        if (isRemoved() || dead) {
            return;
        }
        this.dead = true;
        Entity killer = source.getEntity();
        LivingEntity credit = getKillCredit();
        if (credit != null && credit != this) {
            credit.awardKillScore(this, source);
        }
        // Loot drops whatever killedEntity returns, and killedEntity is only called afterwards.
        // Minecraft asks the killer first and skips the loot drop when the killer returns false.
        if (level() instanceof ServerLevel serverLevel) {
            dropAllDeathLoot(serverLevel, source);
            serverLevel.broadcastEntityEvent(this, (byte) 3);
        }
        if (killer instanceof LivingEntity living && living != this) {
            living.killedEntity(level() instanceof ServerLevel s ? s : null, this, source);
        }
    }

    public void awardKillScore(Entity killed, DamageSource source) {
    }

    /** Hook for the killer; true when it handled anything. */
    public boolean killedEntity(ServerLevel level, LivingEntity killed, DamageSource source) {
        return true;
    }

    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        boolean playerKill = lastHurtByPlayer != null;
        // Nothing comes from the entity type's loot table here. In Minecraft, a loot table drop
        // precedes dropCustomDeathLoot.
        dropCustomDeathLoot(level, source, playerKill);
        dropEquipment(level);
        dropExperience(level, source.getEntity());
    }

    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean killedByPlayer) {
    }

    protected void dropEquipment(ServerLevel level) {
    }

    protected void dropExperience(ServerLevel level, Entity killer) {
    }

    public int getExperienceReward(ServerLevel level, Entity killer) {
        return 0;
    }

    protected void tickDeath() {
        this.deathTime++;
        if (deathTime >= 20 && !level().isClientSide() && !isRemoved()) {
            level().broadcastEntityEvent(this, (byte) 60);
            remove(RemovalReason.KILLED);
        }
    }

    // ---- sounds (inert) ----

    protected SoundEvent getHurtSound(DamageSource source) {
        // Returns null here, and so does getDeathSound. Minecraft's LivingEntity gives the generic
        // hurt and death sounds.
        return null;
    }

    protected SoundEvent getDeathSound() {
        return null;
    }

    protected float getSoundVolume() {
        return 1.0F;
    }

    public float getVoicePitch() {
        return isBaby() ? (random.nextFloat() - random.nextFloat()) * 0.2F + 1.5F : (random.nextFloat() - random.nextFloat()) * 0.2F + 1.0F;
    }

    // ---- tick chain ----

    @Override
    public boolean isPushable() {
        return isAlive() && !isSpectator();
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    @Override
    public void tick() {
        super.tick();
        if (!isRemoved()) {
            aiStep();
        }
        this.yBodyRotO = yBodyRot;
        this.yHeadRotO = yHeadRot;
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (isDeadOrDying() && level() instanceof ServerLevel) {
            tickDeath();
        }
        if (hurtTime > 0) {
            hurtTime--;
        }
        if (lastHurtByMob != null && (!lastHurtByMob.isAlive() || tickCount - lastHurtByMobTimestamp > 100)) {
            lastHurtByMob = null;
        }
        if (lastHurtByPlayer != null && --lastHurtByPlayerMemoryTime <= 0) {
            lastHurtByPlayer = null;
        }
        if (isAlive()) {
            tickEffects();
        }
    }

    protected boolean isImmobile() {
        return isDeadOrDying();
    }

    /**
     * Per-tick AI and movement: the server-side brain, then travel by the current inputs; a ridden
     * entity travels by its controlling player's inputs instead.
     */
    public void aiStep() {
        if (isImmobile()) {
            this.jumping = false;
            this.xxa = 0.0F;
            this.zza = 0.0F;
        } else if (level() instanceof ServerLevel) {
            serverAiStep();
        }
        if (jumping && onGround()) {
            jumpFromGround();
        }
        if (getControllingPassenger() instanceof Player rider && isAlive()) {
            Vec3 input = new Vec3(rider.xxa, rider.yya, rider.zza);
            tickRidden(rider, input);
            Vec3 ridden = getRiddenInput(rider, input);
            setSpeed(getRiddenSpeed(rider));
            travel(ridden);
        } else if (!isPassenger()) {
            // A passenger does not move by itself: its vehicle seats it.
            travel(new Vec3(xxa, yya, zza));
        }
        for (Entity passenger : getPassengers()) {
            positionRider(passenger);
        }
    }

    protected void tickRidden(Player rider, Vec3 input) {
    }

    protected Vec3 getRiddenInput(Player rider, Vec3 input) {
        return input;
    }

    protected float getRiddenSpeed(Player rider) {
        return getSpeed();
    }

    /** Seats a passenger at the type's first attachment height (or on top of the box). */
    protected void positionRider(Entity passenger) {
        float[] heights = getType().passengerAttachments();
        double seat = heights.length > 0 ? heights[0] : getBbHeight();
        passenger.setPos(getX(), getY() + seat, getZ());
    }

    protected void serverAiStep() {
    }

    protected void jumpFromGround() {
        double strength = attributes.hasAttribute(Attributes.JUMP_STRENGTH) ? getAttributeValue(Attributes.JUMP_STRENGTH) : 0.42;
        Vec3 motion = getDeltaMovement();
        // There is no sprint boost and no block jump factor here. In Minecraft, sprinting adds a
        // forward push, and blocks such as honey shrink the jump.
        setDeltaMovement(motion.x, Math.max(strength, motion.y), motion.z);
    }

    @Override
    protected double getDefaultGravity() {
        return attributes.hasAttribute(Attributes.GRAVITY) ? getAttributeValue(Attributes.GRAVITY) : 0.08;
    }

    /**
     * Moves by the inputs (forward zza, strafe xxa, relative to the yaw) at the current speed, with
     * gravity, levitation, slow falling and friction.
     */
    public void travel(Vec3 input) {
        if (input.lengthSqr() > 1.0E-7 && speed != 0.0F) {
            Vec3 dir = input.lengthSqr() > 1.0 ? input.normalize() : input;
            double yaw = Math.toRadians(getYRot());
            double sin = Math.sin(yaw);
            double cos = Math.cos(yaw);
            double accel = speed * (onGround() ? 1.0 : 0.2);
            Vec3 push = new Vec3((dir.x * cos - dir.z * sin) * accel, isNoGravity() ? dir.y * accel : 0.0,
                    (dir.z * cos + dir.x * sin) * accel);
            setDeltaMovement(getDeltaMovement().add(push));
        }
        Vec3 motion = getDeltaMovement();
        MobEffectInstance levitation = getEffect(MobEffects.LEVITATION);
        if (levitation != null) {
            motion = new Vec3(motion.x, motion.y + (0.05 * (levitation.getAmplifier() + 1) - motion.y) * 0.2, motion.z);
            setDeltaMovement(motion);
        } else if (!isNoGravity()) {
            double gravity = getGravity();
            if (motion.y <= 0.0 && hasEffect(MobEffects.SLOW_FALLING)) {
                gravity = Math.min(gravity, 0.01);
                resetFallDistance();
            }
            setDeltaMovement(motion.add(0.0, -gravity, 0.0));
        }
        move(MoverType.SELF, getDeltaMovement());
        motion = getDeltaMovement();
        // Ground friction is fixed at 0.546 (0.6 times 0.91), so ice and slime blocks slide no
        // differently from other ground. Minecraft uses the friction of the block underneath.
        double friction = onGround() ? 0.546 : 0.91;
        setDeltaMovement(motion.x * friction, motion.y * (isNoGravity() ? 0.91 : 0.98), motion.z * friction);
    }

    // ---- saving ----

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        // Only health, absorption and the two timers are saved. Minecraft's LivingEntity also
        // saves attributes, active effects and equipment, so in this stub those are lost on
        // reload.
        super.addAdditionalSaveData(output);
        output.putFloat("Health", getHealth());
        output.putFloat("AbsorptionAmount", getAbsorptionAmount());
        output.putInt("HurtTime", hurtTime);
        output.putInt("DeathTime", deathTime);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Health is assigned without the clamp that setHealth applies. Minecraft loads the saved
        // health through setHealth.
        this.health = input.getFloatOr("Health", getMaxHealth());
        setAbsorptionAmount(input.getFloatOr("AbsorptionAmount", 0.0F));
        this.hurtTime = input.getIntOr("HurtTime", 0);
        this.deathTime = input.getIntOr("DeathTime", 0);
    }
}
