// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.UnaryOperator;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A count of an item with data components: the item's prototype plus this stack's own changes
 * (set values and removals).
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0, new LinkedHashMap<>());
    /**
     * A non-empty stack as {"id": "ns:item", "count": n, "components": {"ns:type": value,
     * "!ns:type": {}}}; components lists this stack's changes ("!" marks a removed one).
     */
    public static final Codec<ItemStack> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> decodeStack(ops, map));
        }

        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack stack) {
            return stack.isEmpty() ? DataResult.error(() -> "Empty ItemStack not allowed") : encodeStack(ops, stack);
        }
    };
    /** Like CODEC, but an empty value reads as EMPTY and EMPTY writes as an empty value. */
    public static final Codec<ItemStack> OPTIONAL_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            if (ops.isEmpty(input) || ops.getMap(input).result().map(Map::isEmpty).orElse(false)) {
                return DataResult.success(EMPTY);
            }
            return CODEC.parse(ops, input);
        }

        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack stack) {
            // An empty stack is written as ops.empty() (null in JSON). Minecraft's OPTIONAL_CODEC
            // writes an empty map instead, which is what this parse also accepts.
            return stack.isEmpty() ? DataResult.success(ops.empty()) : CODEC.encodeStart(ops, stack);
        }
    };

    private final Item item;
    private int count;
    /** This stack's changes to the prototype; Optional.empty() marks a removed component. */
    private final Map<DataComponentType<?>, Optional<?>> patch;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item == null ? null : item.asItem(), count, new LinkedHashMap<>());
    }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Optional<?>> patch) {
        this.item = item;
        this.count = count;
        this.patch = patch;
    }

    public boolean isEmpty() {
        return this == EMPTY || this.item == null || this.item == Items.AIR || this.count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : this.item;
    }

    public int getCount() {
        return isEmpty() ? 0 : this.count;
    }

    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public void grow(int amount) {
        setCount(this.count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    /** Uses up amount items unless the entity is a creative player. */
    public void consume(int amount, LivingEntity entity) {
        if (!(entity instanceof Player player && player.getAbilities().instabuild)) {
            shrink(amount);
        }
    }

    /** Splits off up to amount items into a new stack. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack result = copyWithCount(taken);
        shrink(taken);
        return result;
    }

    public ItemStack copy() {
        if (isEmpty()) {
            return EMPTY;
        }
        return new ItemStack(this.item, this.count, new LinkedHashMap<>(this.patch));
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = copy();
        copy.setCount(count);
        return copy;
    }

    /** A stack of another item with this stack's component changes. */
    public ItemStack transmuteCopy(ItemLike item, int count) {
        return isEmpty() ? EMPTY : new ItemStack(item.asItem(), count, new LinkedHashMap<>(this.patch));
    }

    public ItemStack copyAndClear() {
        ItemStack copy = copy();
        setCount(0);
        return copy;
    }

    public boolean is(Item item) {
        return getItem() == item;
    }

    public boolean is(TagKey<Item> tag) {
        return !isEmpty() && getItem().builtInRegistryHolder().is(tag);
    }

    // ---- data components

    public DataComponentMap getPrototype() {
        return isEmpty() ? DataComponentMap.EMPTY : this.item.components();
    }

    /** The prototype with this stack's changes applied. */
    public DataComponentMap getComponents() {
        Map<DataComponentType<?>, Object> all = new LinkedHashMap<>();
        DataComponentMap prototype = getPrototype();
        for (DataComponentType<?> type : prototype.keySet()) {
            all.put(type, prototype.get(type));
        }
        this.patch.forEach((type, value) -> {
            if (value.isPresent()) {
                all.put(type, value.get());
            } else {
                all.remove(type);
            }
        });
        return DataComponentMap.of(all);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        Optional<?> changed = this.patch.get(type);
        if (changed != null) {
            return (T) changed.orElse(null);
        }
        return getPrototype().get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
        T value = get(type);
        return value != null ? value : defaultValue;
    }

    public boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    /** Sets the value (null removes it) and returns the previous one. */
    public <T> T set(DataComponentType<T> type, T value) {
        T previous = get(type);
        if (this == EMPTY) {
            return previous;
        }
        if (value == null) {
            return remove(type);
        }
        if (Objects.equals(value, getPrototype().get(type))) {
            this.patch.remove(type);
        } else {
            this.patch.put(type, Optional.of(value));
        }
        return previous;
    }

    public <T> T update(DataComponentType<T> type, T defaultValue, UnaryOperator<T> updater) {
        return set(type, updater.apply(getOrDefault(type, defaultValue)));
    }

    public <T> T remove(DataComponentType<? extends T> type) {
        T previous = get(type);
        if (this == EMPTY) {
            return previous;
        }
        if (getPrototype().has(type)) {
            this.patch.put(type, Optional.empty());
        } else {
            this.patch.remove(type);
        }
        return previous;
    }

    // ---- stacking and damage

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1 && (!isDamageableItem() || !isDamaged());
    }

    public int getMaxDamage() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    public boolean isDamageableItem() {
        return getMaxDamage() > 0;
    }

    public boolean isDamaged() {
        return isDamageableItem() && getDamageValue() > 0;
    }

    public int getDamageValue() {
        return Math.max(0, Math.min(getOrDefault(DataComponents.DAMAGE, 0), getMaxDamage()));
    }

    /**
     * Clamped only at 0 here. Minecraft's setDamageValue also clamps to the maximum damage,
     * whereas here a larger value is stored as given; getDamageValue still clamps it when read.
     */
    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.max(0, damage));
    }

    /** Wears the item; it breaks (one is used up) when damage reaches max. Creative players take no wear. */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        // Unlike Minecraft, the wear here is not reduced by Unbreaking, the entity is not told
        // that its equipped item broke, and damage also applies when not on the server. Example:
        // max 10, damage 8, amount 3 gives 11 >= 10, so one item is used up and damage resets to
        // 0.
        if (!isDamageableItem() || amount <= 0 || (entity instanceof Player player && player.getAbilities().instabuild)) {
            return;
        }
        int newDamage = getDamageValue() + amount;
        if (newDamage >= getMaxDamage()) {
            shrink(1);
            setDamageValue(0);
        } else {
            setDamageValue(newDamage);
        }
    }

    // ---- what the item does

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    public InteractionResult useOn(UseOnContext context) {
        return getItem().useOn(context);
    }

    public float getDestroySpeed(BlockState state) {
        // The Tool is read from the item, so this stack's component changes have no effect here.
        // In Minecraft the stack's own TOOL component decides the speed.
        Item.Tool tool = isEmpty() ? null : this.item.tool();
        return tool != null && state.is(tool.mineable()) ? tool.speed() : 1.0F;
    }

    public boolean isCorrectToolForDrops(BlockState state) {
        Item.Tool tool = isEmpty() ? null : this.item.tool();
        return tool != null && state.is(tool.mineable()) && !state.is(tool.incorrectForDrops());
    }

    /** CUSTOM_NAME (a name given at the anvil) when set, then ITEM_NAME, else the item's translated name. */
    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        if (custom != null) return custom;
        Component name = get(DataComponents.ITEM_NAME);
        return name != null ? name : getItem().getName(this);
    }

    /** The tooltip: the name, then the item's own lines; then ItemTooltipCallback may change them. */
    public java.util.List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        // Only the name and the item's own lines are built. Minecraft's tooltip also colours the
        // name by rarity and adds lines from components (enchantments, attribute modifiers, lore)
        // and, for advanced tooltips, the item id and durability.
        java.util.List<Component> lines = new java.util.ArrayList<>();
        lines.add(getHoverName());
        getItem().appendHoverText(this, context, getOrDefault(DataComponents.TOOLTIP_DISPLAY,
                net.minecraft.world.item.component.TooltipDisplay.DEFAULT), lines::add, flag);
        net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback.EVENT.invoker().getTooltip(this, context, flag, lines);
        return lines;
    }

    public boolean hasFoil() {
        Boolean glint = get(DataComponents.ENCHANTMENT_GLINT_OVERRIDE);
        return glint != null ? glint : getItem().isFoil(this);
    }

    public Rarity getRarity() {
        // Plain component value here. Minecraft raises the rarity of an enchanted stack: common
        // and uncommon become rare, and rare becomes epic.
        return getOrDefault(DataComponents.RARITY, Rarity.COMMON);
    }

    // ---- saving

    private static <T> DataResult<ItemStack> decodeStack(DynamicOps<T> ops, Map<String, T> map) {
        T idValue = map.get("id");
        if (idValue == null) {
            return DataResult.error(() -> "Missing item id");
        }
        DataResult<Identifier> id = ops.getStringValue(idValue).flatMap(Identifier::read);
        if (id.result().isEmpty()) {
            return DataResult.error(() -> "Bad item id " + idValue);
        }
        Identifier itemId = id.result().get();
        Item item = BuiltInRegistries.ITEM.containsKey(itemId) ? BuiltInRegistries.ITEM.getValue(itemId) : null;
        if (item == null || item == Items.AIR) {
            return DataResult.error(() -> "Unknown item " + itemId);
        }
        int count = 1;
        if (map.containsKey("count")) {
            Optional<Number> number = ops.getNumberValue(map.get("count")).result();
            // Any positive count is accepted here. Minecraft's CODEC limits count to the range 1
            // to 99 and rejects larger values.
            if (number.isEmpty() || number.get().intValue() <= 0) {
                return DataResult.error(() -> "Bad item count " + map.get("count"));
            }
            count = number.get().intValue();
        }
        ItemStack stack = new ItemStack(item, count);
        if (map.containsKey("components")) {
            Optional<Map<String, T>> components = ops.getMap(map.get("components")).result();
            if (components.isEmpty()) {
                return DataResult.error(() -> "Components must be a map");
            }
            for (Map.Entry<String, T> entry : components.get().entrySet()) {
                boolean removed = entry.getKey().startsWith("!");
                Optional<Identifier> typeId = Identifier.read(removed ? entry.getKey().substring(1) : entry.getKey()).result();
                DataComponentType<?> type = typeId.map(BuiltInRegistries.DATA_COMPONENT_TYPE::getValue).orElse(null);
                if (type == null) {
                    return DataResult.error(() -> "Unknown component " + entry.getKey());
                }
                if (removed) {
                    stack.remove(type);
                } else {
                    DataResult<?> read = readComponent(ops, stack, type, entry.getValue());
                    if (read.result().isEmpty()) {
                        return DataResult.error(() -> "Bad component " + entry.getKey() + ": " + read);
                    }
                }
            }
        }
        return DataResult.success(stack);
    }

    private static <T, C> DataResult<C> readComponent(DynamicOps<T> ops, ItemStack stack, DataComponentType<C> type, T value) {
        if (type.codec() == null) {
            return DataResult.error(() -> type + " is not saved");
        }
        DataResult<C> read = type.codec().parse(ops, value);
        read.result().ifPresent(component -> stack.set(type, component));
        return read;
    }

    @SuppressWarnings("unchecked")
    private static <T> DataResult<T> encodeStack(DynamicOps<T> ops, ItemStack stack) {
        Map<String, T> map = new LinkedHashMap<>();
        map.put("id", ops.createString(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString()));
        map.put("count", ops.createInt(stack.getCount()));
        Map<String, T> components = new LinkedHashMap<>();
        for (Map.Entry<DataComponentType<?>, Optional<?>> entry : stack.patch.entrySet()) {
            DataComponentType<Object> type = (DataComponentType<Object>) entry.getKey();
            Identifier typeId = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
            if (typeId == null || type.codec() == null) {
                continue; // not saved
            }
            if (entry.getValue().isEmpty()) {
                components.put("!" + typeId, ops.createMap(Map.of()));
            } else {
                DataResult<T> value = type.codec().encodeStart(ops, entry.getValue().get());
                if (value.result().isEmpty()) {
                    return DataResult.error(() -> "Cannot save component " + typeId + ": " + value);
                }
                components.put(typeId.toString(), value.result().get());
            }
        }
        if (!components.isEmpty()) {
            map.put("components", ops.createMap(components));
        }
        return DataResult.success(ops.createMap(map));
    }

    // ---- comparisons

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!isSameItem(a, b)) {
            return false;
        }
        if (a.isEmpty() && b.isEmpty()) {
            return true;
        }
        return a.patch.equals(b.patch);
    }

    /** Same item, components and count. */
    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || (a.getCount() == b.getCount() && isSameItemSameComponents(a, b));
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
