// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.entity.item;

import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * An item stack lying in the world: it falls, despawns after 6000 ticks (unless its lifetime is
 * unlimited) and is picked up by a touching player once its pickup delay is over.
 */
public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private static final int INFINITE_PICKUP_DELAY = 32767;
    private static final int INFINITE_LIFETIME = -32768;

    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;
    private int health = 5;
    private UUID thrower;
    private UUID target;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        this(level, x, y, z, item, level.getRandom().nextDouble() * 0.2 - 0.1, 0.2, level.getRandom().nextDouble() * 0.2 - 0.1);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack item, double dx, double dy, double dz) {
        this(EntityTypes.ITEM, level);
        setPos(x, y, z);
        setDeltaMovement(dx, dy, dz);
        setItem(item);
        setYRot(random.nextFloat() * 360.0F);
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack item) {
        this.item = item;
    }

    public int getAge() {
        return age;
    }

    public void setDefaultPickUpDelay() {
        this.pickupDelay = 10;
    }

    public void setNoPickUpDelay() {
        this.pickupDelay = 0;
    }

    public void setNeverPickUp() {
        this.pickupDelay = INFINITE_PICKUP_DELAY;
    }

    public void setPickUpDelay(int ticks) {
        this.pickupDelay = ticks;
    }

    public boolean hasPickUpDelay() {
        return pickupDelay > 0;
    }

    public void setUnlimitedLifetime() {
        this.age = INFINITE_LIFETIME;
    }

    public void setExtendedLifetime() {
        this.age = -6000;
    }

    public void makeFakeItem() {
        setNeverPickUp();
        this.age = LIFETIME - 1;
    }

    public void setThrower(Entity thrower) {
        this.thrower = thrower == null ? null : thrower.getUUID();
    }

    public UUID getThrowerId() {
        return thrower;
    }

    /** Only this player may pick the item up (null: anyone). */
    public void setTarget(UUID target) {
        this.target = target;
    }

    @Override
    protected double getDefaultGravity() {
        return 0.04;
    }

    @Override
    public void tick() {
        if (item.isEmpty()) {
            discard();
            return;
        }
        super.tick();
        if (pickupDelay > 0 && pickupDelay != INFINITE_PICKUP_DELAY) {
            pickupDelay--;
        }
        applyGravity();
        move(MoverType.SELF, getDeltaMovement());
        Vec3 motion = getDeltaMovement();
        double friction = onGround() ? 0.588 : 0.98;
        // Ground friction is a fixed 0.588 here, and items never float in water or lava; Minecraft
        // multiplies the friction of the block underneath by 0.98, so items slide on ice.
        setDeltaMovement(motion.x * friction, motion.y * 0.98, motion.z * friction);
        if (age != INFINITE_LIFETIME) {
            age++;
        }
        if (level() instanceof ServerLevel serverLevel) {
            if (age >= LIFETIME) {
                discard();
                return;
            }
            for (Player player : serverLevel.getEntitiesOfClass(Player.class, getBoundingBox().inflate(1.0, 0.5, 1.0))) {
                playerTouch(player);
                if (isRemoved()) {
                    break;
                }
            }
        }
    }

    /** A player touching the item takes as much of it as fits in the inventory. */
    public void playerTouch(Player player) {
        if (level().isClientSide() || pickupDelay != 0 || player.isSpectator() || !player.isAlive()) {
            return;
        }
        if (target != null && !target.equals(player.getUUID())) {
            return;
        }
        player.getInventory().add(item);
        if (item.isEmpty()) {
            discard();
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableToBase(source)) {
            return false;
        }
        health = (int) (health - amount);
        // Any damage source counts here; Minecraft first asks whether the stack can be hurt by
        // that source, so fire-resistant items survive fire.
        if (health <= 0) {
            discard();
        }
        return true;
    }

    @Override
    public Component getName() {
        return hasCustomName() ? getCustomName() : item.getHoverName();
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Only these three counters are saved in this stub; Minecraft also stores the stack,
        // thrower and target player, so a reloaded entity here holds an empty stack and its next
        // tick discards it.
        output.putInt("Age", age);
        output.putInt("PickupDelay", pickupDelay);
        output.putInt("Health", health);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        this.age = input.getIntOr("Age", 0);
        this.pickupDelay = input.getIntOr("PickupDelay", 0);
        this.health = input.getIntOr("Health", 5);
    }
}
