// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.saveddata;

/** Data kept with a level and written to its data folder when marked dirty. */
public abstract class SavedData {
    private boolean dirty;

    public void setDirty() { setDirty(true); }

    public void setDirty(boolean dirty) { this.dirty = dirty; }

    public boolean isDirty() { return dirty; }
}
