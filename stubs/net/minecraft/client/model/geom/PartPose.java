// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.client.model.geom;

public record PartPose(float x, float y, float z, float xRot, float yRot, float zRot) {
}
