// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * "minecraft:crafting_shaped": rows of key characters (space = empty), the key's ingredients and
 * the result. Matches at any place in the grid, also mirrored.
 */
public record ShapedRecipe(List<String> pattern, Map<String, Ingredient> key, ItemStack result) implements CraftingRecipe {
    public static final MapCodec<ShapedRecipe> CODEC = RecordCodecBuilder.<ShapedRecipe>mapCodec(i -> i.group(
            Codec.STRING.listOf().fieldOf("pattern").forGetter(ShapedRecipe::pattern),
            Codec.unboundedMap(Codec.STRING, Ingredient.CODEC).fieldOf("key").forGetter(ShapedRecipe::key),
            ItemStack.CODEC.fieldOf("result").forGetter(ShapedRecipe::result)
    ).apply(i, ShapedRecipe::new)).validate(ShapedRecipe::check);
    public static final StreamCodec<RegistryFriendlyByteBuf, ShapedRecipe> STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(CODEC.codec());
    public static final RecipeSerializer<ShapedRecipe> SERIALIZER = new RecipeSerializer<>() {
        @Override
        public MapCodec<ShapedRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, ShapedRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    };

    /**
     * Unlike the game's own pattern check, this one accepts key entries whose name is longer than
     * one character, a key entry named by a space, and key entries that the pattern never uses.
     */
    private static DataResult<ShapedRecipe> check(ShapedRecipe recipe) {
        if (recipe.pattern.isEmpty() || recipe.pattern.size() > 3) return DataResult.error(() -> "Pattern must have 1 to 3 rows");
        for (String row : recipe.pattern) {
            if (row.length() != recipe.pattern.getFirst().length() || row.length() > 3) {
                return DataResult.error(() -> "Pattern rows must be equally long, at most 3");
            }
            for (char c : row.toCharArray()) {
                if (c != ' ' && !recipe.key.containsKey(String.valueOf(c))) {
                    return DataResult.error(() -> "Pattern references symbol '" + c + "' but it's not defined in the key");
                }
            }
        }
        return DataResult.success(recipe);
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        int width = this.pattern.getFirst().length();
        int height = this.pattern.size();
        // This tries every offset of the pattern inside the grid. The game instead expects the
        // input already trimmed to its filled area, and only then compares it cell by cell against
        // a pattern of the same width and height.
        for (int dx = 0; dx <= input.width() - width; dx++) {
            for (int dy = 0; dy <= input.height() - height; dy++) {
                if (matchesAt(input, dx, dy, false) || matchesAt(input, dx, dy, true)) return true;
            }
        }
        return false;
    }

    private boolean matchesAt(CraftingInput input, int dx, int dy, boolean mirrored) {
        int width = this.pattern.getFirst().length();
        for (int x = 0; x < input.width(); x++) {
            for (int y = 0; y < input.height(); y++) {
                int px = x - dx;
                int py = y - dy;
                char symbol = px >= 0 && py >= 0 && px < width && py < this.pattern.size()
                        ? this.pattern.get(py).charAt(mirrored ? width - 1 - px : px) : ' ';
                ItemStack stack = input.getItem(x, y);
                if (symbol == ' ' ? !stack.isEmpty() : !this.key.get(String.valueOf(symbol)).test(stack)) return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        return this.result.copy();
    }

    @Override
    public RecipeSerializer<ShapedRecipe> getSerializer() {
        return SERIALIZER;
    }

    @Override
    public PlacementInfo placementInfo() {
        // This gives one entry per key symbol. The game gives one entry per pattern cell, in grid
        // order.
        return PlacementInfo.create(this.key.values().stream().toList());
    }
}
