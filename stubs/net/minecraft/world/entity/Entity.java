// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.entity;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Portal;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Base of every entity: position, box, motion, rotation, tags, fire, removal and the tick chain. */
public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    public static final int MAX_TAGS = 1024;

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;

    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private EntityDimensions dimensions;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    public double xo;
    public double yo;
    public double zo;
    public int tickCount;
    protected boolean onGround;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    /** Set when motion was changed from outside (knockback, push) so the client would be told. */
    public boolean needsSync;
    public double fallDistance;
    public int invulnerableTime;
    public boolean noPhysics;
    private int remainingFireTicks;
    private int airSupply;
    private final Set<String> tags = new LinkedHashSet<>();
    private RemovalReason removalReason;
    private boolean noGravity;
    private boolean invulnerable;
    private boolean silent;
    private boolean glowingTag;
    private boolean invisible;
    private boolean shiftKeyDown;
    private boolean sprinting;
    private Component customName;
    private boolean customNameVisible;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    public PortalProcessor portalProcess;
    private int portalCooldown;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.uuid = new UUID(random.nextLong(), random.nextLong());
        this.dimensions = type.getDimensions();
        this.airSupply = getMaxAirSupply();
        this.bb = dimensions.makeBoundingBox(0.0, 0.0, 0.0);
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    // ---- identity ----

    public EntityType<?> getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public String getStringUUID() {
        return uuid.toString();
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public RandomSource getRandom() {
        return random;
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    // ---- position, box, rotation, motion ----

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public double getX(double widthScale) {
        return position.x + getBbWidth() * widthScale;
    }

    public double getY(double heightScale) {
        return position.y + getBbHeight() * heightScale;
    }

    public double getZ(double widthScale) {
        return position.z + getBbWidth() * widthScale;
    }

    public double getRandomX(double widthScale) {
        return getX((2.0 * random.nextDouble() - 1.0) * widthScale);
    }

    public double getRandomY() {
        return getY(random.nextDouble());
    }

    public double getRandomZ(double widthScale) {
        return getZ((2.0 * random.nextDouble() - 1.0) * widthScale);
    }

    public BlockPos blockPosition() {
        return blockPosition;
    }

    public int getBlockX() {
        return blockPosition.getX();
    }

    public int getBlockY() {
        return blockPosition.getY();
    }

    public int getBlockZ() {
        return blockPosition.getZ();
    }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        this.blockPosition = BlockPos.containing(x, y, z);
        this.bb = dimensions.makeBoundingBox(x, y, z);
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    /** Places the entity without interpolation: the previous position is the new one too. */
    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldPosAndRot();
    }

    public void snapTo(double x, double y, double z) {
        snapTo(x, y, z, getYRot(), getXRot());
    }

    public void snapTo(Vec3 pos) {
        snapTo(pos.x, pos.y, pos.z);
    }

    public void snapTo(Vec3 pos, float yRot, float xRot) {
        snapTo(pos.x, pos.y, pos.z, yRot, xRot);
    }

    public void snapTo(BlockPos pos, float yRot, float xRot) {
        snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, xRot);
    }

    public void teleportTo(double x, double y, double z) {
        snapTo(x, y, z);
    }

    protected void setOldPosAndRot() {
        this.xo = getX();
        this.yo = getY();
        this.zo = getZ();
        this.yRotO = yRot;
        this.xRotO = xRot;
    }

    public AABB getBoundingBox() {
        return bb;
    }

    public void setBoundingBox(AABB bb) {
        this.bb = bb;
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    /** The size this entity should have now; subclasses whose size changes override it. */
    protected EntityDimensions getDefaultDimensions() {
        return type.getDimensions();
    }

    public void refreshDimensions() {
        this.dimensions = getDefaultDimensions();
        this.bb = dimensions.makeBoundingBox(getX(), getY(), getZ());
    }

    public float getBbWidth() {
        return dimensions.width();
    }

    public float getBbHeight() {
        return dimensions.height();
    }

    public float getEyeHeight() {
        return dimensions.eyeHeight();
    }

    public double getEyeY() {
        return getY() + getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(getX(), getEyeY(), getZ());
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        if (Float.isFinite(yRot)) {
            // Minecraft stores the yaw as given and wraps and clamps only the pitch. This stub
            // wraps the yaw with % 360, so 370 becomes 10 and -370 becomes -10.
            this.yRot = yRot % 360.0F;
        }
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        if (Float.isFinite(xRot)) {
            this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot % 360.0F));
        }
    }

    public float getYHeadRot() {
        return 0.0F;
    }

    public void setYHeadRot(float yHeadRot) {
    }

    public void setYBodyRot(float yBodyRot) {
    }

    /** Unit vector of where the entity looks (pitch and yaw in degrees; yaw 0 faces +Z). */
    public Vec3 getLookAngle() {
        return calculateViewVector(getXRot(), getYRot());
    }

    public Vec3 getViewVector(float partialTicks) {
        // partialTicks is ignored here, while Minecraft interpolates between the previous and the
        // current rotation.
        return getLookAngle();
    }

    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double horizontal = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * horizontal, -Math.sin(pitch), Math.cos(yaw) * horizontal);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public void addDeltaMovement(Vec3 add) {
        setDeltaMovement(deltaMovement.add(add));
    }

    public void push(double x, double y, double z) {
        setDeltaMovement(deltaMovement.add(x, y, z));
        this.needsSync = true;
    }

    public void push(Vec3 vec) {
        push(vec.x, vec.y, vec.z);
    }

    /** Two overlapping entities push each other apart horizontally. */
    public void push(Entity other) {
        if (isPassengerOfSameVehicle(other) || other.noPhysics || this.noPhysics) {
            return;
        }
        double dx = other.getX() - getX();
        double dz = other.getZ() - getZ();
        double max = Math.max(Math.abs(dx), Math.abs(dz));
        if (max < 0.01) {
            return;
        }
        double dist = Math.sqrt(max);
        dx = dx / dist * Math.min(1.0, 1.0 / dist) * 0.05;
        dz = dz / dist * Math.min(1.0, 1.0 / dist) * 0.05;
        if (!this.isVehicle() && this.isPushable()) {
            this.push(-dx, 0.0, -dz);
        }
        if (!other.isVehicle() && other.isPushable()) {
            other.push(dx, 0.0, dz);
        }
    }

    public boolean isPushable() {
        return false;
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    protected double getDefaultGravity() {
        return 0.0;
    }

    public final double getGravity() {
        return isNoGravity() ? 0.0 : getDefaultGravity();
    }

    protected void applyGravity() {
        double gravity = getGravity();
        if (gravity != 0.0) {
            setDeltaMovement(deltaMovement.add(0.0, -gravity, 0.0));
        }
    }

    public void resetFallDistance() {
        this.fallDistance = 0.0;
    }

    /** Fall damage hook; plain entities take none. */
    public boolean causeFallDamage(double fallDistance, float damageMultiplier, DamageSource damageSource) {
        return false;
    }

    /**
     * Moves by the given offset against the level's block collision boxes: the entity stops on top
     * of a solid block below it and does not walk into a solid block at its feet.
     */
    public void move(MoverType moverType, Vec3 movement) {
        if (noPhysics || level == null) {
            setPos(getX() + movement.x, getY() + movement.y, getZ() + movement.z);
            return;
        }
        // Minecraft collides the whole bounding box with block shapes and steps up low ledges.
        // This stub tests only the block holding the feet point for horizontal moves, the column
        // of blocks straight below for falls and one block at head height for rises, and it
        // ignores moverType.
        double nx = getX() + movement.x;
        double nz = getZ() + movement.z;
        this.horizontalCollision = false;
        if (movement.x != 0.0 || movement.z != 0.0) {
            BlockPos feet = BlockPos.containing(nx, getY() + 0.01, nz);
            if (isSolid(feet)) {
                this.horizontalCollision = true;
                nx = getX();
                nz = getZ();
            }
        }
        double ny = getY() + movement.y;
        boolean landed = false;
        this.verticalCollision = false;
        if (movement.y < 0.0) {
            int fromY = (int) Math.floor(getY() - 1.0E-6);
            int toY = (int) Math.floor(ny);
            for (int by = fromY; by >= toY; by--) {
                BlockPos below = BlockPos.containing(nx, by, nz);
                if (isSolid(below) && by + 1.0 >= ny) {
                    ny = by + 1.0;
                    landed = true;
                    break;
                }
            }
        } else if (movement.y > 0.0) {
            BlockPos head = BlockPos.containing(nx, ny + getBbHeight(), nz);
            if (isSolid(head)) {
                ny = getY();
                this.verticalCollision = true;
            }
        } else {
            landed = isSolid(BlockPos.containing(nx, getY() - 0.01, nz));
        }
        if (landed) {
            this.verticalCollision = true;
        }
        setPos(nx, ny, nz);
        if (landed) {
            if (fallDistance > 0.0) {
                causeFallDamage(fallDistance, 1.0F, damageSources().fall());
            }
            resetFallDistance();
            setDeltaMovement(deltaMovement.x, 0.0, deltaMovement.z);
        } else if (movement.y < 0.0) {
            fallDistance -= movement.y;
        }
        this.onGround = landed;
        if (horizontalCollision) {
            setDeltaMovement(0.0, deltaMovement.y, 0.0);
        }
    }

    private boolean isSolid(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return !state.getCollisionShape(level, pos).isEmpty();
    }

    // ---- distances ----

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position());
    }

    public double distanceToSqr(Vec3 pos) {
        return distanceToSqr(pos.x, pos.y, pos.z);
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x;
        double dy = getY() - y;
        double dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    // ---- tick chain ----

    public void tick() {
        baseTick();
    }

    public void baseTick() {
        setOldPosAndRot();
        this.tickCount++;
        if (invulnerableTime > 0) {
            invulnerableTime--;
        }
        if (level instanceof ServerLevel serverLevel) {
            if (remainingFireTicks > 0) {
                if (fireImmune()) {
                    setRemainingFireTicks(Math.max(0, remainingFireTicks - 4));
                } else {
                    // Minecraft skips this burn while the entity is in lava; this stub burns it
                    // there too, on top of the lava damage below.
                    if (remainingFireTicks % 20 == 0) {
                        hurtServer(serverLevel, damageSources().onFire(), 1.0F);
                    }
                    setRemainingFireTicks(remainingFireTicks - 1);
                }
            }
            if (isInLava() && !fireImmune()) {
                igniteForSeconds(15.0F);
                hurtServer(serverLevel, damageSources().lava(), 4.0F);
            }
            if (isInWater()) {
                clearFire();
            }
            if (getY() < level.getMinY() - 64) {
                onBelowWorld();
            }
            applyEffectsFromBlocks();
            handlePortal(serverLevel);
        }
    }

    /** Lets each block that the entity's box is in act on it (entityInside: portals, clouds, ...). */
    protected void applyEffectsFromBlocks() {
        if (isRemoved()) return;
        AABB box = getBoundingBox().deflate(1.0E-5);
        InsideBlockEffectApplier.StepBasedCollector effects = new InsideBlockEffectApplier.StepBasedCollector();
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ),
                BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
            BlockPos at = pos.immutable();
            if (level.isOutsideBuildHeight(at) || !level.hasChunkAt(at)) continue;
            level.getBlockState(at).entityInside(level, at, this, effects, true);
            if (isRemoved()) return;
        }
        effects.applyAndClear(this);
    }

    // ---- portals and teleports ----

    public boolean canUsePortal(boolean allowPassengers) {
        return (allowPassengers || !isPassenger()) && isAlive();
    }

    /** Called by a portal block each tick the entity is inside it. */
    public void setAsInsidePortal(Portal portal, BlockPos pos) {
        if (isOnPortalCooldown()) {
            setPortalCooldown();
            return;
        }
        if (portalProcess == null || !portalProcess.isSamePortal(portal)) {
            portalProcess = new PortalProcessor(portal, pos.immutable());
        } else {
            portalProcess.updateEntryPosition(pos.immutable());
            portalProcess.setAsInsidePortalThisTick(true);
        }
    }

    protected void handlePortal(ServerLevel serverLevel) {
        if (portalCooldown > 0) {
            portalCooldown--;
        }
        if (portalProcess == null) {
            return;
        }
        if (portalProcess.processPortalTeleportation(serverLevel, this, canUsePortal(false))) {
            TeleportTransition transition = portalProcess.getPortalDestination(serverLevel, this);
            portalProcess = null;
            if (transition != null && transition.newLevel() != null) {
                teleport(transition);
                setPortalCooldown();
            }
        } else if (portalProcess.hasExpired()) {
            portalProcess = null;
        }
    }

    public int getDimensionChangingDelay() {
        return 300;
    }

    public void setPortalCooldown() {
        this.portalCooldown = getDimensionChangingDelay();
    }

    public void setPortalCooldown(int ticks) {
        this.portalCooldown = ticks;
    }

    public boolean isOnPortalCooldown() {
        return portalCooldown > 0;
    }

    /** Moves the entity to the transition's level and place (the same object changes level). */
    public Entity teleport(TeleportTransition transition) {
        ServerLevel target = transition.newLevel();
        Vec3 pos = transition.position();
        // When the level changes, Minecraft creates a new entity of the same type in the target
        // level, copies this one's state into it, removes this one and returns the new one. This
        // stub moves this same object and sets no CHANGED_DIMENSION removal reason.
        if (level != target) {
            ejectPassengers();
            stopRiding();
            if (level != null) {
                level.removeEntity(this);
            }
            this.level = target;
            snapTo(pos.x, pos.y, pos.z, transition.yRot(), transition.xRot());
            setDeltaMovement(transition.deltaMovement());
            target.addFreshEntity(this);
        } else {
            snapTo(pos.x, pos.y, pos.z, transition.yRot(), transition.xRot());
            setDeltaMovement(transition.deltaMovement());
        }
        resetFallDistance();
        if (transition.postTeleportTransition() != null) {
            transition.postTeleportTransition().onTransition(this);
        }
        return this;
    }

    /** Below the world floor: living entities take void damage, the rest vanish. */
    protected void onBelowWorld() {
        discard();
    }

    // ---- damage and fire ----

    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    /** Hurts on the server; on a client level nothing happens. */
    public boolean hurt(DamageSource source, float amount) {
        return level instanceof ServerLevel serverLevel && hurtServer(serverLevel, source, amount);
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    /** Removed entities and invulnerable ones are immune, except to creative players and the void. */
    public boolean isInvulnerableToBase(DamageSource source) {
        // Unlike Minecraft, this stub does not make a fire-immune entity immune to fire damage.
        // Also, only out_of_world gets past the invulnerable flag here, rather than every type in
        // Minecraft's bypasses-invulnerability tag, which includes generic_kill.
        return isRemoved()
                || (invulnerable && !source.is(DamageTypes.FELL_OUT_OF_WORLD) && !source.isCreativePlayer());
    }

    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return isInvulnerableToBase(source);
    }

    public boolean fireImmune() {
        return type.fireImmune();
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public void setRemainingFireTicks(int ticks) {
        this.remainingFireTicks = ticks;
    }

    public void igniteForTicks(int ticks) {
        if (remainingFireTicks < ticks) {
            setRemainingFireTicks(ticks);
        }
    }

    public void igniteForSeconds(float seconds) {
        igniteForTicks(Math.round(seconds * 20.0F));
    }

    public void clearFire() {
        setRemainingFireTicks(0);
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0 && !fireImmune();
    }

    public int getAirSupply() {
        return airSupply;
    }

    public void setAirSupply(int airSupply) {
        this.airSupply = airSupply;
    }

    public int getMaxAirSupply() {
        return 300;
    }

    public boolean isInWater() {
        // Minecraft tests the fluid covering the bounding box, so water or lava held inside
        // another block also counts. These stub checks look only at whether the block at one point
        // is the water or lava block itself.
        return level != null && level.getBlockState(blockPosition).is(Blocks.WATER);
    }

    public boolean isInLava() {
        return level != null && level.getBlockState(blockPosition).is(Blocks.LAVA);
    }

    public boolean isUnderWater() {
        return level != null && level.getBlockState(BlockPos.containing(getX(), getEyeY(), getZ())).is(Blocks.WATER);
    }

    // ---- tags ----

    /** Adds a scoreboard tag; false when it was already there or the entity has too many. */
    public boolean addTag(String tag) {
        if (tags.size() >= MAX_TAGS) {
            return false;
        }
        return tags.add(tag);
    }

    public boolean removeTag(String tag) {
        return tags.remove(tag);
    }

    public Set<String> entityTags() {
        return Collections.unmodifiableSet(tags);
    }

    // ---- removal ----

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public RemovalReason getRemovalReason() {
        return removalReason;
    }

    public void remove(RemovalReason reason) {
        setRemoved(reason);
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void kill(ServerLevel level) {
        remove(RemovalReason.KILLED);
    }

    protected void setRemoved(RemovalReason reason) {
        if (this.removalReason == null) {
            this.removalReason = reason;
        }
        // Minecraft stops this entity's own ride only for reasons that destroy it, and it tells
        // the level about the removal. This stub always dismounts and makes no call to the level.
        ejectPassengers();
        stopRiding();
    }

    // ---- flags and names ----

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public boolean hasGlowingTag() {
        return glowingTag;
    }

    public void setGlowingTag(boolean glowing) {
        this.glowingTag = glowing;
    }

    public boolean isCurrentlyGlowing() {
        return glowingTag;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isPickable() {
        return false;
    }

    /** Teams are not modelled: nothing is allied except the entity itself. */
    public boolean isAlliedTo(Entity other) {
        return other == this;
    }

    public boolean canBeHitByProjectile() {
        return isAlive() && isPickable();
    }

    public Component getCustomName() {
        return customName;
    }

    public boolean hasCustomName() {
        return customName != null;
    }

    public void setCustomName(Component name) {
        this.customName = name;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    public void setCustomNameVisible(boolean visible) {
        this.customNameVisible = visible;
    }

    protected Component getTypeName() {
        return type.getDescription();
    }

    public Component getName() {
        return customName != null ? customName : getTypeName();
    }

    public Component getDisplayName() {
        return getName();
    }

    // ---- riding ----

    public boolean startRiding(Entity vehicle) {
        // Minecraft also refuses a vehicle that is already riding this entity, directly or further
        // up the chain, and it consults canRide and canAddPassenger. This stub checks only for
        // self, null and the current vehicle.
        if (vehicle == this || vehicle == null || this.vehicle == vehicle) {
            return false;
        }
        stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public void ejectPassengers() {
        for (Entity passenger : List.copyOf(passengers)) {
            passenger.stopRiding();
        }
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public boolean isVehicle() {
        return !passengers.isEmpty();
    }

    public List<Entity> getPassengers() {
        return List.copyOf(passengers);
    }

    public Entity getFirstPassenger() {
        return passengers.isEmpty() ? null : passengers.getFirst();
    }

    public LivingEntity getControllingPassenger() {
        return null;
    }

    public boolean hasPassenger(Entity entity) {
        return passengers.contains(entity);
    }

    private boolean isPassengerOfSameVehicle(Entity other) {
        return vehicle != null && vehicle == other.vehicle;
    }

    // ---- interaction, sounds, drops ----

    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** Sounds are inert in the stand-in. */
    public void playSound(SoundEvent sound, float volume, float pitch) {
    }

    public void playSound(SoundEvent sound) {
    }

    public void handleEntityEvent(byte event) {
    }

    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack, float yOffset) {
        if (stack.isEmpty()) {
            return null;
        }
        ItemEntity item = new ItemEntity(level, getX(), getY() + yOffset, getZ(), stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
        return item;
    }

    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) {
        return spawnAtLocation(level, stack, 0.0F);
    }

    public ItemEntity spawnAtLocation(ServerLevel level, ItemLike item) {
        return spawnAtLocation(level, new ItemStack(item), 0.0F);
    }

    // ---- saving ----

    /** Writes the common entity state and then the subclass's additional data. */
    public void saveWithoutId(ValueOutput output) {
        // Minecraft also writes the custom name and its visibility, the portal cooldown and the
        // passengers. This stub does not, so they are lost across a save and load.
        output.store("Pos", Codec.DOUBLE.listOf(), List.of(getX(), getY(), getZ()));
        output.store("Motion", Codec.DOUBLE.listOf(), List.of(deltaMovement.x, deltaMovement.y, deltaMovement.z));
        output.store("Rotation", Codec.FLOAT.listOf(), List.of(yRot, xRot));
        output.store("UUID", UUIDUtil.CODEC, uuid);
        output.putFloat("FallDistance", (float) fallDistance);
        output.putInt("Fire", remainingFireTicks);
        output.putInt("Air", airSupply);
        output.putBoolean("OnGround", onGround);
        output.putBoolean("NoGravity", noGravity);
        output.putBoolean("Invulnerable", invulnerable);
        output.putBoolean("Glowing", glowingTag);
        output.putBoolean("Silent", silent);
        output.store("Tags", Codec.STRING.listOf(), List.copyOf(tags));
        addAdditionalSaveData(output);
    }

    public void load(ValueInput input) {
        input.read("Pos", Codec.DOUBLE.listOf()).filter(l -> l.size() == 3)
                .ifPresent(p -> snapTo(p.get(0), p.get(1), p.get(2)));
        input.read("Motion", Codec.DOUBLE.listOf()).filter(l -> l.size() == 3)
                .ifPresent(m -> setDeltaMovement(m.get(0), m.get(1), m.get(2)));
        input.read("Rotation", Codec.FLOAT.listOf()).filter(l -> l.size() == 2).ifPresent(r -> {
            setYRot(r.get(0));
            setXRot(r.get(1));
            setOldPosAndRot();
        });
        input.read("UUID", UUIDUtil.CODEC).ifPresent(this::setUUID);
        this.fallDistance = input.getFloatOr("FallDistance", 0.0F);
        this.remainingFireTicks = input.getIntOr("Fire", 0);
        this.airSupply = input.getIntOr("Air", getMaxAirSupply());
        this.onGround = input.getBooleanOr("OnGround", false);
        this.noGravity = input.getBooleanOr("NoGravity", false);
        this.invulnerable = input.getBooleanOr("Invulnerable", false);
        this.glowingTag = input.getBooleanOr("Glowing", false);
        this.silent = input.getBooleanOr("Silent", false);
        this.tags.clear();
        input.read("Tags", Codec.STRING.listOf()).ifPresent(tags::addAll);
        readAdditionalSaveData(input);
    }

    protected void addAdditionalSaveData(ValueOutput output) {
    }

    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getStringUUID() + " at " + position + "]";
    }

    public enum RemovalReason {
        KILLED(true, false),
        DISCARDED(true, false),
        UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean shouldDestroy() {
            return destroy;
        }

        public boolean shouldSave() {
            return save;
        }
    }
}
