package com.melrodex.worldbosses.client.mixin;

import com.melrodex.worldbosses.client.GuiIcons;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1087;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_763;
import net.minecraft.class_811;
import net.minecraft.class_918;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Replaces the model of items that have a GUI icon (see {@link GuiIcons})
 * when they are rendered in the GUI context ({@code class_811.field_4317}).
 * Every other render context keeps the original model.
 *
 * <p>The replacement is resolved through the base model's overrides while
 * the GUI flag of {@link GuiIcons} is set; if no override model is returned,
 * the original model is used.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_918.class)
public abstract class ItemRendererIconMixin {

	@Shadow
	@Final
	private class_763 field_4732;

	/**
	 * Runs at the head of the method and swaps only the model argument, so the whole render uses
	 * the returned model.
	 */
	@ModifyVariable(
			method = "method_23179",
			at = @At("HEAD"),
			argsOnly = true
	)
	private class_1087 worldbosses$guiIcon(class_1087 model, class_1799 stack, class_811 context, boolean leftHand,
			class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
		if (context != class_811.field_4317 || stack.method_7960() || !GuiIcons.hasIcon(stack.method_7909())) {
			return model;
		}

		class_1087 base = this.field_4732.method_3308(stack);

		GuiIcons.setInGui(true);
		try {
			// Resolve the override model while the GUI flag is set.
			class_1087 icon = base.method_4710().method_3495(base, stack, null, null, 0);
			// A null result falls back to the incoming model, not to base.
			return icon != null ? icon : model;
		} finally {
			// Clearing the flag in finally keeps it from staying set if override resolution
			// throws, so later lookups outside the GUI are not affected.
			GuiIcons.setInGui(false);
		}
	}
}
