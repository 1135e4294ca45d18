// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.phys;

/** What a ray or a moving projectile hit, and where. */
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public Vec3 getLocation() {
        return location;
    }

    public abstract Type getType();

    public enum Type {
        MISS, BLOCK, ENTITY
    }
}
