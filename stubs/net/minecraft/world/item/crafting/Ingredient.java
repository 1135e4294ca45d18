// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

/**
 * Which items a recipe slot accepts: a list of items or an item tag. JSON: "ns:item", "#ns:tag"
 * or a list of item ids.
 */
public final class Ingredient implements Predicate<ItemStack> {
    private static final Codec<Ingredient> SINGLE_CODEC = Codec.STRING.comapFlatMap(Ingredient::parseSingle, Ingredient::singleName);
    private static final Codec<Ingredient> LIST_CODEC = Codec.STRING.listOf().comapFlatMap(Ingredient::parseList, Ingredient::itemNames);
    public static final Codec<Ingredient> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Ingredient> parse(DynamicOps<T> ops, T input) {
            DataResult<Ingredient> single = SINGLE_CODEC.parse(ops, input);
            return single.isSuccess() ? single : LIST_CODEC.parse(ops, input);
        }

        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Ingredient value) {
            return value.tag != null || value.items.size() == 1 ? SINGLE_CODEC.encodeStart(ops, value) : LIST_CODEC.encodeStart(ops, value);
        }
    };

    /** Over the network an ingredient travels as its JSON text. */
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(CODEC);

    private final List<Item> items;
    private final TagKey<Item> tag;

    private Ingredient(List<Item> items, TagKey<Item> tag) {
        this.items = List.copyOf(items);
        this.tag = tag;
    }

    public static Ingredient of(ItemLike... items) {
        return new Ingredient(Arrays.stream(items).map(ItemLike::asItem).toList(), null);
    }

    public static Ingredient of(TagKey<Item> tag) {
        return new Ingredient(List.of(), tag);
    }

    /** An absent optional ingredient wants an empty slot. */
    public static boolean testOptionalIngredient(Optional<Ingredient> ingredient, ItemStack stack) {
        return ingredient.map(i -> i.test(stack)).orElseGet(stack::isEmpty);
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        return this.tag != null ? stack.is(this.tag) : this.items.contains(stack.getItem());
    }

    /** The accepted items; for a tag, its members as bound now. */
    public List<Item> items() {
        if (this.tag == null) {
            return this.items;
        }
        List<Item> members = new ArrayList<>();
        for (Holder<Item> holder : BuiltInRegistries.ITEM.getTagOrEmpty(this.tag)) {
            members.add(holder.value());
        }
        return members;
    }

    public Optional<TagKey<Item>> tag() {
        return Optional.ofNullable(this.tag);
    }

    public boolean isEmpty() {
        return this.tag == null && this.items.isEmpty();
    }

    private static DataResult<Ingredient> parseSingle(String text) {
        if (text.startsWith("#")) {
            return Identifier.read(text.substring(1)).map(id -> of(TagKey.create(Registries.ITEM, id)));
        }
        return parseItem(text).map(Ingredient::of);
    }

    private static DataResult<Ingredient> parseList(List<String> names) {
        if (names.isEmpty()) {
            return DataResult.error(() -> "Item array cannot be empty, at least one item must be defined");
        }
        List<Item> items = new ArrayList<>();
        for (String name : names) {
            DataResult<Item> item = parseItem(name);
            if (item.result().isEmpty()) {
                return DataResult.error(() -> "Unknown item '" + name + "'");
            }
            items.add(item.result().get());
        }
        return DataResult.success(new Ingredient(items, null));
    }

    private static DataResult<Item> parseItem(String text) {
        return Identifier.read(text).flatMap(id -> {
            Item item = BuiltInRegistries.ITEM.containsKey(id) ? BuiltInRegistries.ITEM.getValue(id) : null;
            return item == null || item == Items.AIR
                    ? DataResult.error(() -> "Unknown item '" + id + "'")
                    : DataResult.success(item);
        });
    }

    private static String singleName(Ingredient ingredient) {
        return ingredient.tag != null ? "#" + ingredient.tag.location() : BuiltInRegistries.ITEM.getKey(ingredient.items.getFirst()).toString();
    }

    private static List<String> itemNames(Ingredient ingredient) {
        return ingredient.items.stream().map(item -> BuiltInRegistries.ITEM.getKey(item).toString()).toList();
    }

    @Override
    public String toString() {
        return this.tag != null ? "Ingredient[#" + this.tag.location() + "]" : "Ingredient" + this.items;
    }
}
