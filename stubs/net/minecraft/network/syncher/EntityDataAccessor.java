// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, net.minecraft.network.syncher.EntityDataSerializer<T> serializer) {
}
