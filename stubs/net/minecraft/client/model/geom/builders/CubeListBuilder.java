// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.client.model.geom.builders;

/** The boxes of one part. Boxes and texture offsets only shape drawing, which is inert here. */
public class CubeListBuilder {
    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }

    public CubeListBuilder texOffs(int u, int v) {
        return this;
    }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth) {
        return this;
    }
}
