/*
 * Shared base for trading mobs built on the vanilla villager merchant logic, with GeckoLib
 * animation. Subclasses pass their own numbers to createAttributes and registerMerchantGoals. A
 * right-click on the server sets the trading player and opens the trade screen. From then on
 * getTradingPlayer is non-null, which makes customServerAiStep hold the mob in place facing the
 * customer. Trade experience skips villager levelling and goes straight to the player.
 */
package com.melrodex.worldbosses.entity.realm;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.constant.DefaultAnimations;
import com.geckolib.util.GeckoLibUtil;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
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

import org.jspecify.annotations.Nullable;

/**
 * A merchant of the realm (gnome, nymph): trades from a stock rolled by {@link RealmTrades} without
 * profession levels, wanders and flees harm, stands still while trading, never despawns and never
 * breeds.
 */
public abstract class RealmMerchantEntity extends AbstractVillager implements GeoEntity {

    /**
     * Per-instance GeckoLib animation state, created once with the entity and handed out by
     * getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    protected RealmMerchantEntity(EntityType<? extends AbstractVillager> type, Level level) {
        super(type, level);
    }

    /**
     * Starts from the plain mob attribute set, not the monster one, and adds the given max health
     * and a fixed 0.3 movement speed; the caller may add more to the returned builder.
     */
    protected static AttributeSupplier.Builder createAttributes(double maxHealth) {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, maxHealth)
                .add(Attributes.MOVEMENT_SPEED, 0.3);
    }

    /** The merchant's goals: float, panic, stroll, look at players, look around. */
    protected void registerMerchantGoals(double panicSpeed, double strollSpeed, float lookDistance) {
        // Lower numbers win when goals compete for the same controls, so floating (0) beats
        // panicking (1), and panicking beats strolling and looking (5 to 7); a hurt merchant flees
        // rather than wanders.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new PanicGoal(this, panicSpeed));
        this.goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, strollSpeed));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, lookDistance));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
    }

    @Override
    protected void rewardTradeXp(MerchantOffer offer) {
        // No profession levels: the trade's experience goes to the trading player.
        Player player = this.getTradingPlayer();
        // With no trading player set, the trade's experience is simply dropped.
        if (player != null) {
            player.giveExperiencePoints(offer.getXp());
        }
    }

    @Override
    public boolean showProgressBar() {
        // False hides the level bar in the trading screen, matching the level-free stock.
        return false;
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Dead merchants and ones already in a trade get the default handling, so a second player
        // cannot open the same merchant's screen.
        if (!this.isAlive() || this.isTrading()) {
            return super.mobInteract(player, hand);
        }
        // Offers only exist on the server; the client just reports the interaction.
        if (this.level() instanceof ServerLevel) {
            if (this.getOffers().isEmpty()) {
                // PASS instead of an empty screen lets the interaction go on to other handlers.
                return InteractionResult.PASS;
            }
            // Set before the screen opens; customServerAiStep and rewardTradeXp both read this
            // player.
            this.setTradingPlayer(player);
            // The final 1 is the level passed to the screen; it has no visible effect while
            // showProgressBar is false.
            this.openTradingScreen(player, this.getDisplayName(), 1);
        }
        // Both sides report SUCCESS, so the client plays the hand swing even though only the
        // server opens the trade.
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        // Inherited AI runs first, so the stop below has the final say on movement this tick.
        super.customServerAiStep(level);
        // A trading merchant stands still and faces its customer.
        Player customer = this.getTradingPlayer();
        if (customer != null) {
            this.getNavigation().stop();
            // 30 and 30 are the most the head may turn per tick in yaw and pitch.
            this.getLookControl().setLookAt(customer, 30.0F, 30.0F);
        }
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        // Never despawns for distance, so a merchant and its stock stay in the world.
        return false;
    }

    @Nullable
    @Override
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) {
        // A null child means breeding never yields offspring.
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
