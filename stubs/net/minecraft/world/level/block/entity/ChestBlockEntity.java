// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.storage.loot.LootTable;

import org.jspecify.annotations.Nullable;

/** A chest; holds the loot table (and seed) it will be filled from when first opened. */
public class ChestBlockEntity extends BlockEntity {
    /**
     * The game's chest also keeps its item slots and saves them whenever no loot table is set;
     * this stub keeps only the loot table and its seed.
     */
    private @Nullable ResourceKey<LootTable> lootTable;
    private long lootTableSeed;

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.CHEST, pos, state);
    }

    public void setLootTable(@Nullable ResourceKey<LootTable> lootTable, long seed) {
        this.lootTable = lootTable;
        this.lootTableSeed = seed;
        setChanged();
    }

    public @Nullable ResourceKey<LootTable> getLootTable() { return lootTable; }

    public long getLootTableSeed() { return lootTableSeed; }

    @Override
    protected void loadAdditional(ValueInput input) {
        String table = input.getStringOr("LootTable", "");
        Identifier id = table.isEmpty() ? null : Identifier.tryParse(table);
        lootTable = id == null ? null : ResourceKey.create(Registries.LOOT_TABLE, id);
        lootTableSeed = input.getLongOr("LootTableSeed", 0L);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        if (lootTable != null) {
            output.putString("LootTable", lootTable.identifier().toString());
            if (lootTableSeed != 0L) output.putLong("LootTableSeed", lootTableSeed);
        }
    }
}
