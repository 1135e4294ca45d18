// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.inventory.Slot;

/**
 * A plain smithing table screen: the panel, its slots, and as text each smithing slot and each
 * filled inventory slot with the window point a click on it takes ("@ X Y") and what it holds.
 */
public class SmithingScreen extends AbstractContainerScreen<SmithingMenu> {
    private static final String[] NAMES = {"Template", "Base", "Addition", "Result"};

    public SmithingScreen(SmithingMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, 176, 166);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractBackground(graphics, mouseX, mouseY, delta);
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        for (Slot slot : menu.slots) {
            graphics.fill(leftPos + slot.x - 1, topPos + slot.y - 1, leftPos + slot.x + 17, topPos + slot.y + 17, 0xFF8B8B8B);
        }
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractLabels(graphics, mouseX, mouseY);
        int line = 0;
        for (Slot slot : menu.slots) {
            boolean smithing = slot.index <= SmithingMenu.RESULT_SLOT;
            if (!smithing && !slot.hasItem()) continue;
            String name = smithing ? NAMES[slot.index] : "Inventory " + slot.getContainerSlot();
            String held = slot.hasItem() ? slot.getItem().getCount() + " " + slot.getItem().getHoverName().getString() : "(empty)";
            // Listed beside the panel, one line per slot.
            graphics.text(font, name + " @ " + (leftPos + slot.x + 8) + " " + (topPos + slot.y + 8) + ": " + held,
                    imageWidth + 4, (line++) * font.lineHeight, 0xFFFFFFFF, false);
        }
    }
}
