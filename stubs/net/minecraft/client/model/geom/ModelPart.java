// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.client.model.geom;

import java.util.Map;
import java.util.NoSuchElementException;

/** A baked model part: its pose (pivot and rotation), visibility and named children. Drawing is inert. */
public final class ModelPart {
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    public boolean visible = true;
    private final Map<String, ModelPart> children;

    public ModelPart(PartPose pose, Map<String, ModelPart> children) {
        this.x = pose.x();
        this.y = pose.y();
        this.z = pose.z();
        this.xRot = pose.xRot();
        this.yRot = pose.yRot();
        this.zRot = pose.zRot();
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }
}
