// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

/**
 * A living entity with a brain: goal and target selectors, navigation, move/look/jump controls and
 * a target. Each server tick runs the selectors, the navigation, customServerAiStep and the
 * controls, in that order.
 */
public abstract class Mob extends LivingEntity {
    protected final GoalSelector goalSelector;
    protected final GoalSelector targetSelector;
    protected PathNavigation navigation;
    protected MoveControl moveControl;
    protected LookControl lookControl;
    protected JumpControl jumpControl;
    protected int xpReward;
    private LivingEntity target;
    private boolean persistenceRequired;
    private boolean noAi;
    private boolean aggressive;
    private boolean leftHanded;
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.goalSelector = new GoalSelector();
        this.targetSelector = new GoalSelector();
        this.lookControl = new LookControl(this);
        this.moveControl = new MoveControl(this);
        this.jumpControl = new JumpControl(this);
        this.navigation = createNavigation(level);
        if (level != null && !level.isClientSide()) {
            registerGoals();
        }
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0);
    }

    protected void registerGoals() {
    }

    protected PathNavigation createNavigation(Level level) {
        return new GroundPathNavigation(this, level);
    }

    public GoalSelector goalSelector() {
        return goalSelector;
    }

    public GoalSelector targetSelector() {
        return targetSelector;
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    public MoveControl getMoveControl() {
        return moveControl;
    }

    public LookControl getLookControl() {
        return lookControl;
    }

    public JumpControl getJumpControl() {
        return jumpControl;
    }

    @Override
    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    public boolean isAggressive() {
        return aggressive;
    }

    public void setAggressive(boolean aggressive) {
        this.aggressive = aggressive;
    }

    public boolean isLeftHanded() {
        return leftHanded;
    }

    public void setLeftHanded(boolean leftHanded) {
        this.leftHanded = leftHanded;
    }

    public boolean isNoAi() {
        return noAi;
    }

    public void setNoAi(boolean noAi) {
        this.noAi = noAi;
    }

    public int getMaxHeadXRot() {
        return 40;
    }

    public int getMaxHeadYRot() {
        return 75;
    }

    public int getHeadRotSpeed() {
        return 10;
    }

    // ---- persistence and spawning ----

    public void setPersistenceRequired() {
        this.persistenceRequired = true;
    }

    public boolean isPersistenceRequired() {
        return persistenceRequired;
    }

    public boolean requiresCustomPersistence() {
        return isPassenger();
    }

    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return true;
    }

    /** Mobs without extra rules may spawn anywhere their placement allows. */
    public boolean checkSpawnRules(LevelAccessor level, EntitySpawnReason reason) {
        return true;
    }

    /** No liquid and no block collision inside the mob's box. */
    public boolean checkSpawnObstruction(LevelReader level) {
        // This stub tests only block collision and fluid in each cell the box touches, unlike
        // Minecraft, whose check also fails when another colliding entity is in the box.
        AABB box = getBoundingBox();
        int minX = (int) Math.floor(box.minX);
        int minY = (int) Math.floor(box.minY);
        int minZ = (int) Math.floor(box.minZ);
        int maxX = (int) Math.ceil(box.maxX) - 1;
        int maxY = (int) Math.ceil(box.maxY) - 1;
        int maxZ = (int) Math.ceil(box.maxZ) - 1;
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (!level.getFluidState(pos).isEmpty()
                            || !level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /** The default rule: spawners may place anywhere, others need a solid block below. */
    public static boolean checkMobSpawnRules(EntityType<? extends Mob> type, LevelAccessor level,
                                             EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        // Only SPAWNER skips the floor test here, while Minecraft also lets the trial spawner
        // through, and Minecraft asks the floor block whether it is a valid spawn rather than
        // whether it has any collision.
        if (reason == EntitySpawnReason.SPAWNER) {
            return true;
        }
        BlockPos below = pos.below();
        BlockState floor = level.getBlockState(below);
        return !floor.getCollisionShape(level, below).isEmpty();
    }

    /** First-spawn setup: a slightly varied follow range and a 5% chance of left-handedness. */
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        EntitySpawnReason reason, SpawnGroupData groupData) {
        RandomSource random = level.getRandom();
        var followRange = getAttribute(Attributes.FOLLOW_RANGE);
        if (followRange != null && !followRange.hasModifier(RANDOM_SPAWN_BONUS)) {
            followRange.addPermanentModifier(new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                    RANDOM_SPAWN_BONUS, (random.nextDouble() - random.nextDouble()) * 0.11485,
                    net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
        setLeftHanded(random.nextFloat() < 0.05F);
        return groupData;
    }

    /** Gear a freshly spawned mob starts with; none by default. */
    protected void populateDefaultEquipmentSlots(RandomSource random, DifficultyInstance difficulty) {
    }

    private static final net.minecraft.resources.Identifier RANDOM_SPAWN_BONUS =
            net.minecraft.resources.Identifier.withDefaultNamespace("random_spawn_bonus");

    // ---- combat ----

    /** Melee hit with the ATTACK_DAMAGE attribute and ATTACK_KNOCKBACK. */
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        // Damage and knockback come from attributes alone in this stub, unlike Minecraft, where
        // the held weapon's enchantments change both and post-attack enchantment effects run.
        float damage = getAttributes().hasAttribute(Attributes.ATTACK_DAMAGE)
                ? (float) getAttributeValue(Attributes.ATTACK_DAMAGE) : 0.0F;
        DamageSource source = damageSources().mobAttack(this);
        boolean hurt = target.hurtServer(level, source, damage);
        if (hurt) {
            double knockback = getAttributes().hasAttribute(Attributes.ATTACK_KNOCKBACK)
                    ? getAttributeValue(Attributes.ATTACK_KNOCKBACK) : 0.0;
            if (knockback > 0.0 && target instanceof LivingEntity living) {
                double yaw = Math.toRadians(getYRot());
                living.knockback(knockback * 0.5, Math.sin(yaw), -Math.cos(yaw));
            }
            setLastHurtMob(target);
        }
        swing(InteractionHand.MAIN_HAND);
        return hurt;
    }

    /** The box the mob reaches with a melee hit: its own, widened a little horizontally. */
    protected AABB getAttackBoundingBox() {
        // This stub always uses the mob's own box, unlike Minecraft, which reaches from the
        // vehicle's box when the mob is riding.
        return getBoundingBox().inflate(Math.sqrt(2.04) - 0.6, 0.0, Math.sqrt(2.04) - 0.6);
    }

    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        return getAttackBoundingBox().intersects(target.getBoundingBox());
    }

    @Override
    public int getExperienceReward(ServerLevel level, Entity killer) {
        return xpReward;
    }

    public void setDropChance(EquipmentSlot slot, float chance) {
        dropChances.put(slot, chance);
    }

    @Override
    protected void dropEquipment(ServerLevel level) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            float chance = dropChances.getOrDefault(slot, 0.085F);
            // Gear with a chance of 1 or less drops here on the roll alone, unlike Minecraft,
            // which drops it only after a recent player hit and damages it randomly first.
            if (!stack.isEmpty() && chance > 0.0F && (chance > 1.0F || random.nextFloat() < chance)) {
                spawnAtLocation(level, stack.copy());
                setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }

    // ---- interaction and sounds ----

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        if (!isAlive()) {
            return InteractionResult.PASS;
        }
        // This stub goes straight to mobInteract, unlike Minecraft, which first handles leads and
        // name tags.
        return mobInteract(player, hand);
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    protected SoundEvent getAmbientSound() {
        return null;
    }

    public int getAmbientSoundInterval() {
        return 80;
    }

    // ---- tick ----

    @Override
    protected void serverAiStep() {
        this.noActionTime++;
        if (noAi || !(level() instanceof ServerLevel serverLevel)) {
            return;
        }
        // This stub runs full selector ticks every tick and no sensing tick, unlike Minecraft,
        // which ticks sensing first and on alternate ticks only updates running goals.
        targetSelector.tick();
        goalSelector.tick();
        navigation.tick();
        customServerAiStep(serverLevel);
        moveControl.tick();
        lookControl.tick();
        jumpControl.tick();
    }

    protected void customServerAiStep(ServerLevel level) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Only these three flags are saved here, unlike Minecraft, which also saves drop chances,
        // loot pickup, the leash and more.
        output.putBoolean("PersistenceRequired", persistenceRequired);
        output.putBoolean("NoAI", noAi);
        output.putBoolean("LeftHanded", leftHanded);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        this.persistenceRequired = input.getBooleanOr("PersistenceRequired", false);
        this.noAi = input.getBooleanOr("NoAI", false);
        this.leftHanded = input.getBooleanOr("LeftHanded", false);
    }
}
