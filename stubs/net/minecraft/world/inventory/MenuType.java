// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.inventory;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.resources.Identifier;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;

/** A registered kind of menu; create builds the client's copy from the factory. */
public class MenuType<T extends AbstractContainerMenu> {
    /** The game's own menu types that the host opens (the smithing table's). */
    public static final MenuType<SmithingMenu> SMITHING = Registry.register(BuiltInRegistries.MENU,
            Identifier.withDefaultNamespace("smithing"), new MenuType<>(SmithingMenu::new, FeatureFlags.VANILLA_SET));
    private final MenuSupplier<T> constructor;
    private final FeatureFlagSet requiredFeatures;

    public MenuType(MenuSupplier<T> constructor, FeatureFlagSet requiredFeatures) {
        this.constructor = constructor;
        this.requiredFeatures = requiredFeatures;
    }

    public T create(int containerId, Inventory playerInventory) {
        return this.constructor.create(containerId, playerInventory);
    }

    /** Host: what the server sends to the client with an opening of this type besides id and title (nothing here). */
    public RegistryFriendlyByteBuf openingData(MenuProvider provider, ServerPlayer player) {
        return null;
    }

    /** Host: the client's copy of a menu the server opened, built from the factory and what was sent with it. */
    public T createClientCopy(int containerId, Inventory playerInventory, FriendlyByteBuf openingData) {
        return create(containerId, playerInventory);
    }

    public FeatureFlagSet requiredFeatures() {
        return this.requiredFeatures;
    }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory playerInventory);
    }
}
