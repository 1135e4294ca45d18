package com.melrodex.worldbosses.client.mixin;

import com.melrodex.worldbosses.client.GuiIcons;
import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.renderer.ItemModelShaper;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Replaces the model of items that have a GUI icon (see {@link GuiIcons})
 * when they are rendered in the GUI context ({@code ItemDisplayContext.GUI}).
 * Every other render context keeps the original model.
 *
 * <p>The replacement is resolved through the base model's overrides while
 * the GUI flag of {@link GuiIcons} is set; if no override model is returned,
 * the original model is used.
 */
@Environment(EnvType.CLIENT)
@Mixin(ItemRenderer.class)
public abstract class ItemRendererIconMixin {

	@Shadow
	@Final
	private ItemModelShaper itemModelShaper;

	/**
	 * Runs at the head of the method and swaps only the model argument, so the whole render uses
	 * the returned model.
	 */
	@ModifyVariable(
			method = "render",
			at = @At("HEAD"),
			argsOnly = true
	)
	private BakedModel worldbosses$guiIcon(BakedModel model, ItemStack stack, ItemDisplayContext context, boolean leftHand,
			PoseStack matrices, MultiBufferSource vertexConsumers, int light, int overlay) {
		if (context != ItemDisplayContext.GUI || stack.isEmpty() || !GuiIcons.hasIcon(stack.getItem())) {
			return model;
		}

		BakedModel base = this.itemModelShaper.getItemModel(stack);

		GuiIcons.setInGui(true);
		try {
			// Resolve the override model while the GUI flag is set.
			BakedModel icon = base.getOverrides().resolve(base, stack, null, null, 0);
			// A null result falls back to the incoming model, not to base.
			return icon != null ? icon : model;
		} finally {
			// Clearing the flag in finally keeps it from staying set if override resolution
			// throws, so later lookups outside the GUI are not affected.
			GuiIcons.setInGui(false);
		}
	}
}
