// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.entity.npc.villager;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

/**
 * A trader: its offers are rolled on the server the first time they are asked for; a trade uses
 * an offer up and rewards trade experience. One player trades at a time.
 */
public abstract class AbstractVillager extends AgeableMob {
    private Player tradingPlayer;
    protected MerchantOffers offers;
    private Component tradingScreenTitle;

    protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) {
        super(type, level);
    }

    protected abstract void updateTrades(ServerLevel level);

    protected abstract void rewardTradeXp(MerchantOffer offer);

    public boolean showProgressBar() {
        return true;
    }

    public MerchantOffers getOffers() {
        if (level() instanceof ServerLevel serverLevel) {
            if (offers == null) {
                offers = new MerchantOffers();
                updateTrades(serverLevel);
            }
            return offers;
        }
        return offers == null ? new MerchantOffers() : offers;
    }

    public void setOffers(MerchantOffers offers) {
        this.offers = offers;
    }

    public Player getTradingPlayer() {
        return tradingPlayer;
    }

    public void setTradingPlayer(Player player) {
        this.tradingPlayer = player;
    }

    public boolean isTrading() {
        return tradingPlayer != null;
    }

    /** Uses the offer once and grants its trade experience. */
    public void notifyTrade(MerchantOffer offer) {
        offer.increaseUses();
        rewardTradeXp(offer);
    }

    /** Opens the trading screen for the player (the title is kept; the menu is the host's). */
    public void openTradingScreen(Player player, Component title, int level) {
        this.tradingScreenTitle = title;
        setTradingPlayer(player);
    }

    public Component getTradingScreenTitle() {
        return tradingScreenTitle;
    }

    /** Ends the trade (the player walked away or closed the screen). */
    protected void stopTrading() {
        setTradingPlayer(null);
    }

    @Override
    public void die(net.minecraft.world.damagesource.DamageSource source) {
        super.die(source);
        stopTrading();
    }
}
