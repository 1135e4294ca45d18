// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
