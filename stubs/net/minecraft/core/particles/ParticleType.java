// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.core.particles;

/** A kind of particle. Particles are inert on the stand-in host: they are sent and counted, never drawn. */
public abstract class ParticleType<T extends ParticleOptions> {
    private final boolean overrideLimiter;

    protected ParticleType(boolean overrideLimiter) {
        this.overrideLimiter = overrideLimiter;
    }

    public boolean getOverrideLimiter() {
        return overrideLimiter;
    }
}
