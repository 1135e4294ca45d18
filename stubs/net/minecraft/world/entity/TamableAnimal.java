// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.core.UUIDUtil;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** An animal a player can tame: it then has an owner and can be ordered to sit. */
public abstract class TamableAnimal extends Animal implements OwnableEntity {
    private UUID ownerUUID;
    /**
     * These states are plain fields in this stub, unlike Minecraft, which keeps tame and sitting
     * in synced entity data that clients see.
     */
    private boolean tame;
    private boolean orderedToSit;
    private boolean inSittingPose;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public boolean isTame() {
        return tame;
    }

    public void setTame(boolean tame, boolean applySideEffects) {
        this.tame = tame;
        if (applySideEffects) {
            applyTamingSideEffects();
        }
    }

    /** Called when the tame state changes (health boosts and the like). */
    protected void applyTamingSideEffects() {
    }

    /**
     * Minecraft also fires the animal-tamed advancement trigger for a server player here; this
     * stub only sets the tame flag and the owner.
     */
    public void tame(Player player) {
        setTame(true, true);
        setOwner(player);
    }

    public void setOwner(LivingEntity owner) {
        this.ownerUUID = owner == null ? null : owner.getUUID();
    }

    public void setOwnerUUID(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }

    @Override
    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    /** The owner if it is a living entity in this level. */
    @Override
    public LivingEntity getOwner() {
        return ownerUUID != null && level().getEntity(ownerUUID) instanceof LivingEntity owner ? owner : null;
    }

    public boolean isOwnedBy(LivingEntity entity) {
        return entity != null && entity.getUUID().equals(ownerUUID);
    }

    public boolean isOrderedToSit() {
        return orderedToSit;
    }

    public void setOrderedToSit(boolean orderedToSit) {
        this.orderedToSit = orderedToSit;
    }

    public boolean isInSittingPose() {
        return inSittingPose;
    }

    public void setInSittingPose(boolean inSittingPose) {
        this.inSittingPose = inSittingPose;
    }

    public boolean wantsToAttack(LivingEntity target, LivingEntity owner) {
        return true;
    }

    @Override
    public boolean canAttack(LivingEntity target) {
        return !isOwnedBy(target) && super.canAttack(target);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        if (ownerUUID != null) {
            output.store("Owner", UUIDUtil.CODEC, ownerUUID);
        }
        output.putBoolean("Sitting", orderedToSit);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        this.ownerUUID = input.read("Owner", UUIDUtil.CODEC).orElse(null);
        this.tame = ownerUUID != null;
        this.orderedToSit = input.getBooleanOr("Sitting", false);
        this.inSittingPose = orderedToSit;
    }
}
