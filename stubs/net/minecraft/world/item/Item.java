// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * An item kind. Its prototype components (stack size, rarity, damage, food, attributes, ...) and
 * plain properties (fire resistance, repair tag, enchantability, tool, spawn egg type) come from
 * the Properties it was built with.
 */
public class Item implements ItemLike {
    private static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    public static final Identifier BASE_ATTACK_DAMAGE_ID = Identifier.withDefaultNamespace("base_attack_damage");
    public static final Identifier BASE_ATTACK_SPEED_ID = Identifier.withDefaultNamespace("base_attack_speed");

    private final ResourceKey<Item> key;
    private final DataComponentMap components;
    private final boolean fireResistant;
    private final TagKey<Item> repairItems;
    private final int enchantability;
    private final EntityType<?> spawnEggType;
    private final Tool tool;
    private final boolean itemDescriptionPrefix;

    public Item(Properties properties) {
        if (properties.id == null) {
            throw new NullPointerException("Item id not set");
        }
        this.key = properties.id;
        this.components = properties.buildComponents();
        this.fireResistant = properties.fireResistant;
        this.repairItems = properties.repairItems;
        this.enchantability = properties.enchantability;
        this.spawnEggType = properties.spawnEggType;
        this.tool = properties.tool;
        this.itemDescriptionPrefix = properties.itemDescriptionPrefix;
    }

    /** The item a block places, or air when it has none. */
    public static Item byBlock(Block block) {
        return BY_BLOCK.getOrDefault(block, Items.AIR);
    }

    static void registerBlockItem(Block block, Item item) {
        BY_BLOCK.put(block, item);
    }

    @Override
    public Item asItem() {
        return this;
    }

    public ResourceKey<Item> key() {
        return this.key;
    }

    public Holder<Item> builtInRegistryHolder() {
        return BuiltInRegistries.ITEM.wrapAsHolder(this);
    }

    public DataComponentMap components() {
        return this.components;
    }

