// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.resources;

public class ResourceKey<T> {
}
