// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.network.syncher;

import net.minecraft.core.BlockPos;

import java.util.Optional;
import java.util.UUID;

/** The value kinds of entity data slots. */
public class EntityDataSerializers {
    /**
     * Minecraft passes each serializer a stream codec and registers it for a network id; here none
     * gets a codec or an id.
     */
    public static final EntityDataSerializer<Byte> BYTE = EntityDataSerializer.forValueType();
    public static final EntityDataSerializer<Integer> INT = EntityDataSerializer.forValueType();
    public static final EntityDataSerializer<Long> LONG = EntityDataSerializer.forValueType();
    public static final EntityDataSerializer<Float> FLOAT = EntityDataSerializer.forValueType();
    public static final EntityDataSerializer<String> STRING = EntityDataSerializer.forValueType();
    public static final EntityDataSerializer<Boolean> BOOLEAN = EntityDataSerializer.forValueType();
    public static final EntityDataSerializer<BlockPos> BLOCK_POS = EntityDataSerializer.forValueType();
    public static final EntityDataSerializer<Optional<BlockPos>> OPTIONAL_BLOCK_POS = EntityDataSerializer.forValueType();
    public static final EntityDataSerializer<Optional<UUID>> OPTIONAL_UUID = EntityDataSerializer.forValueType();

    private EntityDataSerializers() {
    }
}
