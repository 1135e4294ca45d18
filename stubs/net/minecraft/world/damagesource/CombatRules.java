// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.damagesource;

/** Armor and protection arithmetic. */
public final class CombatRules {
    public static final float MAX_ARMOR = 20.0F;
    public static final float ARMOR_PROTECTION_DIVIDER = 25.0F;

    private CombatRules() {
    }

    /** Armor soaks up to 80%: each effective point removes 4%; toughness keeps big hits from piercing it. */
    public static float getDamageAfterAbsorb(float damage, float armor, float toughness) {
        float piercing = 2.0F + toughness / 4.0F;
        float effective = Math.max(armor * 0.2F, Math.min(MAX_ARMOR, armor - damage / piercing));
        return damage * (1.0F - effective / ARMOR_PROTECTION_DIVIDER);
    }

    /** Each protection point removes 4%, at most 80%. */
    public static float getDamageAfterMagicAbsorb(float damage, float protection) {
        float clamped = Math.max(0.0F, Math.min(20.0F, protection));
        return damage * (1.0F - clamped / 25.0F);
    }
}
