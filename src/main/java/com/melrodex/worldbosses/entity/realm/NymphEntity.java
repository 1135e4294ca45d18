package com.melrodex.worldbosses.entity.realm;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.constant.DefaultAnimations;
import com.geckolib.util.GeckoLibUtil;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Merchant spirit of the Celestial Heights. Sells heaven blocks, plants and potions and buys realm
 * ores, with its stock rolled from {@link RealmTrades} ("nymph/selling" and "nymph/buying"). Each
 * completed trade blesses the customer with a short regeneration. Nymphs drift down gently and
 * never take fall damage.
 */
public class NymphEntity extends AbstractVillager implements GeoEntity {
    /** Regeneration I for 5 seconds after each trade. */
    private static final int BLESSING_TICKS = 100;
    /** Fastest fall speed, in blocks per tick. */
    private static final double MAX_FALL_SPEED = 0.1;

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    public NymphEntity(EntityType<? extends AbstractVillager> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.MOVEMENT_SPEED, 0.3);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new PanicGoal(this, 1.4));
        this.goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.7));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
    }

    @Override
    protected void updateTrades(ServerLevel level) {
        RealmTrades.add(this.random, this.getOffers(), "nymph/selling");
        RealmTrades.add(this.random, this.getOffers(), "nymph/buying");
    }

    @Override
    protected void rewardTradeXp(MerchantOffer offer) {
        Player player = this.getTradingPlayer();
        if (player != null) {
            player.giveExperiencePoints(offer.getXp());
            player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, BLESSING_TICKS, 0), this);
            if (this.level() instanceof ServerLevel server) {
                server.sendParticles(ParticleTypes.HAPPY_VILLAGER, player.getX(), player.getY() + 1.0, player.getZ(), 8, 0.4, 0.6, 0.4, 0.0);
            }
        }
    }

    @Override
    public boolean showProgressBar() {
        return false;
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (!this.isAlive() || this.isTrading()) {
            return super.mobInteract(player, hand);
        }
        if (this.level() instanceof ServerLevel) {
            if (this.getOffers().isEmpty()) {
                return InteractionResult.PASS;
            }
            this.setTradingPlayer(player);
            this.openTradingScreen(player, this.getDisplayName(), 1);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        Player customer = this.getTradingPlayer();
        if (customer != null) {
            this.getNavigation().stop();
            this.getLookControl().setLookAt(customer, 30.0F, 30.0F);
        }
        if (this.tickCount % 10 == 0) {
            level.sendParticles(ParticleTypes.END_ROD, this.getX(), this.getY() + 1.0, this.getZ(), 1, 0.3, 0.5, 0.3, 0.0);
        }
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Falls no faster than MAX_FALL_SPEED, like a drifting leaf.
        Vec3 motion = this.getDeltaMovement();
        if (!this.onGround() && motion.y < -MAX_FALL_SPEED) {
            this.setDeltaMovement(motion.x, -MAX_FALL_SPEED, motion.z);
        }
    }

    @Override
    public boolean causeFallDamage(double fallDistance, float damageModifier, DamageSource damageSource) {
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

    @Nullable
    @Override
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) {
        return null;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(DefaultAnimations.genericWalkIdleController());
        controllers.add(DefaultAnimations.genericDeathController());
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }
}
