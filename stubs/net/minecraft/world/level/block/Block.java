// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

import org.jspecify.annotations.Nullable;

public class Block extends BlockBehaviour implements ItemLike {
    public static final MapCodec<Block> CODEC = simpleCodec(Block::new);

    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_INVISIBLE = 4;
    public static final int UPDATE_IMMEDIATE = 8;
    public static final int UPDATE_KNOWN_SHAPE = 16;
    public static final int UPDATE_SUPPRESS_DROPS = 32;
    public static final int UPDATE_MOVE_BY_PISTON = 64;
    public static final int UPDATE_NONE = 4;
    public static final int UPDATE_ALL = 3;
    public static final int UPDATE_ALL_IMMEDIATE = 11;

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(BlockState::new);
        this.defaultBlockState = stateDefinition.any();
    }

    @Override
    protected MapCodec<? extends Block> codec() { return CODEC; }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) { this.defaultBlockState = state; }

    public final BlockState defaultBlockState() { return defaultBlockState; }

    public StateDefinition<Block, BlockState> getStateDefinition() { return stateDefinition; }

    /** The state a player places; the default state unless the block says otherwise. */
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) { return defaultBlockState(); }

    public SoundType getSoundType(BlockState state) { return soundType; }

    /** The item of this block: the registered BlockItem under the block's id, or air. */
    @Override
    public Item asItem() {
        // The item is looked up under the block's own id, so a block whose item has another id,
        // such as wheat, gives air; Minecraft instead maps each block to the BlockItem made for
        // it.
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) return Items.AIR;
        Item item = BuiltInRegistries.ITEM.getValue(id);
        return item instanceof BlockItem blockItem && blockItem.getBlock() == this ? item : Items.AIR;
    }

    public String getDescriptionId() {
        // Falls back to the registry key, or to block.unregistered; Minecraft needs the id set in
        // the properties before the block is built.
        Identifier id = properties.id() != null ? properties.id().identifier() : BuiltInRegistries.BLOCK.getKey(this);
        return id == null ? "block.unregistered" : "block." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public MutableComponent getName() { return Component.translatable(getDescriptionId()); }

    /** Drops the stack as an item entity at the block's centre (server side only). */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        // Items drop here even when the doTileDrops game rule is off, and they get no pickup
        // delay, unlike Minecraft.
        if (level.isClientSide() || stack.isEmpty()) return;
        RandomSource random = level.getRandom();
        double x = pos.getX() + 0.5 + (random.nextDouble() - 0.5) * 0.5;
        double y = pos.getY() + 0.5 + (random.nextDouble() - 0.5) * 0.5 - 0.125;
        double z = pos.getZ() + 0.5 + (random.nextDouble() - 0.5) * 0.5;
        level.addFreshEntity(new ItemEntity(level, x, y, z, stack));
    }

    @Override
    public String toString() {
        Identifier id = properties.id() != null ? properties.id().identifier() : null;
        return "Block{" + (id != null ? id : getClass().getSimpleName()) + "}";
    }
}
