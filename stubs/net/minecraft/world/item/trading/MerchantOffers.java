// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.item.trading;

public class MerchantOffers extends java.util.ArrayList<MerchantOffer> {
    public MerchantOffers() {
    }

    public MerchantOffers copy() {
        MerchantOffers copy = new MerchantOffers();
        copy.addAll(this);
        return copy;
    }
}