    public int getDefaultMaxStackSize() {
        return this.components.getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public Rarity rarity() {
        return this.components.getOrDefault(DataComponents.RARITY, Rarity.COMMON);
    }

    public boolean isFireResistant() {
        return this.fireResistant;
    }

    public FoodProperties food() {
        return this.components.get(DataComponents.FOOD);
    }

    public TagKey<Item> repairItems() {
        return this.repairItems;
    }

    public int enchantability() {
        return this.enchantability;
    }

    /** The entity type a spawn egg made with Properties.spawnEgg spawns (null otherwise). */
    public EntityType<?> spawnEggType() {
        return this.spawnEggType;
    }

    public Tool tool() {
        return this.tool;
    }

    /** "item.<ns>.<path>", or "block.<ns>.<path>" for a block item without useItemDescriptionPrefix. */
    public String getDescriptionId() {
        String prefix = this instanceof BlockItem && !this.itemDescriptionPrefix ? "block" : "item";
        Identifier id = this.key.identifier();
        return prefix + "." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(getDescriptionId());
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    /**
     * Always PASS in this stub, whatever components the stack has. Minecraft's Item.use starts
     * using a consumable item and swaps a swappable equippable item into its slot.
     */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> builder, TooltipFlag flag) {
    }

    /**
     * Always false in this stub. Minecraft's Item.isFoil returns whether the stack is enchanted,
     * so enchanted stacks glint there.
     */
    public boolean isFoil(ItemStack stack) {
        return false;
    }

    @Override
    public String toString() {
        return this.key.identifier().toString();
    }

    /** What a tooltip is built in; the stand-in needs no registries or map data for it. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };
    }

    /** Mining: speed on blocks of the mineable tag; incorrect blocks give no drops. */
    public record Tool(TagKey<Block> mineable, TagKey<Block> incorrectForDrops, float speed) {
    }

    public static class Properties {
        private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
        private final Map<DataComponentType<?>, Function<HolderGetter.Provider, ?>> delayedComponents = new LinkedHashMap<>();
        private ResourceKey<Item> id;
        private boolean fireResistant;
        private TagKey<Item> repairItems;
        private int enchantability;
        private EntityType<?> spawnEggType;
        private Tool tool;
        private boolean itemDescriptionPrefix;

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        /**
         * Only stack size 64 and common rarity are preset here. Minecraft's Properties also
         * presets further components, such as empty lore, empty enchantments, repair cost 0 and
         * empty attribute modifiers.
         */
        public Properties() {
            this.components.put(DataComponents.MAX_STACK_SIZE, 64);
            this.components.put(DataComponents.RARITY, Rarity.COMMON);
        }

        public Properties stacksTo(int maxStackSize) {
            return component(DataComponents.MAX_STACK_SIZE, maxStackSize);
        }

        /** Sets MAX_DAMAGE (and DAMAGE 0); damageable items do not stack. */
        public Properties durability(int maxDamage) {
            component(DataComponents.MAX_DAMAGE, maxDamage);
            component(DataComponents.MAX_STACK_SIZE, 1);
            return component(DataComponents.DAMAGE, 0);
        }

        /**
         * Kept as a plain flag here; no component is added. Minecraft adds a damage-resistance
         * component for fire damage instead.
         */
        public Properties fireResistant() {
            this.fireResistant = true;
            return this;
        }

        public Properties rarity(Rarity rarity) {
            return component(DataComponents.RARITY, rarity);
        }

        public Properties food(FoodProperties food) {
            return component(DataComponents.FOOD, food);
        }

        /**
         * Kept as a field here. In Minecraft, repairable and enchantable set the REPAIRABLE and
         * ENCHANTABLE components, so a stack could change or remove them; in this stub a stack
         * cannot.
         */
        public Properties repairable(TagKey<Item> repairItems) {
            this.repairItems = repairItems;
            return this;
        }

        public Properties enchantable(int enchantability) {
            this.enchantability = enchantability;
            return this;
        }

        public Properties spawnEgg(EntityType<?> type) {
            this.spawnEggType = type;
            return this;
        }

        /** A block item made with these properties uses an item. translation key rather than the block's. */
        public Properties useItemDescriptionPrefix() {
            this.itemDescriptionPrefix = true;
            return this;
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            this.components.put(type, value);
            return this;
        }

        /** A component built from registry lookups (tags) when the item is created. */
        public <T> Properties delayedComponent(DataComponentType<T> type, Function<HolderGetter.Provider, T> factory) {
            this.delayedComponents.put(type, factory);
            return this;
        }

        public Properties attributes(ItemAttributeModifiers modifiers) {
            return component(DataComponents.ATTRIBUTE_MODIFIERS, modifiers);
        }

        public Properties equippable(EquipmentSlot slot) {
            return component(DataComponents.EQUIPPABLE, Equippable.of(slot));
        }

        public Properties equippableUnswappable(EquipmentSlot slot) {
            return component(DataComponents.EQUIPPABLE, new Equippable(slot, Optional.empty(), Optional.empty(), false));
        }

        /**
         * In this stub a sword gets only the weapon part and no Tool, so its destroy speed is
         * always 1. In Minecraft a sword also carries a TOOL component that mines cobwebs and
         * sword-efficient blocks faster.
         */
        public Properties sword(ToolMaterial material, float attackDamage, float attackSpeed) {
            return weapon(material, attackDamage, attackSpeed);
        }

        public Properties pickaxe(ToolMaterial material, float attackDamage, float attackSpeed) {
            return tool(material, "mineable/pickaxe", attackDamage, attackSpeed);
        }

        public Properties axe(ToolMaterial material, float attackDamage, float attackSpeed) {
            return tool(material, "mineable/axe", attackDamage, attackSpeed);
        }

        public Properties shovel(ToolMaterial material, float attackDamage, float attackSpeed) {
            return tool(material, "mineable/shovel", attackDamage, attackSpeed);
        }

        public Properties hoe(ToolMaterial material, float attackDamage, float attackSpeed) {
            return tool(material, "mineable/hoe", attackDamage, attackSpeed);
        }

        /**
         * Stored as a Tool record on the item rather than a TOOL component with rules as in
         * Minecraft. Only the mineable tag, the incorrect-for-drops tag and one speed are kept.
         */
        private Properties tool(ToolMaterial material, String mineableTag, float attackDamage, float attackSpeed) {
            TagKey<Block> mineable = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(mineableTag));
            this.tool = new Tool(mineable, material.incorrectBlocksForDrops(), material.speed());
            return weapon(material, attackDamage, attackSpeed);
        }

        /** Durability, repair tag and enchantability from the material; damage adds the material's bonus. */
        private Properties weapon(ToolMaterial material, float attackDamage, float attackSpeed) {
            durability(material.durability());
            repairable(material.repairItems());
            enchantable(material.enchantmentValue());
            return attributes(ItemAttributeModifiers.builder()
                    .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(BASE_ATTACK_DAMAGE_ID,
                            attackDamage + material.attackDamageBonus(), AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                    .add(Attributes.ATTACK_SPEED, new AttributeModifier(BASE_ATTACK_SPEED_ID,
                            attackSpeed, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                    .build());
        }

        /** Armor, toughness and knockback resistance for the piece's slot, worn look, durability and repair tag. */
        public Properties humanoidArmor(ArmorMaterial material, ArmorType type) {
            durability(type.getDurability(material.durability()));
            repairable(material.repairIngredient());
            enchantable(material.enchantmentValue());
            EquipmentSlotGroup group = EquipmentSlotGroup.bySlot(type.getSlot());
            Identifier modifierId = Identifier.withDefaultNamespace("armor." + type.getName());
            ItemAttributeModifiers.Builder builder = ItemAttributeModifiers.builder()
                    .add(Attributes.ARMOR, new AttributeModifier(modifierId,
                            material.defense().getOrDefault(type, 0), AttributeModifier.Operation.ADD_VALUE), group);
            if (material.toughness() > 0.0F) {
                builder.add(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(modifierId,
                        material.toughness(), AttributeModifier.Operation.ADD_VALUE), group);
            }
            if (material.knockbackResistance() > 0.0F) {
                builder.add(Attributes.KNOCKBACK_RESISTANCE, new AttributeModifier(modifierId,
                        material.knockbackResistance(), AttributeModifier.Operation.ADD_VALUE), group);
            }
            attributes(builder.build());
            return component(DataComponents.EQUIPPABLE, new Equippable(type.getSlot(),
                    Optional.of(material.equipSound()), Optional.of(material.assetId()), true));
        }

        private DataComponentMap buildComponents() {
            Map<DataComponentType<?>, Object> all = new LinkedHashMap<>(this.components);
            HolderGetter.Provider lookup = new BuiltInLookup();
            this.delayedComponents.forEach((type, factory) -> all.put(type, factory.apply(lookup)));
            return DataComponentMap.of(all);
        }
    }

    /**
     * Lookups for delayed components: built-in registries answer with their own (host-bound) tag
     * sets; for other registries (e.g. damage types) a tag answers as a named set of that key.
     */
    private static final class BuiltInLookup implements HolderGetter.Provider {
        @Override
        @SuppressWarnings("unchecked")
        public <T> Optional<? extends HolderGetter<T>> lookup(ResourceKey<? extends Registry<? extends T>> registryKey) {
            Registry<T> registry = (Registry<T>) BuiltInRegistries.REGISTRY.getValue(registryKey.identifier());
            return Optional.of(new HolderGetter<T>() {
                @Override
                public Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
                    return registry == null ? Optional.empty() : registry.get(key);
                }

                @Override
                public Optional<HolderSet.Named<T>> get(TagKey<T> tag) {
                    return Optional.of(registry == null ? new HolderSet.Named<>(tag) : registry.getOrCreateTag(tag));
                }
            });
        }
    }
}
