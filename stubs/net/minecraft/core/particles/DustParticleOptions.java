// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.core.particles;

/** A coloured dust particle: colour as 0xRRGGBB and a size. */
public class DustParticleOptions implements ParticleOptions {
    private final int color;
    private final float scale;

    public DustParticleOptions(int color, float scale) {
        this.color = color;
        this.scale = scale;
    }

    public int getColor() {
        return color;
    }

    public float getScale() {
        return scale;
    }

    @Override
    public ParticleType<DustParticleOptions> getType() {
        return ParticleTypes.DUST;
    }

    @Override
    public String toString() {
        return String.format("dust(#%06X, %.2f)", color & 0xFFFFFF, scale);
    }
}
