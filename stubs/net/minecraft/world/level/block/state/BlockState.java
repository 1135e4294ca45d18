// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;

/** A block with one combination of its property values; the questions it answers come from its block. */
public class BlockState extends StateHolder<Block, BlockState> {
    /** {"Name": "ns:block", "Properties": {"prop": "value"}}, as in the game's data files. */
    public static final Codec<BlockState> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("Name").forGetter(s -> BuiltInRegistries.BLOCK.getKey(s.getBlock()).toString()),
            Codec.unboundedMap(Codec.STRING, Codec.STRING).optionalFieldOf("Properties", Map.of()).forGetter(BlockState::propertyNames)
    ).apply(i, BlockState::fromNames));

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        super(owner, values);
    }

    private Map<String, String> propertyNames() {
        Map<String, String> out = new LinkedHashMap<>();
        for (Property<?> p : getProperties()) out.put(p.getName(), valueName(p));
        return out;
    }

    @SuppressWarnings("unchecked")
    private <T extends Comparable<T>> String valueName(Property<T> p) { return p.getName(getValue(p)); }

    /**
     * In this stub, a bad block name, property name or value throws IllegalArgumentException
     * straight out of decoding, whereas the game's codec reports decoding failures as an error
     * result instead of throwing.
     */
    private static BlockState fromNames(String name, Map<String, String> properties) {
        Identifier id = Identifier.tryParse(name);
        if (id == null || !BuiltInRegistries.BLOCK.containsKey(id)) throw new IllegalArgumentException("Unknown block " + name);
        Block block = BuiltInRegistries.BLOCK.getValue(id);
        BlockState state = block.defaultBlockState();
        for (Map.Entry<String, String> e : properties.entrySet()) {
            Property<?> p = block.getStateDefinition().getProperty(e.getKey());
            if (p == null) throw new IllegalArgumentException("Block " + name + " has no property " + e.getKey());
            state = withName(state, p, e.getValue());
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withName(BlockState state, Property<T> p, String value) {
        T v = p.getValue(value).orElseThrow(() -> new IllegalArgumentException("Bad value " + value + " for " + p.getName()));
        return state.setValue(p, v);
    }

    public Block getBlock() { return owner; }

    public boolean is(Block block) { return owner == block; }

    public boolean is(TagKey<Block> tag) { return BuiltInRegistries.BLOCK.wrapAsHolder(owner).is(tag); }

    public boolean is(ResourceKey<Block> key) { return BuiltInRegistries.BLOCK.wrapAsHolder(owner).is(key); }

    public boolean isAir() { return owner.properties().isAir; }

    public boolean canBeReplaced() { return owner.properties().replaceable; }

    public boolean liquid() { return owner.properties().liquid; }

    public boolean ignitedByLava() { return owner.properties().ignitedByLava; }

    /** Whether entities collide with this block (a full cube here). */
    public boolean hasCollision() { return owner.hasCollision() && !isAir(); }

    /**
     * The collision box in block-local coordinates: the full cube for colliding blocks, empty for
     * the rest. (The game returns a VoxelShape; callers here only ask whether it is empty.)
     */
    public java.util.Optional<net.minecraft.world.phys.AABB> getCollisionShape(BlockGetter level, BlockPos pos) {
        return hasCollision() ? java.util.Optional.of(new net.minecraft.world.phys.AABB(0.0, 0.0, 0.0, 1.0, 1.0, 1.0))
                : java.util.Optional.empty();
    }

    /**
     * Here any colliding, non-liquid block without forceSolidOff counts as solid. The game also
     * weighs the size of the collision shape, so blocks with small shapes can count as not solid
     * there.
     */
    public boolean isSolid() { return hasCollision() && !owner.properties().forceSolidOff && !liquid(); }

    public boolean blocksMotion() { return isSolid(); }

    public int getLightEmission() { return owner.properties().lightEmission.applyAsInt(this); }

    public float getDestroySpeed(BlockGetter level, BlockPos pos) { return owner.properties().destroyTime; }

    public boolean requiresCorrectToolForDrops() { return owner.properties().requiresCorrectToolForDrops; }

    public boolean isSuffocating(BlockGetter level, BlockPos pos) { return owner.properties().isSuffocating.test(this, level, pos); }

    public boolean isRedstoneConductor(BlockGetter level, BlockPos pos) { return owner.properties().isRedstoneConductor.test(this, level, pos); }

    public boolean isValidSpawn(BlockGetter level, BlockPos pos, EntityType<?> type) { return owner.properties().isValidSpawn.test(this, level, pos, type); }

    public boolean isRandomlyTicking() { return owner.isRandomlyTicking(this); }

    public FluidState getFluidState() { return owner.getFluidState(this); }

    public boolean canSurvive(LevelReader level, BlockPos pos) { return owner.canSurvive(this, level, pos); }

    public BlockState rotate(Rotation rotation) { return owner.rotate(this, rotation); }

    public BlockState mirror(Mirror mirror) { return owner.mirror(this, mirror); }

    // --- behaviour the game calls through the state --------------------------

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    public InteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return owner.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }

    public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) { owner.randomTick(this, level, pos, random); }

    public void tick(ServerLevel level, BlockPos pos, RandomSource random) { owner.tick(this, level, pos, random); }

    public void entityInside(Level level, BlockPos pos, Entity entity, InsideBlockEffectApplier effectApplier, boolean pastEdges) {
        owner.entityInside(this, level, pos, entity, effectApplier, pastEdges);
    }

    public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        owner.onPlace(this, level, pos, oldState, movedByPiston);
    }

    public void affectNeighborsAfterRemoval(ServerLevel level, BlockPos pos, boolean movedByPiston) {
        owner.affectNeighborsAfterRemoval(this, level, pos, movedByPiston);
    }

    public BlockState updateShape(LevelReader level, ScheduledTickAccess ticks, BlockPos pos, Direction direction,
                                  BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        return owner.updateShape(this, level, ticks, pos, direction, neighborPos, neighborState, random);
    }

    public boolean skipRendering(BlockState adjacent, Direction direction) { return owner.skipRendering(this, adjacent, direction); }
}
