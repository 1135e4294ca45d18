// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A thrown item (snowball-like): drawn as the stack it carries. */
public abstract class ThrowableItemProjectile extends ThrowableProjectile implements ItemSupplier {
    /**
     * The stack is kept in a plain field in this stub, whereas Minecraft keeps it in the entity's
     * synched data so clients also see it.
     */
    private ItemStack item = ItemStack.EMPTY;

    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, double x, double y, double z, Level level, ItemStack item) {
        super(type, x, y, z, level);
        setItem(item);
    }

    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, LivingEntity owner, Level level, ItemStack item) {
        super(type, owner, level);
        setItem(item);
    }

    protected abstract Item getDefaultItem();

    public void setItem(ItemStack item) {
        this.item = item.copyWithCount(1);
    }

    @Override
    public ItemStack getItem() {
        return item.isEmpty() ? new ItemStack(getDefaultItem()) : item;
    }
}
