// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.List;
import java.util.UUID;

/** UUIDs written as four ints (most significant first); the dashed string form is read too. */
public final class UUIDUtil {
    /**
     * Unlike Minecraft's CODEC, which reads and writes an int stream and accepts no string, this
     * one writes a list of ints and also reads the dashed string form.
     */
    public static final Codec<UUID> CODEC = Codec.withAlternative(
            Codec.INT.listOf().comapFlatMap(UUIDUtil::fromInts, u -> {
                int[] a = uuidToIntArray(u);
                return List.of(a[0], a[1], a[2], a[3]);
            }),
            Codec.STRING.comapFlatMap(UUIDUtil::fromString, UUID::toString));
    public static final Codec<UUID> STRING_CODEC = Codec.STRING.comapFlatMap(UUIDUtil::fromString, UUID::toString);

    private UUIDUtil() {
    }

    public static int[] uuidToIntArray(UUID uuid) {
        long most = uuid.getMostSignificantBits(), least = uuid.getLeastSignificantBits();
        return new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least};
    }

    public static UUID uuidFromIntArray(int[] a) {
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    private static DataResult<UUID> fromInts(List<Integer> ints) {
        if (ints.size() != 4) return DataResult.error(() -> "Expected 4 ints for a UUID, got " + ints);
        return DataResult.success(uuidFromIntArray(new int[]{ints.get(0), ints.get(1), ints.get(2), ints.get(3)}));
    }

    private static DataResult<UUID> fromString(String s) {
        try {
            return DataResult.success(UUID.fromString(s));
        } catch (IllegalArgumentException e) {
            return DataResult.error(() -> "Invalid UUID " + s + ": " + e.getMessage());
        }
    }
}
