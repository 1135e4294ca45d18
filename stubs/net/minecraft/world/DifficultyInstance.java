// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world;

/**
 * The difficulty at a place and time. The effective value starts from the world difficulty and
 * grows (up to half again) with world age, time players spent in the chunk and moon brightness.
 */
public class DifficultyInstance {
    private static final long DAY = 24000L;
    private final Difficulty base;
    private final float effectiveDifficulty;

    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) {
        this.base = base;
        this.effectiveDifficulty = calculate(base, levelTime, chunkInhabitedTime, moonBrightness);
    }

    private static float calculate(Difficulty base, long levelTime, long inhabitedTime, float moonBrightness) {
        if (base == Difficulty.PEACEFUL) {
            return 0.0F;
        }
        float start = base.getId() * 0.75F;
        // Each part is 0..1: world age over 60 days, inhabited time over 50 hours of play, the moon.
        float age = clamp((levelTime - 3 * DAY) / (60.0F * DAY));
        float inhabited = clamp(inhabitedTime / (50.0F * 72000.0F));
        float moon = clamp(moonBrightness);
        float regional = 0.5F * age + 0.3F * inhabited + 0.2F * moon;
        return start * (1.0F + 0.5F * regional);
    }

    private static float clamp(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    public Difficulty getDifficulty() {
        return this.base;
    }

    public float getEffectiveDifficulty() {
        return this.effectiveDifficulty;
    }

    public boolean isHarderThan(float value) {
        return this.effectiveDifficulty > value;
    }

    /** 0 up to effective 2, rising to 1 at effective 4. */
    public float getSpecialMultiplier() {
        return clamp((this.effectiveDifficulty - 2.0F) / 2.0F);
    }
}
