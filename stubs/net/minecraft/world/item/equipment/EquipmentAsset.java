// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.item.equipment;

/** Marker type for keys of equipment (worn model) assets. */
public interface EquipmentAsset {
}
