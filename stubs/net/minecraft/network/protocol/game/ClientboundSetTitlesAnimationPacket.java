// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.network.protocol.game;

public record ClientboundSetTitlesAnimationPacket(int fadeIn, int stay, int fadeOut) {
}
