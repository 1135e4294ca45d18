// Stand-in for Fabric API, written for this project from its callers (see README.md).
package net.fabricmc.fabric.api.screenhandler.v1;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/**
 * A menu type whose client copy is built from data the server sends with the opening: the
 * provider's getScreenOpeningData, written with the codec and read back on the client.
 */
public class ExtendedScreenHandlerType<T extends AbstractContainerMenu, D> extends MenuType<T> {
    private final ExtendedFactory<T, D> factory;
    /**
     * Fabric API makes this codec public through getPacketCodec(); this stub has no such getter,
     * so only openingData and createClientCopy below ever use it.
     */
    private final StreamCodec<? super RegistryFriendlyByteBuf, D> codec;

    public ExtendedScreenHandlerType(ExtendedFactory<T, D> factory, StreamCodec<? super RegistryFriendlyByteBuf, D> codec) {
        super((id, inventory) -> {
            throw new UnsupportedOperationException("An extended menu type is created with its opening data");
        }, FeatureFlags.VANILLA_SET);
        this.factory = factory;
        this.codec = codec;
    }

    public T create(int containerId, Inventory playerInventory, D data) {
        return factory.create(containerId, playerInventory, data);
    }

    @Override
    @SuppressWarnings("unchecked")
    public RegistryFriendlyByteBuf openingData(MenuProvider provider, ServerPlayer player) {
        if (!(provider instanceof ExtendedScreenHandlerFactory<?> extended)) {
            throw new IllegalStateException("Extended menu type opened by a provider without opening data");
        }
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(player.level().registryAccess());
        codec.encode(buffer, ((ExtendedScreenHandlerFactory<D>) extended).getScreenOpeningData(player));
        return buffer;
    }

    @Override
    public T createClientCopy(int containerId, Inventory playerInventory, FriendlyByteBuf openingData) {
        return create(containerId, playerInventory, codec.decode((RegistryFriendlyByteBuf) openingData));
    }

    @FunctionalInterface
    public interface ExtendedFactory<T extends AbstractContainerMenu, D> {
        T create(int containerId, Inventory playerInventory, D data);
    }
}
