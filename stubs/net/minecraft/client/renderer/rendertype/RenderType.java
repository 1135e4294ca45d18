// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

/** How a texture is drawn (cutout, translucent, ...); kept as data, drawing is inert. */
public record RenderType(String name, Identifier texture) {
}
