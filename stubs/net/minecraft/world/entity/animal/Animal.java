// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.entity.animal;

import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * A breedable animal: fed its food it falls in love for 600 ticks; two grown animals in love make
 * a baby, after which both wait 6000 ticks. Feeding a baby makes it grow faster.
 */
public abstract class Animal extends AgeableMob {
    private int inLove;
    private UUID loveCause;

    protected Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAnimalAttributes() {
        return Mob.createMobAttributes().add(Attributes.TEMPT_RANGE, 10.0);
    }

    public abstract boolean isFood(ItemStack stack);

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (isFood(stack)) {
            if (!level().isClientSide() && getAge() == 0 && canFallInLove()) {
                // No eating sound is played here, unlike Minecraft.
                usePlayerItem(player, hand, stack);
                setInLove(player);
                return InteractionResult.SUCCESS;
            }
            if (isBaby()) {
                usePlayerItem(player, hand, stack);
                ageUp((int) (-getAge() / 20 * 0.1F));
                return InteractionResult.SUCCESS;
            }
        }
        return super.mobInteract(player, hand);
    }

    protected void usePlayerItem(Player player, InteractionHand hand, ItemStack stack) {
        stack.consume(1, player);
    }

    public boolean canFallInLove() {
        return inLove <= 0;
    }

    public void setInLove(Player player) {
        this.inLove = 600;
        this.loveCause = player == null ? null : player.getUUID();
        level().broadcastEntityEvent(this, (byte) 18);
    }

    public void setInLoveTime(int ticks) {
        this.inLove = ticks;
    }

    public int getInLoveTime() {
        return inLove;
    }

    public boolean isInLove() {
        return inLove > 0;
    }

    public void resetLove() {
        this.inLove = 0;
    }

    /** The player who fed the animal, if still in this level. */
    public ServerPlayer getLoveCause() {
        if (loveCause == null) {
            return null;
        }
        return level().getPlayerByUUID(loveCause) instanceof ServerPlayer player ? player : null;
    }

    @Override
    public boolean canBreed() {
        return isInLove();
    }

    public boolean canMate(Animal other) {
        return other != this && other.getClass() == getClass() && isInLove() && other.isInLove();
    }

    /** Makes the baby at this animal's position and puts both parents on cooldown. */
    public void spawnChildFromBreeding(ServerLevel level, Animal partner) {
        AgeableMob baby = getBreedOffspring(level, partner);
        if (baby == null) {
            return;
        }
        baby.setBaby(true);
        baby.snapTo(getX(), getY(), getZ(), 0.0F, 0.0F);
        // Minecraft also records the breeding in the feeding player's stats and advancements and,
        // when mob loot is on, drops experience orbs; this stub does none of that.
        setAge(6000);
        partner.setAge(6000);
        resetLove();
        partner.resetLove();
        level.addFreshEntity(baby);
        level.broadcastEntityEvent(this, (byte) 18);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (getAge() != 0) {
            inLove = 0;
        }
        if (inLove > 0) {
            inLove--;
        }
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public int getAmbientSoundInterval() {
        return 120;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Only the love timer is saved in this stub; Minecraft also stores the feeding player's
        // UUID, so here getLoveCause returns null after a reload.
        output.putInt("InLove", inLove);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        this.inLove = input.getIntOr("InLove", 0);
    }
}
