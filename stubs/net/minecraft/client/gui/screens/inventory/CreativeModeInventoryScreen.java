// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.client.gui.screens.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.flag.FeatureFlags;

/**
 * A plain creative inventory: a row of tab headers (the game's tabs, then the mods'), and the
 * selected tab's title over its entries' names in order, in columns. Opening it builds every
 * tab's contents; a click on a header or a scroll (down: next, up: previous) selects a tab; E or
 * Escape closes it.
 */
public class CreativeModeInventoryScreen extends Screen {
    public static final int KEY_INVENTORY = 69;
    private static final int HEADER_Y = 4;
    private static final int HEADER_HEIGHT = 14;
    private static final int LIST_TOP = 24;
    private static final int COLUMN_WIDTH = 128;
    private final List<CreativeModeTab> tabs = new ArrayList<>();
    private int selected;

    public CreativeModeInventoryScreen() {
        super(Component.literal("Creative Inventory"));
    }

    @Override
    protected void init() {
        CreativeModeTabs.tryRebuildTabContents(FeatureFlags.DEFAULT_FLAGS,
                minecraft.serverPlayer().permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER), minecraft.level.registryAccess());
        tabs.clear();
        for (boolean game : new boolean[] {true, false}) {
            for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
                if (BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab).getNamespace().equals("minecraft") == game) tabs.add(tab);
            }
        }
        selected = Math.max(0, Math.min(selected, tabs.size() - 1));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        // One header per tab, COLUMN_WIDTH apart, naming the window point a click on it takes.
        for (int i = 0; i < tabs.size(); i++) {
            int x = 4 + i * COLUMN_WIDTH;
            graphics.fill(x, HEADER_Y, x + COLUMN_WIDTH - 4, HEADER_Y + HEADER_HEIGHT, i == selected ? 0xFFC6C6C6 : 0xFF8B8B8B);
            graphics.text(font, tabs.get(i).getDisplayName().getString() + " @ " + (x + 2) + " " + (HEADER_Y + 7),
                    x + 2, HEADER_Y + 3, 0xFF404040, false);
        }
        if (tabs.isEmpty()) return;
        CreativeModeTab tab = tabs.get(selected);
        graphics.text(font, "Tab: " + tab.getDisplayName().getString(), 4, LIST_TOP, 0xFFFFFFFF, false);
        int rows = Math.max(1, (height - LIST_TOP - 12) / 10);
        int index = 0;
        for (ItemStack stack : tab.getDisplayItems()) {
            int x = 4 + (index / rows) * COLUMN_WIDTH;
            int y = LIST_TOP + 12 + (index % rows) * 10;
            graphics.text(font, stack.getHoverName(), x, y, 0xFFE0E0E0, false);
            index++;
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        int i = (int) Math.floor((event.x() - 4) / COLUMN_WIDTH);
        if (event.y() >= HEADER_Y && event.y() < HEADER_Y + HEADER_HEIGHT && i >= 0 && i < tabs.size()
                && event.x() - 4 - i * COLUMN_WIDTH < COLUMN_WIDTH - 4) {
            selected = i;
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (scrollY == 0 || tabs.isEmpty()) return false;
        selected = Math.max(0, Math.min(tabs.size() - 1, selected + (scrollY < 0 ? 1 : -1)));
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.key() == KEY_INVENTORY) {
            onClose();
            return true;
        }
        return super.keyPressed(event);
    }
}
